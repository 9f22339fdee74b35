package com.aldero.model;

/**
 * Public fields for one personalization item: an icon URL, a name, three sub-names and an int
 * type. The class also defines wallpaper and ring constants. equals returns false for every
 * argument, and toString leaves out mType.
 */
public class Personal extends BaseObject {

	private static final long serialVersionUID = 1L;

	public static final int TYPE_WALLPAPER = 1;
	public static final int TYPE_RING = 2;

	public String mIconUrl;
	public String mName;
	public String mSubNameI;
	public String mSubNameII;
	public String mSubNameIII;
	public int mType;

	@Override
	public boolean equals(Object o) {
		return false;
	}

	@Override
	public int hashCode() {
		return 0;
	}

	@Override
	public String toString() {
		return "Personal [mIconUrl=" + mIconUrl + ", mName=" + mName
				+ ", mSubNameI=" + mSubNameI + ", mSubNameII=" + mSubNameII
				+ ", mSubNameIII=" + mSubNameIII + "]";
	}

}
