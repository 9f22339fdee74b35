/*
 * Records launches of one package: its name, a date and a record count that starts at 0. Fields
 * are read and written through plain accessors. equals returns false for every argument and
 * hashCode is constant.
 */
package com.aldero.model;

import java.util.Date;

/**
 * 用户启动记录 实体
 * 
 */
public class OpenRecord extends BaseObject {

	private static final long serialVersionUID = 1L;

	private String packageName;// 包名
	private Date openDate;// 时间
	private int records = 0;// 记录

	@Override
	public boolean equals(Object o) {
		return false;
	}

	public Date getOpenDate() {
		return openDate;
	}

	public String getPackageName() {
		return packageName;
	}

	public int getRecords() {
		return records;
	}

	@Override
	public int hashCode() {
		return 0;
	}

	public void setOpenDate(Date openDate) {
		this.openDate = openDate;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public void setRecords(int records) {
		this.records = records;
	}

	@Override
	public String toString() {
		return "OpenRecord [packageName=" + packageName + ", openDate="
				+ openDate + ", records=" + records + "]";
	}

}
