/*
 * Holds an entry parsed from a JSON object by getSpree, which copies gsDiscription, gsName, gsId
 * and gsText into the description, name, ID and content fields. The serial number is never set by
 * the parser and stays null until setSerialNumber is called, and the gsTitle key is not read.
 */
package com.aldero.model;

import org.json.JSONObject;

public class Spree extends BaseObject {

	private static final long serialVersionUID = 1L;

	private String mDes = null;

	private String mSpreeName = null;

	private String mContent = null;

	private String mSerialNumber = null;

	private String mId = null;

	/**
	 * {"gsId":"10015","gsName":"360游戏大厅","gsTitle":"呵呵呵呵工具","gsText":
	 * "text.example","gsDiscription":"设计部件武器炯炯有神士大夫撒旦"}
	 * 
	 * @param json
	 * @return
	 */
	public static Spree getSpree(JSONObject json) {
		// Parsed fields become empty strings when their keys are absent, because optString with
		// one argument returns an empty string; a null json is caught and leaves every field null.
		Spree p = new Spree();
		try {
			p.setDes(json.optString("gsDiscription"));
			p.setSpreeName(json.optString("gsName"));
			p.setId(json.optString("gsId"));
			p.setContent(json.optString("gsText"));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return p;
	}

	public String getContent() {
		return mContent;
	}

	public String getDes() {
		return mDes;
	}

	public String getId() {
		return mId;
	}

	public String getSerialNumber() {
		return mSerialNumber;

	}

	public String getSpreeName() {
		return mSpreeName;
	}

	public void setContent(String content) {
		mContent = content;
	}

	public void setDes(String des) {
		mDes = des;
	}

	public void setId(String id) {
		mId = id;
	}

	public void setSerialNumber(String serialNump) {
		mSerialNumber = serialNump;
	}

	public void setSpreeName(String name) {
		mSpreeName = name;
	}

	@Override
	public int hashCode() {
		return 0;
	}

	@Override
	public boolean equals(Object o) {
		return false;
	}

	public String toString() {

		return null;
	}

}
