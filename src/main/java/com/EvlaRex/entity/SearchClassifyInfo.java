/*
 * Read-only record of one classification entry: id, cateNo, groupNo, num and name. It is filled
 * only through the constructor and has no setters, so every getter returns exactly what was
 * passed, nulls included.
 */
package com.EvlaRex.entity;

public class SearchClassifyInfo {

	private int id;
	private String cateNo;
	private String groupNo;
	private String num;
	private String name;

	public SearchClassifyInfo(int id, String cateNo, String groupNo, String num, String name) {
		super();
		this.id = id;
		this.cateNo = cateNo;
		this.groupNo = groupNo;
		this.num = num;
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public String getCateNo() {
		return cateNo;
	}

	public String getGroupNo() {
		return groupNo;
	}

	public String getNum() {
		return num;
	}

	public String getName() {
		return name;
	}

}
