/*
 * Represents one entry of a similar-results list as a serializable bean of eleven String fields
 * with matching accessors, created empty or all at once through the eleven-argument constructor.
 * Nothing is parsed or checked, so each getter returns exactly what was stored, null included.
 */
package com.EvlaRex.entity;

import java.io.Serializable;

/**
 * 相似商标查询列表
 */
public class SimilarInfo implements Serializable {
	 /**
	  * Fields are package-private, so classes in com.EvlaRex.entity can read and write them
	  * without the accessors. Every value, including the number and the dates, is kept as text.
	  */
	 String picSmall;//小图
	 String picMiddle;//中图
	 String zch;//注册号
	 String gjfl;//国际分类
	 String sbwzLs;//商标文字名称(翻译)
	 String sqrmcZw;//申请人中文名称
	 String sqrq;//申请日期
	 String newProcess;//最新流程
	 String zcggqh;//注册公告期号
	 String zcggrq;//注册公告日期
	 String dlrmc;//代理人名称
	 
	 /**
	  * Leaves every field null until the matching setter is called.
	  */
	 public SimilarInfo() {}
	 
	 /**
	  * Assigns parameters to fields in declaration order; because all eleven are Strings, a caller
	  * that swaps two arguments, for example sqrq and zcggrq, still compiles and stores each value
	  * in the other's field.
	  */
	 public SimilarInfo(String picSmall, String picMiddle, String zch,
			String gjfl, String sbwzLs, String sqrmcZw, String sqrq,
			String newProcess, String zcggqh, String zcggrq, String dlrmc) {
		super();
		this.picSmall = picSmall;
		this.picMiddle = picMiddle;
		this.zch = zch;
		this.gjfl = gjfl;
		this.sbwzLs = sbwzLs;
		this.sqrmcZw = sqrmcZw;
		this.sqrq = sqrq;
		this.newProcess = newProcess;
		this.zcggqh = zcggqh;
		this.zcggrq = zcggrq;
		this.dlrmc = dlrmc;
	}

	public String getPicSmall() {
		return picSmall;
	}

	public void setPicSmall(String picSmall) {
		this.picSmall = picSmall;
	}

	public String getPicMiddle() {
		return picMiddle;
	}

	public void setPicMiddle(String picMiddle) {
		this.picMiddle = picMiddle;
	}

	public String getZch() {
		return zch;
	}

	public void setZch(String zch) {
		this.zch = zch;
	}

	public String getGjfl() {
		return gjfl;
	}

	public void setGjfl(String gjfl) {
		this.gjfl = gjfl;
	}

	public String getSbwzLs() {
		return sbwzLs;
	}

	public void setSbwzLs(String sbwzLs) {
		this.sbwzLs = sbwzLs;
	}

	public String getSqrmcZw() {
		return sqrmcZw;
	}

	public void setSqrmcZw(String sqrmcZw) {
		this.sqrmcZw = sqrmcZw;
	}

	public String getSqrq() {
		return sqrq;
	}

	public void setSqrq(String sqrq) {
		this.sqrq = sqrq;
	}

	public String getNewProcess() {
		return newProcess;
	}

	public void setNewProcess(String newProcess) {
		this.newProcess = newProcess;
	}

	public String getZcggqh() {
		return zcggqh;
	}

	public void setZcggqh(String zcggqh) {
		this.zcggqh = zcggqh;
	}

	public String getZcggrq() {
		return zcggrq;
	}

	public void setZcggrq(String zcggrq) {
		this.zcggrq = zcggrq;
	}

	public String getDlrmc() {
		return dlrmc;
	}

	public void setDlrmc(String dlrmc) {
		this.dlrmc = dlrmc;
	}
	 
}
