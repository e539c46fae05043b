/*
 * Plain holder, not Serializable, for two long times, three text fields and an int type, each
 * filled through a setter.
 */
package com.EvlaRex.entity;

public class MessageInfo {

	/**
	 * Both times are longs that default to 0 when never set; no unit is fixed here.
	 */
	private long createTime;
	private long exprideTime;
	private String message;
	private String messageTitle;
	private int messageType;
	private String url;

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public void setExprideTime(long exprideTime) {
		this.exprideTime = exprideTime;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getMessageTitle() {
		return messageTitle;
	}

	public void setMessageTitle(String messageTitle) {
		this.messageTitle = messageTitle;
	}

	public void setMessageType(int messageType) {
		this.messageType = messageType;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
