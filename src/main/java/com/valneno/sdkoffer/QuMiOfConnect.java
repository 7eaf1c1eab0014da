/*
 * Entry point for the offer wall and points. Each ConnectQuMi overload stores the context
 * statically, registers the app with QuMiServer, replaces the singleton and creates a new
 * QuMiOffers. The points and offer methods all delegate to that static QuMiOffers, so ConnectQuMi
 * must be called before them.
 */
package com.valneno.sdkoffer;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public final class QuMiOfConnect{
	private static QuMiOfConnect qumiConnectInstance = null;
	private  static QuMiOffers qumiOffers = null;
	/**
	 * Shared by all static members and overwritten by every constructor and ConnectQuMi call.
	 */
	private static Context con;
	
	private  QuMiOfConnect(Context con, String appid, String appsecret,String channel) {
		QuMiOfConnect.con = con;
		QuMiServer.requestQuMiConnect(con, appid, appsecret,channel);
	}
	private  QuMiOfConnect(Context con, String appid, String appsecret,String channel,String userName) {
		QuMiOfConnect.con = con;
		
		QuMiServer.requestQuMiConnect(con, appid, appsecret,channel,userName);
	}
	
	/**
	 * Creates its own QuMiOffers, which the three-argument ConnectQuMi then replaces with another.
	 */
	public QuMiOfConnect(Context con, String appid, String appsecret) {
		QuMiOfConnect.con = con;
		QuMiServer.requestQuMiConnect(con, appid, appsecret,null);
		qumiOffers = new QuMiOffers(con) ;
	}
	
	public static QuMiOfConnect getQumiConnectInstance() {
		return qumiConnectInstance ;
	}
	
	/**
	 * Reads the credentials from manifest meta-data. The channel is read as an int, so a missing
	 * key gives "0", and a missing account name becomes "". If the package lookup fails, the call
	 * goes ahead with empty id and secret and channel "0".
	 */
	public static void ConnectQuMi(Context con){
		QuMiOfConnect.con = con;
		String appid = "" ;
		String appsec = "";
		String channel = "0";
		String userName = "";
		PackageManager packageManager ;
		ApplicationInfo app ;
		try {
			packageManager = con.getPackageManager();
			app = packageManager.getApplicationInfo(con.getPackageName(), PackageManager.GET_META_DATA);
			appid = app.metaData.getString("QuMiappid");
			appsec = app.metaData.getString("QuMiappsec");
			channel = app.metaData.getInt("QuMiChannel")+"";
			userName = app.metaData.getString("QMUserAccountName");
			if(userName==null){
				userName = "";
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		ConnectQuMi(con, appid, appsec, channel,userName);
		
	}
	
	public static void ConnectQuMi(Context con, String appid, String appsecret,
			String channel,String username) {
		QuMiOfConnect.con = con;
		qumiConnectInstance = new QuMiOfConnect(con, appid, appsecret,channel,username);
		qumiOffers = new QuMiOffers(con) ;
	}
	/**
	 * Returns false on every call, whatever the connection outcome.
	 */
	public static boolean  ConnectQuMi(Context con, String appid, String appsecret) {
		QuMiOfConnect.con = con;
		qumiConnectInstance = new QuMiOfConnect(con, appid, appsecret);
		qumiOffers = new QuMiOffers(con) ;
		return false;
	}
	
	public static boolean ConnectQuMi(Context con, String appid, String appsecret,
			String channel) {
		QuMiOfConnect.con = con;
		qumiConnectInstance = new QuMiOfConnect(con, appid, appsecret,channel);
		qumiOffers = new QuMiOffers(con) ;
		return false;
	}
	
	public static String getcookie(String name, String key) {
		return new CookiePrefs(con, name).getValue(key);
	}

	public static void savecookie(String name, String key, String value) {
		new CookiePrefs(con, name).putValue(key, value);
	}


	public final void checkUpdate(){
	}
	
	public final void setUserName(String userName){
	}
	
	public final void awardPoints(QuMiNotifier notifier, int amount){
		qumiOffers.awardPoints(notifier, amount);
	}
	
	public final void spendPoints(QuMiNotifier notifier, int points){
		qumiOffers.spendPoints(notifier, points);
	}
	
	public final void showOffers(QuMiNotifier notifier){
		qumiOffers.showOffers(notifier);
	}
	
	public final void showpoints(QuMiNotifier notifier){
		qumiOffers.showpoints(notifier);
	}
	
	/**
	 * Reads the static count from QuMiOffers, not from the qumiOffers instance.
	 */
	public final int showpoints(){
		return QuMiOffers.showpoints();
	}
	
	/**
	 * Reports QuMiServer.connected, which QuMiServer sets.
	 */
	public static boolean queryflg(){
		return QuMiServer.connected;
	}
	
}
