/*
 * Holds the detail view of one similar-results entry: twenty-two String fields with get/set pairs
 * and no declared constructor, so instances start with every field null and are filled through
 * setters. It shares zch, gjfl, sqrq, sqrmcZw, zcggqh, zcggrq and dlrmc with SimilarInfo, but
 * neither class converts to the other, so values must be copied field by field. No
 * serialVersionUID is declared, so the JVM derives one from the class shape, and adding or
 * removing a field makes earlier serialized instances unreadable.
 */
package com.EvlaRex.entity;

import java.io.Serializable;

/**
 * 相似商标查询列表详情
 */
public class SimilarInfoDetail implements Serializable {
	
	
	/**
	 * Package-private, as are all fields here, so code in com.EvlaRex.entity can set them directly
	 * without the setters.
	 */
	String picUrl;//商标图样图片
	String zch;//注册号
	String gjfl;//类别
	String sbmc;//商标名称
	String sqrq;//申请日期
	String sqrmcZw;//申请人名称
	String sqrdzZw;//申请人地址
	String sqr2;//第二申请人
	String sqr3;//第三申请人
	String sqrmcYw;//申请人名称（英文）
	String sqrdzYw;//申请地址（英文）
	String sysp;//说明
	String csggqh;//初审公告期号
	String csggrq;//初审公告日
	String zcggqh;//注册公告期号
	String zcggrq;//注册公告日
	String zyqqx;//专用权期限
	String dlrmc;//代理机构名称
	/**
	 * Kept as text rather than a boolean, so callers decide which values count as yes.
	 */
	String sfgysb;//是否共有商标
	/**
	 * A count held as a String; parse it before comparing or adding.
	 */
	String sbl;//申请人商标数量 
	String sblc;//申请人商标历程
	String bz;//备注
	public String getPicUrl() {
		return picUrl;
	}
	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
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
	public String getSbmc() {
		return sbmc;
	}
	public void setSbmc(String sbmc) {
		this.sbmc = sbmc;
	}
	public String getSqrq() {
		return sqrq;
	}
	public void setSqrq(String sqrq) {
		this.sqrq = sqrq;
	}
	public String getSqrmcZw() {
		return sqrmcZw;
	}
	public void setSqrmcZw(String sqrmcZw) {
		this.sqrmcZw = sqrmcZw;
	}
	public String getSqrdzZw() {
		return sqrdzZw;
	}
	public void setSqrdzZw(String sqrdzZw) {
		this.sqrdzZw = sqrdzZw;
	}
	public String getSqr2() {
		return sqr2;
	}
	public void setSqr2(String sqr2) {
		this.sqr2 = sqr2;
	}
	public String getSqr3() {
		return sqr3;
	}
	public void setSqr3(String sqr3) {
		this.sqr3 = sqr3;
	}
	public String getSqrmcYw() {
		return sqrmcYw;
	}
	public void setSqrmcYw(String sqrmcYw) {
		this.sqrmcYw = sqrmcYw;
	}
	public String getSqrdzYw() {
		return sqrdzYw;
	}
	public void setSqrdzYw(String sqrdzYw) {
		this.sqrdzYw = sqrdzYw;
	}
	public String getSysp() {
		return sysp;
	}
	public void setSysp(String sysp) {
		this.sysp = sysp;
	}
	public String getCsggqh() {
		return csggqh;
	}
	public void setCsggqh(String csggqh) {
		this.csggqh = csggqh;
	}
	public String getCsggrq() {
		return csggrq;
	}
	public void setCsggrq(String csggrq) {
		this.csggrq = csggrq;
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
	public String getZyqqx() {
		return zyqqx;
	}
	public void setZyqqx(String zyqqx) {
		this.zyqqx = zyqqx;
	}
	public String getDlrmc() {
		return dlrmc;
	}
	public void setDlrmc(String dlrmc) {
		this.dlrmc = dlrmc;
	}
	public String getSfgysb() {
		return sfgysb;
	}
	public void setSfgysb(String sfgysb) {
		this.sfgysb = sfgysb;
	}
	public String getSbl() {
		return sbl;
	}
	public void setSbl(String sbl) {
		this.sbl = sbl;
	}
	public String getSblc() {
		return sblc;
	}
	public void setSblc(String sblc) {
		this.sblc = sblc;
	}
	public String getBz() {
		return bz;
	}
	public void setBz(String bz) {
		this.bz = bz;
	}
	
}
