package cn.melvono.vip.feng.devutils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;

import cn.melvono.vip.feng.config.AppConfig;

/**
 * 下载一个推荐应用（通知栏显示进度），下载完打开安装界面，并记下包名：之后这个包安装时才给积分。
 */
public final class DownloadTask extends AsyncTask<Void, Integer, File> {

	private final Context context;
	private final Bitmap logo;
	private final String title;
	private final String description;
	private final String url;
	private final String packageName;
	private final int appId;
	private NotificationManager manager;

	public DownloadTask(Context context, Bitmap logo, String title, String description, String url,
			String packageName, int appId) {
		this.context = context;
		this.logo = logo;
		this.title = title;
		this.description = description;
		this.url = url;
		this.packageName = packageName;
		this.appId = appId;
	}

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

	@Override
	protected void onPreExecute() {
		manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		notify(description, 0);
	}

	@Override
	protected File doInBackground(Void... params) {
		HttpURLConnection conn = null;
		InputStream in = null;
		OutputStream out = null;
		try {
			File dir = new File(Environment.getExternalStorageDirectory(), "DevSoft");
			dir.mkdirs();
			File file = new File(dir, packageName + ".apk");
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			int size = conn.getContentLength();
			in = conn.getInputStream();
			out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			long done = 0;
			int shown = 0;
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
				done += n;
				int percent = size > 0 ? (int) (done * 100 / size) : 0;
				if (percent >= shown + 10) {
					shown = percent;
					publishProgress(percent);
				}
			}
			return file;
		} catch (Exception e) {
			Logger.warn("GEDownload", url + " " + e);
			return null;
		} finally {
			try {
				if (out != null) {
					out.close();
				}
				if (in != null) {
					in.close();
				}
			} catch (Exception e) {
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		notify(description, values[0]);
	}

	@Override
	protected void onPostExecute(File file) {
		if (file == null) {
			notify("下载失败", -1);
			return;
		}
		notify("下载完成，点击安装", -1);
		DevInstallGetter.expect(context, packageName, appId);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
