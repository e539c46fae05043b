/*
 * Serializable holder of an int id and five text fields, each with a plain getter and setter.
 */
package com.EvlaRex.entity;

import java.io.Serializable;

public class ClassInfo implements Serializable {
	/**
	 * Kept fixed so that serialized instances stay readable after fields change, with missing
	 * fields left at their defaults.
	 */
	private static final long serialVersionUID = 1L;

	private int id;
	private String type;//分类号
	private String content;//分类名
	/**
	 * The group and info fields are free text; nothing here ties them to type or content.
	 */
	private String groupClass;
	private String groupContent;
	private String infoContent;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getGroupClass() {
		return groupClass;
	}

	public void setGroupClass(String groupClass) {
		this.groupClass = groupClass;
	}

	public String getGroupContent() {
		return groupContent;
	}

	public void setGroupContent(String groupContent) {
		this.groupContent = groupContent;
	}

	public String getInfoContent() {
		return infoContent;
	}

	public void setInfoContent(String infoContent) {
		this.infoContent = infoContent;
	}

}
