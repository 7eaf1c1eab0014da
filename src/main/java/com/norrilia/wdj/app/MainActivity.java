/*
 * Hosts the app's main screen: a five-page ViewPager fed by SectionsPagerAdapter, with five custom
 * tab buttons whose clicks and page changes go through listener classes that each get a reference
 * to this activity. onCreate starts InitTask and CountTask on their own threads. It loads the
 * first stored user into a static field and into the application object. Once per calendar day it
 * records the date in shared preferences and, when external storage is mounted, downloads a
 * home-screen image there. Back presses ask for confirmation and mention any stored coin balance,
 * and pause and resume are reported to the analytics agent.
 */
package com.norrilia.wdj.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.widget.Button;

import com.norrilia.wdj.adapter.DummySectionFragment;
import com.norrilia.wdj.adapter.UserCenterView;
import com.norrilia.wdj.api.SignatureVerifier;
import com.norrilia.wdj.model.Quanapp;
import com.norrilia.wdj.model.UserDao;
import com.norrilia.wdj.model.UserInfo;
import com.norrilia.wdj.service.DownService;
import com.norrilia.wdj.task.InitTask;
import com.norrilia.wdj.task.CountTask;
import com.norrilia.wdj.util.ImgDownloader;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

// 主框架activity
public class MainActivity extends FragmentActivity {

	MainActivity.SectionsPagerAdapter pagerAdapter;
	/**
	 * getCount returns this value, so it sets how many pages the pager shows; it matches the five
	 * tab buttons wired in onCreate.
	 */
	int pageCount = 5;

	// 主要通过viewPager进行页面切换
	public static ViewPager viewPager;
	/**
	 * Static field set in onCreate from the first stored user; the same object is also handed to
	 * the application object.
	 */
	public static UserInfo currentUser;
	Button tabButton1, tabButton2, tabButton3, tabButton4, tabButton5;
	/**
	 * Filled in page order, index 0 to 4, so each button's index is also the page position passed
	 * to its click listener.
	 */
	Button[] tabButtons;

	private SharedPreferences prefs;
	/**
	 * Opened on the same preferences file as prefs; it is used to write the once-per-day "first"
	 * key.
	 */
	private SharedPreferences.Editor prefsEditor;

	Context context;

	private SimpleDateFormat timeFormat = new SimpleDateFormat(
	"yyyy-MM-dd HH:mm:ss");
	/**
	 * Day-resolution format: two launches on the same calendar day give equal strings, which is
	 * what the first-login check compares.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	private String logTag = MainActivity.class.getSimpleName();

	// 启动下载服务进行版本升级
	void startUpgradeDownload(String url) {
		// Everything DownService needs travels as intent extras read by key: the url, the target
		// file name, a section count of 5, the notification icon and texts, and a num of 1.
		Intent intent = new Intent(context, DownService.class);
		intent.putExtra("url", url);
		intent.putExtra("filename", "qsz.apk");
		intent.putExtra("sectionCount", 5);
		intent.putExtra("icon", R.drawable.diqi_notify_icon);
		intent.putExtra("tickerText", "软件升级");
		intent.putExtra("contentTitle", "轻松赚版本升级");
		intent.putExtra("num", 1);
		context.startService(intent);
	}

	@Override
	public void onBackPressed() {
		// A missing points key gives -1, which takes the plain message branch just like zero; with
		// 30 points, the message adds a reminder about 30 coins.
		int points = prefs.getInt(Quanapp.pointsKey, -1);
		String msg = "";
		if (points <= 0) {
			msg = "您确定要退出吗?";
		} else {
			msg = "您确定要退出吗?\n您还有" + points + "金币,请记得及时使用哦";
		}
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle("退出应用");
		dialog.setMessage(msg);
		dialog.setPositiveButton("决意离开", new ExitClickListener(this));
		// The negative button has no listener, so it only dismisses the dialog; only the positive
		// button leads to ExitClickListener.
		dialog.setNegativeButton("容我三思", null);
		dialog.create().show();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		context = this;
		// InitTask runs on its own thread alongside the rest of onCreate; nothing here waits for
		// it to finish.
		InitTask initTask = new InitTask(this);
		Thread initThread = new Thread(initTask);
		initThread.start();

		prefs = getSharedPreferences(Quanapp.prefsName, Activity.MODE_PRIVATE);
		// prefs and prefsEditor point at the same file; Activity.MODE_PRIVATE and
		// Context.MODE_PRIVATE are the same constant.
		prefsEditor = getSharedPreferences(Quanapp.prefsName,
				Context.MODE_PRIVATE).edit();

		UserDao userDao = new UserDao(this);

		List userList = userDao.queryUsers();
		// Precondition: the user table holds at least one row; an empty list makes get(0) throw
		// and the activity fails to start.
		currentUser = (UserInfo) userList.get(0);
		((Quanapp) this.getApplicationContext()).setUserInfo(currentUser);

		FragmentManager fragmentManager = getSupportFragmentManager();

		pagerAdapter = new MainActivity.SectionsPagerAdapter(this,
				fragmentManager);

		viewPager = (ViewPager) findViewById(R.id.viewPager);
		viewPager.setAdapter(pagerAdapter);

		// main.xml 文件中有自定义的tab页的按钮
		tabButton1 = (Button) findViewById(R.id.page1Tab);
		tabButton2 = (Button) findViewById(R.id.page2Tab);
		tabButton3 = (Button) findViewById(R.id.page3Tab);
		tabButton4 = (Button) findViewById(R.id.page4Tab);
		tabButton5 = (Button) findViewById(R.id.page5Tab);

		tabButtons = new Button[5];
		tabButtons[0] = tabButton1;
		tabButtons[1] = tabButton2;
		tabButtons[2] = tabButton3;
		tabButtons[3] = tabButton4;
		tabButtons[4] = tabButton5;

		for (int i = 0; i < tabButtons.length; i++) {
			// Each listener gets its button's index in tabButtons, which equals the page position.
			tabButtons[i].setOnClickListener(new PageTabClickListener(this, i));
		}
		// Highlights tab 0 to match the pager's starting page 0; later changes go through
		// MainPageChangeListener.
		tabButtons[0].setBackgroundResource(R.drawable.tabclick);
		viewPager
		.setOnPageChangeListener(new MainPageChangeListener(this));

		Button rank = (Button) this.findViewById(R.id.home_rank_but);
		rank.setOnClickListener(new RankClickListener(this));

		// CountTask gets the handler built during construction, so it can post messages back to
		// VersionCheckHandler.
		CountTask uTask = new CountTask(this,handler);
		Thread udThread = new Thread(uTask);
		udThread.start();
		
		// 检查是否第1次登录
		String today = this.dateFormat.format(new Date());
		// The default "-1" never equals a formatted date, so a first launch with no stored value
		// always takes the first-login branch.
		String firstDay = this.prefs.getString("first", "-1");
		if (today.equals(firstDay)) {
			// 不是第一次登陆
			Log.d(logTag, "今日已经登陆过了。");
		} else {
			// 第一次登录
			Log.d(logTag, "今日第一次登陆");
			this.prefsEditor.putString("first", this.dateFormat
					.format(new Date()));
			// commit writes synchronously, so the day is recorded before the image download below
			// starts.
			this.prefsEditor.commit();
			SignatureVerifier verifier = new SignatureVerifier(this);
			
			// 检查图片
			String state = Environment.getExternalStorageState();
			File file = null;
			if (state.equals(Environment.MEDIA_MOUNTED)) { // 检查sdcard是否存在

				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					File sdcardDir = new File("/sdcard/qsz/img");
					if (!sdcardDir.exists()) {
						sdcardDir.mkdirs();
					}
					// The image is saved as shouye.jpg inside the directory created just above.
					file = new File(sdcardDir, "shouye.jpg");
				}
				// The download only starts when external storage is mounted; ImgDownloader begins
				// work when start is called.
				ImgDownloader shouyeImg = new ImgDownloader(
				"http://appsite.example/app/shouye.jpg", file);
				shouyeImg.start();
			}
		}

	}
	/**
	 * Built at construction time so it is ready when onCreate passes it to CountTask.
	 */
	public Handler handler = new VersionCheckHandler(this);
	public List list = new ArrayList();

	public static UserCenterView userCenterView;

	private int startIndex = 1;

	/**
	 * Keeps the activity so getCount can read its pageCount; each page is a DummySectionFragment
	 * built from the page position.
	 */
	public class SectionsPagerAdapter extends FragmentPagerAdapter {

		final MainActivity activity;

		public SectionsPagerAdapter(MainActivity activity, FragmentManager fm) {
			super(fm);
			this.activity = activity;
		}

		@Override
		public int getCount() {
			// Show 5 total pages.
			return activity.pageCount;
		}

		@Override
		public Fragment getItem(int position) {
			// getItem is called to instantiate the fragment for the given page.
			// Return a DummySectionFragment with the page number as its lone argument.
			Fragment fragment = DummySectionFragment.newInstance(position);
			return fragment;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with the call in onResume so the analytics agent sees both ends of each visible
		// period.
		com.umeng.analytics.MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		com.umeng.analytics.MobclickAgent.onResume(this);
	}
}
