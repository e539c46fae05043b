/*
 * Serializable holder of one brand search hit with id, cls, brandName and applicant. Each field
 * has a plain getter and setter with no checks, so any value, null included, is kept as given.
 */
package com.EvlaRex.entity;

import java.io.Serializable;

public class SearchBrandDetailInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private int id;
	private int cls;
	private String brandName;
	private String applicant;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getCls() {
		return cls;
	}

	public void setCls(int cls) {
		this.cls = cls;
	}

	public String getBrandName() {
		return brandName;
	}

	public void setBrandName(String brandName) {
		this.brandName = brandName;
	}

	public String getApplicant() {
		return applicant;
	}

	public void setApplicant(String applicant) {
		this.applicant = applicant;
	}

}
