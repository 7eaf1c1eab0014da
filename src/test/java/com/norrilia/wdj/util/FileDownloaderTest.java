package com.norrilia.wdj.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import backend.AppBackend;
import backend.StandIns;

@RunWith(RobolectricTestRunner.class)
public class FileDownloaderTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private final List<Long> done = new ArrayList<Long>();
	private final List<Boolean> finished = new ArrayList<Boolean>();
	private long total;

	private final DownloadListener listener = new DownloadListener() {
		public void onFinished(boolean success, File file) {
			finished.add(success);
		}

		public void onProgress(String name, long all, long bytes) {
			assertEquals("part.bin", name);
			total = all;
			done.add(bytes);
		}
	};

	@Before
	public void setUp() throws Exception {
		StandIns.startOnce();
		AppBackend.reset();
	}

	private DownloadRequest request(String path, File file) {
		DownloadRequest request = new DownloadRequest();
		request.setUrl("http://api.wdj.example" + path);
		request.setFilePath(file.getPath());
		request.setSectionCount(4);
		return request;
	}

	@Test
	public void downloadsInPartsAndReportsProgressToTheEnd() throws Exception {
		byte[] data = new byte[300001];
		new Random(7).nextBytes(data);
		AppBackend.putFile("/download/part.bin", data);
		File file = new File(context.getCacheDir(), "dl/part.bin");

		new FileDownloader(context, listener).download(request("/download/part.bin", file));

		assertArrayEquals(data, Files.readAllBytes(file.toPath()));
		assertEquals(data.length, total);
		assertEquals(Long.valueOf(data.length), done.get(done.size() - 1));
		for (int i = 1; i < done.size(); i++) assertTrue(done.get(i) > done.get(i - 1));
		assertEquals(1, finished.size());
		assertTrue(finished.get(0));
	}
}
