/*
 * One image file entry: name, full path, path, size and a selection flag.
 */
package com.aldero.model;

public class PictureBean {

	public String name;
	
	public String fullPath;
	
	public String path;
	
	public long size;
	
	public boolean isChecked = false;
}
