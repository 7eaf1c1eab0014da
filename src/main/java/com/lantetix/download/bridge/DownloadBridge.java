/*
 * Connects the download service to the ad's web pages in both directions. Page-side calls start,
 * pause or stop downloads through DownloadLauncher and open installed apps. Download results
 * arrive as broadcasts on the receiver registered in the constructor, pass through BridgeHandler,
 * and return to the page as javascript:drawUI calls on both the content and the backup web view.
 * The receiver must be released with unregister when the bridge is done with. The Base64 and
 * bitmap helpers are static and stand apart from this flow.
 */
package com.lantetix.download.bridge;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;

import com.lantetix.download.DownloadLauncher;
import com.lantetix.download.RGDownloadService;
import com.lantetix.image.Logger;
import com.lantetix.utils.AdLoader;
import com.lantetix.webview.BridgeWebView;

public final class DownloadBridge {
	private AdLoader host;
	private Context context;
	Handler handler;
	private DownloadResultReceiver receiver;

	private DownloadBridge() {
	}

	public DownloadBridge(AdLoader host, Context context) {
		// A Handler built without a looper argument binds to the constructing thread's looper, so
		// BridgeHandler runs its drawUI calls on that thread.
		handler = new BridgeHandler(this);
		this.host = host;
		this.context = context;
		if (this.receiver == null) {
			this.receiver = new DownloadResultReceiver(this);
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("com.lantetix.download.result.message");
			context.registerReceiver(receiver, intentFilter);
		}
	}

	private static String jsString(String value) {
		String text = String.valueOf(value);
		StringBuilder sb = new StringBuilder("'");
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')
					|| (c >= '0' && c <= '9')) {
				sb.append(c);
			} else {
				sb.append(String.format("\\u%04x", (int) c));
			}
		}
		return sb.append('\'').toString();
	}

	/**
	 * Calls drawUI(stage, adId) or drawUI(stage, adId, data) in each web view that exists. The
	 * data is inserted through its toString without escaping, so callers pass a JSON object.
	 * Nothing happens when the host or its ad web view is null.
	 */
	final void callJs(String stage, String adId, Object data) {
		if (this.host != null && this.host.adWebView != null) {
			String stageArg = jsString(stage);
			String adIdArg = jsString(adId);
			BridgeWebView contentWebView = this.host.adWebView.getContentWebView();
			BridgeWebView backupWebView = this.host.adWebView.getBackupWebView();

			if (contentWebView != null) {
				if (data == null) {
					contentWebView.loadUrl("javascript:drawUI(" + stageArg + ","
							+ adIdArg + ")");
				} else {
					contentWebView.loadUrl("javascript:drawUI(" + stageArg + ","
							+ adIdArg + "," + data + ")");
				}
			}
			if (backupWebView != null) {
				if (data == null) {
					backupWebView.loadUrl("javascript:drawUI(" + stageArg + ","
							+ adIdArg + ")");
				} else {
					backupWebView.loadUrl("javascript:drawUI(" + stageArg + ","
							+ adIdArg + "," + data + ")");
				}
			}
		}
	}

	/**
	 * Standard Base64 with +, / and = padding. The two extra zero bytes let the last group of
	 * three read past the input: the one byte "M" (77) gives 6-bit values 19, 16, 0, 0, mapped to
	 * "TQAA", and the padding loop turns positions above (1<<2)/3 = 1 into "=", giving "TQ==".
	 * Null input returns null.
	 */
	public static String encodeBase64(byte[] source) {
		if (source == null)
			return null;
		byte[] temp = new byte[source.length + 2];
		System.arraycopy(source, 0, temp, 0, source.length);
		byte[] buffer = new byte[(temp.length / 3) << 2];
		int index = 0, offset = 0;
		while (index < source.length) {
			buffer[offset] = (byte) (temp[index] >>> 2 & 0x3f);
			buffer[offset + 1] = (byte) ((temp[index] << 4 & 0x3f) | (temp[index + 1] >>> 4 & 0x0f));
			buffer[offset + 2] = (byte) ((temp[index + 1] << 2 & 0x3f) | (temp[index + 2] >>> 6 & 0x03));
			buffer[offset + 3] = (byte) (temp[index + 2] & 0x3f);
			index += 3;
			offset += 4;
		}
		
		for (int i = 0; i < buffer.length; i++) {
			// Maps 6-bit values to characters: 0–25 to A–Z, 26–51 to a–z, 52–61 to 0–9, 62 to +
			// and 63 to /.
			if (buffer[i] < 26) {
				buffer[i] += 65;
			} else if (buffer[i] < 52) {
				buffer[i] += 97 - 26;
			} else if (buffer[i] < 62) {
				buffer[i] += 48 - 52;
			} else if (buffer[i] < 63) {
				buffer[i] = 43;
			} else {
				buffer[i] = 47;
			}
		}
		for (int i = buffer.length - 1; i > (source.length << 2) / 3; i--) {
			buffer[i] = 61;
		}
		return new String(buffer);
	}

	/**
	 * Reverses encodeBase64. Trailing = signs are counted off to size the output as the remaining
	 * characters minus one per four-character group: "TQ==" leaves 2 characters and 1 output byte,
	 * and 19 and 16 combine to 19<<2 | 16>>>4 = 77, "M". The input bytes are rewritten in place to
	 * their 6-bit values, with = becoming 0. Null returns null.
	 */
	public static byte[] decodeBase64(String str) {
		if (str == null)
			return null;
		byte[] source = str.getBytes();
		int len = source.length;
		while (source[len - 1] == 61) {
			len--;
		}

		byte[] buffer = new byte[len - source.length / 4];

		for (int i = 0; i < source.length; i++) {
			if (source[i] == 61) {
				source[i] = 0;
			} else if (source[i] == 47) {
				source[i] = 63;
			} else if (source[i] == 43) {
				source[i] = 62;
			} else if ((source[i] >= 48) && (source[i] <= 57)) {
				source[i] += 4;
			} else if ((source[i] >= 97) && (source[i] <= 122)) {
				source[i] -= 71;
			} else if ((source[i] >= 65) && (source[i] <= 90)) {
				source[i] -= 65;
			}
		}

		int index = 0, offset = 0;
		// Full three-byte groups are written while at least three output bytes remain; the two
		// checks below fill the one or two bytes of a final padded group.
		while (offset < buffer.length - 2) {
			buffer[offset] = (byte) ((source[index] << 2 & 0xff) | (source[index + 1] >>> 4 & 0x03));
			buffer[offset + 1] = (byte) ((source[index + 1] << 4 & 0xff) | (source[index + 2] >>> 2 & 0x0f));
			buffer[offset + 2] = (byte) ((source[index + 2] << 6 & 0xff) | (source[index + 3] & 0x3f));
			index += 4;
			offset += 3;
		}

		if (offset < buffer.length) {
			buffer[offset] = (byte) ((source[index] << 2 & 0xff) | (source[index + 1] >>> 4 & 0x03));
			offset++;
		}
		if (offset < buffer.length) {
			buffer[offset] = (byte) ((source[index + 1] << 4 & 0xff) | (source[index + 2] >>> 2 & 0x0f));
		}
		return buffer;
	}

	public static Bitmap decodeBitmap(String str) {
		byte[] source = decodeBase64(str);
		return BitmapFactory.decodeByteArray(source, 0, source.length);
	}

	public final void stopAll() {
		DownloadLauncher.pauseAllDownloads(this.context);
	}

	public final void openApp(String packageName) {
		if (!TextUtils.isEmpty(packageName) && this.context != null) {
			PackageManager pm = context.getPackageManager();
			Intent intent = pm.getLaunchIntentForPackage(packageName);
			if (intent != null) {
				// The new-task flag is needed because the context need not be an activity. Any
				// exception from the launch is swallowed, so the caller gets no signal when the
				// app does not open.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			try {
				context.startActivity(intent);// 直接启动程序
			} catch (Exception e) {

			}
		}
	}

	public final void startDownload(String appId, String apkUrl, String appName,
			String adId, String channel, String extra, String tag) {
		DownloadLauncher.startDownload(appId, apkUrl, appName, adId,
				this.context, channel, extra, tag);
		Logger.log("id=" + appId + "：启动下载");
	}

	/** The page is drawn anew: it is told again of the downloads under way. */
	public final void onPageComplete() {
		// This is the same map that PackageAddedReceiver removes installed ads from, so finished
		// installs are not announced again.
		for (String adId : RGDownloadService.downloadTasks.keySet()) {
			callJs("DownloadStart", adId, null);
		}
	}

	/**
	 * Pairs with the registration in the constructor; clearing the field makes a second call do
	 * nothing.
	 */
	public final void unregister() {
		if (this.receiver != null) {
			this.context.unregisterReceiver(this.receiver);
			this.receiver = null;
		}
	}

	public final void reportError(String adId) {
		callJs("DownloadError", adId, null);
		Logger.log("id=" + adId + "：下载失败通知界面刷新");
	}

	public final void pauseDownload(String adId) {
		if (!TextUtils.isEmpty(adId)) {// 停止下载
			DownloadLauncher.pauseDownload(adId, this.context);
			Logger.log("id=" + adId + "：暂停下载");
		}
	}
}
