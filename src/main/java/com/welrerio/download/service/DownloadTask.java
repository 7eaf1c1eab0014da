/*
 * Runs one download session on its own thread. run() loops around attemptDownload(), which picks a
 * connection mode from the item URL, base URL and path suffix, opens a connection, then reuses or
 * resets any local file. It then splits the byte range across SegmentFetcher workers on the
 * service executor and polls them once a second until they finish, the session stops or the
 * network drops. The integer code returned by each attempt tells run() whether to verify the MD5
 * and finish, report a cancel, or retry within its limits. Per-item MD5 values, fallback URLs,
 * speed samples and the fastest-mirror hint live in maps on this instance and persist across
 * retries.
 */
package com.welrerio.download.service;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

import org.json.JSONObject;

import android.content.pm.PackageManager;

import com.welrerio.ge.model.DownloadItem;
import com.welrerio.ge.model.DownloadSession;
import com.welrerio.ge.model.SegmentWorker;
import com.welrerio.ge.util.HttpPoster;
import com.welrerio.ge.util.Md5Util;
import com.welrerio.ge.util.NetworkUtil;
import com.welrerio.ge.util.SegmentFetcher;

final class DownloadTask implements Runnable {

	/**
	 * With this constructor, pathSuffix and baseUrl stay null. attemptDownload then chooses its
	 * mode only by matching the item URL's host against the mirror lists (MODE_APKE, MODE_UNKNOWN
	 * or MODE_NORMAL).
	 */
	public DownloadTask(DownService service, DownloadSession downloadSession) {
		this.service = service;
		this.downloadSession = downloadSession;
	}

	/**
	 * 带上资源路径和基础下载地址
	 * @param service 服务对象
	 * @param downloadSession 下载空间
	 * @param pathSuffix 资源路径 pathSuffix
	 * @param baseUrl 基础下载地址
	 */
	public DownloadTask(DownService service, DownloadSession downloadSession, String pathSuffix, String baseUrl) {
		this.service = service;
		this.downloadSession = downloadSession;
		this.pathSuffix = pathSuffix;
		this.baseUrl = baseUrl;
	}

	// 服务对象
	final DownService service;

	// 连接类型
	private final int MODE_NORMAL = 0;
	/**
	 * These values are matched in attemptDownload's switch. MODE_APKE and MODE_UNKNOWN are chosen
	 * only when baseUrl or pathSuffix is empty. Those two modes copy the item's base URL and
	 * suffix into this task, so a later retry falls into the mirror-building modes.
	 */
	private final int MODE_ALT = 1;
	private final int MODE_APKE = 2;
	private final int MODE_MPK_ALT = 3;
	private final int MODE_UNKNOWN = 4;

	// 下载状态
	private final int STATE_DOWNLOADED = 1;
	/**
	 * run() also handles the literal codes 6 (a complete local file already verified) and 7
	 * (normal-mode connection failed or timed out) beside these constants.
	 */
	private final int STATE_RETRY = 2;
	private final int STATE_FALLBACK = 3;
	private final int STATE_TIMEOUT = 4;
	private final int STATE_ERROR = 5;

	private DownloadSession downloadSession = null; // 下载序列对象
	/**
	 * Keyed by item id. It is filled by fetchServerMd5, which may store a null value when the
	 * server reports no MD5, and read by verifyMd5. A missing or null entry sends verifyMd5 to its
	 * apk/mpk fallback checks.
	 */
	private Map<Object, Object> serverMd5s = new HashMap<Object, Object>(); //  保存每个任务的md5
	private Map<Object, Object> fileUrls = new HashMap<Object, Object>(); // 每个文件的下载地址
	/**
	 * Written in attemptDownload with the current baseUrl when both baseUrl and pathSuffix are
	 * set.
	 */
	private Map<Object, Object> fallbackUrls = new HashMap<Object, Object>(); // 每个任务的备用地址
	/**
	 * Holds at most five per-second byte counts under the keys "0" to "4". averageSpeed writes it,
	 * and it is cleared after a 20-second stall so old samples don't weigh on the restarted
	 * transfer.
	 */
	private Map<Object, Object> speedSamples = new HashMap<Object, Object>();
	private int timeoutSeconds = 15; // 超时时间
	/**
	 * Holds a single key, "url": the URL of the fastest segment, as found by checkSegmentSpeed.
	 * The poll loop restarts a stopped segment on it unless it is that segment's own URL. It is
	 * cleared together with the speed samples after a stall.
	 */
	private Map redirectHints = new HashMap(); // 最快线程的下载地址

	/**
	 * Counts failed attempts with the network up and is passed to attemptDownload as attempt. Each
	 * retry therefore rotates the mirror picked by attempt modulo the mirror count. run() gives up
	 * when it reaches 5.
	 */
	private int retryCount = 0; // 重试次数
	/**
	 * Counts attempts that failed while the network was unavailable. Each one waits 3 seconds, and
	 * run() gives up at 10 (about 30 seconds in all).
	 */
	private int errorCount = 0; // 网络不可用的次数
	/**
	 * A segment must gain at least this many bytes in each 10-second window checked by
	 * checkSegmentSpeed, or it is stopped and later restarted.
	 */
	private int minSpeedBytes = 2048; // 最小下载量
	/**
	 * Once one segment has been restarted more than this many times, the attempt aborts with an
	 * exception, which becomes STATE_RETRY.
	 */
	private int maxSegmentErrors = 10;
	int defaultThreadCount = 5; // 默认线程数

	/**
	 * Reset to null at the start of each attempt. It holds the connection whose final URL and
	 * content length drive the rest of the attempt.
	 */
	HttpURLConnection connection = null; // HttpURLConnection 对象
	/**
	 * Read and written only through the synchronized updateCancelled, because the Timer thread
	 * running TimeoutTask is handed this instance.
	 */
	private boolean cancelled = false; // 取消
	private String pathSuffix = null; // 路径后缀
	private String baseUrl = null; // 下载根基
	/**
	 * Delay of the timer scheduled before a normal-mode connection opens. It is also the limit
	 * below which a failed open is followed by a one-second pause.
	 */
	private long timeoutMillis = 5000; // 超时时间

	/**
	 * Run方法，下载控制类
	 */
	@Override
	public final void run() {
		// Any exception that escapes is only logged. In that case the run ends without a listener
		// callback and without resetting the session.
		try {
			DownloadItem item = downloadSession.getItem();	// 获取下载对象
			if (service.logger != null && item != null) {
				// 查询是否已有下载记录
				service.store.hasRecord(item.getId(), item.getType());
			}

			// 断点续传进度
			item.clearState();

			// A session stopped before the start skips the loop and goes straight to the cancel
			// notification below.
			if (!downloadSession.isStopped()) { // 下载空间未被停止
				// The loop leaves only through the return after the switch. The retry branch's
				// continue starts another attempt with the updated counters.
				while (true) {
					DownService.log(service, downloadSession.getId() + " 号下载空间，下载开始下载，重复次数为：" + retryCount);
					// The attempt number also selects the mirror, so each retry starts from a
					// different host.
					int result = attemptDownload(retryCount); // 尝试下载 {重复次数作为参数}
					// Read again because attemptDownload works on the session's current item.
					// item1 is the one reported to the listener.
					DownloadItem item1 = downloadSession.getItem(); // 得到下载对象
					switch (result) {
						case STATE_DOWNLOADED: // StatusMd5

							DownService.log(service, downloadSession.getId() + " 号下载空间，下载元素：" + item1.getId() + " 完成,正在进行md5验证...");

							// 验证file 的md5
							if (verifyMd5(item1, item1.getFile())) {

								DownService.log(service, downloadSession.getId() + " 号下载空间，下载元素：" + item1.getId() + " 完成，验证成功");
								// 比较服务端md5与文件本身的md5，并对apk、mpk做特殊处理

								service.store.clear(item1.getId(), item1.getType());

								downloadSession.setRunning(false);
								if (service.listener != null) {
									service.listener.onDownloadFinished(item1); // onDownloadFinished
								}

								downloadSession.setItem(null);
								downloadSession.setState(0);
							} else {
								// On an MD5 mismatch the resume record is cleared as well, so the
								// next download starts from zero. The session is marked stopped
								// and the item carries error 2 into onDownloadFailed.
								service.store.clear(item1.getId(), item1.getType());
								DownService.log(service, downloadSession.getId() + " 号下载空间，下载元素：" + item1.getId() + " 完成，md5验证失败");
								downloadSession.setItem(null);
								downloadSession.setState(0);
								downloadSession.setRunning(false);
								downloadSession.setStopped(true);
								if (service.listener != null) {
									item1.setError(2);
									service.listener.onDownloadFailed(item1, item1.getError());
								}
							}
							break;

						case STATE_TIMEOUT: // 取消或超时
							// Covers a stopped session and a poll loop that ended without
							// completion. The session is reset and reported as canceled, with no
							// retry.
							downloadSession.setRunning(false);
							if (service.listener != null) {
								service.listener.onDownloadCanceled(downloadSession);
							}

							downloadSession.setItem(null);
							downloadSession.setState(0);
							break;

						case 6: // Done
							// Code 6 means attemptDownload already verified a complete local file,
							// so it is not checked a second time here.
							service.store.clear(item1.getId(), item1.getType());

							DownService.log(service, downloadSession.getId() + " 号下载空间，下载元素：" + item1.getId() + " 完成，验证成功");
							downloadSession.setRunning(false);
							if (service.listener != null) {
								service.listener.onDownloadFinished(item1);
							}

							downloadSession.setItem(null);
							downloadSession.setState(0);
							break;

						case 7: // 请求超时或没连上：与出错一样重试
							// No break: after logging, control falls through into the retry
							// handling below.
							DownService.log(service, downloadSession.getId() + " 号下载空间，下载元素：" + (item1 != null ? item1.getId() : null) + " 下载请求down超时");

						case STATE_RETRY: // 出错重试
						default:
							// With the network up, retryCount is raised before the check. The
							// first failure makes it 1, and the fifth makes it 5, which ends the
							// download. Attempts 0 to 4 are therefore all that run.
							if (NetworkUtil.isNetworkAvailable(service)) {
								retryCount++;
								String err = "下载错误类为：" + downloadSession.getItem().getError() + " 重复下载次数为: " + retryCount + "  资源id： " + downloadSession.getItem().getId();
								DownService.log(service, err);

								// Check Retry Times
								if (retryCount >= 5) {
									downloadSession.setItem(null);
									downloadSession.setState(0);
									downloadSession.setRunning(false);
									downloadSession.setStopped(true);

									if (service.listener != null) {
										service.listener.onDownloadFailed(item1, item1.getError());
									}

									DownService.log(service, err);

									break;
								} else {
									continue;
								}
							} else {
								// With no network, the wait does not raise retryCount, so mirror
								// rotation doesn't advance while offline.
								errorCount++;
								try {
									Thread.sleep(3000);
								} catch (InterruptedException e) {
								}
								if (errorCount >= 10) {
									downloadSession.setItem(null);
									downloadSession.setState(0);
									downloadSession.setRunning(false);
									downloadSession.setStopped(true);

									if (service.listener != null) {
										service.listener.onDownloadFailed(item1, item1.getError());
									}

									break;
								} else {
									continue;
								}
							}
					}
					// Reached after every terminal case. The break statements in the retry branch
					// leave only the switch and land here.
					downloadSession.setRunning(false);
					return;
				}
			}

			// Reached only when the session was already stopped before the loop began.
			if (service.listener != null) {
				service.listener.onDownloadCanceled(downloadSession);
			}

			downloadSession.setRunning(false);
			downloadSession.setItem(null);
			downloadSession.setState(0);
		} catch (Exception e) {
			DownService.logError(service, e);
		}
	}

	/**
	 * 尝试下载，返回状态码
	 * @param attempt 重试次数，用于轮换镜像地址
	 * @return 状态码
	 */
	private int attemptDownload(int attempt) {
		// The speed is reset and any earlier connection dropped so this attempt's progress and
		// result stand alone.
		DownloadItem item = downloadSession.getItem();
		item.setSpeed(0);
		connection = null;

		// 设置file的下载链接，一开始为空
		fileUrls.put(item.getId(), null);
		try {
			// connection
			int connectionType = 0;

			// 根据下载地址选择连接类型
			if (baseUrl != null && pathSuffix != null && baseUrl.length() > 0 && pathSuffix.length() > 0) {
				// With a base URL and suffix set, a host in normalMirrors or item type "1" selects
				// MODE_ALT. A host in mpkMirrors or type "2" selects MODE_MPK_ALT. For example,
				// type "2" on an unlisted host rebuilds the URL as mpkMirrors[attempt % length] +
				// pathSuffix.
				if (hostInList(service.normalMirrors, item.getUrl())) {
					connectionType = MODE_ALT;
				} else if (hostInList(service.mpkMirrors, item.getUrl())) {
					connectionType = MODE_MPK_ALT;
				} else if (item.getType().equals("1")) {
					connectionType = MODE_ALT;
				} else if (item.getType().equals("2")) {
					connectionType = MODE_MPK_ALT;
				} else {
					connectionType = MODE_NORMAL;
				}
			} else {
				// Without them, listed hosts open the item URL as it is. The item's own base URL
				// and suffix are then adopted, so the next attempt uses the mirror modes.
				if (hostInList(service.normalMirrors, item.getUrl())) {
					connectionType = MODE_APKE;
				} else if (hostInList(service.mpkMirrors, item.getUrl())) {
					connectionType = MODE_UNKNOWN;
				} else {
					connectionType = MODE_NORMAL;
				}
			}

			DownService.log(service, "下载状态类型为： " + connectionType);
			switch (connectionType) {
				case MODE_NORMAL:
					// The "-" + hostSuffix tail is added only once. The contains check keeps it
					// from growing on retries, since the item URL persists between attempts.
					if (item.getUrl() != null) { // 获取下载地址不为空
						if(service.hostSuffix != null){
							if(!item.getUrl().contains(service.hostSuffix)) {
								item.setUrl(item.getUrl()+"-"+service.hostSuffix);
							}
						}
					}
					// 设置超时timeout
					final DownloadSession currentSession = downloadSession;
					// Clears the flag so that a timer left over from an earlier attempt does not
					// count against this one.
					updateCancelled(Boolean.FALSE); // 上一次请求的超时不算在这一次上
					Timer timeoutTimer = new Timer();
					// The connection is used only if updateCancelled(null) still reads false after
					// openConnection returns. The timer is cancelled as soon as the open returns,
					// so it can only act while the connect is in progress.
					timeoutTimer.schedule(new TimeoutTask(this,currentSession,timeoutTimer), timeoutMillis);
					long secondsPassed = System.currentTimeMillis();
					connection = openConnection(item, MODE_NORMAL);
					timeoutTimer.cancel();
					if (!updateCancelled(null) && connection != null) { // 未被超时任务取消且已连接
						if (service.logger != null && connection != null) { // 记录连接
							DownService.log(service, item.getId() + " " + pathSuffix + " 请求down成功");
						}
						break;
					}
					// A quick failure, such as a refusal after 200 ms, pauses one second before
					// code 7 so the retry loop doesn't spin. A failure that took longer than
					// timeoutMillis returns at once.
					if (System.currentTimeMillis() - secondsPassed <= timeoutMillis) {
						// 没有超时，直接又sleep
						Thread.sleep(1000);
					}
					return 7;
				case MODE_ALT:
					// Attempt 4 is the last one run() allows, so it uses apkeBase. Earlier
					// attempts rotate through the mirror array: with three mirrors, attempt 2 uses
					// index 2 and attempt 3 wraps to index 0.
					if (attempt == 4) {
						// apke备用地址下载
						item.setUrl(service.apkeBase + pathSuffix);
						DownService.log(service, "apke备用地址下载：" + item.getUrl());
					} else if (item.isEggResource()) {
						item.setUrl(service.backupMirrors[attempt % service.backupMirrors.length] + pathSuffix);
						DownService.log(service, "apk备用地址下载→ 金蛋：" + item.getUrl());
					} else {
						item.setUrl(service.normalMirrors[attempt % service.normalMirrors.length] + pathSuffix);
						DownService.log(service, "apk备用地址下载→ 正常资源：" + item.getUrl());
					}

					connection = openConnection(item, MODE_ALT);
					if (service.logger != null && connection != null) {
						DownService.log(service, item.getId() + " " + pathSuffix + " 请求备用地址成功"); // 结尾日志
					}
					break;
				case MODE_APKE:
					connection = openConnection(item, MODE_APKE);
					// Taken from the item so that the next attempt, if needed, enters the
					// mirror-building branch.
					baseUrl = item.getBaseUrl();
					pathSuffix = item.getPathSuffix();
					break;
				case MODE_MPK_ALT:
					item.setUrl(service.mpkMirrors[attempt % service.mpkMirrors.length] + pathSuffix);
					DownService.log(service, "mpk备用地址下载→ 正常资源：" + item.getUrl());
					connection = openConnection(item, MODE_MPK_ALT);
					if (service.logger != null && connection != null) {
						DownService.log(service, item.getId() + " " + pathSuffix + " 请求备用地址成功");
					}
					break;
				case MODE_UNKNOWN:
					connection = openConnection(item, MODE_UNKNOWN);
					baseUrl = item.getBaseUrl();
					pathSuffix = item.getPathSuffix();
					break;
				default:
					break;
			}

			// A failed open leaves connection null, and getURL then throws; the catch at the end
			// turns this into STATE_RETRY.
			if (!downloadSession.isStopped()) { // 下载还没完成
				URL url = connection.getURL();
				// openConnection returns only connections with a positive length, so size is at
				// least 1 here.
				int size = connection.getContentLength();
				item.setSize(size);
				File dir = new File(item.getDir());
				dir.mkdirs(); // 可以同时创建父目录

				// After redirects this is the final URL. It is stored on the item and drives the
				// mirror classification and segment URLs below.
				String longUrl = url.toString(); // 长地址
				String path = url.getPath(); // 长地址路径
				item.setUrl(longUrl);

				item.setBaseUrl(baseUrl); // 设置baseUrl
				item.setPathSuffix(pathSuffix); // 设置 suffix
				// 下面是打印日志

				DownService.log(service, item.getId() + " " + pathSuffix + " 得到的长地址路径：" + path);
				DownService.log(service, item.getId() + " " + pathSuffix + " 得到的长地址: " + longUrl);
				DownService.log(service, item.getId() + " " + pathSuffix + " 得到的数据大小：" + size);

				// The final path must pass isValidHost. A path containing 404.html sets error 1
				// and any other path sets error 4. Either way the thrown exception becomes
				// STATE_RETRY.
				if (!service.isValidHost(path)) { // 判断返回的地址路径
					String fallbackUrl = (String) fallbackUrls.get(item.getId());
					if (fallbackUrl != null && !fallbackUrl.equals("")) {
						service.isValidHost(fallbackUrl);
					}
					if (path != null && path.contains("404.html")) {
						item.setError(1); // ERROR_404
					} else {
						item.setError(4); // ErrorType.ErrorWrongHost
					}
					throw new Exception(item.getId() + "   错误类型：后缀不匹配\n请求地址：" + item.getUrl() + "\n返回的长地址为：" + longUrl);
				}

				// hostUrl
				String hostUrl = "http://" + url.getHost();
				service.apkeBase.equals(hostUrl);

				// 利用文件地址算出的文件名
				File file = new File(dir, item.getFileName());
				DownService.log(service, item.getId() + "   存储文件地址：" + file.getAbsolutePath());
				// createNewFile does not truncate an existing file, so partial data is kept for
				// resuming.
				file.createNewFile();

				item.setFile(file);
				long localSize = file.length(); // 本地文件大小

				// 磁盘中已经存在该文件，直接对比返回本地大小
				if (size == localSize && localSize > 0) {
					DownService.log(service, item.getId() + "   本地已经存在，该文件：" + file.getAbsolutePath() + "\n"
							+ ",正在进行md5验证");

					// 获取服务器的md5
					if (fetchServerMd5(item, longUrl)) {

						// md5值比较{file的md5, serverMd5}
						if (verifyMd5(item, file)) { // 本地文件自身md5 和 服务端返回md5验证
							return 6; // 下载成功
						} else {
							service.store.clear(item.getId(), item.getType()); // 清除下载记录
							file.delete(); // 删除文件
							file.createNewFile(); // 创建
							item.setFile(file);
							DownService.log(service, "本地缓存数据文件已经损坏,清楚缓存，重新开始下载");
						}
					} else if (item.getExtension().equals(".apk") && verifyApk(file)) { // 验证apk
						DownService.log(service, item.getId() + "   该文件：" + file.getAbsolutePath()
								+ "\n,无法获取服务端，md5值仅做简单 apk验证");
						return 6;
					}
				} else if (localSize > size) { // 本地文件大于连接包含的大小
					service.store.clear(item.getId(), item.getType());
					file.delete();
					file.createNewFile();
					item.setFile(file);
				} else if (localSize == 0) { // 本地文件大小等于0
					service.store.clear(item.getId(), item.getType());
				}

				/**
				 * 获取服务器端的md5，用于对比下载的文件
				 */
				if (baseUrl != null && pathSuffix != null && baseUrl.length() > 0 && pathSuffix.length() > 0) {
					fallbackUrls.put(item.getId(), baseUrl);
				} else {
					String serverMd5 = (String) serverMd5s.get(item.getId());

					DownService.log(service, item.getId() + ":  获取服务端md5");
					if (serverMd5 == null || serverMd5.equals("")) {
						Md5FetchTask md5Task = new Md5FetchTask(this, item, longUrl);
						service.executor.execute(md5Task);
					} else {
						DownService.log(service, "md5 已经有了,别在找明哥了");
					}
				}

				/**
				 * 根据下载地址选取镜像地址
				 */
				String[] mirrorUrls = null;
				switch (classifyUrl(longUrl)) {
					case 1: // 金蛋
						mirrorUrls = new String[]{longUrl};
						break;
					case 2: // apke
						mirrorUrls = new String[]{longUrl};
						break;
					case 5: // mpk
						mirrorUrls = reorderMirrors(service.mpkMirrors, longUrl); // 对调
						break;
					case 3: // 正常 apk
						mirrorUrls = reorderMirrors(service.normalMirrors, longUrl);
						break;
					default:
						mirrorUrls = new String[]{longUrl};
						break;
				}

				// 各线程已下载到的位置
				long[] runthreads = service.store.positions(item.getId(),item.getType());

				int default_down_threadCount = 0;
				switch (classifyUrl(longUrl)) {
					case 1:
					case 3:
					case 5:
						// 更新 下载线程数[ 注意文件大小不是K而是M]
						int file_size_of_M = (int) (size / 1024 / 1024);
						if(file_size_of_M > 0){
							if(file_size_of_M < 9){
								default_down_threadCount = 3;
							}else if(file_size_of_M > 10){
								default_down_threadCount = 5;
							}else{
								default_down_threadCount = 1;
							}
						}else{
							default_down_threadCount = 1;
						}
						break;
					case 2:
						default_down_threadCount = 1;
						break;
					default:
						default_down_threadCount = 1;
				}
				DownService.log(service, "本次任务为：" + default_down_threadCount + " 线程,"+ mirrorUrls.length + " 点下载");

				// 每个下载线程默认的开始位置和结束位置
				long startPosition = 0;
				long endPosition = 0;

				// 初始化下载位置{设置下载开始和结束的下载文件时候的位置}
				int size_div_defaultThreadNum = (size % default_down_threadCount == 0 ? size / default_down_threadCount : size / default_down_threadCount + 1);
				SegmentWorker[] segmentWorker = new SegmentWorker[default_down_threadCount]; // SegmentWorker对象
				for (int threadindex = 0; threadindex < default_down_threadCount; threadindex++) {
					int tem_startPosition = (threadindex == 0) ? 0 : threadindex * size_div_defaultThreadNum + 1;
					startPosition = (threadindex == 0) ? 0 : threadindex * size_div_defaultThreadNum  + 1;
					// A stored position further along than the segment's start resumes from there.
					startPosition = startPosition < runthreads[threadindex] ? runthreads[threadindex] : startPosition;
					endPosition = (threadindex + 1) * size_div_defaultThreadNum;
					endPosition = endPosition > size ? size : endPosition;
					endPosition  = (threadindex == default_down_threadCount - 1) ? size : endPosition;
					DownService.log(service, item.getId() + "   " + threadindex + " 号，线程下载到的数据大小为 -> " + (startPosition - tem_startPosition) + "  tem_startPosition = " + tem_startPosition + "  startPosition =  " + startPosition + "    endPosition = " + endPosition);
					// 开启线程进行下载
					String mUrl = mirrorUrls[(threadindex + attempt) % mirrorUrls.length];
					SegmentFetcher fetcher = new SegmentFetcher(service,item, threadindex, new URL(mUrl), file, startPosition, endPosition, startPosition);
					segmentWorker[threadindex] = new SegmentWorker(threadindex, fetcher);
					// A segment whose resume position already reaches its end is marked finished
					// without starting a thread.
					if (endPosition > startPosition) { // 还有数据下载
						segmentWorker[threadindex].setMark(startPosition);
						service.executor.execute(segmentWorker[threadindex].getFetcher()); // run 线程
					} else { // 已经下载完了
						segmentWorker[threadindex].getFetcher().markFinished();
					}
					DownService.log(service, item.getId() + "   " + threadindex + "号线程，数据源  \n-> " + mUrl + "\n");

				} // 下载{分配下载任务}

				// 开始下载监视
				long lastCompleted = 0;
				long completed = 0;
				boolean loaded = false;
				// Each poll rebuilds completed from this remainder, plus segment 0's current
				// position, plus for every later segment its current position minus the previous
				// segment's end.
				int remainder = size % default_down_threadCount;
				long speedDog = 0; // 没有数据的秒数
				int currentSpeed = 0;
				int monitorTimes = 0; // 监视下载的次数，0开始
				boolean networkOK = NetworkUtil.isNetworkAvailable(service); // 网络是否OK

				// Runs once a second until every segment is finished, the session stops, or the
				// network check fails.
				while (!loaded && !downloadSession.isStopped() && networkOK) { // 未完成 && 未停止 && 网络可用
					downloadSession.setRunning(true);
					// 更新网络状态
					networkOK = NetworkUtil.isNetworkAvailable(service);
					completed = remainder;
					monitorTimes++;
					for (int index = 0; index < segmentWorker.length; index++) {
						// Update completedTotal
						if (index == 0) {
							SegmentFetcher fetcher = segmentWorker[index].getFetcher();
							fetcher.getCurrent();
							completed = fetcher.getCurrent() + completed;
							segmentWorker[index].setCurrent(fetcher.getCurrent()); // 设置当前下载进度
						} else {
							// 返回的当前workerFetcher的当前下载长度减去上一个workerFetcher的开始长度
							segmentWorker[index].getFetcher().getCurrent();
							segmentWorker[index - 1].getFetcher().getEnd();
							completed = (segmentWorker[index].getFetcher().getCurrent() - segmentWorker[index - 1].getFetcher().getEnd()) + completed;
							segmentWorker[index].setCurrent( segmentWorker[index].getFetcher().getCurrent());
						}
						if (!downloadSession.isStopped() && NetworkUtil.isNetworkAvailable(service)) {
							// 线程已停止但还没有完成
							if (segmentWorker[index].getFetcher().isStopped() && !segmentWorker[index].getFetcher().isFinished()) {
								long[] back = service.store.positions(item.getId(),item.getType());

								int errorIndex = segmentWorker[index].getFetcher().getIndex();
								segmentWorker[errorIndex].setErrors(segmentWorker[errorIndex].getErrors() + 1);
								if (segmentWorker[errorIndex].getErrors() > maxSegmentErrors) {
									throw new Exception(item.getId() + "   " + errorIndex + " 号线程，错误次数太多了，算了吧，放弃！！等待下轮下载吧!\n引用的下载地址：" + segmentWorker[errorIndex].getFetcher().getUrl().toString());
								} else {
									startPosition = errorIndex == 0 ? 0 : errorIndex * size_div_defaultThreadNum + 1;
									startPosition = startPosition < back[errorIndex] ? back[errorIndex] : startPosition;

									// For the last segment, (index + 1) * chunk is at least size,
									// so the clamp gives size, as in the first assignment.
									endPosition = (errorIndex + 1) * size_div_defaultThreadNum;
									endPosition = endPosition > size ? size : endPosition;

									if (startPosition >= endPosition) {
										segmentWorker[index].getFetcher().markFinished();
									} else {
										DownService.log(service, item.getId() + "   " + errorIndex + "号线程，错误次数： " + segmentWorker[errorIndex].getErrors() + " 未完成分配的下载任务提前停止，现重新开启，继续下载..\n");
										// 修改下载地址-> new
										// 使用最快的地址而不使用轮询地址
										String tUrl = segmentWorker[errorIndex].getFetcher().getUrl().toString();
										// indexOfHost returns 0 when the URL is not in the list,
										// so the next choice is index 1 modulo the count. With a
										// single mirror the same URL is used again.
										String tUrl2 = mirrorUrls[(indexOfHost(tUrl,mirrorUrls) + 1) % mirrorUrls.length];

										String fastUrl = (String) redirectHints.get("url");
										if (fastUrl != null && fastUrl.length() > 0 && !tUrl.equals(fastUrl)) {
											tUrl2 = fastUrl; // 修改
											DownService.log(service, errorIndex + "号线程，使用高速地址..." + "\n");
										}
										DownService.log(service, item.getId() + "   " + errorIndex + "号线程，数据源 \n-> " + tUrl2 + "\n");
										SegmentFetcher restartFetcher = new SegmentFetcher(service, item, errorIndex, new URL(tUrl2), file, startPosition, endPosition, startPosition);
										segmentWorker[errorIndex].setMark(startPosition);
										segmentWorker[errorIndex].setFetcher(restartFetcher);
										segmentWorker[errorIndex].setSeconds(0);
										service.executor.execute(segmentWorker[errorIndex].getFetcher());

										// A half-second pause after each restart spaces out new
										// connections.
										Thread.sleep(500L);
									}
								}
							}
						}
					}

					// loaded ends true only if every segment reports finished. The first
					// unfinished one resets it and stops the scan.
					for (int i = 0; i < segmentWorker.length; i++) {
						if (segmentWorker[i].getFetcher().isFinished()) { // 检测当前的workerfetch 是否完成
							loaded = true;
						} else {
							loaded = false;
							break;
						}
					}
					if (loaded) {
						service.store.saveState(2, item.getId(),item.getType());
						item.markFinished();
						break;
					}
					// ------------------------下面是统计速度-------------------------------------------------------
					// 下面表达为当前时间完成的下载数量 ，第一次默认是 当前时间的completed
					int curSize = (int) (completed - (monitorTimes == 1 ? completed : lastCompleted ));
					curSize = curSize < 0 ? 0 : curSize;

					// Averages over the last five polls, so one slow second doesn't swing the
					// reported speed.
					currentSpeed = averageSpeed(monitorTimes, curSize, speedSamples); // 平均速度

					// 检测每个线程 的下载速度
					checkSegmentSpeed(segmentWorker, redirectHints);

					// 速度显示
					DownService.log(service, item.getId() + " 下载速度：  " + (currentSpeed > 1024 * 1024 ? (new DecimalFormat("#####0.00").format(currentSpeed * 1.0 / 1024 / 1024) + "") + " M/S" : (currentSpeed > 1204 ? (currentSpeed / 1024 + "") + " K/S" : (currentSpeed > 0 ? (currentSpeed / 1024 + "") + " bit/S" : "<1 bit/s"))));
					// ------------------下载没动静的监视器----------------------------------------------------------
					if (curSize == 0) {
						speedDog++;
						if (speedDog >= 20) {
							// 重置所有的线程
							for (int i = 0; i < segmentWorker.length; i++) {
								Thread.sleep(100L);
								if (segmentWorker[i] != null) {
									segmentWorker[i].getFetcher().cancel();
									segmentWorker[i].getFetcher().shutdown();
									segmentWorker[i].setSeconds(0);
								}
							}
							speedDog = 0L;
							speedSamples.clear();
							redirectHints.clear();

							DownService.log(service, item.getId() + ": 等了 20秒了，还是没有数据，暂停之前的下载，重新开启");
						}
					} else {
						speedDog = 0L;
					}
					// ----------------------------------------------------------------------
					item.setDone(completed); // 更新item 的下载长度
					item.setSpeed(currentSpeed); // 更新item的当前速度

					if (service.listener != null) { // 回调下载过程监听函数
						service.listener.onDownloadProgress(item, currentSpeed, (int) completed, size);
					}
					// This one-second sleep is the unit for the stall counter, the per-segment
					// seconds and the speed samples.
					Thread.sleep(1000L); // 每秒检测一次
					lastCompleted = completed;  // 设置最新的完成量
				}

				DownService.log(service, item.getId() + ": 消耗了：" + monitorTimes + "秒");

				// A finished item reports 100% once more before returning, so run() goes on to MD5
				// verification.
				if (item.getState() == 1) { // 下载完成
					if (service.listener != null) {
						service.listener.onDownloadProgress(item, 0, size, size);
					}
					return STATE_DOWNLOADED;
				} else if (downloadSession.isStopped()) { // download Cancelled
					for (SegmentWorker worker : segmentWorker) {
						SegmentFetcher fetcher = worker.getFetcher();
						fetcher.cancel();
						fetcher.shutdown();
					}
					return STATE_TIMEOUT;
				} else {
					// Losing the network returns STATE_RETRY, and run() then takes its no-network
					// wait branch.
					if (!networkOK) { // Retry on Error
						for (SegmentWorker worker : segmentWorker) {
							SegmentFetcher fetcher = worker.getFetcher();
							fetcher.cancel();
							fetcher.shutdown();
						}
						return STATE_RETRY;
					}

					// 其他情况停止所有线程
					for (SegmentWorker worker : segmentWorker) {
						SegmentFetcher fetcher = worker.getFetcher();
						fetcher.cancel();
						fetcher.shutdown();
					}
					return STATE_TIMEOUT;
				}
			}
			// Reached when the session was stopped before the transfer began.
			return STATE_TIMEOUT;
		} catch (Exception e) {
			// Connection failures, a wrong final host, too many segment restarts and interruptions
			// all end here as STATE_RETRY.
			DownService.logError(service, e);
			return STATE_RETRY; // Retry on Error
		}
	}

	/**
	 * 获取平均下载速度
	 * @param times  按秒计数
	 * @param size   下载大小
	 * @param map    各秒的下载量
	 * @return 平均速度
	 */
	private synchronized int averageSpeed(int times, int size, Map map) {
		int result = 0;
		long key = 0;

		try {
			// The key is times mod 5, so the map keeps only the newest five seconds. After 7
			// polls, keys 1, 2, 3, 4, 0 hold seconds 6, 7, 3, 4, 5.
			map.put(String.valueOf(times % 5), size);

			int k = map.size();
			int i = 0;
			int j = 0;
			// Sums the entries for keys k mod 5 with k running from the map size down to 1. Before
			// five polls only the existing keys are read; after that, all five are. The integer
			// division then gives bytes per second.
			for (; (k > 0) && (i < 10); i++, k--) {
				key = k % 5;
				Integer value = (Integer) map.get(String.valueOf(key));
				int times2;
				if (value == null) {
					DownService.log(service, "************  ahahaahahahahahahah  ****i=" + k + "** times = " + times + "**********" + key);
					times2 = 0;
				} else {
					times2 = value;
				}
				j += times2;
			}
			result = j / (i == 0 ? 1 : i);
		} catch (Exception e) {
			DownService.log(service, "出错的key = " + key);
			DownService.logError(service, e);
		}
		return result;
	}

	/**
	 * 根据字符串判断下载类型
	 */
	private int classifyUrl(String u) {
		int i = 0;
		if (u.indexOf("apkegg") == 7) {
			i = 1;
			DownService.log(service, "下载地址类型为 （金蛋）： " + u);
		} else if (u.indexOf("apke") == 7) {
			i = 2;
			DownService.log(service, "下载地址类型为 （apke）： " + u);
		} else if (hostInList(service.normalMirrors, u)) {
			i = 3;
			DownService.log(service, "下载地址类型为 （正常 apk ）： " + u);
		} else if (hostInList(service.mpkMirrors, u)) {
			i = 5;
			DownService.log(service, "下载地址类型为 （正常 Mpk ）： " + u);
		} else {
			i = 4;
			DownService.log(service, "下载地址类型为 （未知）： " + u);
		}

		return i;
	}

	/**
	 * 检测每个线程的下载速度，暂停过慢的线程，并记录最快线程的地址
	 */
	private void checkSegmentSpeed(SegmentWorker[] segmentWorker, Map map) {
		// 遍历所有已经分配的下载任务
		for (int i = 0; i < segmentWorker.length; i++) {
			// The counter is read before it is raised. The check fires on polls where it is a
			// nonzero multiple of 10 and compares bytes since the mark against the thresholds.
			int error = segmentWorker[i].getSeconds();
			if (!segmentWorker[i].getFetcher().isFinished()) {
				// 计时自增
				segmentWorker[i].setSeconds(segmentWorker[i].getSeconds() + 1);
			}

			// 计数余10是0，这每10秒检测一次是否存在速度过慢的线程
			if (error != 0 && error % 10 == 0) {

				// 获取当前的下载数量
				long currentSize = segmentWorker[i].getCurrent();
				// 10 秒内的下载量
				long tempDownSize = currentSize - segmentWorker[i].getMark();
				DownService.log(service, i + " 号，下载时间已到 检测的时间  tempDownSize = " + tempDownSize);

				// 小于最小下载量 -》 停止下载线程
				// 得到下载最快的线程地址
				if(tempDownSize < minSpeedBytes) {
					DownService.log(service, i + " 号，下载速度不及格,未达到最小数据要求，暂停 → 来自每10秒的速度检测");
					segmentWorker[i].getFetcher().shutdown(); // 停止
					segmentWorker[i].getFetcher().cancel(); // 中断
					segmentWorker[i].setSeconds(0); // 计时清零
					long[] fastest = findFastestSegment(segmentWorker);
					int fastestIndex = (int) fastest[1];
					String furl =  segmentWorker[fastestIndex].getFetcher().getUrl().toString();
					DownService.log(service, fastestIndex + " 号下载最快，下载数据为：" + fastest[0] +"  数据源：" + furl);
					map.put("url", furl);
				}else{
					// 获取最快的线程下载速度，找到最快的线程i;
					long[] fastest = findFastestSegment(segmentWorker);
					int fastestIndex = (int) fastest[1];
					long size = fastest[0];
					//-----------------------------
					String furl = segmentWorker[fastestIndex].getFetcher().getUrl().toString();
					DownService.log(service, fastestIndex + " 号下载最快，下载数据为：" + fastest[0] +"  数据源：" + furl);
					map.put("url", furl);
					if (i != fastestIndex) { // 不是最快的下载
						String hurl = segmentWorker[i].getFetcher().getUrl().toString();
						// Window bytes divided by the seconds counter. A segment with 400,000
						// bytes at 10 seconds averages 40,000, which is below 60% of a 100,000 B/s
						// fastest segment, so it is stopped.
						int endff	= (int) (tempDownSize/error); // 平均速度
						int ceshi_biaozhun = (int) (size * 0.6);
						DownService.log(service, "size * 0.6 = " + ceshi_biaozhun + "     " + endff);
						// 下载速度低于最快线程的60%
						if(ceshi_biaozhun > endff && ceshi_biaozhun > minSpeedBytes && !furl.equals(hurl)) { // 重启下载
							DownService.log(service, i + " 号，下载速度不及格,平均速度小于最快线程的60%，暂停 → 来自每10秒的速度检测");
							segmentWorker[i].getFetcher().shutdown(); // stop
							segmentWorker[i].getFetcher().cancel();
							// The poll loop adds one error when it restarts this segment. Taking
							// one off here leaves the count unchanged, so a slow-but-working
							// segment does not move toward maxSegmentErrors.
							segmentWorker[i].setErrors(segmentWorker[i].getErrors() - 1); // 错误-1
							segmentWorker[i].setSeconds(0); // 计时清零
							continue;
						}else if(furl.equals(hurl)){
							DownService.log(service, i + " 号，下载速度不及格,平均速度小于最快线程的60%，但是已经使用了最快的地址，无需暂停 → 来自每10秒的速度检测");
						}else if(minSpeedBytes > ceshi_biaozhun){
							DownService.log(service, i + " 号，下载速度不及格,平均速度小于最快线程的60%，但是大家下载其实都很慢，算了吧，继续下载");
						}
					}
					// 更新segmentworker的下载大小
					segmentWorker[i].setMark(currentSize);
				}
			}
		}
	}

	/**
	 * 比较服务端md5与文件的md5，没有服务端md5时对apk做简单验证，mpk直接通过
	 */
	private boolean verifyMd5(DownloadItem item, File file) {
		// Get Server Md5
		String serverMd5 = (String) serverMd5s.get(item.getId());
		// Both values are stored on the item before comparing, so a listener sees them whatever
		// the outcome.
		String fileMd5 = Md5Util.fileMd5(file.getAbsolutePath());
		item.setFileMd5(fileMd5);
		item.setServerMd5(serverMd5);

		DownService.log(service, item.getId() + ": serverMd5 = " + serverMd5 + "\nfileMd5 = " + fileMd5 + "\n 旧版服务器传过来是 大小的就错了");
		// The comparison ignores case. A known server MD5 that differs always fails, and only a
		// missing one allows the apk parse check or the automatic pass for .mpk.
		if (serverMd5 == null || fileMd5 == null || !fileMd5.toLowerCase().equals(serverMd5.toLowerCase())) {
			// md5 不匹配
			DownService.log(service, "该文件：" + file.getAbsolutePath() + "\n,无法获取服务端，md5值仅做简单 apk验证");
			// Special Apk Check
			if (serverMd5 == null && item.getExtension().equals(".apk")) {
				return verifyApk(file);
			}

			// Special Mpk Check
			if (serverMd5 == null && item.getExtension().equals(".mpk")) {
				return true;
			}
			return false;
		} else {
			return true;
		}
	}

	/**
	 * 从服务器获取md5并保存，最多尝试5次
	 * @param url 下载地址
	 */
	boolean fetchServerMd5(DownloadItem item, String url) {
		// Runs synchronously on the download thread.
		int times = 0;
		boolean flag = true;
		while (times < 5) {
			try {
				String values[] = {"id", "appid", "url"};
				String pValues[] = {item.getId(), item.getAppId(), url};

				HttpPoster.resetTimeout();
				String result = HttpPoster.post("http://md5.download.example/md5.php", values, pValues);
				DownService.log(service, item.getId() + ": appid → "+ item.getAppId() +"   获取服务端md5,结果："	+ result);
				JSONObject jsonObject = new JSONObject(result);
				// Status 1 stores the MD5 and returns true. Any other status stores null and
				// returns false at once. Only exceptions (network or JSON errors) lead to another
				// of the five tries.
				if (jsonObject.getInt("status") == 1) {
					JSONObject data = jsonObject.getJSONObject("data");
					String serverMd5 = data.getString("md5");
					serverMd5s.put(item.getId(), serverMd5);
				} else {
					serverMd5s.put(item.getId(), null);
					flag = false;
				}
				return flag;
			} catch (Exception e) {
				DownService.logError(service, e);
			}
			times++;
		}
		return false;
	}

	/**
	 * Verify the apk Support or not
	 */
	private boolean verifyApk(File file) {
		try {
			// A non-null package info means PackageManager could parse the archive. Exceptions are
			// logged and treated as failure.
			if (service.getPackageManager().getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_ACTIVITIES) != null) {
				return true;
			}
		} catch (Exception e) {
			DownService.logError(service, e);
		}
		return false;
	}

	// 更新cancelled 变量
	synchronized boolean updateCancelled(Boolean value) {
		// A null argument only reads the flag. Being synchronized keeps the Timer thread and the
		// download thread consistent.
		if (value != null) {
			cancelled = value.booleanValue();
		}
		return cancelled;
	}

	/**
	 * find Fastest Segment
	 */
	private static long[] findFastestSegment(SegmentWorker[] segmentWorkers) {
		// Returns {bytes per second, segment index}. Ties keep the lower index, and if every speed
		// is 0 the result is {0, 0}, pointing at segment 0.
		long[] result = new long[2]; // 速度、序列
		long[] tmp = new long[segmentWorkers.length]; // 得到worker 长度

		for (int i = 0; i < segmentWorkers.length; i++) {
			int t = segmentWorkers[i].getSeconds();
			long cursize = (segmentWorkers[i].getFetcher().getCurrent() - segmentWorkers[i].getFetcher().getStart());
			if(t != 0){
				// The average since the fetcher's start is bytes divided by the seconds counter.
				// Segments with a counter of 0 count as speed 0.
				tmp[i] = cursize / t ; // 当前下载量 / 次数 获得平均速度
			}
		}
		for (int m = 0; m < tmp.length; m++) {
			if (result[0] < tmp[m]) {
				result[0] = tmp[m];
				result[1] = m;
			}
		}
		return result;
	}

	/**
	 * 用镜像地址拼接路径，并把与当前地址相同的放在首位
	 */
	private static String[] reorderMirrors(String urls[], String baseUrl) {
		String urls2[] = new String[urls.length];
		String path  = baseUrl.substring(baseUrl.indexOf("/", 10), baseUrl.length()); // 取出域名之后的路径

		int index = 0; // new index
		for (int i = 0; i < urls2.length; i++) {
			urls2[i] = urls[i].toString().trim() + path;
			if (urls2[i].equals(baseUrl)) {
				index = i;
			}
		}
		// Swaps the matching mirror to the front. If none matches, or the match is already first,
		// the order is unchanged.
		if (index != 0) {
			String tmp = urls2[index];
			urls2[index] = urls2[0];
			urls2[0] = tmp;
		}
		return urls2;
	}
	/**
	 * 判断地址的host是否在列表中
	 */
	private boolean hostInList(String arrays[], String baseUrl) {
		boolean isHost = false;
		try {
			URL url = new URL(baseUrl);
			String host = "http://" + url.getHost();
			for (String array : arrays) {
				DownService.log(service, "host = " + host + "  address = " + array);
				if (array.equals(host)) {
					return true;
				}
			}
		} catch (Exception e) {
			DownService.logError(service, e);
		}
		return isHost;
	}

	private static int indexOfHost(String url, String hosts[]) {
		int index = 0;
		// Returns the last matching index, or 0 when nothing matches.
		for (int i = 0; i < hosts.length; i++) {
			if (url.equals(hosts[i])) {
				index = i;
			}
		}
		return index;
	}

	/**
	 * 打开HttpURLConnection 连接，返回HttpURLConnection
	 * @param item 下载对象
	 * @param mode 连接类型
	 * @return 连接，失败时为 null
	 */
	private HttpURLConnection openConnection(DownloadItem item, int mode) {
		HttpURLConnection conn = null;
		try {
			DownService.log(service, item.getId() + "    " + pathSuffix + "  请求下载地址：" + item.getUrl());
			conn = NetworkUtil.openConnection(item.getUrl());
			DownService.log(service, "666666666666666666666");
			int status = conn.getResponseCode();
			DownService.log(service, item.getId() + "   " + pathSuffix + "   服务器放回状态码：" + status);
			// A connection is returned only for status 200 with a positive content length and a
			// final path that passes isValidHost. A 404 also sets error 1. Every other case
			// returns null after logging.
			if (status == 200 && conn.getContentLength() > 0 && service.isValidHost(conn.getURL().getPath())) {
				return conn;
			} else {
				if (status == 404) {
					item.setError(1); // ERROR_404
				}
				throw new Exception(item.getId() + ": 请求地址：" + item.getUrl() + "\n"
						+ "返回状态码：" + status + "数据长度：" + conn.getContentLength());
			}

		} catch (Exception e) {
			DownService.logError(service, e);
		}
		return null;
	}
}
