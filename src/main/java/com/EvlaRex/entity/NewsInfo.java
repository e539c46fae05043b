/*
 * Carries one news item as a serializable bean, built empty or through constructors that set
 * title, content and time, and optionally the picture flag and source. The getters for title,
 * content, time, picSrc, authorString and newSimple turn null into an empty string, so views can
 * print them directly; getFromSource and getNewDate do not, and may return null.
 */
package com.EvlaRex.entity;

import java.io.Serializable;

public class NewsInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	
	private String title;
	private String content;
	private String time;
	private String newDate;
	private String newSimple;//认识商标 简介
	private String fromSource;
	/**
	 * Starts false on every constructor path, but the five-argument constructor and setIsPic
	 * accept a null Boolean, which getIsPic returns unchanged and which throws
	 * NullPointerException if unboxed.
	 */
	private Boolean isPic = false;
	private String picSrc;

	/*
	 * 作者 字符串
	 */
	private String authorString;
	
	public NewsInfo() {
		super();
	}
	
	public NewsInfo(String title, String content, String time) {
		super();
		this.title = title;
		this.content = content;
		this.time = time;
		// Repeats the field's default of false, so this constructor always yields an item with no
		// picture flag set.
		this.isPic = false;
	}
	
	public NewsInfo(String title, String content, String time, Boolean isPic,
			String picSrc) {
		super();
		this.title = title;
		this.content = content;
		this.time = time;
		this.isPic = isPic;
		this.picSrc = picSrc;
	}

	public String getTitle() {
		return title == null ? "" : title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content == null ? "" : content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTime() {
		return time == null ? "" : time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public Boolean getIsPic() {
		return isPic;
	}

	public void setIsPic(Boolean isPic) {
		this.isPic = isPic;
	}

	public String getPicSrc() {
		return picSrc == null ? "" : picSrc;
	}

	public void setPicSrc(String picSrc) {
		this.picSrc = picSrc;
	}

	public String getAuthorString() {
		return authorString == null ? "" : authorString;
	}

	public void setAuthorString(String authorString) {
		this.authorString = authorString;
	}

	public String getNewSimple() {
		return newSimple == null ? "" : newSimple;
	}

	public void setNewSimple(String newSimple) {
		this.newSimple = newSimple;
	}

	public String getFromSource() {
		return fromSource;
	}

	public void setFromSource(String fromSource) {
		this.fromSource = fromSource;
	}

	public String getNewDate() {
		return newDate;
	}

	public void setNewDate(String newDate) {
		this.newDate = newDate;
	}
	
}
