package com.welrerio.download.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import backend.StandIns;
import backend.WelrerioSite;

import com.welrerio.ge.model.DownloadItem;
import com.welrerio.ge.model.DownloadSession;
import com.welrerio.ge.util.Md5Util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownServiceTest {

    /** Records what DownService reports and lets the test wait for the end. */
    static final class Result implements DownloadListener {
        final CountDownLatch done = new CountDownLatch(1);
        volatile DownloadItem finished;
        volatile int failedCode = -1;
        final List<Integer> progress = new ArrayList<Integer>();

        public void onDownloadFinished(DownloadItem item) {
            finished = item;
            done.countDown();
        }

        public void onDownloadFailed(DownloadItem item, int errorCode) {
            failedCode = errorCode;
            done.countDown();
        }

        public void onDownloadCanceled(DownloadSession session) {
            done.countDown();
        }

        public synchronized void onDownloadProgress(DownloadItem item, int speed, int done, int size) {
            progress.add(done);
        }
    }

    private File dir;

    @Before
    public void setUp() throws Exception {
        StandIns.startOnce();
        dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "down");
    }

    private Result start(String id, String appId, String url) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DownService.class)
            .putExtra("id", id).putExtra("appid", appId).putExtra("url", url)
            .putExtra("type", "1").putExtra("dir", dir.getPath());
        ServiceController<DownService> controller = Robolectric.buildService(DownService.class, intent).create();
        Result result = new Result();
        controller.get().listener = result;
        controller.startCommand(0, 1);
        assertTrue("download ends", result.done.await(60, TimeUnit.SECONDS));
        return result;
    }

    private static List<String> rangesOf(String path) {
        List<String> list = new ArrayList<String>();
        for (String r : WelrerioSite.ranges()) {
            if (r.startsWith(path + " ")) list.add(r.substring(path.length() + 1));
        }
        return list;
    }

    @Test
    public void downloadsInSegmentsOverTheMirrorsAndChecksTheServerMd5() throws Exception {
        Result result = start("w100", "301", "http://apk1.download.example/files/runner.apk");

        assertEquals(-1, result.failedCode);
        File file = result.finished.getFile();
        assertEquals(2097152, file.length());
        assertEquals(Md5Util.fileMd5(file.getPath()), md5From("w100", "301", "/files/runner.apk"));
        // a 2 MB file goes in three segments
        assertEquals(3, rangesOf("/files/runner.apk").size());
        assertEquals(2097152, (int) result.progress.get(result.progress.size() - 1));
    }

    @Test
    public void cutSegmentsResumeFromWhereTheyStopped() throws Exception {
        WelrerioSite.cutNext(3, 100000);
        Result result = start("w101", "302", "http://apk1.download.example/files/puzzle.apk");

        assertEquals(-1, result.failedCode);
        assertEquals(Md5Util.fileMd5(result.finished.getFile().getPath()), md5From("w101", "302", "/files/puzzle.apk"));
        List<String> ranges = rangesOf("/files/puzzle.apk");
        assertEquals(6, ranges.size());
        // each cut segment is asked again from the byte after the 100000 it got
        int segment = (2621440 + 2) / 3;
        assertTrue(ranges.toString(), ranges.contains("100000-" + segment));
        assertTrue(ranges.toString(), ranges.contains((segment + 1 + 100000) + "-" + (2 * segment)));
        assertTrue(ranges.toString(), ranges.contains((2 * segment + 1 + 100000) + "-2621439"));
    }

    @Test
    public void aFileThatDoesNotMatchTheServerMd5Fails() throws Exception {
        WelrerioSite.corruptNext(1);
        Result result = start("w102", "303", "http://apk1.download.example/files/notes.apk");

        assertEquals(null, result.finished);
        assertEquals(2, result.failedCode);
    }

    @Test
    public void aFirstRequestThatTimesOutIsAskedAgainAndTheDownloadCompletes() throws Exception {
        WelrerioSite.slowNext(6000);
        Result result = start("w102", "303", "http://apkegg.download.example/files/notes.apk");

        assertEquals(-1, result.failedCode);
        assertEquals(Md5Util.fileMd5(result.finished.getFile().getPath()), md5From("w102", "303", "/files/notes.apk"));
    }

    private static String md5From(String id, String appId, String path) throws Exception {
        String reply = com.welrerio.ge.util.HttpPoster.post("http://md5.download.example/md5.php",
            new String[] {"id", "appid", "url"}, new String[] {id, appId, "http://apk2.download.example" + path});
        return new org.json.JSONObject(reply).getJSONObject("data").getString("md5");
    }
}
