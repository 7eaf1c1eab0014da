package com.lantetix.reportinfo.bean;

/** The code of a report's reply (0 = accepted); -1 until read. */
public final class ReportResult {
	private int code = -1;

	public final void setCode(int code) {
		this.code = code;
	}

	public final int getCode() {
		return code;
	}
}
