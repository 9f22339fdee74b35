/*
 * Names a group and holds its app id list. Groups compare by identity and share hash code 0.
 */
package com.aldero.model;

import java.util.ArrayList;
import java.util.List;

public class Group extends BaseObject {

	private static final long serialVersionUID = 1L;
	public String title;
	private List appidList;

	@Override
	public boolean equals(Object o) {

		// Identity-based, so a Group is always equal to itself.
		return this == o;
	}

	public List getAppidList() {
		if (null == appidList) {
			appidList = new ArrayList();
		}
		return appidList;
	}

	@Override
	public int hashCode() {

		return 0;
	}

	/**
	 * Replaces the list outright; passing null makes the next getAppidList create a new empty
	 * list.
	 */
	public void setAppidList(List appidList) {
		this.appidList = appidList;
	}

	@Override
	public String toString() {
		return "Group [title=" + title + ", appidList=" + appidList + "]";
	}

}
