/*
 * Holder linking an id, a flag and a time to one BrandSellInfo; unlike the object it holds, it is
 * not Serializable.
 */
package com.EvlaRex.entity;

public class CollectInfo {

	private int id;
	private boolean isActivity;
	private long createTime;
	/**
	 * Null until setBrandSellInfo runs, so getBrandSellInfo can return null.
	 */
	private BrandSellInfo brandSellInfo;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setIsActivity(boolean isActivity) {
		this.isActivity = isActivity;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public BrandSellInfo getBrandSellInfo() {
		return brandSellInfo;
	}

	public void setBrandSellInfo(BrandSellInfo brandSellInfo) {
		this.brandSellInfo = brandSellInfo;
	}

}
