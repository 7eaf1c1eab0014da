/*
 * Handles each offer-wall item action: a click either re-reports an item already downloading,
 * launches an installed app, or builds a DownloadInfo and starts a download. Started downloads are
 * kept as DownloadThread objects in AppConfig.cache, keyed by the item id as a decimal string, and
 * the cancel, remove and install paths all look them up there. The optional handler receives
 * Messages whose what is 0, 1, 2 or 3, matching the item state being reported, with the item id
 * under "mId". Item state becomes 1 when a download starts, 2 after pauseDownload and 3 after a
 * successful launch.
 */
package com.dorvarex.escore.sdk.download;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.widget.Toast;

import com.dorvarex.escore.engine.AppConfig;
import com.dorvarex.escore.sdk.SdkConfig;
import com.dorvarex.escore.sdk.device.DeviceUtils;
import com.dorvarex.escore.sdk.device.PackageUtils;
import com.dorvarex.escore.sdk.device.StorageUtil;
import com.dorvarex.escore.sdk.net.DownloadInfo;
import com.dorvarex.escore.sdk.net.DownloadManager;
import com.dorvarex.escore.sdk.widget.Strings;
import com.dorvarex.escore.sdk.widget.WallInfo;

import java.io.File;
import java.util.List;

public final class DownloadController {

	/**
	 * Single shared instance; setHandler replaces its handler, so only the most recently
	 * registered handler receives messages.
	 */
	public static final DownloadController instance = new DownloadController();
	public Handler handler;

	public static DownloadController setHandler(Handler handler) {
		instance.handler = handler;
		return instance;
	}

	private DownloadController() {
	}

	/**
	 * Linear scan under the list's own lock, compared against info.id.intValue(), so a long id
	 * outside int range never matches; returns null when nothing matches.
	 */
	public static WallInfo findWallInfoById(long id, List infos) {
		synchronized (infos) {
			for (Object item : infos) {
				WallInfo info = (WallInfo) item;
				if (id == info.id.intValue()) {
					return info;
				}
			}
		}
		return null;
	}

	/**
	 * Deletes the file at directory + fileName, where directory already ends in '/', then cancels
	 * the manager's task; any exception, including one from a null info, is printed and swallowed.
	 */
	public static void removeDownloadRecord(DownloadInfo info) {
		try {
			String filePath = info.directory + info.fileName;
			File file = new File(filePath);
			file.delete();
			DownloadManager.getInstance().cancelTask(info);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Removal runs on a new DownloadRemoveTask thread, so the caller returns before the cache
	 * entry is cleared.
	 */
	public final void removeDownloadAsync(int downloadId) {
		new Thread(new DownloadRemoveTask(this, downloadId)).start();
	}

	/**
	 * Opens the offer's installed app; from the wall (launchSource 0) it also reports the activation
	 * once the server's launch count is reached. 1 is a launch after install.
	 */
	public static boolean launchApp(Context context, WallInfo info, int launchSource) {
		// Only a successful launch marks the item 3 and may start LaunchAppTask; the launch-count
		// test is launchCount > threshold - 1, so a threshold of 3 needs launchCount of at least
		// 3, while 0 and -1 never start it.
		boolean launched = PackageUtils.launchPackage(context, info.packageName);
		if (launched) {
			info.state = 3;

			if (launchSource == 0 && info.launchThreshold != 0 && info.launchThreshold != -1 && info.pageType == 0 && SdkConfig.launchCount > info.launchThreshold - 1) {
				new Thread(new LaunchAppTask(context, info)).start();
			}
		}
		return launched;
	}

	public static boolean installApk(Context context, WallInfo info) {
		boolean flag = false;
		// Without a DownloadInfo, or when the file is missing, nothing starts and false is
		// returned; NEW_TASK is added because context need not be an Activity.
		if (info.downloadInfo != null) {
			// 安装apk
			String filePath = info.downloadInfo.directory + info.downloadInfo.fileName;
			File file = new File(filePath);
			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction("android.intent.action.VIEW");
			if (file.exists()) {
				intent.setDataAndType(Uri.fromFile(file),
				        "application/vnd.android.package-archive");
				context.startActivity(intent);
				flag = true;
			}
			if (flag) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The handler gets what 2 before the cached thread is paused; the key is the id as a decimal
	 * string, matching how startDownload stores threads.
	 */
	public final void cancelDownload(long downloadId) {
		if (handler != null) {
			Message msg = Message.obtain();
			msg.what = 2;
			Bundle data = new Bundle();
			data.putLong("mId", downloadId);
			msg.setData(data);
			handler.sendMessage(msg);
		}

		String key = String.valueOf(downloadId);

		//暂停下载任务线程
		synchronized (AppConfig.cache) {
			if (AppConfig.cache != null && AppConfig.cache.size() > 0) {
				DownloadThread thread = (DownloadThread) AppConfig.cache.get(key);
				if (thread != null) {
					thread.pauseDownload();
				}
			}
		}
	}

	/**
	 * Returns false when info is null, the device is offline, space is short, or a thread for this
	 * id is already cached. Free space comes from external storage when available, otherwise the
	 * data directory, with four blocks held back. For example, 1000 free blocks of 4096 bytes
	 * gives 996 × 4096 = 4,079,616 bytes, which must strictly exceed info.fileSize.
	 */
	private boolean startDownload(Context context, WallInfo info) {
		boolean flag = false;

		if (info == null) {
			return false;
		}

		try {
			flag = false;

			boolean connected = DeviceUtils.isNetworkConnected(context);
			if (connected) {
				long sdCardAvailableSize = 0;

				if (StorageUtil.isExternalAvailable()) {
					String sdcard = Environment.getExternalStorageDirectory().getPath();
					StatFs statfs = new StatFs(sdcard);
					long blockSize = statfs.getBlockSize();
					long availableBlocks = statfs.getAvailableBlocks();
					availableBlocks -= 4L;
					if (availableBlocks <= 0L) {
						availableBlocks = 0L;
					}
					sdCardAvailableSize = (long) (1.0D * availableBlocks * blockSize * 1.0D);

				} else {
					String sdcard = Environment.getDataDirectory().getPath();
					StatFs statfs = new StatFs(sdcard);
					long blockSize = statfs.getBlockSize();
					long availableBlocks = statfs.getAvailableBlocks();
					availableBlocks -= 4L;
					if (availableBlocks <= 0L) {
						availableBlocks = 0L;
					}
					sdCardAvailableSize = (long) (1.0D * availableBlocks * blockSize * 1.0D);
				}

				if (sdCardAvailableSize > info.fileSize) {
					flag = true;
				} else {
					Toast.makeText(context, Strings.noSpaceTip, Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(context, "当前网络不可用, 请检查网络!", Toast.LENGTH_SHORT).show();
			}

			if (!flag) {
				return false;
			}

			String id = String.valueOf(info.id);
			// A cached thread means this id is already downloading or in state 2, so a second
			// start is refused.
			if (AppConfig.cache.get(id) != null) {
				return false;
			}

			DownloadManager downloadmanager = DownloadManager.getInstance();
			boolean added = downloadmanager.addTask(info.downloadInfo, context);
			if (added) {

				// The thread is cached before it starts so that cancel and remove can find it;
				// state 1, the toast and the what-1 message follow only when the manager accepted
				// the task.
				DownloadThread downloadThread = new DownloadThread(context, info);
				AppConfig.cache.put(id, downloadThread);
				downloadThread.start();
				info.state = 1;
				Toast.makeText(context, new StringBuilder(String.valueOf(info.appName)).
				        append(Strings.startDownloadTip).toString(), Toast.LENGTH_SHORT).show();

				if (handler != null) {
					Message msg = Message.obtain();
					msg.what = 1;
					Bundle data = new Bundle();
					data.putLong("mId", info.id.intValue());
					msg.setData(data);
					handler.sendMessage(msg);
				}
			}
			return added;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Matching the installed package against cached downloads happens on a new InstallTask thread.
	 */
	public final void installByPackage(Context context, String packageName) {
		new Thread(new InstallTask(this, packageName, context)).start();
	}

	/**
	 * State 1 only re-notifies and toasts, and state 3 notifies with what 3 and launches. Any
	 * other state builds a fresh DownloadInfo, replacing an earlier one, and starts downloading.
	 * Only a started download makes this return true.
	 */
	public final boolean onWallItemClick(Context context, WallInfo info) {
		boolean flag = false;
		switch (info.state) {
			case 1:
				if (handler != null) {
					Message msg = Message.obtain();
					msg.what = 1;
					Bundle data = new Bundle();
					data.putLong("mId", info.id.intValue());
					msg.setData(data);
					handler.sendMessage(msg);
				}
				Toast.makeText(context, Strings.downloadingTip, Toast.LENGTH_SHORT).show();
				break;
			case 3:
				if (handler != null) {
					Message msg = Message.obtain();
					msg.what = 3;
					Bundle data = new Bundle();
					data.putLong("mId", info.id.intValue());
					msg.setData(data);
					handler.sendMessage(msg);
				}
				launchApp(context, info, 0);
				break;

			default:
				info.downloadInfo = new DownloadInfo();
				info.downloadInfo.id = info.id.intValue();
				info.downloadInfo.url = info.downloadUrl;
				info.downloadInfo.fileName = info.fileName;
				info.downloadInfo.name = info.appName;
				// Downloads go to YJFDownloads under external storage when available, otherwise
				// under this app's own data directory; both paths end in '/', so directory +
				// fileName is the path used by install and delete.
				if (StorageUtil.isExternalAvailable()) {
					info.downloadInfo.directory = new StringBuilder(String.valueOf(Environment.getExternalStorageDirectory().getAbsolutePath())).append("/YJFDownloads/").toString();
				} else {
					info.downloadInfo.directory = new StringBuilder(String.valueOf(Environment.getDataDirectory().getAbsolutePath())).append(File.separator).append("data").append(File.separator).append(context.getPackageName()).append("/YJFDownloads/").toString();
				}
				flag = startDownload(context, info);
				break;
		}
		return flag;
	}
}
