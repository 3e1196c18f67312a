/*
 * Plain holder for one forward of an operation: its id, name, address, style and condition, plus
 * whether to show a result message, the success and error texts, the message page and a params
 * array. Fields are only set and read through the accessors, and the message fields start as false
 * or null until set.
 */
package com.solririx.mydbc.v2.bean;

public class ForwardV2Bean {
	private String forwardId;
	//跳转地址名称
	private String forwardName;
	//跳转地址
	private String forwardAddress;
	//跳转方式
	private String forwardStyle;
	/**
	 * 跳转条件
	 */
	private String condition;

	public String getForwardId() {
		return forwardId;
	}

	public void setForwardId(String forwardId) {
		this.forwardId = forwardId;
	}

	/*
	 * 是否显示处理结果
	 */
	private boolean showMessage = false;
	//处理成功后信息
	private String successMessage = null;
	//处理失败后信息
	private String errorMessage = null;
	//处理之后的信息显示页面
	private String messagePage = null;
	
	/**
	 * Extra parameters for the forward; null until setParams is called, and not printed by
	 * toString.
	 */
	private String[] params=null;
	
	/**
	 * Prints a header line and then each field on its own line, except params; null fields appear
	 * as the text null through StringBuffer.append.
	 */
	public String toString(){
		StringBuffer sb=new StringBuffer();
		sb.append("\n --------------------ForwardV2Bean--------------------");
		sb.append("\n forwardId=").append(forwardId);
		sb.append("\n forwardName=").append(forwardName);
		sb.append("\n forwardAddress=").append(forwardAddress);
		sb.append("\n forwardStyle=").append(forwardStyle);
		sb.append("\n condition=").append(condition);
		sb.append("\n showMessage=").append(showMessage);
		sb.append("\n successMessage=").append(successMessage);
		sb.append("\n errorMessage=").append(errorMessage);
		sb.append("\n messagePage=").append(messagePage);	
		return sb.toString();
	}

	public String getForwardName() {
		return forwardName;
	}

	public void setForwardName(String forwardName) {
		this.forwardName = forwardName;
	}

	public String getForwardAddress() {
		return forwardAddress;
	}

	public void setForwardAddress(String forwardAddress) {
		this.forwardAddress = forwardAddress;
	}

	public String getForwardStyle() {
		return forwardStyle;
	}

	public void setForwardStyle(String forwardStyle) {
		this.forwardStyle = forwardStyle;
	}

	public String getCondition() {
		return condition;
	}

	public void setCondition(String condition) {
		this.condition = condition;
	}

	public boolean isShowMessage() {
		return showMessage;
	}

	public void setShowMessage(boolean showMessage) {
		this.showMessage = showMessage;
	}

	public String getSuccessMessage() {
		return successMessage;
	}

	public void setSuccessMessage(String successMessage) {
		this.successMessage = successMessage;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public String getMessagePage() {
		return messagePage;
	}

	public void setMessagePage(String messagePage) {
		this.messagePage = messagePage;
	}

	public String[] getParams() {
		return params;
	}

	/**
	 * Stores the caller's array itself, so later changes to that array show through getParams.
	 */
	public void setParams(String[] params) {
		this.params = params;
	}

}
