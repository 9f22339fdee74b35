/*
 * Holds a rank as a numeric ID and a name through plain getters and setters; the name starts as an
 * empty string rather than null, and the ID starts at zero.
 */
package com.aldero.model;

public class Rank extends BaseObject {

	private static final long serialVersionUID = 1L;

	private String mName = "";
	private int mID;

	public int getID() {
		return mID;
	}

	public String getName() {
		return mName;
	}

	public void setID(int iD) {
		mID = iD;
	}

	public void setName(String name) {
		mName = name;
	}

	@Override
	public int hashCode() {
		return 0;
	}

	@Override
	public boolean equals(Object o) {
		return false;
	}

	@Override
	public String toString() {
		return "Rank [mID=" + mID + ", mName=" + mName + "]";
	}

}
