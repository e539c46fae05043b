/*
 * One cart entry with its id, long cart number, creation time, status, type and activity flag,
 * plus two item references. A getter and setter pair handles most fields.
 */
package com.EvlaRex.entity;

public class ShoppingCar {

	private int id;
	/**
	 * Held as long, unlike the int id, so numbers beyond the int range still fit.
	 */
	private long shoppingCarNo;
	private long createTime;
	private int status;
	private int type;
	private boolean isActivity;
	/**
	 * The item the entry points to. The account test expects an entry whose item detail is null to
	 * be left out of the cart list.
	 */
	private ApplyInfo brandApplyInfo;
	/**
	 * The second kind of item. An entry of type 2 that arrives without it is also expected to be
	 * left out of the list.
	 */
	private BrandSellInfo brandSellInfo;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setShoppingCarNo(long shoppingCarNo) {
		this.shoppingCarNo = shoppingCarNo;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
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

	public void setActivity(boolean isActivity) {
		this.isActivity = isActivity;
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

}
