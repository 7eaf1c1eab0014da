/*
 * Holds one client's context, app id, dev mode and listener for balance queries and spends. Each
 * query or spend starts on its own thread through QueryTask or SpendTask, which write the parsed
 * reply into response and post results through handler. It also offers two static XML readers for
 * the config and report replies used by the reportinfo manager tasks.
 */
package com.lantetix.utils;

import android.content.Context;
import android.os.Handler;
import android.util.Xml;

import com.lantetix.RGListener;
import com.lantetix.model.ConfigItem;
import com.lantetix.reportinfo.bean.ConfigData;
import com.lantetix.reportinfo.bean.ReportResult;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 请求
 * 
 * 
 */
public final class RGRequest {
	private int status;

	private int type;

	private int code;

	RGListener listener;

	Context context;
	Handler handler; // 回调到主线程
	String appId;
	String devMode;
	ConfigItem response;

	/**
	 * 构造
	 */
	public RGRequest() {

	}

	/**
	 * context must be non-null, because the handler is built from its main looper; the no-argument
	 * constructor sets none of these fields.
	 */
	public RGRequest(Context context, String appId, String devMode,
			RGListener listener) {
		status = 0;
		type = 1;
		code = 0;
		this.context = context;
		this.appId = appId;
		this.devMode = devMode;
		this.listener = listener;
		handler = new Handler(context.getMainLooper());

	}

	/**
	 * 解析config返回的xml（code、a、kv、k、u、nh节点）; null when the reply can't be read or a field is
	 * not a number.
	 */
	public static ConfigData parseResponse(InputStream stream) {
		// Elements that never appear leave the ConfigData fields at their defaults; a repeated
		// element overwrites the earlier value.
		ConfigData data = new ConfigData();
		XmlPullParser parser = Xml.newPullParser(); // 由android.util.Xml创建一个XmlPullParser实例
		try {
			parser.setInput(stream, "UTF-8"); // 设置输入流 并指明编码方式

			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				// getName is null for non-tag events, but it is only used in the START_TAG case.
				String nodeName = parser.getName();
				switch (eventType) {
				case XmlPullParser.START_TAG:
					if (nodeName.equalsIgnoreCase("code")) {
						// nextText leaves the parser on the matching end tag, so the next() below
						// moves past it. Example: <a>1</a> sets enabled to 1.
						data.setCode(Integer.parseInt(parser.nextText()));
					} else if (nodeName.equalsIgnoreCase("a")) {
						data.setEnabled(Integer.parseInt(parser.nextText()));
					} else if (nodeName.equalsIgnoreCase("kv")) {
						data.setKeyVersion(Integer.parseInt(parser.nextText()));
					} else if (nodeName.equalsIgnoreCase("k")) {
						data.setKey(parser.nextText());
					} else if (nodeName.equalsIgnoreCase("u")) {
						data.setReportUrl(parser.nextText());
					} else if (nodeName.equalsIgnoreCase("nh")) {
						data.setNh(Integer.parseInt(parser.nextText()));
					}
				}

				eventType = parser.next();

			}
		} catch (XmlPullParserException e) {
			return null;
		} catch (IOException e) {
			return null;
		} catch (Exception e) {
			return null;
		}

		return data;
	}

	/**
	 * 仅解析上报后返回的code
	 */
	public static ReportResult parseCode(InputStream stream) {

		// Unlike parseResponse, failures are swallowed and the result is returned as it stands, so
		// this method never returns null.
		ReportResult result = new ReportResult();

		XmlPullParser parser = Xml.newPullParser(); // 由android.util.Xml创建一个XmlPullParser实例
		try {
			parser.setInput(stream, "UTF-8"); // 设置输入流 并指明编码方式

			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {

				String nodeName = parser.getName();
				switch (eventType) {
				case XmlPullParser.START_TAG:
					// 起始标签为code时读取结果码
					if (nodeName.equalsIgnoreCase("code")) {
						result.setCode(Integer.parseInt(parser.nextText()));
					}
				}

				eventType = parser.next();

			}
		} catch (XmlPullParserException e) {

		} catch (IOException e) {

		} catch (Exception e) {

		}

		return result;
	}

	/**
	 * Set by the worker thread of the last query or spend to finish parsing; null until then.
	 */
	public ConfigItem getResponse() {
		return response;
	}

	public void setListener(RGListener listener) {
		this.listener = listener;
	}

	public void spend() {
		new Thread(new SpendTask(this)).start();
	}

	public void query() {
		new Thread(new QueryTask(this)).start();
	}

}
