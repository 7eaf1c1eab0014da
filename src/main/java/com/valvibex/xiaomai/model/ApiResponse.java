package com.valvibex.xiaomai.model;

/**
 * The code of a server reply (200 success).
 */
public class ApiResponse {
	private int code;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}
}
