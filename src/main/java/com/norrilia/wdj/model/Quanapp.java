/*
 * Application subclass that keeps process-wide settings in public static fields filled by a static
 * initializer, plus per-instance keys, a sixteen-character digit table and a token. On creation it
 * builds a SignatureVerifier, runs the integrity check through StartupClickListener, then
 * increments and persists a launch counter in WeiboPrefs. The static fields are public and not
 * final, so any class can read or reassign them.
 */
package com.norrilia.wdj.model;

import android.app.Application;

import com.norrilia.wdj.api.SignatureVerifier;
import com.norrilia.wdj.util.WeiboPrefs;

public class Quanapp extends Application {

	  private String[] keys;
	  private char[] digits;
	  public static boolean enabled;
	  public static String prefsName;
	  public static String packageName;
	  public static String pointsKey;
	  public static String[] payNames;
	  public static String[] payNamesAlt;
	  public static String appKeyValue;
	  public static String comeinCountKey;
	  public static String dianleKey;
	  /**
	   * launchCount is 0 until onCreate runs, then holds the stored count including the current
	   * launch.
	   */
	  public static int launchCount;
	  private UserInfo userInfo;
	  private String token ;

	    static  {
	      enabled = true;
	      prefsName = "qsz";
	      packageName = "com.example.partnerapp";
	      pointsKey = "jifenzong";
	      String[] payNameArray = new String[4];
	      payNameArray[0] = "神马";
	      payNameArray[1] = "QB";
	      payNameArray[2] = "手机充值";
	      payNameArray[3] = "支付宝";
	      payNames = payNameArray;
	      String[] payNameAltArray = new String[4];
	      payNameAltArray[0] = "神马";
	      payNameAltArray[1] = "个QB";
	      payNameAltArray[2] = "元手机充值";
	      payNameAltArray[3] = "元支付宝";
	      payNamesAlt = payNameAltArray;
	      appKeyValue = "QSZHUAN";
	      comeinCountKey = "COMEIN_COUNT";
	      dianleKey = "DIANLE_KEY";
	      launchCount = 0;
	    }
	    public Quanapp()
	    {
	      String[] keySend = new String[2];
	      keySend[0] = "111";
	      keySend[1] = "222";
		// setKeys and setDigits replace these arrays wholesale, and the getters hand out the same
		// array objects, so a caller that edits an element changes what every later caller sees.
		this.keys =keySend;

	      // hexadecimal digit alphabet
	      char[] ss = new char[16];
	      ss[0] = '1';
	      ss[1] = '2';
	      ss[2] = '3';
	      ss[3] = '4';
	      ss[4] = '5';
	      ss[5] = '6';
	      ss[6] = '7';
	      ss[7] = '8';
	      ss[8] = '9';
	      ss[9] = '0';
	      ss[10] = 'a';
	      ss[11] = 'b';
	      ss[12] = 'c';
	      ss[13] = 'd';
	      ss[14] = 'e';
	      ss[15] = 'f';
	      this.digits = ss;

	    }

	    public final char[] getDigits()
	    {
	      return this.digits;
	    }

	    public final String getToken() {
		return token;
	}
	    public final String[] getKeys()
	    {
	      return this.keys;
	    }

	    public void onCreate()
	    {
	      super.onCreate();
	      new SignatureVerifier(getApplicationContext());
	      // StartupClickListener builds its own SignatureVerifier from the application context and
	      // calls checkIntegrity on it.
	      new StartupClickListener(this).runStartupTask();
	      // count how many times the app has been launched
	      launchCount = WeiboPrefs.getInstance(this).getInt(comeinCountKey, 0) + 1;
	      // Writing the incremented value back lets the next launch read it: a stored 4 becomes
	      // launchCount 5 and 5 is saved, while a first launch reads the default 0 and stores 1.
	      WeiboPrefs.getInstance(this).putInt(comeinCountKey, launchCount);
	    }
	    public final void setDigits(char[] digits)
	    {
	      this.digits = digits;
	    }
	    public final void setKeys(String[] keys)
	    {
	      this.keys = keys;
	    }

	    public final void setToken(String token)
	    {
	      this.token = token;
	    }

	    public final void setUserInfo(UserInfo userInfo)
	    {
	      this.userInfo = userInfo;
	    }

}
