/*
 * Loads the offer list off the UI thread. doInBackground calls fetchAd, which builds the request
 * parameters and sends them URL-encoded as a GET query, through a proxy host when ProxyHelper
 * returns one. It decrypts the body with a key chosen by test/debug mode, re-encrypts it, and
 * passes it to parseResponse. parseResponse decrypts again, stores the "ff" flag, and either
 * returns the offer list or records a code or message. onPostExecute hands the result, code and
 * message to the callback, which must be set with setCallback before execute. onProgressUpdate
 * shows a percentage in the optional status label.
 */
package com.solretix.android.offers;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

import com.solretix.android.offers.util.StringUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;

final class OffersLoadTask extends AsyncTask
{
	private Context context = null;
	private TextView statusLabel = null;
	private String url = null;
	private String postData = null;
	private DecimalFormat format = null;

	/**
	 * Matched as a substring of the upper-cased "aa" field, so any name containing "SCORE_WALL" in
	 * any letter case counts as an offer-wall response.
	 */
	private static String adType = "SCORE_WALL";
	private ResultCallback callback = null;
	/**
	 * Keeps -1 and "" unless parseResponse finds a code or message, so the callback never receives
	 * a null message.
	 */
	private int responseCode     = -1;
	private String responseMessage = ""; 
	private int  slot = -1;
	/**
	 * Applied to both connect and read, so one attempt can block for up to 30 s at each stage.
	 */
	private static int timeout = 30 * 1000;
	static long startTime = System.currentTimeMillis();

	public OffersLoadTask(Context context, View view, String url, int slot)
	{
		this.context = context;
		this.statusLabel = (TextView)view;
		this.url = url;
		this.slot = slot;
		// Formats a ratio as a whole percentage, e.g. 0.42 becomes "42%".
		this.format = new DecimalFormat("0%");
	}

	private Object fetchAd()
	{
		postData = OffersManager.buildRequestParams(context, slot, "");

		// The check only logs, and the attempts below still run.
		if (this.context.checkCallingOrSelfPermission("android.permission.INTERNET") == -1) {
			AppUtils.logError("Cannot request an ad without Internet permissions!  Open manifest.xml and just before the final </manifest> tag add:  <uses-permission android:name=\"android.permission.INTERNET\" />");
		}

		ByteArrayOutputStream baos = null;
		InputStream inputStream = null;
		int maxAttempts = 3;
		String realResponse = null;
		String responseString = null;
		// Retries until a non-empty response arrives, waiting five seconds after each failed attempt
		for (int attempts = 0; attempts < maxAttempts; attempts++)
		{
			// Only a non-empty decrypted string ends the loop early; the 5 s sleep also follows
			// the third failed attempt, so total failure takes at least 15 s plus any timeouts.
			try
			{
				String encodedParams = "?s=" + URLEncoder.encode(this.postData, "UTF-8");

				// When a proxy is returned, index 0 is the address actually connected to and index
				// 1 is sent as the X-Online-Host header.
				String[] proxyHosts = ProxyHelper.getProxyHosts(context, this.url + encodedParams);

				HttpURLConnection conn = null;
				if (proxyHosts != null) {
					conn = (HttpURLConnection)new URL(proxyHosts[0]).openConnection();
					conn.setRequestProperty("X-Online-Host", proxyHosts[1]);
				}else{
					conn = (HttpURLConnection)new URL(this.url + encodedParams).openConnection();
				}
				conn.setDoOutput(true); 
				conn.setRequestMethod("GET");
				conn.setRequestProperty("Content-Type", "text/html; charset=UTF-8");
				conn.setConnectTimeout(timeout);
				conn.setReadTimeout(timeout);

				inputStream = conn.getInputStream();
				baos = new ByteArrayOutputStream();
				byte[] datas = new byte[1024];
				// Reads in 1 KB chunks until read returns -1, so the whole body is buffered in
				// memory before decryption.
				while(true) {
					int n = inputStream.read(datas);
					if (n == -1) {
						break;
					}
					baos.write(datas, 0, n);
				}
				byte[] datas1 = baos.toByteArray();
				baos.close();
				// Outside test and debug mode tertiaryKey is used, otherwise fallbackKey;
				// parseResponse repeats the same choice, and the two must stay in step or the
				// second decryption uses the wrong key.
				if(!AppUtils.isTestMode(this.context)&&!AppUtils.isDebugMode(this.context)){
					responseString = DesCipher.decrypt(datas1, OffersManager.tertiaryKey);
					realResponse = DesCipher.encrypt(responseString, OffersManager.tertiaryKey);
				}
				else{
					responseString = DesCipher.decrypt(datas1, OffersManager.fallbackKey);
					realResponse = DesCipher.encrypt(responseString, OffersManager.fallbackKey);
				}
				conn.disconnect();
			} 
			catch (IOException e) {
				if (baos != null) {
					try {
						baos.close();
					}
					catch (Exception ex) {
					}
				} 
				if (inputStream != null){
					try {
						inputStream.close();
					}
					catch (Exception ex) {
					}
				}
			} finally {
				// Runs on every path, closing both streams again; failures while closing are
				// ignored.
				if (baos != null) {
					try {
						baos.close();
					}
					catch (Exception e) {
					}
				}
				if (inputStream != null) {
					try {
						inputStream.close();
					}
					catch (Exception e) {
					}
				}
			}
			if (StringUtil.isNotEmpty(responseString)){
				break;
			}
			try
			{
				Thread.sleep(5000L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		// realResponse stays null when every attempt threw, and the task then returns null.
		if (realResponse != null) {
			return parseResponse(realResponse);
		}

		return null;
	}

	private ArrayList parseResponse(String realResponse)
	{
		ArrayList offerList = new ArrayList();
		String responseString;
		if(AppUtils.isDebugMode(this.context)||AppUtils.isTestMode(this.context)){
			responseString = DesCipher.decryptBase64(realResponse, OffersManager.fallbackKey);
		}else{
			responseString = DesCipher.decryptBase64(realResponse, OffersManager.tertiaryKey);
		}
		// The flag is stored only when non-empty, so an earlier stored value survives responses
		// without "ff".
		String flag = JsonParser.extractField(responseString, "ff");
		if(StringUtil.isNotEmpty(flag))
			AppUtils.putPreference(this.context,"sharePrefs", "flagValue", flag);
		
		// The presence of "aa" selects the success branch. There the code comes from "bb" and
		// falls back to -1 when missing or non-numeric, and a list is returned only for offer-wall
		// names.
		String name = JsonParser.extractField(responseString, "aa");
		if (name != null)
		{
			try {
				this.responseCode = Integer.parseInt(JsonParser.extractField(responseString, "bb"));
			} catch (Exception ex) {
				this.responseCode = -1;
				ex.printStackTrace();
			}
			if (name.toUpperCase().indexOf(adType) != -1) {
				String arrayName = "cc";
				offerList = JsonParser.parseOfferList(responseString, arrayName, this.context);
				return offerList;
			}
			
			return null;
		}
		
		// Without "aa" the response is treated as an error, and its "ee" text becomes the message.
		this.responseMessage = JsonParser.extractField(responseString, "ee");
		if (this.responseMessage == null) {
			this.responseMessage = "";
		}

		return null;
	}

	public final void setCallback(ResultCallback paramResultCallback)
	{
		this.callback = paramResultCallback;
	}

	/**
	 * Runs on a worker thread, so the network loop and its sleeps never block the UI.
	 */
	protected final Object doInBackground(Object[] paramArrayOfObject)
	{
		return fetchAd();
	}

	protected final void onPostExecute(Object paramObject)
	{
		super.onPostExecute(paramObject);
		// The second argument is always true, and the result is either an offer list or null.
		this.callback.onResult(paramObject, true, this.responseCode, this.responseMessage);
	}

	protected final void onProgressUpdate(Object[] paramArrayOfObject)
	{
		// Expects [current, total]; e.g. 3 and 4 show 75%. A short array throws inside the try,
		// and the label is reset to 0%.
		Integer[] arrayOfInteger = (Integer[])paramArrayOfObject;
		super.onProgressUpdate(arrayOfInteger);
		
		try
		{
			if (this.statusLabel != null) {
				int i = arrayOfInteger[0].intValue();
				int j = arrayOfInteger[1].intValue();
				String str = "数据获取中：" + this.format.format((double) i / j);
				this.statusLabel.setText(str);
			}	
		} catch (Exception localException) {
			this.statusLabel.setText("数据获取中：0%");
			localException.printStackTrace();
			return;
		}
	}
}
