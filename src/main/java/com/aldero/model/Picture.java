/*
 * Describes one picture: its id, URL, download URL, name and an int sex field that defaults to 1.
 * The URL passes through Tool.getStandarUri on each read.
 */
package com.aldero.model;

import com.aldero.util.Tool;

public class Picture {

	// 参数
	public static final int TOUXIANG = 1;// 头像
	public static final int COMMONPIC = 2;// 非头像

	private String picIDS = null;
	private String picUrl = null;
	private String downLoadUrl;
	private String picName = "";

	private int picSex = 1;

	@Override
	public boolean equals(Object o) {
		// Matches when both objects hold the same picIDS reference, including both null; otherwise
		// it falls back to Object identity.
		if ((o instanceof Picture) && ((Picture) o).picIDS == picIDS) {
			return true;
		}
		return super.equals(o);
	}

	public String getDownLoadUrl() {
		return downLoadUrl;
	}

	public String getPicIDS() {
		return picIDS;
	}

	public String getPicName() {
		return picName;
	}

	public int getPicSex() {
		return picSex;
	}

	public String getPicUrl() {
		return Tool.getStandarUri(picUrl);
	}

	@Override
	public int hashCode() {
		// Uses Object's identity-based hash.
		return super.hashCode();
	}

	public void setDownLoadUrl(String downLoadUrl) {
		this.downLoadUrl = downLoadUrl;
	}

	public void setPicIDS(String picIDS) {
		this.picIDS = picIDS;
	}

	public void setPicName(String picName) {
		this.picName = picName;
	}

	public void setPicSex(int picSex) {
		this.picSex = picSex;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

}
