/*
 * Holds one row of per-country brand data as a serializable bean: an int id plus ten text fields,
 * each read and written through plain get/set pairs with no validation or defaults.
 */
package com.EvlaRex.entity;

import java.io.Serializable;

public class GlobalBrandInfo implements Serializable {
	/**
	 * Fixed at 1, so the serialized form stays the same across builds while the field layout stays
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Package-private like every field here, so classes in com.EvlaRex.entity can skip the
	 * accessors; an id that was never set reads as 0.
	 */
	int id;
	/*
	 * 国际分类
	 */
	String internation;
	/*
	 * 国家标识SRC 
	 */
	String flagSrc;
	/*
	 * 国家 
	 */
	String country;
	/**
	 * This field has no comment and the class never interprets it; like the other String fields,
	 * it stays null until it is set.
	 */
	String addOneStyle;
	/*
	 * 检索费
	 */
	String checkMoney;
	/*
	 * 申请费
	 */
	String applyMoney;
	/*
	 * 申请声明
	 */
	String applyStatement;
	/*
	 * 批准时间
	 */
	String authorityTime;
	/*
	 * 注册时间
	 */
	String registionTime;
	/*
	 * 有效时间
	 */
	String validityTime;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getInternation() {
		return internation;
	}

	public void setInternation(String internation) {
		this.internation = internation;
	}

	public String getFlagSrc() {
		return flagSrc;
	}

	public void setFlagSrc(String flagSrc) {
		this.flagSrc = flagSrc;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getAddOneStyle() {
		return addOneStyle;
	}

	public void setAddOneStyle(String addOneStyle) {
		this.addOneStyle = addOneStyle;
	}

	/**
	 * Fees are kept as text, so callers must parse them before doing any arithmetic; null comes
	 * back if the value was never set.
	 */
	public String getCheckMoney() {
		return checkMoney;
	}

	public void setCheckMoney(String checkMoney) {
		this.checkMoney = checkMoney;
	}

	public String getApplyMoney() {
		return applyMoney;
	}

	public void setApplyMoney(String applyMoney) {
		this.applyMoney = applyMoney;
	}

	public String getApplyStatement() {
		return applyStatement;
	}

	public void setApplyStatement(String applyStatement) {
		this.applyStatement = applyStatement;
	}

	public String getAuthorityTime() {
		return authorityTime;
	}

	public void setAuthorityTime(String authorityTime) {
		this.authorityTime = authorityTime;
	}

	public String getRegistionTime() {
		return registionTime;
	}

	public void setRegistionTime(String registionTime) {
		this.registionTime = registionTime;
	}

	public String getValidityTime() {
		return validityTime;
	}

	public void setValidityTime(String validityTime) {
		this.validityTime = validityTime;
	}

}
