/*
 * Runnable that sends one package name to the report service and reads back a result code. Only a
 * code of 0 is logged; a null stream, a null result or any other code ends the task silently, and
 * nothing runs without a context.
 */
package com.lantetix.download;

import com.lantetix.image.Logger;
import com.lantetix.reportinfo.bean.ReportResult;
import com.lantetix.reportinfo.net.ReportClient;
import com.lantetix.utils.RGRequest;

import java.io.InputStream;

final class PackageReportTask implements Runnable {
	private String packageName;
	private AdReportManager controller;

	PackageReportTask(AdReportManager controller, String packageName) {
		this.controller = controller;
		this.packageName =packageName;
	}

	@Override
	public final void run() {
		if (this.controller.context != null) {
			InputStream inputStream = ReportClient.requestStream(this.controller.context,this.packageName);
			if (inputStream != null) {
				ReportResult sdkResult = RGRequest.parseCode(inputStream);
				if ((sdkResult != null) && (sdkResult.getCode() == 0))
					Logger.log("包名错误汇报成功");
			}
		}
	}
}
