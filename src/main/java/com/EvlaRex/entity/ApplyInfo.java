/*
 * Serializable data holder whose fields are each read and written through a plain getter and
 * setter, with no logic or checks of its own; OrderInfo carries one inside it.
 */
package com.EvlaRex.entity;

import java.io.Serializable;

public class ApplyInfo implements Serializable {
	/**
	 * Kept fixed so that serialized instances still read after fields change: fields absent from
	 * the stream keep their defaults, and unknown ones are skipped.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Numbers default to 0 and strings to null until set, so a partly filled object returns those
	 * values instead of failing.
	 */
	private int id;
	private String processesFrom;
	private String project;
	private String summary;
	private String needSource;
	/**
	 * The time fields are kept as text, so callers must do any parsing or comparison.
	 */
	private String feedbackTime;
	private String registionTime;
	private String registionLastTime;
	/**
	 * The picture fields are plain text set by callers; nothing here checks their form.
	 */
	private String pic;
	private int type;
	private String benefitPic;
	private String advantagePic;
	private String infoPic;
	private String notes;
	private String flowPic;
	/**
	 * Both fees are doubles, stored and returned exactly as given, with no rounding here.
	 */
	private double agentFee;
	private double officialFee;
	private int applyType;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getProcessesFrom() {
		return processesFrom;
	}

	public void setProcessesFrom(String processesFrom) {
		this.processesFrom = processesFrom;
	}

	public String getProject() {
		return project;
	}

	public void setProject(String project) {
		this.project = project;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getNeedSource() {
		return needSource;
	}

	public void setNeedSource(String needSource) {
		this.needSource = needSource;
	}

	public String getFeedbackTime() {
		return feedbackTime;
	}

	public void setFeedbackTime(String feedbackTime) {
		this.feedbackTime = feedbackTime;
	}

	public String getRegistionTime() {
		return registionTime;
	}

	public void setRegistionTime(String registionTime) {
		this.registionTime = registionTime;
	}

	public String getRegistionLastTime() {
		return registionLastTime;
	}

	public void setRegistionLastTime(String registionLastTime) {
		this.registionLastTime = registionLastTime;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getBenefitPic() {
		return benefitPic;
	}

	public void setBenefitPic(String benefitPic) {
		this.benefitPic = benefitPic;
	}

	public String getAdvantagePic() {
		return advantagePic;
	}

	public void setAdvantagePic(String advantagePic) {
		this.advantagePic = advantagePic;
	}

	public String getInfoPic() {
		return infoPic;
	}

	public void setInfoPic(String infoPic) {
		this.infoPic = infoPic;
	}

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public String getFlowPic() {
		return flowPic;
	}

	public void setFlowPic(String flowPic) {
		this.flowPic = flowPic;
	}

	public double getAgentFee() {
		return agentFee;
	}

	public void setAgentFee(double agentFee) {
		this.agentFee = agentFee;
	}

	public double getOfficialFee() {
		return officialFee;
	}

	public void setOfficialFee(double officialFee) {
		this.officialFee = officialFee;
	}

	public int getApplyType() {
		return applyType;
	}

	public void setApplyType(int applyType) {
		this.applyType = applyType;
	}

}
