package com.welrerio.download.service;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.welrerio.ge.model.DownloadItem;
import com.welrerio.ge.model.DownloadSession;

/**
 * 下载服务：每个下载元素在自己的下载空间里由 DownloadTask 分段下载，断点记录在 store，结果报给 listener。
 * 启动：startService 带 extra id、appid、url、type、dir；或绑定后调用 download(item)。
 */
public class DownService extends Service {

	/** 日志标签，为 null 时不写日志 */
	String logger = "DownService";
	/** 断点记录 */
	DownloadStore store;
	/** 下载结果的监听者 */
	public DownloadListener listener;

	/** 正常 apk 的镜像地址 */
	String[] normalMirrors = {"http://apk1.download.example", "http://apk2.download.example"};
	/** mpk 的镜像地址 */
	String[] mpkMirrors = {"http://mpk1.download.example"};
	/** 金蛋资源的备用地址 */
	String[] backupMirrors = {"http://apkegg.download.example"};
	/** apke 备用地址 */
	String apkeBase = "http://apke.download.example";
	/** 附加在下载地址后的后缀，为 null 时不加 */
	String hostSuffix = null;

	Executor executor;
	private int sessionCount = 0;

	/** 绑定者拿到服务本身 */
	public final class LocalBinder extends Binder {
		public DownService getService() {
			return DownService.this;
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		store = new DownloadStore(this);
		executor = Executors.newCachedThreadPool();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return new LocalBinder();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null && intent.getStringExtra("id") != null) {
			download(new DownloadItem(intent.getStringExtra("id"), intent.getStringExtra("appid"),
					intent.getStringExtra("url"), intent.getStringExtra("type"), intent.getStringExtra("dir")));
		}
		return START_NOT_STICKY;
	}

	/**
	 * 为下载元素开一个下载空间并在线程池里下载
	 * @return 下载空间，b(true) 停止它
	 */
	public synchronized DownloadSession download(DownloadItem item) {
		DownloadSession session = new DownloadSession(++sessionCount, item);
		executor.execute(new DownloadTask(this, session));
		return session;
	}

	/** 记录下载线程下载到的位置（SegmentFetcher 每写一块调用） */
	public void savePosition(DownloadItem item, int index, long position) {
		store.savePosition(item.getId(), item.getType(), index, position);
	}

	/**
	 * 返回的地址路径是否指向下载文件：有扩展名且不是网页（跳转到 404.html 之类即为错误地址）
	 */
	boolean isValidHost(String path) {
		if (path == null) {
			return false;
		}
		String name = path.substring(path.lastIndexOf('/') + 1).toLowerCase();
		int dot = name.lastIndexOf('.');
		return dot > 0 && !name.endsWith(".html") && !name.endsWith(".htm");
	}

	static void log(DownService service, String message) {
		if (service.logger != null) {
			Log.d(service.logger, message);
		}
	}

	static void logError(DownService service, Exception e) {
		if (service.logger != null) {
			Log.e(service.logger, String.valueOf(e), e);
		}
	}
}
