/*
 * Sends one activation report URL on a worker thread, retrying while the server returns no stream
 * and stopping as soon as any response is parsed.
 */
package com.lantetix.download;

import com.lantetix.image.Logger;
import com.lantetix.reportinfo.bean.ReportResult;
import com.lantetix.reportinfo.net.ReportClient;
import com.lantetix.utils.RGRequest;

import java.io.InputStream;

final class ActivateReportTask implements Runnable {
    private AdReportManager manager;
    private String url;

    ActivateReportTask(AdReportManager manager, String url) {
        this.manager = manager;
        this.url = url;
    }

    @Override
    public final void run() {
        // Up to 31 attempts, with i running from 0 to 30. A null stream waits one second before
        // the next attempt, while an exception retries at once with no pause.
        for (int i = 0; i <= 30; i++) {
          if (manager.context==null) {
            return;
          }
          try {
            InputStream in = ReportClient.requestStream(manager.context,
                url);
            if (in == null) {
              Thread.sleep(1000L);
            } else {
              ReportResult result = RGRequest.parseCode(in);
              if ((result != null) && (result.getCode() == 0)) {
                Logger.log("激活上报成功");
              }
              // Any parsed response ends the task, so a null result or a nonzero code is never
              // retried.
              return;
            }
          }
          catch (Exception e) {
            e.printStackTrace();
          }
        }
    }
}
