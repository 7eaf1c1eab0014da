/*
 * Mutable holder for the fields of one crash report: device and OS details, user and app ids, app
 * version, timestamp, exception type, file name and stack trace. Accessors store and return values
 * as given, with no checks. Each string field is null until set.
 */
package com.lantetix.crash;

public final class ReportInfo {
	private String deviceModel;
	private String osVersion;
	private String userId;
	private String appId;
	private String appVersion;
	/**
	 * Defaults to 0 until setTimestamp is called.
	 */
	private long timestamp;
	private String exceptionType;
	private String fileName;
	/**
	 * Held as a single String rather than as separate frames.
	 */
	private String stackTrace;

	public final String getAppVersion() {
		return appVersion;
	}

	public final void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public final void setAppId(String appId) {
		this.appId = appId;
	}

	public final long getTimestamp() {
		return timestamp;
	}

	public final void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public final String getOsVersion() {
		return osVersion;
	}

	public final void setOsVersion(String osVersion) {
		this.osVersion = osVersion;
	}

	public final String getStackTrace() {
		return stackTrace;
	}

	public final void setExceptionType(String exceptionType) {
		this.exceptionType = exceptionType;
	}

	public final String getExceptionType() {
		return exceptionType;
	}

	public final void setStackTrace(String stackTrace) {
		this.stackTrace = stackTrace;
	}

	public final String getFileName() {
		return fileName;
	}

	public final void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public final String getDeviceModel() {
		return deviceModel;
	}

	public final void setUserId(String userId) {
		this.userId = userId;
	}

	public final String getUserId() {
		return userId;
	}

	public final void setDeviceModel(String deviceModel) {
		this.deviceModel = deviceModel;
	}
}
