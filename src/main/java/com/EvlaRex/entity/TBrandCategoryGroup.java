/*
 * Serializable holder of one category group: id, groupNo and groupName, each with a plain getter
 * and setter. A fixed serialVersionUID of 1 keeps serialized copies readable as long as the fields
 * stay compatible.
 */
package com.EvlaRex.entity;

import java.io.Serializable;

public class TBrandCategoryGroup implements Serializable {
	private static final long serialVersionUID = 1L;

	private int id;
	private String groupNo;
	private String groupName;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getGroupNo() {
		return groupNo;
	}

	public void setGroupNo(String groupNo) {
		this.groupNo = groupNo;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

}
