/*
 * One audio file entry: name, size, full path and a selection flag.
 */
package com.aldero.model;

public class AudioBean {
	
	public String name;
	
	public long size;
	
	public String fullPath;
	
	public boolean isChecked = false;
}
