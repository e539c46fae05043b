/*
 * Serializable data holder with a getter and setter for each field and no logic; OrderInfo and
 * CollectInfo embed it.
 */
package com.EvlaRex.entity;

import java.io.Serializable;

public class BrandSellInfo implements Serializable {
	/**
	 * Kept fixed so that earlier serialized forms still read after fields change, with missing
	 * fields left at their defaults.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * id defaults to 0 until setId runs.
	 */
	private int id;
	private int brandType;
	private String brandName;
	private String brandPic;
	/**
	 * Both dates are plain strings; no format is enforced here.
	 */
	private String firstDate;
	private String registerDate;
	private String applyPreson;
	private String applyAddress;
	private String agent;
	private String remark;
	/**
	 * The price is text, so the caller must parse it before any arithmetic.
	 */
	private String sellPrice;
	private String cateNo;
	/**
	 * Defaults to false until set, and is read back through getIsCollected.
	 */
	private boolean isCollected;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getBrandType() {
		return brandType;
	}

	public void setBrandType(int brandType) {
		this.brandType = brandType;
	}

	public String getBrandName() {
		return brandName;
	}

	public void setBrandName(String brandName) {
		this.brandName = brandName;
	}

	public String getBrandPic() {
		return brandPic;
	}

	public void setBrandPic(String brandPic) {
		this.brandPic = brandPic;
	}

	public String getFirstDate() {
		return firstDate;
	}

	public void setFirstDate(String firstDate) {
		this.firstDate = firstDate;
	}

	public String getRegisterDate() {
		return registerDate;
	}

	public void setRegisterDate(String registerDate) {
		this.registerDate = registerDate;
	}

	public String getApplyPreson() {
		return applyPreson;
	}

	public void setApplyPreson(String applyPreson) {
		this.applyPreson = applyPreson;
	}

	public String getApplyAddress() {
		return applyAddress;
	}

	public void setApplyAddress(String applyAddress) {
		this.applyAddress = applyAddress;
	}

	public String getAgent() {
		return agent;
	}

	public void setAgent(String agent) {
		this.agent = agent;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getSellPrice() {
		return sellPrice;
	}

	public void setSellPrice(String sellPrice) {
		this.sellPrice = sellPrice;
	}

	public String getCateNo() {
		return cateNo;
	}

	public void setCateNo(String cateNo) {
		this.cateNo = cateNo;
	}

	public boolean getIsCollected() {
		return isCollected;
	}

	public void setIsCollected(boolean isCollected) {
		this.isCollected = isCollected;
	}

}
