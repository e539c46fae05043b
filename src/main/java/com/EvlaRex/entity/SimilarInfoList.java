/*
 * Pairs a page of SimilarInfo entries with two int counters; the constructor stores the list
 * reference and both counts without checking them against the list size.
 */
package com.EvlaRex.entity;

import java.io.Serializable;
import java.util.List;

public class SimilarInfoList implements Serializable {
	int restCount;
	int allRecords;
	List<SimilarInfo> similarList;
	
	/**
	 * Leaves both counts at 0 and similarList null, so callers must null-check the list.
	 */
	public SimilarInfoList() {
		 
	}
	
	public SimilarInfoList(int restCount, int allRecords,
			List<SimilarInfo> similarList) {
		super();
		this.restCount = restCount;
		this.allRecords = allRecords;
		this.similarList = similarList;
	}

	public int getRestCount() {
		return restCount;
	}
	public void setRestCount(int restCount) {
		this.restCount = restCount;
	}
	public int getAllRecords() {
		return allRecords;
	}
	public void setAllRecords(int allRecords) {
		this.allRecords = allRecords;
	}
	public List<SimilarInfo> getSimilarList() {
		return similarList;
	}
	public void setSimilarList(List<SimilarInfo> similarList) {
		this.similarList = similarList;
	}
	
	
}
