package com.lantetix.model;

import java.io.Serializable;

/**
 * One reply of the ad server (config, points, report): each field is the text of the element of
 * the same name, or null when the reply lacks it.
 */
public final class ConfigItem implements Serializable {
	private static final long serialVersionUID = 1L;

	private String code;
	private String integrationAddress;
	private String scriptUrl;
	private String reportHead;
	private String host;
	private String touchCount;
	private String timeout;
	private String option;
	private String value;
	private String errorCode;

	/** Stores the text of element name; other elements are ignored. */
	public final void set(String name, String text) {
		if ("code".equals(name)) code = text;
		else if ("itgl_addr".equals(name)) integrationAddress = text;
		else if ("script_url".equals(name)) scriptUrl = text;
		else if ("report_head".equals(name)) reportHead = text;
		else if ("host".equals(name)) host = text;
		else if ("touch_count".equals(name)) touchCount = text;
		else if ("timeout".equals(name)) timeout = text;
		else if ("option".equals(name)) option = text;
		else if ("value".equals(name)) value = text;
		else if ("error_code".equals(name)) errorCode = text;
	}

	public final String getCode() {
		return code;
	}

	public final String getIntegrationAddress() {
		return integrationAddress;
	}

	public final String getScriptUrl() {
		return scriptUrl;
	}

	public final String getReportHead() {
		return reportHead;
	}

	public final String getHost() {
		return host;
	}

	public final String getTouchCount() {
		return touchCount;
	}

	public final String getTimeout() {
		return timeout;
	}

	public final String getOption() {
		return option;
	}

	public final String getValue() {
		return value;
	}

	public final String getErrorCode() {
		return errorCode;
	}

	@Override
	public final String toString() {
		return "code=" + code + " itgl_addr=" + integrationAddress + " script_url=" + scriptUrl
				+ " report_head=" + reportHead + " host=" + host;
	}
}
