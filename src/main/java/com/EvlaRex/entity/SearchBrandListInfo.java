/*
 * Wraps a list of SearchBrandDetailInfo; the list starts empty, so getBrandList returns null only
 * after setBrandList(null).
 */
package com.EvlaRex.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SearchBrandListInfo implements Serializable {

	List<SearchBrandDetailInfo> brandList=new ArrayList<SearchBrandDetailInfo>();

	public List<SearchBrandDetailInfo> getBrandList() {
		return brandList;
	}

	public void setBrandList(List<SearchBrandDetailInfo> brandList) {
		this.brandList = brandList;
	}

}
