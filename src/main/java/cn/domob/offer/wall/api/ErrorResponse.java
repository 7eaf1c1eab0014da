package cn.domob.offer.wall.api;

import org.json.JSONObject;
import org.json.JSONTokener;

public class ErrorResponse {
	private String sid;
	private ErrorInfo errorInfo;

	public ErrorResponse() {
		this.sid = "";
		this.errorInfo = new ErrorInfo();
	}

	/**
	 * Parses the JSON format String to retrieve the error information.
	 * 
	 * @param json
	 *            JSON formatted string
	 * @return the parsed ErrorResponse, or null if parsing failed
	 */
	protected static ErrorResponse parse(String json) {
		// A fresh instance is parsed each time, so a failed parse hands callers null instead of a
		// half-filled response.
		ErrorResponse errorResponse = new ErrorResponse();
		boolean ret = errorResponse.parseJson(json);

		if (ret == true) {
			return errorResponse;
		} else {
			return null;
		}
	}

	/**
	 * 实际执行解析json字符串的方法
	 * 
	 * @param jsonString
	 *            json字符串
	 * @return 是否解析成功
	 */
	private boolean parseJson(String jsonString) {
		JSONObject json = null;
		JSONObject jo = null;

		try {
			json = new JSONObject(new JSONTokener(jsonString));

			// A reply with no "error" object does not count as an error response, so parsing
			// reports failure.
			if (json.has("error"))
				jo = json.getJSONObject("error");
			else
				return false;

			// A missing code or text stays null, while a missing sid becomes an empty string.
			errorInfo.errorCode = jo.optString("code", null);
			errorInfo.errorText = jo.optString("text", null);

			this.setSid(json.optString("sid", ""));

			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public final void setErrorInfo(ErrorInfo errorInfo) {
		this.errorInfo = errorInfo;
	}

	public final void setSid(String sid) {
		this.sid = sid;
	}

	@Override
	public String toString() {
		return "DomobOfferWallErrorInfo [sid=" + sid + ", errorInfo="
				+ errorInfo + "]";
	}
}
