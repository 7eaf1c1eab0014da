/*
 * Checks three rules the wall's jobs depend on: a WallInfo written to a Parcel reads back
 * unchanged with its nested AppInfo and DownloadInfo, the installed-app table reports only user
 * apps not yet uploaded, and icons are drawn from a disk cache without leaking file descriptors.
 * Each test builds its own state in the Robolectric application and asserts only on what the SDK
 * hands back.
 */
package com.dorvarex.escore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Parcel;
import android.widget.ImageView;

import backend.StandIns;

import com.dorvarex.escore.sdk.device.AppListUtils;
import com.dorvarex.escore.sdk.download.EScoreApi;
import com.dorvarex.escore.sdk.net.DownloadInfo;
import com.dorvarex.escore.sdk.net.ImageLoader;
import com.dorvarex.escore.sdk.widget.AppInfo;
import com.dorvarex.escore.sdk.widget.WallInfo;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

/** The rules the wall's jobs rest on: WallInfo through a Parcel, the installed-app table, icons cached on disk. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, sdk = 35)
public class EScoreRulesTest {

    @Test
    public void wallInfoSurvivesParcel() {
        WallInfo info = new WallInfo();
        info.id = 7;
        info.state = 2;
        info.type = 0;
        info.signInDay = 3;
        info.launchThreshold = 2;
        info.downloadCount = 1200;
        // Five billion is above Integer.MAX_VALUE (2147483647), so reading it back intact shows
        // fileSize is carried as a full long and not cut to an int.
        info.fileSize = 5000000000L;
        info.packageName = "com.example.a";
        info.appName = "A";
        info.downloadUrl = "http://sdk.example/a.apk";
        info.fileName = "a.apk";
        info.appInfo = new AppInfo();
        info.appInfo.name = "A";
        info.appInfo.size = "大小:1.0M";
        info.appInfo.score = "30";
        info.downloadInfo = new DownloadInfo();
        info.downloadInfo.id = 7;
        info.downloadInfo.directory = "/sd/YJFDownloads/";
        info.downloadInfo.progress = 0.5;
        // setDataPosition(0) rewinds the parcel after writing, so createFromParcel reads from the
        // first byte the writer put in.
        Parcel p = Parcel.obtain();
        info.writeToParcel(p, 0);
        p.setDataPosition(0);
        WallInfo back = WallInfo.CREATOR.createFromParcel(p);
        assertEquals(Integer.valueOf(7), back.id);
        assertEquals(2, back.state);
        assertEquals(3, back.signInDay);
        assertEquals(2, back.launchThreshold);
        assertEquals(1200, back.downloadCount);
        assertEquals(5000000000L, back.fileSize);
        assertEquals("a.apk", back.fileName);
        assertEquals("30", back.appInfo.getScore());
        assertEquals("大小:1.0M", back.appInfo.size);
        assertEquals("/sd/YJFDownloads/", back.downloadInfo.directory);
        assertEquals(0.5, back.downloadInfo.progress, 0);
        // The reader must stop exactly where the writer stopped. A field written but not read, or
        // read in a different order, would leave the position short of dataSize or shift every
        // later value.
        assertEquals(p.dataSize(), p.dataPosition());

        // A WallInfo with nothing set checks the null cases: the boxed id and both nested objects
        // must come back as null, not as empty objects or zero.
        WallInfo bare = new WallInfo();
        p = Parcel.obtain();
        bare.writeToParcel(p, 0);
        p.setDataPosition(0);
        back = WallInfo.CREATOR.createFromParcel(p);
        assertNull(back.id);
        assertNull(back.appInfo);
        assertNull(back.downloadInfo);
    }

    /**
     * Registers a package with the shadow PackageManager so the SDK's package queries see it, with
     * the given label and ApplicationInfo flags.
     */
    static void install(Application app, String pkg, String label, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionName = "1.0";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = flags;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    @Test
    public void installedAppsAreUploadedOnce() throws Exception {
        StandIns.startOnce();
        Application app = RuntimeEnvironment.getApplication();
        // With no packages installed, the unsaved list converts to null rather than to an empty
        // JSON array.
        assertNull(AppListUtils.toJsonArray(AppListUtils.getUnsavedApps(app)));
        install(app, "com.example.notes", "Notes", 0);
        // Marked FLAG_SYSTEM, this package must be left out: the next assertion finds only one
        // unsaved app, Notes.
        install(app, "com.example.system", "System", ApplicationInfo.FLAG_SYSTEM);
        List unsaved = AppListUtils.getUnsavedApps(app);
        assertEquals(1, unsaved.size());
        // Each entry carries only appName and packageName, taken from the label and package name
        // given to install.
        assertEquals("[{\"appName\":\"Notes\",\"packageName\":\"com.example.notes\"}]",
                AppListUtils.toJsonArray(unsaved));

        // The upload runs after a session has been opened, and the test requires openSession to
        // report success first.
        assertTrue(EScoreApi.openSession(app));
        EScoreApi.uploadInstalledApps(app);
        // After the upload every installed user app counts as saved, so the unsaved list is empty,
        // not null.
        assertTrue(AppListUtils.getUnsavedApps(app).isEmpty());
        // A package installed after the upload is the only one reported next time, which shows the
        // saved set is compared by package name.
        install(app, "com.example.maps", "Maps", 0);
        unsaved = AppListUtils.getUnsavedApps(app);
        assertEquals(1, unsaved.size());
        assertEquals("com.example.maps", ((AppInfo) unsaved.get(0)).packageName);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the platform's decoder, which leaves the descriptor to its caller
    public void iconsCachedOnDiskAreShownWithoutLeavingFilesOpen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // External storage must read as mounted for the cache directory under
        // getExternalStorageDirectory to be used.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The cached file is named 7.png, the same as the last segment of the icon URL passed to
        // display below.
        File cached = new File(Environment.getExternalStorageDirectory(), "YJFDownloads/.res/7.png");
        cached.getParentFile().mkdirs();
        Files.copy(new File("stubs/data/dorvarex-icon.png").toPath(), cached.toPath(), StandardCopyOption.REPLACE_EXISTING);
        ImageView icon = new ImageView(app);
        // Counts the process's open file descriptors through /proc/self/fd, a Linux feature, as a
        // baseline before the icon is drawn.
        int open = new File("/proc/self/fd").list().length;
        // Forty displays of the same icon: if each left a descriptor open, the count would rise by
        // about forty.
        for (int i = 0; i < 40; i++) {
            ImageLoader.INSTANCE.display(app, "http://sdk.example/EScore_Service/icon/7.png", icon, 100, 100);
        }
        assertNotNull(icon.getDrawable());
        // A rise of fewer than 20 over 40 calls means the decodes cannot each be leaving a file
        // open.
        assertTrue(new File("/proc/self/fd").list().length - open < 20);
    }
}
