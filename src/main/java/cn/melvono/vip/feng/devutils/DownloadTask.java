/*
 * Downloads an app's APK through the bound download service and shows its progress in a
 * notification. Each task builds a DownloadItem aimed at a "DevSoft" folder in external storage,
 * puts itself in running under that item, and queues itself in waiting. The first task binds
 * DownService and becomes its only listener, and the binding hands every waiting item to the
 * service. Service callbacks find the owning task through running and update its notification. On
 * finish, failure or cancel the task is removed and posted to the main thread, where run() reports
 * failure or records the package and opens the installer.
 */
package cn.melvono.vip.feng.devutils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import cn.melvono.vip.feng.config.AppConfig;
import cn.melvono.vip.feng.devmain.DevInstance;

import com.welrerio.download.service.DownService;
import com.welrerio.download.service.DownloadListener;
import com.welrerio.ge.model.DownloadItem;
import com.welrerio.ge.model.DownloadSession;

/**
 * 下载一个推荐应用：交给绑定的下载服务 DownService（分段、续传、md5 验证），通知栏显示进度，
 * 下载完打开安装界面，并记下包名：之后这个包安装时才给积分。
 * 绑定服务的任务是服务的监听者，它按下载元素把结果转给各自的任务。
 */
public final class DownloadTask implements ServiceConnection, DownloadListener, Runnable {

	/** 下载中的元素 → 它的任务 */
	private static final Map<DownloadItem, DownloadTask> running = new ConcurrentHashMap<DownloadItem, DownloadTask>();
	/** 等服务绑定好才交给它的任务（主线程） */
	private static final List<DownloadTask> waiting = new ArrayList<DownloadTask>();

	private final Context context;
	private final Bitmap logo;
	private final String title;
	private final String description;
	private final String packageName;
	private final int appId;
	private final DownloadItem item;
	/**
	 * run() is posted here, so the end of a download is handled on the main thread whatever thread
	 * the service reports on.
	 */
	private final Handler main = new Handler(Looper.getMainLooper());
	/**
	 * Assigned only in execute(), so execute() must run before any notify() call.
	 */
	private NotificationManager manager;
	/** 下载好的文件，失败时为 null */
	private volatile File file;

	public DownloadTask(Context context, Bitmap logo, String title, String description, String url,
			String packageName, int appId) {
		this.context = context;
		this.logo = logo;
		this.title = title;
		this.description = description;
		this.packageName = packageName;
		this.appId = appId;
		File dir = new File(Environment.getExternalStorageDirectory(), "DevSoft");
		// This item is the key under which the task is found in running when the service reports
		// on it.
		item = new DownloadItem(packageName, String.valueOf(appId), url, "1", dir.getPath());
	}

	/**
	 * A negative progress marks the final notification: it has no bar, is not ongoing and clears
	 * when tapped. Values 0 to 100 show an ongoing bar. appId is the notification id, so every
	 * update for one app replaces the same notification.
	 */
	private void notify(String text, int progress) {
		Notification.Builder builder = new Notification.Builder(context).setSmallIcon(AppConfig.iconRes)
				.setContentTitle(title).setContentText(text).setAutoCancel(progress < 0);
		if (logo != null) {
			builder.setLargeIcon(logo);
		}
		if (progress >= 0) {
			builder.setProgress(100, progress, false).setOngoing(true);
		}
		manager.notify(appId, builder.getNotification());
	}

	/** 开始下载（主线程）：服务没绑定就先绑定，绑好后再交给它 */
	public void execute(Void... params) {
		manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		notify(description, 0);
		// Registered before the service can see the item, so no progress or end callback for it is
		// missed.
		running.put(item, this);
		waiting.add(this);
		// There are three cases. With no connection, this task binds and, once connected, drains
		// waiting. With a bound service, the item is handed over at once. With a connection that
		// is still pending or lost, the task stays in waiting until onServiceConnected drains it.
		if (ServiceHolder.connection == null) {
			// Cleared so tasks started before this binding connects stay in waiting instead of
			// calling download directly.
			DevInstance.downService = null;
			ServiceHolder.connection = this;
			context.bindService(new Intent(context, DownService.class), this, Context.BIND_AUTO_CREATE);
		} else if (DevInstance.downService != null) {
			startWaiting();
		}
	}

	/**
	 * Both callers run on the main thread, which the plain ArrayList depends on, and downService
	 * must be non-null here.
	 */
	private static void startWaiting() {
		for (DownloadTask task : waiting) {
			DevInstance.downService.download(task.item);
		}
		waiting.clear();
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder binder) {
		// The cast to LocalBinder works only because the service runs in this process.
		DevInstance.downService = ((DownService.LocalBinder) binder).getService();
		// Only the binding task is the listener. The callbacks below are therefore static-style
		// and use running to reach the task that owns each item, never this task's fields.
		DevInstance.downService.listener = this;
		startWaiting();
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		// The connection stays set, so no rebind happens, and new tasks wait in waiting until the
		// service connects again.
		DevInstance.downService = null;
	}

	@Override
	public void onDownloadProgress(DownloadItem item, int speed, int done, int size) {
		DownloadTask task = running.get(item);
		// size > 0 avoids dividing by zero. The long multiply keeps large files from overflowing:
		// done 30,000,000 times 100 exceeds the int range. For example, done 512 and size 2048
		// give 25.
		if (task != null && size > 0) {
			task.notify(task.description, (int) (done * 100L / size));
		}
	}

	@Override
	public void onDownloadFinished(DownloadItem item) {
		end(item, item.getFile());
	}

	@Override
	public void onDownloadFailed(DownloadItem item, int errorCode) {
		end(item, null);
	}

	@Override
	public void onDownloadCanceled(DownloadSession session) {
		end(session.getItem(), null);
	}

	private static void end(DownloadItem item, File file) {
		// remove() lets only the first end report for an item reach its task, so the task is
		// posted once. A null item, such as from a canceled session, is ignored.
		DownloadTask task = item == null ? null : running.remove(item);
		if (task != null) {
			// Written on the service's callback thread and read in run() on the main thread, which
			// is why file is volatile.
			task.file = file;
			task.main.post(task);
		}
	}

	/** 下载结束后在主线程：失败只提示；完成则记下包名并打开安装界面 */
	@Override
	public void run() {
		if (file == null) {
			notify("下载失败", -1);
			return;
		}
		notify("下载完成，点击安装", -1);
		// Recorded before the installer opens, so the package is already expected when it gets
		// installed.
		DevInstallGetter.expect(context, packageName, appId);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		// Needed because context may not be an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
