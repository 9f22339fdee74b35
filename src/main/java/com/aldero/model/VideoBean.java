/*
 * Holds one video's name, size, paths and checked flag as public fields.
 */
package com.aldero.model;

public class VideoBean {
	public boolean isChecked = false;
	public String name;
	public long size;
	public String path;
	public String fullPath;
}
