/*
 * Runs one download on a background thread for DownService: it prepares the storage folder, builds
 * a DownloadRequest with the URL, target path and section count, and passes it to FileDownloader
 * with a DownloadNotifyListener. The service is stopped once the download returns or throws.
 */
package com.norrilia.wdj.service;

import com.norrilia.wdj.util.DownloadRequest;
import com.norrilia.wdj.util.FileDownloader;

import java.io.File;
import java.io.IOException;
import java.util.Date;

final class DownloadRunnable implements Runnable {

	final DownService service;

	DownloadRunnable(DownService downService) {
		service = downService;
	}

	public void run() {
		if (service.prepareDirectory()) {
			service.startTime = new Date();
			DownloadRequest request = new DownloadRequest();
			request.setUrl(service.url);
			StringBuilder builder = (new StringBuilder(String
					.valueOf(service.dirFile.getPath()))).append("/");
			String filePath = builder.append(service.fileName).toString();
			// Canonical paths resolve ".." segments in the file name, so a name that resolves
			// outside downapp stops the service before anything is downloaded.
			if (!isInsideDirectory(service.dirFile, new File(filePath))) {
				service.stopSelf();
				return;
			}
			request.setFilePath(filePath);
			request.setSectionCount(service.sectionCount);
			FileDownloader downloader = new FileDownloader(
					service.context, new DownloadNotifyListener(service));
			try {
				downloader.download(request);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				service.stopSelf();
			}
		}
	}

	private static boolean isInsideDirectory(File dir, File target) {
		try {
			// The trailing separator keeps a sibling folder such as downapp2 from matching the
			// downapp prefix, and an IOException counts as outside.
			String base = dir.getCanonicalPath() + File.separator;
			return target.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}
}
