/*
 * Serializable holder for one order: scalar fields plus up to three nested objects, an ApplyInfo,
 * a BrandSellInfo and a TCashCoupon, each reached through plain accessors with no logic.
 */
package com.EvlaRex.entity;

import java.io.Serializable;

public class OrderInfo implements Serializable {
	/**
	 * Kept fixed so that saved orders still read after fields change; fields missing from the
	 * stream keep their defaults.
	 */
	private static final long serialVersionUID = 1L;

	private int id;
	private String orderNo;
	/**
	 * The long time fields default to 0 until set; no unit is fixed by this class.
	 */
	private long createTime;
	/**
	 * cost is a double, stored and returned as given.
	 */
	private double cost;
	/**
	 * status is a bare int; its values are not checked here.
	 */
	private int status;
	private int type;//1 商标申请 2 商标交易
	private boolean isActivity;
	private long refundEndTime;
	private String contact;
	private String mobile;
	private String address;
	private String remark;
	private long payEndTime;
	private String brandName;
	/**
	 * Boolean flags default to false until set; needInvoice is read back through getNeedInvoice.
	 */
	private boolean needInvoice;
	/**
	 * brandCount defaults to 0 when never set.
	 */
	private int brandCount;
	private String agreementUrl;
	private String email;
	private boolean isNew;
	private boolean isUsedCoupon;
	/**
	 * Serializing an order also writes these nested objects, so each non-null one must itself be
	 * serializable, or writing fails with NotSerializableException; each stays null unless set.
	 */
	private ApplyInfo brandApplyInfo;
	private BrandSellInfo brandSellInfo;
	private TCashCoupon cashCoupon;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public double getCost() {
		return cost;
	}

	public void setCost(double cost) {
		this.cost = cost;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setIsActivity(boolean isActivity) {
		this.isActivity = isActivity;
	}

	public void setRefundEndTime(long refundEndTime) {
		this.refundEndTime = refundEndTime;
	}

	public String getContact() {
		return contact;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setPayEndTime(long payEndTime) {
		this.payEndTime = payEndTime;
	}

	public void setBrandName(String brandName) {
		this.brandName = brandName;
	}

	public boolean getNeedInvoice() {
		return needInvoice;
	}

	public void setNeedInvoice(boolean needInvoice) {
		this.needInvoice = needInvoice;
	}

	public int getBrandCount() {
		return brandCount;
	}

	public void setBrandCount(int brandCount) {
		this.brandCount = brandCount;
	}

	public String getAgreementUrl() {
		return agreementUrl;
	}

	public void setAgreementUrl(String agreementUrl) {
		this.agreementUrl = agreementUrl;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setIsNew(boolean isNew) {
		this.isNew = isNew;
	}

	public void setIsUsedCoupon(boolean isUsedCoupon) {
		this.isUsedCoupon = isUsedCoupon;
	}

	public ApplyInfo getBrandApplyInfo() {
		return brandApplyInfo;
	}

	public void setBrandApplyInfo(ApplyInfo brandApplyInfo) {
		this.brandApplyInfo = brandApplyInfo;
	}

	public BrandSellInfo getBrandSellInfo() {
		return brandSellInfo;
	}

	public void setBrandSellInfo(BrandSellInfo brandSellInfo) {
		this.brandSellInfo = brandSellInfo;
	}

	public TCashCoupon getCashCoupon() {
		return cashCoupon;
	}

	public void setCashCoupon(TCashCoupon cashCoupon) {
		this.cashCoupon = cashCoupon;
	}

}
