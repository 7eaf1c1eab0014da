/*
 * Registers the app with the ad server through QuMiServer and then serves display ads and pop-up
 * (interstitial) ads from one shared static instance. Every entry point overwrites the static ctx,
 * so the cookie helpers and image caching use whichever context was passed last. initPopAd fetches
 * the ad list on a background thread, picks the current, next and after-next ads with PopAdHelper,
 * caches the current picture on disk and downloads the next two on timers. That thread sets
 * popAdsAvailable, which showPopUpAd later reads before it builds and shows a PopUpAdDialog.
 * ConnectQuMi must run first, because it creates the singleton and the DisplayAd.
 */
package com.valneno.sdkoffer;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuMiConnect {
	/**
	 * Only ConnectQuMi assigns this, so both getQumiConnectInstance overloads return null until it
	 * has run.
	 */
	private static QuMiConnect qumiConnectInstance = null;
	private static QuMiOffers qumiOffers = null;
	private static DisplayAd qumiDisplayAd;
	/**
	 * Shared by every static helper and instance method, and replaced by the constructor,
	 * getQumiConnectInstance(Context), initPopAd and showPopUpAd.
	 */
	static Context ctx ;
	private String QuMiOffersManager = "QuMiOffersManager";
	
	View adView ;
	public static String displayAdURLParams;
	public QuMiConnect(Context ctx, String appid, String appsec) {
		QuMiConnect.ctx = ctx ;
		Log.i("adsdk", "appid:"+appid);
		QuMiServer.requestQuMiConnect(ctx, appid, appsec, null);
	}
	/**
	 * Each call builds a new singleton and replaces the old one, but the DisplayAd is built only
	 * once, with the context of the first call.
	 */
	public static void ConnectQuMi(Context ctx, String appid, String appsecret) {
		qumiConnectInstance = new QuMiConnect(ctx, appid, appsecret);
		
		Log.i("QuMiConnect", "2");
        if (qumiDisplayAd == null) {
                qumiDisplayAd = new DisplayAd(ctx);
        }
	}

	public static QuMiConnect getQumiConnectInstance(Context context) {
		ctx = context ;
		return qumiConnectInstance ;
	}
	
	public static QuMiConnect getQumiConnectInstance() {
		return qumiConnectInstance ;
	}
	

	/**
	 * Requires an earlier ConnectQuMi, since that is the only place qumiDisplayAd is created.
	 */
	public void getDisplayAd(DisplayAdNotifier mSdkDisplayAdNotifier) {
		qumiDisplayAd.getDisplayAd(mSdkDisplayAdNotifier);
		
	}
	
	static Dialog popDialog ;

	
	/**
	 * Each call wraps a new CookiePrefs over the named store, using the current static ctx.
	 */
	public static String getcookie(String name, String key) {
		return new CookiePrefs(ctx, name).getValue(key);
	}

	public static void savecookie(String name, String key, String value) {
		new CookiePrefs(ctx, name).putValue(key, value);
	}


	/**
	 * Dismisses the dialog created by the most recent showPopUpAd, so showPopUpAd must have run
	 * first.
	 */
	public static void canceldialog(){
		popDialog.dismiss();
	}
	
	/**
	 * Gates popDialog.show() in showPopUpAd, and nothing in this class changes it.
	 */
	static boolean popReady = true;
	public static boolean autoRefresh = true ;

	public static int myrtime; 

	/**
	 * Written by the initPopAd worker thread and read by showPopUpAd; because it starts true, a
	 * dialog can be shown before the fetch finishes.
	 */
	boolean popAdsAvailable = true;
	private static String TEMP_STORAGE_PATH_DIR = "/qumi/" ;
	private String TEMP_STORAGE_PATH_FILE = null ;

	/**
	 * The cache name is the last path segment of the URL, so a/b/x.png maps to /qumi/x.png under
	 * the SD card root, or under the files dir when no card is mounted. An existing file is reused
	 * with no freshness check. Otherwise the network stream is decoded, re-encoded as PNG and
	 * written to that file. Any exception is logged and yields null.
	 */
	final Bitmap getbitmap(String uri){
		Bitmap bmp = null;
		InputStream ins = null;
		int len;
		try {
			URL url = new URL(uri);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(6 * 1000); // 超时时间 单位ms
			conn.setDoInput(true);
			conn.connect();
			ins = conn.getInputStream();

			String[] stringUrl = new URL(uri).toString().split("/");
	        TEMP_STORAGE_PATH_FILE = TEMP_STORAGE_PATH_DIR+stringUrl[stringUrl.length-1];
	        
			len = conn.getContentLength();
	        
			String cachePath = null ; // 缓存路径
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				cachePath = Environment.getExternalStorageDirectory().getAbsolutePath() + TEMP_STORAGE_PATH_FILE; // 存入SD卡
				
			} else {
				cachePath = ctx.getFilesDir().getPath() + TEMP_STORAGE_PATH_FILE; // 存入手机内部
			}

	        long filelen = 0 ; // 缓存文件大小
	        boolean noCache = false ; // 没有缓存文件时为true
	        File file = new File(cachePath);
			if (file.exists()) {
				FileInputStream ips = new FileInputStream(file);
				filelen = ips.available();
				ips.close();
			} else {
				File dirFile;
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					String dir = Environment.getExternalStorageDirectory()
							.getAbsolutePath() + TEMP_STORAGE_PATH_DIR;
					dirFile = new File(dir);
				} else {
					String path = ctx.getFilesDir().getPath();
					dirFile = new File(path , "/qumi");
				}
				dirFile.mkdirs();
				noCache = true ;
			}

			// PNG is lossless, so the quality argument 100 has no effect, and the read buffer is
			// sized to the whole byte array, so the loop writes it in one pass.
			if(noCache){
				// 没有缓存时下载图片并存为PNG
				bmp = BitmapFactory.decodeStream(ins);
				
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
				file.createNewFile();
				FileOutputStream fos = new FileOutputStream(file);
				byte[] buffer = baos.toByteArray();
				ByteArrayInputStream bais = new ByteArrayInputStream(buffer);
				byte[] bytes = new byte[bais.available()];
				int cnt = 0;
				while ((cnt = bais.read(bytes)) != -1) {
				    fos.write(bytes, 0, cnt);
				}
			    bais.close();
			    fos.close();
			}
			
			// Once the file has been written it exists, so the returned bitmap is decoded from
			// disk, not from the network stream.
			if(file.exists()){
				InputStream is = new FileInputStream(file);
				bmp = BitmapFactory.decodeStream(is);
			}else{
				bmp = BitmapFactory.decodeStream(ins);
			}

			conn.disconnect();
			ins.close();
		} catch (Exception e) {Log.i("adsdk", "1001");}
		return bmp;
	}
	
	
	Timer timer;
	Timer timer1;
	Runnable cancelTimer = new Runnable() {
		public void run() {
			timer.cancel();
		}
	};

	private Handler mPopHandler = new Handler();

	/**
	 * The query parameters are taken from QuMiServer.urlParams at call time. The log after start()
	 * runs at once, not when the download ends.
	 */
	public void initPopAd(final Context context) {
		ctx = context ;
		final String get_all_info = QuMiServer.urlParams ;
		new Thread(new Runnable() {
			public void run() {
				String wholeStr = UrlReader.connectToURL("http://cut.adserver.example/api/sdk/intercut/get?",
						get_all_info + "&from=intercut");
				try {
					if (null != wholeStr) {
						JSONObject resultObj = new JSONObject(wholeStr);
						String state = resultObj.getString("state");
						// On success the full ad array is stored under qupoptuarray/previousarr,
						// and the last shown index is read from qupoptu/previous.
						if (state.equalsIgnoreCase("success")) {
							
							popAdsAvailable = true;
							JSONArray arr = new JSONArray(resultObj.getString("data"));
							// 获取到上一次显示的
							new PopAdPrefs(ctx, "qupoptu").getInt("previous");
							// 保存所有的广告
							new PopAdPrefs(ctx, "qupoptuarray").putValue("previousarr", arr.toString());
							// 取出本次要显示的下标
							int previous = new PopAdPrefs(ctx, "qupoptu").getInt("previous");
							// A -1 from nextAdToShow falls back to the stored index. An index past
							// the end is wrapped once: with 3 ads, 4 becomes 1.
							previous = PopAdHelper.nextAdToShow(ctx, arr,previous);
							if(previous==-1){previous=new PopAdPrefs(ctx, "qupoptu").getInt("previous");}
							if(previous >= arr.length())
								previous = previous-arr.length();//控制previous的值为身长数组范围内
							// 获取previous的下一个
							int nextIndex = PopAdHelper.nextAdToShow(ctx, arr,previous+1);
							// 获取nextIndex的下一个
							int afterNextIndex = PopAdHelper.nextAdToShow(ctx, arr,nextIndex+1);
							if(nextIndex==-1){nextIndex=previous;}
							if(afterNextIndex==-1){afterNextIndex=previous;}
							JSONObject currentAd = (JSONObject) arr.get(previous);// 本次显示的下标

							final String url = ((JSONObject) arr.get(nextIndex)).getString("picture_url");//下次
							final String secondurl = ((JSONObject) arr.get(afterNextIndex)).getString("picture_url");//下下次
							String pictureUrl = currentAd.getString("picture_url");//本次要显示的图片
							// The returned bitmap is discarded; the call only writes the current
							// picture into the disk cache.
							getbitmap(pictureUrl);
							
							// Two separate timers stagger the prefetch of the next picture at 1 s
							// and the one after at 2 s.
							Timer loadTimer = new Timer();
							loadTimer.schedule(new TimerTask() {
								@Override
								public void run() {
									PopAdHelper.downimg(ctx, url);//1s store next!
								}
							}, 1000);
							loadTimer = new Timer();
							loadTimer.schedule(new TimerTask() {
								@Override
								public void run() {
									PopAdHelper.downimg(ctx, secondurl);//2 second store next next !
								}
							}, 2000);
							
							
						} else {// 状态返回fail
							// Only an explicit non-success state clears the flag. A null response
							// or a JSON error leaves it unchanged.
							popAdsAvailable = false;
							Log.e("状态", "状态读取fail");
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}).start();
		Log.e("down","download succeed");
		
	}

	/**
	 * Returns early when there is no active network. Otherwise, when ads are available, it creates
	 * a new translucent dialog on each call and keeps it in popDialog for canceldialog, showing it
	 * only while popReady is true.
	 */
	public void showPopUpAd(Context context) {
		ctx = context;
		Log.e("showPopUpAd","1");
		ConnectivityManager mConnectMgr = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo aNet = mConnectMgr == null ? null : mConnectMgr.getActiveNetworkInfo();
		if (aNet == null) {
			Log.i("adsdk插屏", "网络不可用");
			return;
		}
		if (popAdsAvailable) {
		
			popDialog = new PopUpAdDialog(ctx,
					android.R.style.Theme_Translucent_NoTitleBar);
			
			if(popReady){
				
				popDialog.show();
			
			}
			
			
		}
		
	}
	
	
}
