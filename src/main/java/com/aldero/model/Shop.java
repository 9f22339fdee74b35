package com.aldero.model;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

public class Shop extends BaseObject {

	private static final long serialVersionUID = 1L;
	private String name;
	private String filePath;
	private Drawable iconDrawable;
	private String type;
	private String id;
	private String packageName;
	private int downState = 0;
	private long size;
	private String version;
	private boolean isChecked;

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Drawable getIconDrawable() {
		return iconDrawable;
	}

	public void setIconDrawable(Drawable iconDrawable) {
		this.iconDrawable = iconDrawable;
	}

	public String getFilePath() {

		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	@Override
	public int hashCode() {

		return 0;
	}

	@Override
	public boolean equals(Object o) {

		// Only the argument's type is consulted, not this object's own type, so an apk argument
		// matches a Shop of any type that has the same ID.
		if (!(o instanceof Shop)) {
			return false;
		}
		Shop m = (Shop) o;

		String type = m.getType();
		String filePath = m.getFilePath();
		if (!(type == null || type.equals(""))) {
			if (type.equals("apk") || type.equals("game")) { // id和package

				// Each test needs a non-empty value on the argument, so items with empty IDs never
				// match by ID; two apk items with different IDs but the same package name still
				// match through the next test.
				if (((m.getId() != null) && !"".equals(m.getId()) && m.getId()
						.equals(this.getId())))
					return true;

				if (((m.getPackageName() != null && !"".equals(m
						.getPackageName())) && m.getPackageName().equals(
						this.getPackageName())))
					return true;

				if (!TextUtils.isEmpty(filePath)
						&& filePath.equals(this.getFilePath()))
					return true;
			} else if (type.equals("audio/*") || type.equals("video/*")) {
				if (!TextUtils.isEmpty(filePath)
						&& filePath.equals(this.getFilePath()))
					return true;

			}

		}
		// Reached for a null or empty type, for a type other than the four handled, or when no
		// field test succeeds.
		return false;

	}

	@Override
	public String toString() {
		return "Shop [name=" + name + ", filePath=" + filePath + ", type="
				+ type + ", id=" + id + ", packageName=" + packageName
				+ ", downState=" + downState + ", size=" + size + ", version="
				+ version + "]";
	}

	public int getDownState() {
		return this.downState;
	}

	public void setDownState(int state) {
		this.downState = state;

	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

}
