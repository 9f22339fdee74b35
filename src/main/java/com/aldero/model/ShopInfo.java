/*
 * Holds a shop's name, ID, address, phone number and image URL in public fields that callers set
 * directly, with no parsing of its own.
 */
package com.aldero.model;

public class ShopInfo extends BaseObject {

	private static final long serialVersionUID = 1L;
	public String name;
	public String ID;
	public String address;
	public String phoneNo;
	public String imageUrl;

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
		return "ShopInfo [name=" + name + ", ID=" + ID + ", address=" + address
				+ ", imageUrl=" + imageUrl + "]";
	}

}
