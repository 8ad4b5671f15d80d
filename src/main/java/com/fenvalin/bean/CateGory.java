package com.fenvalin.bean;

/**
 * A goods category. Top-level categories are the keys of the category map, so two categories
 * are equal when their ids are equal.
 */
public class CateGory {

	private String id;
	private String parentId;
	private String name;
	private String img;
	private String sort;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof CateGory)) {
			return false;
		}
		CateGory other = (CateGory) o;
		return id == null ? other.id == null : id.equals(other.id);
	}

	@Override
	public int hashCode() {
		return id == null ? 0 : id.hashCode();
	}
}
