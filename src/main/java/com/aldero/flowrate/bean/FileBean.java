/*
 * Carries a single selection flag that starts unchecked.
 */
package com.aldero.flowrate.bean;

public class FileBean {
	public boolean isChecked = false;
}
