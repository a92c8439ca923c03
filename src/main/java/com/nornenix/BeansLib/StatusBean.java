/*
 * Mutable result holder pairing a numeric status code and success flag with acknowledgement,
 * remark and reference strings plus a retry count. Nothing ties success to the status code, so
 * callers set each one themselves.
 */
package com.nornenix.BeansLib;

public final class StatusBean
{
	/**
	 * Defaults are 0 for both counts, false for success and null for the three strings until set.
	 */
	private int statusCode;
	private String ackCode, remark,refId;
	private int retryCount;
	private boolean success;
	
	public int getStatusCode() {
		return statusCode;
	}

	public String getRemark() {
		return remark;
	}

	public String getAckCode() {
		return ackCode;
	}

	public String getRefId() {
		return refId;
	}

	public int getRetryCount() {
		return retryCount;
	}

	public boolean isSuccess() {
		return success;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setAckCode(String ackCode) {
		this.ackCode = ackCode;
	}

	public void setRefId(String refId) {
		this.refId = refId;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public void setRetryCount(int retryCount) {
		this.retryCount = retryCount;
	}

	public void setReserved(int reserved) {
	}
}
