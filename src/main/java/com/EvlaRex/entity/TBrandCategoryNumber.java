/*
 * Holds a category number's id, num and name. The id has only a setter here, while num and name
 * are both read and written.
 */
package com.EvlaRex.entity;

public class TBrandCategoryNumber {

	private int id;
	private String num;
	private String name;

	public void setId(int id) {
		this.id = id;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
