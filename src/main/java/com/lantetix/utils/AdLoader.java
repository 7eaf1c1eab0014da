/*
 * Drives one ad session. It fetches a remote configuration on a background HandlerThread, retrying
 * up to a limit, then builds an HTML page that runs the configured script and loads it into the
 * WebViewContainer. Messages from the page, sent as amsg URLs, are routed by path to load,
 * download, browser and report actions. Reports and configuration fetches run through backHandler,
 * which this class handles itself. ConfigHandler and ImageHandler apply the configuration and show
 * the error image on the looper where the loader was created. destroy posts message 4 so the
 * background thread stops itself after its queued work.
 */
package com.lantetix.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.Toast;

import com.lantetix.RGListener;
import com.lantetix.model.ConfigItem;
import com.lantetix.net.ConfigParser;
import com.lantetix.net.HttpClient;
import com.lantetix.net.ReportParser;
import com.lantetix.download.bridge.DownloadBridge;
import com.lantetix.image.ContextInit;
import com.lantetix.image.Logger;
import com.lantetix.webview.WebViewContainer;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class AdLoader implements Handler.Callback{
	/**
	 * Static, so a touchCount from any loader's configuration changes the retry limit for every
	 * instance.
	 */
	private static int maxTryCount = 3;
	private String sessionId = "";
	private String adId = "";
	private long loadTime;
	/**
	 * Upper bound, in seconds, on the load time sent with the exposure report.
	 */
	private int maxLoadTime = 300;
	private long loadStartTime;
	
	public boolean adLoading;
	public ConfigItem configItem;
	public RGListener listener = null;
	private int tryCount = 0;
	private String reportHead = "";
	private String appId = null;
	private String devMode = null;
	
	/**
	 * Both handlers use the looper of the thread that constructs this loader, because they are
	 * created in field initialisers.
	 */
	private Handler configHandler = new ConfigHandler(this);
	private Handler imageHandler = new ImageHandler(this);
	
	public WebViewContainer adWebView;
	private DownloadBridge adActions;
	public Context context;
	private static final AtomicInteger threadCounter = new AtomicInteger(1);
	
	/**
	 * Created by startBackThread with this class as its callback, so handleMessage runs on
	 * backThread. Codes: 1 fetches configuration, 2 reports a click, 3 reports an exposure, 9 and
	 * 10 report focus gained and lost, 4 shuts the thread down.
	 */
	Handler backHandler;
	private HandlerThread backThread;

	private String clickResult;
	
	public AdLoader(Context context) {
		Logger.debug("adutilsnew");
		this.context = context;
		this.adWebView = new WebViewContainer(this.context, this);
		
		ContextInit.getInstance(this.context);
		this.adActions = new DownloadBridge(this, this.context);
	}

	/**
	 * 打开浏览器
	 * 
	 * @param params
	 */
	private void openBrowser(HashMap params){
		String url = (String) params.get("url");
		if (url != null) {
			Boolean isUrlLegal = false;
			Uri uri = Uri.parse(url);
			Logger.debug("打开浏览器"+uri.getPath());
			Pattern URL_PATTERN = Pattern
					.compile("(http|https|ftp)://[/\\w\\.\\-\\+\\?%=&;:,#]+");
			Matcher matcher = URL_PATTERN.matcher(url);
			while (matcher.find()) {
				isUrlLegal = true;
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					context.startActivity(intent);
				} catch (Exception ex) {
					Toast.makeText(context,
							"浏览器不可用", 0).show();
					return;
				}
			}
			if(!isUrlLegal){
				uri = Uri.parse("http://"+url);
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					context.startActivity(intent);
				} catch (Exception ex) {
					Toast.makeText(context,
							"浏览器不可用", 0).show();
					return;
				}
			}
		}
	}

	/**
	 * Returns null when the configuration has no script URL. Otherwise every parameter becomes a
	 * quoted pair in one object literal, for example {"a":"1","b":"2"}, which is passed to
	 * Build_ADURL.
	 */
	private String buildAdHtml(final HashMap params) {
		Logger.debug("requestAdInfo");

		String html = null;
		if (configItem.getScriptUrl() != null) {
			final String macroUrl = configItem.getScriptUrl();
			html = "<html><head>";
			html = html
					+ "<script type=\"text/javascript\" src=\""
					+ macroUrl
					+ "\"></script><script type=\"text/javascript\">Build_ADURL({";
			for (Object key : params.entrySet()) {
				Map.Entry entry = (Map.Entry) key;
				html = html + "\"" + (String) entry.getKey() + "\":\"" + (String) entry.getValue()
						+ "\",";
			}
			// Drops the comma left after the last pair.
			html = html.substring(0, html.length() - 1);
			html = html + "});</script></head><body></body></html>";
		}
		return html;
	}

	/**
	 * Splits on & and then on =, keeping only the text between the first and second = as the
	 * value. Entries with no value are skipped. For example, "a=1&b&c=x%20y" gives {a="1", c="x
	 * y"}.
	 */
	private static HashMap parseQuery(final String query) {
		final HashMap urlAttributes = new HashMap();
		// An address with no query part (e.g. /pageComplete) has no attributes.
		final String[] attributeEntries = query == null ? new String[0] : query.split("&");
		for (int i = 0; i < attributeEntries.length; i++) {
			final String[] param = attributeEntries[i].split("=");
			if (param.length > 1) {
				try {
					urlAttributes.put(param[0],
							URLDecoder.decode(param[1], "UTF-8"));
				} catch (UnsupportedEncodingException ex) {
					ex.printStackTrace();
				}
			}
		}
		return urlAttributes;
	}

	/**
	 * Queues the configuration for ConfigHandler, then takes the report address, retry limit and
	 * HTTP timeout from it. A successful configuration resets tryCount, so a later fetch starts a
	 * fresh round of retries. Non-numeric touchCount, timeout or option values throw
	 * NumberFormatException.
	 */
	private void applyConfig() {
		Logger.debug("mConfigItem is:" + configItem.toString());
		configHandler.sendEmptyMessage(1);

		tryCount = 0;
		reportHead = configItem.getReportHead();
		Logger.notice("汇报头地址=" + reportHead);
		if (configItem.getTouchCount() != null) {
			maxTryCount = Integer.parseInt(configItem.getTouchCount());
			Logger.debug("mtouchcount" +configItem.getTouchCount());
		}
		if (configItem.getTimeout() != null)
			HttpClient.timeout = Integer.parseInt(configItem.getTimeout()) * 1000;
		if (configItem.getOption() != null)
			Integer.parseInt(configItem.getOption());
	}

	/**
	 * Creates the thread only once per loader, until message 4 clears it. The shared counter gives
	 * each thread a distinct name and starts again at 1 once it reaches 10000.
	 */
	private void startBackThread() {
		Logger.debug("Activity-->" + Thread.currentThread().getId());
		if (this.backThread == null) {
			this.backThread = new HandlerThread("RGBackHandler" + threadCounter
					.getAndIncrement(), Process.THREAD_PRIORITY_BACKGROUND);

			if (threadCounter.get() >= 10000) {
				threadCounter.set(1);
			}

			this.backThread.start();
			if (this.backHandler != null) {
				this.backHandler = null;
			}
			this.backHandler = new Handler(this.backThread.getLooper(), this);
		}
	}

	/**
	 * Recreates the web view if destroy has cleared it, then queues the first configuration fetch
	 * on the background thread.
	 */
	public final void requestConfig() {
		Logger.debug("getconfiguration");
		if (this.adWebView == null) {
			this.adWebView = new WebViewContainer(context, this);
		}
		startBackThread();
		backHandler.sendEmptyMessage(1);
	}

	/**
	 * With no listener set, neither the callback nor the error image happens.
	 */
	public final void onLoadFailed(int code, String message) {
		if (this.listener != null) {
			this.listener.RGLoadFailedCallback(code, message);
			Message msg = new Message();
			msg.what = 0xFF;
			imageHandler.sendMessage(msg);
		}
	}

	public final void setListener(RGListener listener) {
		this.listener = listener;
	}

	public final void setConfigItem(ConfigItem configItem) {
		this.configItem = configItem;
	}

	public final void setAppId(String appId) {
		this.appId = appId;
	}

	public final void handleJsEvent(String url, WebViewEvent event,
			WebView webView) {
		Logger.debug("listener test", url);

		switch (event) {
		case GETAMSG_WEBVIEW_JS:
			Logger.debug("listener test", "GETAMSG_WEBVIEW_JS");
			url = url.replaceFirst("amsg", "http");
			try {
				URL uri = new URL(url);
				HashMap params = parseQuery(uri.getQuery());
				Logger.debug("System.out", uri.getQuery());
				Logger.debug("System.out", url);
				String path = uri.getPath();
				if (path.equals("/loadAd")) {		
		
					String adUrl = (String) params.get("url");
					Logger.debug("System.out", adUrl);
					if (adUrl != null && webView != null) {
						Logger.debug("System.out", "/loadAd");
						if (webView != null) {
							// The start time is used when the page later sends notify with
							// stage=loaded.
							this.loadStartTime = System.currentTimeMillis();
							webView.loadUrl(adUrl);
						}
					}
				} else if (path.equals("/reportClick")) {
					if ((String) params.get("appid") != null) {
						this.adId = (String) params.get("appid");
					}
					if(this.backHandler != null)this.backHandler.sendEmptyMessage(2);
				} else if (path.equals("/openBrowser") || path.equals("/openStore")) {
					// An empty or missing preClickResult is treated as "2.2.3", which starts a
					// download. "2.2.2" opens a browser, and any other value does nothing.
					clickResult = (String) params.get("preClickResult");
					Logger.debug("openStore---->mClickResult",clickResult);
					if ((clickResult == null) || clickResult.equals("")) {
						clickResult = "2.2.3";
					}
					if (clickResult.equals("2.2.3")) {
					    String apkUrl = (String) params.get("url");
					    String packageName = (String) params.get("packageName");
					    String appId = (String) params.get("appid");
					    String packageId = (String) params.get("packageId");
					    String ssnId = (String) params.get("ssnId");
						this.adActions.startDownload(appId, apkUrl, packageName, packageId, ssnId, this.appId, this.devMode);					
					}else if(clickResult.equals("2.2.2")){
						openBrowser(params);
					}

				} else if (path.equals("/pauseDownload")) {
					String appId = (String) params.get("appid");
					this.adActions.pauseDownload(appId);

				} else if (path.equals("/pageComplete")) {
					this.adActions.onPageComplete();

				} else if (path.equals("/openApp")) {
					String packageId = (String) params.get("packageId");
					this.adActions.openApp(packageId);

				} else if (path.equals("/notify")) {
					webView.clearCache(true);
					String nt = (String) params.get("nt");

					if (nt.equals("adload")) {
						String stage = (String) params.get("stage");
						if (stage.equals("loaded")) {
							if (params.get("ssnId") != null)
								this.sessionId = (String) params.get("ssnId");

							// Whole seconds, truncated, so a load of 2500 ms gives 2.
							this.loadTime = (System.currentTimeMillis()- 
                            		                  this.loadStartTime)/1000;
                            Logger.debug("loadTime--->"+String.valueOf(this.loadTime));
							if (this.listener != null) {
								this.listener.RGLoadSuccessCallback();
							}
								// Clearing errorView stops a later 0xFF message in ImageHandler
								// from showing the error image over a loaded ad.
								this.adWebView.errorView = null;
								this.adWebView.dismissLoading();
								this.adWebView.bringBackupToFront(webView);	    
								this.adLoading = false;
								this.adWebView.pageListener.onRecycle();

							if (this.backHandler != null) {
									Logger.info("report load time");
								this.backHandler.sendEmptyMessage(3);
							}
						}
					} else if (nt.equals("getadfail")) {
						String fail = (String) params.get("reason");
					
						if(fail == null)
						{
							adLoading = false;
							Logger.debug("webViewAdLoadFaild small");
						    reportErrorCode("14");
						}
						else
						{
							if(fail.equals("error"))
							{
								adLoading = false;
								Logger.debug("webViewAdLoadFaild small");
								reportErrorCode("14");
							}
							// Reason "empty" reports code 7 but leaves adLoading set, unlike a
							// null reason or "error".
							if(fail.equals("empty"))
							{
								reportErrorCode("7");
							}
						}
					}
				}

			} catch (MalformedURLException ex) {
				ex.printStackTrace();
			}
			break;
		case FAILED_WEBVIEW_JS:
			Logger.debug("listener test", "FAILED_WEBVIEW_JS");
			adLoading = false;
			Logger.debug("webViewAdLoadFaild small");
			reportErrorCode("14");
			break;
		}
	}

	/**
	 * Queues an open (9) or close (10) report. Before startBackThread, or after message 4, there
	 * is no handler and only a log line is written.
	 */
	public final void onFocusChanged(final boolean hasWindowFocus){
		Logger.info("focus:" + hasWindowFocus);
		if(this.backHandler == null){
			Logger.info("mBackHandler is null");
		}else{
			if(hasWindowFocus){
				this.backHandler.sendEmptyMessage(9);
			}else{
				this.backHandler.sendEmptyMessage(10);
			}
		}
	}
	/**
	 * Thread shutdown is queued as message 4 instead of done here, so reports already queued
	 * before it still run.
	 */
	public final void destroy() {
		if (this.listener != null) {
			this.listener.RGCloseActionCallback();
			this.listener = null;
		}
		this.adActions.unregister();
		Logger.notice("停止sdk服务");
		if(this.backHandler != null)this.backHandler.sendEmptyMessage(4);
		
		if(this.configHandler != null)this.configHandler.removeCallbacksAndMessages(null);
		this.adWebView = null;
	}

	public final void setDevMode(String devMode) {
		this.devMode = devMode;
	}

	/**
	 * Returns true only when SdkUtils has no message for the code, which ConfigHandler treats as
	 * success. Any known code returns false and reaches the listener through onLoadFailed when one
	 * is set.
	 */
	public final Boolean reportErrorCode(String code) {
		String errorMessage = SdkUtils.errorMessage(code);
		if (errorMessage == null) {
			return true;
		}
	    	if ((this.listener != null)) {
				onLoadFailed(Integer.parseInt(code), errorMessage);
				return false;
			}
	    return false;

	}

	/**
	 * A configuration missing its script URL, report address or host is fetched again from the
	 * server. A complete one is applied at once without a network call.
	 */
	public final void start() {

		if ((this.configItem == null)
				|| (TextUtils.isEmpty(this.configItem.getScriptUrl()))
				|| (TextUtils.isEmpty(this.configItem.getReportHead()))
				|| (TextUtils.isEmpty(this.configItem.getHost()))) {
			requestConfig();

		}else{
			startBackThread();
			applyConfig();
		}
	}
	
	public final void loadAdInfo() {
		Logger.debug("requestAdInfo");

		// Device parameters are copied first, so the app_id, dev_mode and _host keys put
		// afterwards replace any device values with the same names.
		HashMap params = new HashMap();

		Map deviceParams = ContextInit.getInstance(this.context).getParams();

		Iterator entries = deviceParams.entrySet().iterator();
		while (entries.hasNext()) {
			Map.Entry entry = (Map.Entry) entries.next();
			params.put(entry.getKey(), entry.getValue());
		}
		params.put("app_id", appId);
		params.put("dev_mode", devMode);

		if (this.configItem != null) {
			params.put("_host", this.configItem.getHost());

			String html = buildAdHtml(params);

			if ((this.adWebView != null) && (html != null)) {
				this.adWebView.loadConfigHtml(html);
				this.adLoading = true;

			} else {
				Logger.debug("本地组装html页面失败.");
			}

			Logger.debug(html);

		} else {
			Logger.debug("ConfigItem is null.");
		}
	}
	
	
	@Override
	public final boolean handleMessage(final Message msg) {
		int option = msg.what;
		switch (option) {
		case 1:
			// Each message 1 is one attempt. A null parse or an IOException queues another. With
			// maxTryCount 3, attempts 1 to 3 fetch, and the fourth message reports error 101 and
			// resets the count.
			if (tryCount < maxTryCount) {

				tryCount++;
				try {
					Logger.debug("handler-->" + Thread.currentThread().getId());
					Logger.debug("tryCount" + tryCount);
					// The decoded base address is completed by SdkUtils.buildUrl with the app id
					// and dev mode.
					String configUrl = new String(DownloadBridge.decodeBase64(SdkUtils.CONFIG_URL));
					configUrl = SdkUtils.buildUrl(this.context, configUrl, this.appId, this.devMode);
					Logger.debug("configurl:"+configUrl);
					ConfigParser configParser = new ConfigParser();
					InputStream is = HttpClient.openStream(configUrl);
					this.configItem = configParser.parse(is);
					if (this.configItem == null) {
						Logger.debug("mConfigItem is null");
						
						backHandler.sendEmptyMessage(1);
					} else {
						applyConfig();
					}
				} catch (IOException ex) {
				    this.backHandler.sendEmptyMessage(1);
					ex.printStackTrace();
				}
			} else {
				onLoadFailed(Integer.parseInt("101"),
						SdkUtils.errorMessage("101"));
				tryCount = 0;
				return false;
			}
			break;
		case 2:
		case 3:
		case 9:
		case 10:
			
			try
			{
				
				Logger.info("上报类型：" + option);
				// Without a report address from the configuration, the report is skipped, and
				// nothing is sent for that event.
				if(TextUtils.isEmpty(this.reportHead)){
					Logger.info("reportHead is empty");
					break;
				}
				String url = this.reportHead;
				
				Logger.info("type:" + option);
				switch (option) {
				case 2:
					url = SdkUtils.buildUrl(this.context, url
							+ "/clicked", this.appId, this.devMode);
					url = url
							+ "&ad_id=" + this.adId + "&ssn_id=" + this.sessionId;
					break;
				case 3:
					long loadTime = this.loadTime;
					// A load time of 450 seconds is reported as 300.
					if (loadTime > this.maxLoadTime) {
						loadTime = this.maxLoadTime;
					}
					url = SdkUtils.buildUrl(this.context, url
							+ "/exposed", this.appId, this.devMode);
					url = url
							+ "&ad_id=" + this.adId + "&ssn_id=" + this.sessionId
							+ "&load_time=" + String.valueOf(loadTime);
					Logger.notice("上报加载时间"+url);
					break;
				case 9:
					url = SdkUtils.buildUrl(this.context, url
							+ "/open", this.appId, this.devMode);
					break;
				case 10:
					url = SdkUtils.buildUrl(this.context, url
							+ "/close", this.appId, this.devMode);
				}
				
				Logger.debug("上报链接："+url);
				
				// The response is parsed only to log its code. Any exception in building, sending
				// or parsing is caught, so a failed report is not retried.
				InputStream input = HttpClient.openStream(url);
				ReportParser reportParser = new ReportParser();
				ConfigItem item = reportParser.parse(input);
				if (item != null) {
					Logger.info("上报类型："+option+"上报结果：" + item.getCode());
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			break;
		// The handler's queue is emptied before its looper quits, so later sends go nowhere until
		// startBackThread runs again.
		case 4:
			if (this.backHandler != null) {
				this.backHandler.removeCallbacksAndMessages(null);
			}
			if (this.backThread != null) {
				this.backThread.getLooper().quit();
			}
			this.backHandler = null;
			this.backThread = null;
			tryCount = 0;
		}

		return false;
	}
}
