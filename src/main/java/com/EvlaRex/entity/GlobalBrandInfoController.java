/*
 * Bundles a Date with a list of GlobalBrandInfo rows for serialization; setGlobalBrandInfos stores
 * the caller's list reference without copying it, so later changes to that list show through the
 * getter.
 */
package com.EvlaRex.entity;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class GlobalBrandInfoController implements Serializable {

	private static final long serialVersionUID = 1L;
	private Date date;
	private List<GlobalBrandInfo> globalBrandInfos;

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public List<GlobalBrandInfo> getGlobalBrandInfos() {
		return globalBrandInfos;
	}

	public void setGlobalBrandInfos(List<GlobalBrandInfo> globalBrandInfos) {
		this.globalBrandInfos = globalBrandInfos;
	}

}
