/*
 * Holds one notice's id, title, brief and creation date. It has no setters, so the fields are only
 * ever set by reflection.
 */
package com.raldeno.service.entity;

/**
 * One notice of the notices list.
 */
public class Inform {

	private String id;
	private String title;
	private String brief;
	private String createDate;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getBrief() {
		return brief;
	}

	public String getCreateDate() {
		return createDate;
	}
}
