/*
 * Sends the prepared report parameters to the given URL and tells the manager's listener whether a
 * reply came back and parsed, passing along the manager's requestType. The callback runs on
 * whichever thread runs this task.
 */
package com.lantetix.reportinfo.manager;

import com.lantetix.reportinfo.bean.ReportResult;
import com.lantetix.reportinfo.net.ReportClient;
import com.lantetix.utils.RGRequest;

import java.io.InputStream;
import java.util.HashMap;

/**
 * 上报准备上报数据
 * 
 */
final class ReportTask implements Runnable {

	private ConfigManager manager;

	private String url;

	private HashMap params;

	ReportTask(ConfigManager manager, String url, HashMap params) {
		this.manager = manager;
		this.url = url;
		this.params = params;
	}

	@Override
	public final void run() {
		InputStream stream = ReportClient.requestStream(manager.context, url,
				params);
		if (stream != null) {

			// Only the code element of the reply is read.
			ReportResult result = RGRequest.parseCode(stream);
			if (result != null) {
				manager.listener.onReportResult(true, manager.requestType);
			} else {
				manager.listener.onReportResult(false, manager.requestType);
			}
		} else {
			manager.listener.onReportResult(false, manager.requestType);
		}

	}

}
