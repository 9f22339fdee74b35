/*
 * Checked exception with a message and an optional extra string; getExtra returns null when the
 * one-argument constructor was used.
 */
package com.aldero.exception;

public class AlderoException extends Exception {

	private static final long serialVersionUID = 1895117015373866174L;
	
	private String mExtra;

	public AlderoException(String msg) {
		super(msg);
	}
	
	public AlderoException(String msg, String extra) {
		super(msg);
		mExtra = extra;
	}
	
	public String getExtra(){
		return mExtra;
	}
}
