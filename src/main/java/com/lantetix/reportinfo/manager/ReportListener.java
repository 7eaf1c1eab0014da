package com.lantetix.reportinfo.manager;

/** Told how a report's config request and its sending went; type is the report's type. */
interface ReportListener {
	void onConfigResult(boolean success, int type);

	void onReportResult(boolean success, int type);
}
