package com.aldero.model;

/**
 * 用户，以id区分
 */
public class User extends BaseObject {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;

	public User(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof User))
			return false;
		String otherId = ((User) o).id;
		// Only id counts; name is ignored, and two users with null ids are equal.
		return id == null ? otherId == null : id.equals(otherId);
	}

	@Override
	public int hashCode() {
		// Built from id alone, matching equals.
		return id == null ? 0 : id.hashCode();
	}

	@Override
	public String toString() {
		return "User [id=" + id + ", name=" + name + "]";
	}
}
