/*
 * Dialog that shows one pop-up ad chosen from a cached JSON ad list. The list rotates by a stored
 * position, and ads whose app is already installed are skipped. All the work happens in the
 * (context, theme) constructor. It picks the ad, preloads the pictures of the next two, and builds
 * the view only when the chosen picture is already cached; QuMiConnect.popReady tells whether it
 * did. A tap on the ad follows its click_event. With 2 it downloads, installs or launches the app;
 * with 1 it opens the target page. Displays, clicks and activations are reported to the stats
 * server on short-lived threads, all prefixed with popUpAdURLParams.
 */
package com.valneno.sdkoffer;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PopUpAdDialog extends Dialog {
	private String TEMP_STORAGE_PATH_FILE = null;
	private static String TEMP_STORAGE_PATH_DIR = "/qumi/";
	/**
	 * Static query prefix for the stat requests, copied from QuMiServer.urlParams only by the
	 * theme constructor and null until one has run.
	 */
	public static String popUpAdURLParams;

	Context mcontext = null;

	/**
	 * The notification, pendingIntent and notificationManager fields are set only by the theme
	 * constructor, and downFile depends on them.
	 */
	private Notification notification;
	private PendingIntent pendingIntent;
	private NotificationManager notificationManager;
	/**
	 * Set by the theme constructor with the same rule as PopAdHelper.savePath, so installApk looks
	 * where ApkDownload wrote the APK.
	 */
	private String filesavepath = "";
	

	/**
	 * Lays out an ad image centered in a RelativeLayout with a star icon aligned to the image's
	 * top and right edges. It attaches no click handlers and leaves popReady alone.
	 */
	public PopUpAdDialog(Context context) {
		super(context);
		this.mcontext = context;
		ImageView adImage = new ImageView(getContext());
		Bitmap img = getbitmap(null);
		adImage.setImageBitmap(img);
		// The alignment rules below refer to this id, so it has to be set before they are added.
		adImage.setId(0x6aaa252d);
		RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// Copying the wrap-content params gives each child its own rule set, so the centering rule
		// stays off the close icon.
		RelativeLayout.LayoutParams rules = new RelativeLayout.LayoutParams((ViewGroup.MarginLayoutParams) relativeParams);
		RelativeLayout.LayoutParams rules_close = new RelativeLayout.LayoutParams((ViewGroup.MarginLayoutParams) relativeParams);
		// -1 is RelativeLayout.TRUE, the value that switches a verb-only rule on.
		rules.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
		rules_close.addRule(RelativeLayout.ALIGN_TOP,adImage.getId());
		rules_close.addRule(RelativeLayout.ALIGN_RIGHT,adImage.getId());
		
		ImageView close = new ImageView(getContext());
		close.setImageResource(android.R.drawable.btn_star_big_on);
		RelativeLayout layout = new RelativeLayout(getContext());
		layout.addView(adImage, rules);
		layout.addView(close, rules_close);
		setContentView(layout);
		getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	/**
	 * Builds the ad dialog and sets QuMiConnect.popReady. It is true only when the chosen ad's
	 * picture was found in the cache and the layout was set; every other path leaves the dialog
	 * without content and popReady false.
	 */
	public PopUpAdDialog(Context context, int theme) {
		super(context, theme);
		this.mcontext = context;
		notification = new Notification();
		notification.icon = android.R.drawable.stat_sys_download_done;
		notification.tickerText = "下载";
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		// The pending intent wraps an empty intent and is used only for downFile's "preparing"
		// notice.
		pendingIntent = PendingIntent.getActivity(mcontext, 0, intent, 0);
		notificationManager = (NotificationManager) mcontext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		
		popUpAdURLParams = QuMiServer.urlParams;
		// The ad list JSON is stored under "previousarr" in "qupoptuarray", and the rotation index
		// under "previous" in "qupoptu", where it is 0 on first use.
		PopAdPrefs adListPrefs = new PopAdPrefs(mcontext, "qupoptuarray");
		String previousarr = adListPrefs.getValue("previousarr");
		PopAdPrefs positionPrefs = new PopAdPrefs(mcontext, "qupoptu");
		int previous = positionPrefs.getInt("previous");
		int previousNext = 0;
		if(android.os.Environment.getExternalStorageState().equals(
		          android.os.Environment.MEDIA_MOUNTED)){
					filesavepath = android.os.Environment.getExternalStorageDirectory().getAbsolutePath() ;
			}else{
					filesavepath = mcontext.getFilesDir().getPath();
			}
		// With no cached list, control skips to the end and popReady becomes false.
		if (previousarr != null) {
			JSONArray ads = null;
			JSONObject firstObj = null;
			String pictureUrl = null;
			try {
				ads = new JSONArray(previousarr);
				// A single subtraction pulls a stored index back into range. For example, with 4
				// ads a stored 4 becomes 0, and a stored 9 becomes 5, which nextAdToShow's modulo
				// then wraps to 1.
				if(previous>=ads.length()){previous = previous-ads.length();}
				previousNext = PopAdHelper.nextAdToShow(mcontext, ads, previous);
				// Each search starts one past the previous hit. For example, with ads 0 to 3,
				// previous 1 and only ad 2 installed, this picks 1, then 3, then the search from 4
				// wraps to 0.
				int previousAfterNext = PopAdHelper.nextAdToShow(mcontext, ads, previousNext+1);
				int previousThird = PopAdHelper.nextAdToShow(mcontext, ads, previousAfterNext+1);
				// -1 means every app is already installed, so the stored position stands in.
				if(previousAfterNext==-1){previousAfterNext=previous;}
				if(previousThird==-1){previousThird=previous;}
				// preload the pictures of the two ads shown after this one
				final String nextPictureUrl = ((JSONObject) ads.get(previousAfterNext)).getString("picture_url");
				final String afterNextPictureUrl = ((JSONObject) ads.get(previousThird)).getString("picture_url");
				Timer loadTimerN = new Timer();
				loadTimerN.schedule(new TimerTask() {
					@Override
					public void run() {
						PopAdHelper.downimg(mcontext, nextPictureUrl);
					}
				}, 1000);
				Timer loadTimerNn = new Timer();
				loadTimerNn.schedule(new TimerTask() {
					@Override
					public void run() {
						PopAdHelper.downimg(mcontext, afterNextPictureUrl);
					}
				}, 2000);
				// This fallback comes after the preload searches, which were started from -1 + 1 =
				// 0 when nothing was found.
				if(previousNext==-1){previousNext=previous;}
				firstObj = (JSONObject) ads.get(previousNext);
				for (int i = 0; i < ads.length(); ++i) {
				}
				pictureUrl = firstObj.getString("picture_url");
			} catch (JSONException e) {
				e.printStackTrace();
				QuMiConnect.popReady = false;
				return;
			}

			ImageView adImages = new ImageView(getContext());
			// Only the cache is read here, with no network on this thread. On a miss, the picture
			// is fetched in the background and this construction ends with popReady false, so a
			// later dialog can show the ad.
			Bitmap img = getCachedBitmap(pictureUrl);
			if(img == null){
				QuMiConnect.popReady = false;
				final String popurl = pictureUrl;
				Timer loadTimer = new Timer();
				loadTimer.schedule(new TimerTask() {
					@Override
					public void run() {
						PopAdHelper.downimg(mcontext, popurl);
					}
				}, 1000);
			}
			adImages.setImageBitmap(img);
			adImages.setId(0x6aaa252d);
			
			
			String targetURL = "";
			String adId= "";
			String track_id= "";
			String pkg = "";
			int clickEvent = 0;
			String appName = "";
			
			// Keys are read one at a time, so a missing key leaves it and every later field at its
			// default. For example, a missing click_event leaves 0, which the click handler treats
			// as neither kind of ad.
			try {
				targetURL = firstObj.getString("target_url");
				appName = new File(firstObj.getString("app_name")).getName();
				adId = firstObj.getString("ad_id");
				firstObj.getInt("layout_format");
				clickEvent = firstObj.getInt("click_event");
				 track_id= firstObj.getString("track_id");
				 pkg = firstObj.getString("package_name");
				// The ad and track ids are stored per package as "pop"+pkg and "popt"+pkg. A "pop"
				// entry together with the APK file is what marks a download as reusable on a later
				// click.
				CookiePrefs popIds = new CookiePrefs(mcontext, "qumipopid");
				popIds.putValue("pop"+pkg, adId);
				popIds.putValue("popt"+pkg, track_id);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			final int clickEventFinal = clickEvent;

			final String targetURLF = targetURL;
			final String adIdF = adId;
			final String track_idF = track_id;
			final String pkgF = pkg;
			final String appNameF = appName;
			adImages.setOnClickListener(new View.OnClickListener() {
				
				// Reports the click on a new thread and ignores the response.
				private void onAdClicked(final String appID, final String trackID) {
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							String urlParams = new StringBuilder()
									.append(popUpAdURLParams).append("&ad_id=").append(appID)
									.append("&track_id=")
									.append(trackID).append("&from=intercut&").toString();
							UrlReader.connectToURL("http://stats.adnetwork.example/api/sdk/intercut/stat/clicked?", urlParams);
						}
					}).start();
				}
				
				// Only url is used: it opens in QuMiActivity, and a null url does nothing.
				private void jumpToUrl(String url,String appname,String appid,String trackid){
					if (url != null) {
						Intent intentq = new Intent(getContext(), QuMiActivity.class);
						intentq.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intentq.putExtra("includeUrl", url);
						getContext().startActivity(intentq);
					}
				}

				@Override
				public void onClick(View v) {
					// click_event 2 is an app ad: it downloads or installs the app when absent and
					// launches it when present.
					if(clickEventFinal == 2){
						onAdClicked(adIdF, track_idF);
						if(!PopAdHelper.checkWhetherExists(mcontext, pkgF)){
							PopAdPrefs psOnce = new PopAdPrefs(mcontext, "qumipAppStats");
							// pdStart is the time of the last download start for this package, set
							// by downFile, and 0 if there has never been one.
							long pdStartDown = psOnce.getLong(pkgF+"pdStart");
							boolean needsDownload = true;
							// An APK already on disk is reused only when the ad id for its package
							// was also recorded; otherwise it is downloaded again.
							if(!PopAdHelper.fileexist(mcontext, appNameF) || (new CookiePrefs(mcontext, "qumipopid").getValue("pop"+pkgF))==null){
								needsDownload = true;
							}else{
								needsDownload = false;
							}
							if(needsDownload){
								// Downloads of one package are throttled to one per 60 s. For
								// example, a second tap 30 s after the first shows "不需要重复下载"
								// instead, while a pdStart of 0 always passes.
								if(System.currentTimeMillis()-pdStartDown>60000){
									PopAdHelper.toast(mcontext, "应用开始下载");
									downloadApk(targetURLF, appNameF, adIdF, track_idF, pkgF);
									QuMiConnect.canceldialog();
								}else{
									PopAdHelper.toast(mcontext, "不需要重复下载");
								}
							}else{
								installApk(appNameF, adIdF,pkgF,track_idF);
							}
							
						}else{
							// For an app that is already installed, a tap launches it and reports
							// an activation. The activation time is saved under
							// "acts"+pkg+"acttime" in "qumibanneractan" only when the server
							// answered.
							launchApp(pkgF);
							new Thread(new Runnable() {
								@Override
								public void run() {
									String urlParams = new StringBuilder()
											.append(popUpAdURLParams).append("&ad_id=").append(adIdF)
											.append("&track_id=")
											.append(track_idF).append("&from=intercut&").toString();

									String p = UrlReader.connectToURL(
											"http://stats.adnetwork.example/api/sdk/intercut/stat/actived?", urlParams);
									if(p!=null){
										new PopAdPrefs(mcontext, "qumibanneractan").putLong("acts"+pkgF+"acttime", System.currentTimeMillis());
									}
								}
							}).start();
							QuMiConnect.canceldialog();
						}
					}else if(clickEventFinal == 1){
						onAdClicked(adIdF, track_idF);
						jumpToUrl(targetURLF, appNameF, adIdF, track_idF);
					}else{
						Log.i("广告类型", "非跳转非打开网页");
					}
				}
			});

			RelativeLayout.LayoutParams relativeParamss = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			DisplayMetrics metrics = new DisplayMetrics();
			Resources resources = mcontext.getResources();
			 metrics = resources.getDisplayMetrics();
			int	screenWidth = metrics.widthPixels;
			int	screenHeight = metrics.heightPixels;
			// Taking the shorter screen side makes landscape size the picture as portrait does.
			if(screenWidth>screenHeight){
				screenWidth = screenHeight;
			}
			// The width is 4/5 of the short side, and 7/10 above 690 px, with the height following
			// the picture's aspect. For example, a 720 px side and a 600x900 picture give 720*7/10
			// = 504 by 720*900/600*7/10 = 756.
			if(img!=null){
				if(img.getHeight()>=img.getWidth()){
					relativeParamss = new RelativeLayout.LayoutParams(screenWidth*4/5, screenWidth*img.getHeight()/img.getWidth()*4/5);
					if(screenWidth>690){relativeParamss = new RelativeLayout.LayoutParams(screenWidth*7/10, screenWidth*img.getHeight()/img.getWidth()*7/10);}
				}else{
					relativeParamss = new RelativeLayout.LayoutParams(screenWidth*4/5, screenWidth*img.getHeight()/img.getWidth()*4/5);
					if(screenWidth>690){relativeParamss = new RelativeLayout.LayoutParams(screenWidth*7/10, screenWidth*img.getHeight()/img.getWidth()*7/10);}
				}
				RelativeLayout.LayoutParams rules = new RelativeLayout.LayoutParams((ViewGroup.MarginLayoutParams) relativeParamss);
				rules.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
				
				// The close icon is 30 px below a 350 px side, 45 px below 500, and otherwise 1/12
				// of the side, for example 60 px at 720.
				RelativeLayout.LayoutParams relativeParamsq = new RelativeLayout.LayoutParams(50, 50);
				if(screenWidth<350){
				relativeParamsq = new RelativeLayout.LayoutParams(30, 30);
				}else if(screenWidth<500){
					relativeParamsq = new RelativeLayout.LayoutParams(45, 45);
				}else{
					relativeParamsq = new RelativeLayout.LayoutParams(screenWidth*1/12, screenWidth*1/12);
				}
				RelativeLayout.LayoutParams rules_close = new RelativeLayout.LayoutParams((ViewGroup.MarginLayoutParams) relativeParamsq);
				rules_close.addRule(RelativeLayout.ALIGN_TOP,adImages.getId());
				rules_close.addRule(RelativeLayout.ALIGN_RIGHT,adImages.getId());
				
				ImageView close = new ImageView(getContext());
				close.setImageResource(android.R.drawable.presence_offline);
				// The close image's file name comes from a cookie, and the file is looked up under
				// the same /qumi/ root. The default icon stays when that file is missing or can't
				// be decoded.
				String closeImageName = QuMiConnect.getcookie("qumicook", "cpqmnamecook");
				String closeImagePath = "";
				if(android.os.Environment.getExternalStorageState().equals(
						android.os.Environment.MEDIA_MOUNTED)){
					closeImagePath = android.os.Environment.getExternalStorageDirectory().getAbsolutePath() + "/qumi/"+closeImageName;
				} else{
					String filesDir = mcontext.getFilesDir().getPath();
					closeImagePath = filesDir + "/qumi/"+closeImageName;
				}
				Bitmap closeImage = getlocalbitmap(closeImagePath);
				if(closeImage != null){
					close.setImageBitmap(closeImage);
				}
			
				close.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						QuMiConnect.canceldialog();
					}
				});
				
				RelativeLayout layout = new RelativeLayout(getContext());
				layout.addView(adImages, rules);
				layout.addView(close, rules_close);
				
				setContentView(layout);
				// The display is reported only once content is set, and the rotation then moves
				// one past the shown ad, so the next dialog starts after it.
				reportDisplayed(adId, track_id);
				positionPrefs.putInt("previous", previousNext + 1);
				
				getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				QuMiConnect.popReady = true;
				return;
			}
		}
		QuMiConnect.popReady = false;
	}

	/**
	 * Builds a plain dialog with no ad content and no change to popReady.
	 */
	public PopUpAdDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);

	}

	/**
	 * Records the start time used by the 60 s throttle, then posts a "preparing" notice and starts
	 * ApkDownload. appid becomes the notification id through Integer.valueOf, so it has to be
	 * decimal integer text, or NumberFormatException is thrown here. Because both notices share
	 * that id, ApkDownload's progress replaces this one.
	 */
	private void downFile(String url, String packageName, final String appid, String appName, String trackid) {
		new Handler();
		
		PopAdPrefs psOnce = new PopAdPrefs(mcontext, "qumipAppStats");
		psOnce.putLong(packageName+"pdStart", System.currentTimeMillis());

		notification.setLatestEventInfo(mcontext, "准备下载",
				"接收数据中,即将下载" + appName, pendingIntent);
		notificationManager.notify(Integer.valueOf(appid), notification);
		new ApkDownload(mcontext, url, Integer.valueOf(appid),
				appName, packageName, trackid).start();
	}

	private Bitmap getbitmap(String url) {
		boolean isneedwrite = false;
		Bitmap bitmap = null;
		InputStream is = null;
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(url)
					.openConnection();
			c.setConnectTimeout(6000);
			c.setDoInput(true);
			c.connect();
			is = c.getInputStream();
			URL u = new URL(url);
			String[] filename = u.toString().split("/");
			TEMP_STORAGE_PATH_FILE = TEMP_STORAGE_PATH_DIR + filename[filename.length - 1];
			c.getContentLength();
			String cachePath = "";
			File ff = null;
			if (android.os.Environment.getExternalStorageState().equals(
					android.os.Environment.MEDIA_MOUNTED)) {
				cachePath = android.os.Environment.getExternalStorageDirectory().getAbsolutePath() + TEMP_STORAGE_PATH_FILE;
				ff = new File(cachePath);
			} else {
				String filesDir = mcontext.getFilesDir().getPath();
				cachePath = filesDir + TEMP_STORAGE_PATH_FILE;
				ff = new File(cachePath);
			}
			if (ff.exists()) {
				FileInputStream fis = new FileInputStream(ff);
				fis.available();
				fis.close();
			} else {
				isneedwrite = true;
				if (android.os.Environment.getExternalStorageState().equals(
						android.os.Environment.MEDIA_MOUNTED)) {
					File dir = new File(android.os.Environment.getExternalStorageDirectory().getAbsolutePath() + TEMP_STORAGE_PATH_DIR);
					dir.mkdirs();
				} else {
					File fapk = new File(mcontext.getFilesDir().getPath(), "/qumi");
					fapk.mkdirs();
				}
			}
			if (isneedwrite) {
				bitmap = BitmapFactory.decodeStream(is);
				ff.createNewFile();
				FileOutputStream fos = new FileOutputStream(ff);
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				// The picture is re-encoded as PNG whatever its source format, so the cached bytes
				// are PNG under the URL's own file name.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
				byte[] bitmapByte = baos.toByteArray();
				ByteArrayInputStream bais = new ByteArrayInputStream(bitmapByte);
				int count = 0;
				// The buffer is as large as the whole encoded picture, so the loop copies it in
				// one read.
				byte[] buffer =  new byte[bais.available()];
				while ((count = bais.read(buffer)) != -1) {
					fos.write(buffer, 0, count);
				}
				bais.close();
				fos.close();
			}
			if (ff.exists()) {
				FileInputStream fis2 = new FileInputStream(ff);
				bitmap = BitmapFactory.decodeStream(fis2);
			}else{
				bitmap = BitmapFactory.decodeStream(is);
			}
			c.disconnect();
			is.close();
		} catch (Exception e) {
		}

		return bitmap;
	}
	
	private Bitmap getCachedBitmap(String url) {
		boolean ishavefile = false;
		Bitmap bitmap = null;
		try {
			URL u = new URL(url);
			String[] filename = u.toString().split("/");
			TEMP_STORAGE_PATH_FILE = TEMP_STORAGE_PATH_DIR + filename[filename.length - 1];
			String cachePath = "";
			File ff = null;
			if (android.os.Environment.getExternalStorageState().equals(
					android.os.Environment.MEDIA_MOUNTED)) {
				cachePath = android.os.Environment.getExternalStorageDirectory().getAbsolutePath() + TEMP_STORAGE_PATH_FILE;
				ff = new File(cachePath);
			} else {
				String filesDir = mcontext.getFilesDir().getPath();
				cachePath = filesDir + TEMP_STORAGE_PATH_FILE;
				ff = new File(cachePath);
			}
			if (ff.exists()) {
				FileInputStream fis = new FileInputStream(ff);
				fis.available();
				fis.close();
				ishavefile = true;
			} else {
				if (android.os.Environment.getExternalStorageState().equals(
						android.os.Environment.MEDIA_MOUNTED)) {
					File dir = new File(android.os.Environment.getExternalStorageDirectory().getAbsolutePath() + TEMP_STORAGE_PATH_DIR);
					dir.mkdirs();
				} else {
					File fapk = new File(mcontext.getFilesDir().getPath(), "/qumi");
					fapk.mkdirs();
				}
			}
			if (ishavefile) {
				FileInputStream fis2 = new FileInputStream(ff);
				bitmap = BitmapFactory.decodeStream(fis2);
			}
		} catch (Exception e) {
		}
		return bitmap;
	}
	
	/**
	 * Returns null when the file is missing or its bytes can't be decoded.
	 */
	private Bitmap getlocalbitmap(String path){
		Bitmap b = null;
		try {
			 b = BitmapFactory.decodeStream(new FileInputStream(path));
		} catch (FileNotFoundException e) {
		}
		return b;
	}
	
	/**
	 * Sends the display stat on a new thread.
	 */
	private void reportDisplayed(final String appID, final String trackID) {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String urlParams = new StringBuilder()
						.append(popUpAdURLParams).append("&ad_id=").append(appID)
						.append("&track_id=")
						.append(trackID).append("&from=intercut&").toString();
				String resp = UrlReader.connectToURL("http://stats.adnetwork.example/api/sdk/intercut/stat/displayed?", urlParams);
				
				if(resp!=null&&resp.length()!=0){
					try {
						JSONObject result = new JSONObject(resp);
						String state = result.getString("state");
						if(state.equalsIgnoreCase("success")){
						}
					} catch (JSONException e) {
					}
				}
			}
		}).start();
	}
	
	/**
	 * A null url does nothing, so no throttle time or notice is recorded.
	 */
	protected void downloadApk(String url,final String appName, final String adId, final String trackId,String packageName) {
		if (url != null) {
			downFile(url, packageName, adId, appName, trackId);
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	/**
	 * Opens the installer on <appName>.apk under filesavepath, with NO_HISTORY keeping the
	 * installer out of the back stack. An app that is already installed is reported at once.
	 * Otherwise InstallWatch polls after 10 s and then every 20 s until it appears.
	 */
	protected void installApk(String appName, final String adId, String packageName,String trackId) {
		File fileAPK = new File((new StringBuilder(filesavepath).append(File.separator)).append(appName).append(".apk")
				.toString());
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		intent.setAction(android.content.Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(filesavepath + File.separator
				+ appName + ".apk")),
				"application/vnd.android.package-archive");
		mcontext.startActivity(intent);
		if(PopAdHelper.checkWhetherExists(mcontext, packageName)){
			PopAdHelper.announceInstalledpop(adId,trackId);
		}else{
			final Timer timer = new Timer();
			timer.schedule(new InstallWatch(mcontext, appName, adId,
					trackId, timer,packageName), 10000, 20000);
		}

	}

	/**
	 * Only called after checkWhetherExists has found the package installed.
	 */
	protected void launchApp(String packageName) {
		Intent intent = mcontext.getPackageManager().getLaunchIntentForPackage(packageName);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mcontext.startActivity(intent);
	}
}
