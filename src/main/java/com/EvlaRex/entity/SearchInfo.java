/*
 * Holds one search result row: two int identifiers and text fields for name, applicant, status
 * image, process and application date, plus an optional allData string. There is no no-argument
 * constructor, so each instance comes from one of the two constructors and may then be changed
 * through setters.
 */
package com.EvlaRex.entity;

import java.io.Serializable;

public class SearchInfo implements Serializable{
	
	private int regId;
	private int clsId;
	private String brandName;
	private String applicant;
	private String statusImg;
	private String process;
	private String applyDate;
	private String allData;
	
	/**
	 * Leaves allData null, so getAllData returns null until setAllData is called.
	 */
	public SearchInfo(int regId, int clsId, String brandName,
			String applicant, String statusImg, String process, String applyDate) {
		super();
		this.regId = regId;
		this.clsId = clsId;
		this.brandName = brandName;
		this.applicant = applicant;
		this.statusImg = statusImg;
		this.process = process;
		this.applyDate = applyDate;
	}
	
	/**
	 * Takes arguments in the same order as the seven-argument form, with allData added at the end;
	 * since most of them are Strings, swapping two still compiles and silently puts values in the
	 * wrong fields.
	 */
	public SearchInfo(int regId, int clsId, String brandName,
			String applicant, String statusImg, String process,
			String applyDate, String allData) {
		super();
		this.regId = regId;
		this.clsId = clsId;
		this.brandName = brandName;
		this.applicant = applicant;
		this.statusImg = statusImg;
		this.process = process;
		this.applyDate = applyDate;
		this.allData = allData;
	}

	public int getRegId() {
		return regId;
	}

	public void setRegId(int regId) {
		this.regId = regId;
	}

	public int getClsId() {
		return clsId;
	}

	public void setClsId(int clsId) {
		this.clsId = clsId;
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

	public String getStatusImg() {
		return statusImg;
	}

	public void setStatusImg(String statusImg) {
		this.statusImg = statusImg;
	}

	public String getProcess() {
		return process;
	}

	public void setProcess(String process) {
		this.process = process;
	}

	public String getApplyDate() {
		return applyDate;
	}

	public void setApplyDate(String applyDate) {
		this.applyDate = applyDate;
	}

	public String getAllData() {
		return allData;
	}

	public void setAllData(String allData) {
		this.allData = allData;
	}
	
}
