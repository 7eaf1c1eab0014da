package com.lantetix.reportinfo.bean;

/**
 * The reporting part of the config: code, a (reports enabled when not 0), kv (key version), k (the
 * key reports are encrypted with), u (where reports go), nh.
 */
public final class ConfigData {
	private int code;
	private int enabled;
	private int keyVersion;
	private String key;
	private String reportUrl;
	private int nh;

	public final void setCode(int code) {
		this.code = code;
	}

	public final int getEnabled() {
		return enabled;
	}

	public final void setEnabled(int enabled) {
		this.enabled = enabled;
	}

	public final int getKeyVersion() {
		return keyVersion;
	}

	public final void setKeyVersion(int keyVersion) {
		this.keyVersion = keyVersion;
	}

	public final String getKey() {
		return key;
	}

	public final void setKey(String key) {
		this.key = key;
	}

	public final String getReportUrl() {
		return reportUrl;
	}

	public final void setReportUrl(String reportUrl) {
		this.reportUrl = reportUrl;
	}

	public final void setNh(int nh) {
		this.nh = nh;
	}
}
