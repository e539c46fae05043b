/*
 * Serializable cash coupon with its number, title, comment, used flag, creation, end and use
 * times, and an amount. Only couponNo, title, endTime and value can be read back.
 */
package com.EvlaRex.entity;

import java.io.Serializable;

public class TCashCoupon implements Serializable {
	private static final long serialVersionUID = 1L;

	private int id;
	private String couponNo;
	private String title;
	private String comment;
	private boolean isUsed;
	private long createTime;
	private long endTime;//-1 为无限制
	private long useTime;
	/**
	 * A double, so Java's default text form prints a whole amount with a fraction. For example,
	 * 150 becomes "150.0", as in the "¥150.0" the coupon test expects.
	 */
	private double value;

	public void setId(int id) {
		this.id = id;
	}

	public String getCouponNo() {
		return couponNo;
	}

	public void setCouponNo(String couponNo) {
		this.couponNo = couponNo;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public void setIsUsed(boolean isUsed) {
		this.isUsed = isUsed;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public void setUseTime(long useTime) {
		this.useTime = useTime;
	}

	public double getValue() {
		return value;
	}

	public void setValue(double value) {
		this.value = value;
	}

}
