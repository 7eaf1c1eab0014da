/*
 * Shows one offer-wall zone, picked by the "qiang" intent extra, and turns points earned on that
 * wall into records submitted for the signed-in user. onCreate sets the zone's title and
 * instructions and starts the matching SDK. onResume queries or spends that SDK's balance each
 * time the screen comes back to the front, and onDestroy releases the SDK for the zones that have
 * a release call. Where this class spends points itself, it builds an AppRecord and passes it to
 * submitRecord, which checks the device, shows a dialog and runs SubmitUserTask on a new thread
 * that reports back through uiHandler. Per-zone SharedPreferences keys hold a marker that tells a
 * first visit apart from later ones.
 */
package com.norrilia.wdj.app;

import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.melvono.vip.feng.devmain.DevInstance;
import cn.immob.sdk.AdUtility;
import cn.waps.AppConnect;

import com.valvibex.xiaomai.om;
import com.miji.MijiConnect;
import com.valneno.sdkoffer.QuMiOfConnect;
import com.pgswap.ads.AdsManager;
import com.pgswap.ads.listener.AdsAmountGetListener;
import com.pgswap.ads.listener.AdsAmountListener;
import com.norrilia.wdj.api.AccountLoader;
import com.norrilia.wdj.model.Quanapp;
import com.norrilia.wdj.model.UserDao;
import com.norrilia.wdj.model.UserInfo;
import com.norrilia.wdj.model.AppRecord;
import com.norrilia.wdj.task.SubmitUserTask;
import com.norrilia.wdj.util.WeiboPrefs;

import java.text.SimpleDateFormat;
import java.util.Date;

import net.youmi.android.AdManager;
import net.youmi.android.offers.OffersManager;
import net.youmi.android.offers.PointsManager;

/**
 * Every lifecycle method branches on zone with equals, so zone must be assigned in onCreate before
 * onResume or onDestroy read it.
 */
public class ActXiazai extends BaseAct {
	private TextView titleView;
	private TextView descriptionView;
	private Button actionButton;
	private TextView rewardLabel;// 金币数量
	private TextView extraView;// 提示文字
	/**
	 * Opens the same preferences file as readPrefs. Writes go through prefsEditor, which is
	 * created from this object.
	 */
	private SharedPreferences editPrefs;

	private int appCount = 0;
	private int checkCount = 0;
	private int spareCount = 0;
	private int callbackCount = 0;

	private String zone = "";// 区域
	String extraInfo = "";

	int lastAmount = 0;
	int cycleAmount = 0;
	int pendingPoints;
	int amountResponse = 0;
	int limeiPendingPoints;
	int aderPendingPoints;
	int domobPendingPoints;// 多盟待消费积分
	int wapsPendingPoints;// 万普待消费积分

	// The walls call back off the UI thread: the dialog and toast below run on it.
	final void submitRecord(final AppRecord appRecord) {
		runOnUiThread(new Runnable() {
			public void run() {
				recordOnUiThread(appRecord);
			}
		});
	}

	/**
	 * A record is sent only when AccountLoader.checkImei passes. Otherwise a toast is shown and
	 * nothing is submitted.
	 */
	private void recordOnUiThread(AppRecord appRecord) {
		AccountLoader loader = new AccountLoader(this);
		if (loader.checkImei()) {
			// The dialog opens before the worker starts, so it is visible while SubmitUserTask
			// runs. The task is given uiHandler to report its result.
			new ClickOpenListener(this, (byte) 0).openDialog();
			Runnable runnable = new SubmitUserTask(this, appRecord, uiHandler);
			// The submission runs on a plain thread so the UI thread is not blocked. Its only way
			// back into this activity is through the handler.
			new Thread(runnable).start();
		} else {
			Toast.makeText(ActXiazai.this, "", Toast.LENGTH_LONG).show();
		}
	}

	// 声明本class的handler
	private Handler uiHandler = new XiazaiResultHandler(this);
	/**
	 * Assigned only in the onCreate branch that builds the user parameter from the subscriber ID.
	 * It stays null in every other zone.
	 */
	private AccountLoader deviceInfo;
	/**
	 * Reads of the local markers such as "youmibendi" go through this object.
	 */
	SharedPreferences readPrefs;
	SharedPreferences.Editor prefsEditor;
	/**
	 * Taken from the first row returned by UserDao. Its username identifies the user to the SDKs
	 * and in every record.
	 */
	UserInfo account;
	/**
	 * A record created in onResume gets the current time in this pattern as its author field. It
	 * is only used on the UI thread.
	 */
	SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	/**
	 * Non-null only in the zone that initialises it. onResume and onDestroy use it only in that
	 * same zone.
	 */
	private DevInstance devManager = null;

	private View.OnClickListener buttonClickListener = new OfferWallClickListener(this);

	cn.domob.offer.wall.api.OfferWall domobWall;

	/**
	 * Passed to queryScore in onResume for the zone that creates it.
	 */
	YiJifenListener scoreWall;

	String qumiPrefKey = "shareQumi";
	String limeiPrefKey = "shareLimei";
	String duomengPrefKey = "shareDuomeng";
	String mijifenPrefKey = "shareMijifen";
	String yijifenPrefKey = "shareYijifen";
	int pendingAmount = 0;
	/**
	 * Kept as a field and overwritten with the SDK score on every resume in its zone.
	 */
	int solretixPoints = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xiazai);
		// The screen is locked to portrait.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// get(0) throws IndexOutOfBoundsException if no user is stored, so an account must exist
		// before this screen opens.
		this.account = new UserDao(this).queryUsers().get(0);
		this.actionButton = ((Button) findViewById(R.id.xiazai_btn));
		this.actionButton.setOnClickListener(this.buttonClickListener);
		this.readPrefs = getSharedPreferences(Quanapp.prefsName, MODE_PRIVATE);
		this.editPrefs = getSharedPreferences(Quanapp.prefsName, MODE_PRIVATE);
		this.prefsEditor = editPrefs.edit();
		this.descriptionView = ((TextView) findViewById(R.id.vxiazai_description));
		this.titleView = ((TextView) findViewById(R.id.txt_app));
		this.rewardLabel = ((TextView) findViewById(R.id.txt_coin));

		/** 设置可赚金币: */
		this.rewardLabel.setText(Html
				.fromHtml("<font color=\"#ff0000\">可赚金额:</font>"));
		this.extraView = ((TextView) findViewById(R.id.dkmcoin));
		this.extraView.setText(Html
				.fromHtml(""));
		// 获得区域标识
		zone = getIntent().getExtras().getString("qiang");
		// An extra that matches no branch leaves only the shared labels set and starts no SDK. The
		// later lifecycle branches then do nothing for it.
		if (zone.equals("点乐")) {
			/** 初始化区域 */
			this.titleView.setText("应用一区任务说明");
			// 显示次区说明
			this.descriptionView
					.setText(Html
							.fromHtml("点击下载安装应用后，按照说明完成任务，即可获得金币。"));
			com.dianle.a_2.a(this, WeiboPrefs.getInstance(this).getString(
					Quanapp.dianleKey, ""));
			com.dianle.a_2.b();
			com.dianle.a_2.a(account.getUsername());
		} else if (zone.equals("万普")) {
			/** 初始化区域 */
			this.titleView.setText("应用二区任务说明");
			// 显示次区说明
			this.descriptionView
					.setText(Html
							.fromHtml("点击下载安装应用后，按照说明完成任务，即可获得金币。<font color=\"#ff0000\">注意：每次体验完一个应用必须退回本页面，否则可能无法获得金币或只获得少量金币。</font>"));
			AppConnect.getInstance(this);

		} else if (zone.equals("有米")) {
			this.titleView.setText("应用三区任务说明");
			this.descriptionView
					.setText(Html
							.fromHtml("点击下载安装应用后，按照说明完成任务，即可获得金币。<font color=\"#ff0000\">注意：每次体验完一个应用必须退回本页面，否则可能无法获得金币或只获得少量金币。</font>"));
			AdManager.getInstance(this).init("", "", false);
			OffersManager.getInstance(this).onAppLaunch();
			// The user ID sent to this wall is the username with "_123" appended, so "u1" becomes
			// "u1_123".
			OffersManager.getInstance(this).setCustomUserId(
					this.account.getUsername() + "_123");

		} else if (zone.equals("赢告")) {
			this.titleView.setText("应用四区任务说明");
			this.descriptionView
					.setText(Html
							.fromHtml("点击下载安装应用后，按照说明完成任务，即可获得金币。<font color=\"#ff0000\">注意：每次体验完一个应用必须退回本页面，否则可能无法获得金币或只获得少量金币。</font>"));
			com.solretix.android.offers.OffersManager.init(this);
			com.solretix.android.offers.OffersManager.setScoreUnit(this, "");

		} else if (zone.equals("米迪")) {
			this.titleView.setText("应用五区任务说明");
			this.descriptionView
					.setText(Html
							.fromHtml("点击下载安装应用后，按照说明完成任务，即可获得金币。"));
			com.valvibex.midi.MidiWall.setWallActivity(this, "com.norrilia.wdj.app.MidiShow");
			com.valvibex.midi.MidiWall.init(this, "YOUR_MIDI_APP_ID", "");
			this.deviceInfo = new AccountLoader(this);
			// A null subscriber ID becomes "", so the parameter is username + "!@" + ID, for
			// example "u1!@" when there is no ID.
			String subscriberId = this.deviceInfo.getSubscriberId() == null ? ""
					: this.deviceInfo.getSubscriberId();
			com.valvibex.midi.MidiWall.setUserParam(this.account.getUsername() + "!@"
					+ subscriberId);

		} else if (zone.equals("ader")) {
			this.titleView.setText("应用六区任务说明");
			this.descriptionView
					.setText(Html
							.fromHtml("点击下载安装应用后，按照说明完成任务，即可获得金币。<font color=\"#ff0000\">注意：每次体验完一个应用必须退回本页面，否则可能无法获得金币或只获得少量金币。</font>"));

			com.lantetix.RGSdk.init(this, "YOUR_ADER_APP_ID", com.lantetix.BooleanFlags.DISABLED.booleanValue());
			// This listener receives the results of the queryPoints call made in onResume.
			com.lantetix.RGSdk.getInstance().setListener(new RgAdListener(this));

		} else if (zone.equals("xiaomai")) {
			this.titleView.setText("应用七区任务说明");
			this.descriptionView
					.setText(Html
							.fromHtml("点击下载安装应用后，按照说明完成任务，即可获得金币。<font color=\"#ff0000\">注意：每次体验完一个应用必须退回本页面，否则可能无法获得金币或只获得少量金币。</font>"));
			om.init(this, "YOUR_XIAOMAI_APP_KEY_00000000000");
			// 设置分数监听
			om.setListener(new OlJifenListener(this));
		} else if (zone.equals("qumi")) {
			this.titleView.setText("应用八区任务说明");
			this.descriptionView
					.setText(Html
							.fromHtml("点击下载安装应用后，按照说明完成任务，即可获得金币。<font color=\"#ff0000\">注意：每次体验完一个应用必须退回本页面，否则可能无法获得金币或只获得少量金币。</font>"));
			QuMiOfConnect.ConnectQuMi(this, "", "");

		} else if (zone.equals("limei")) {
			this.titleView.setText("应用九区任务说明");
			this.descriptionView
					.setText(Html
							.fromHtml("点击下载安装应用后，按照说明完成任务，即可获得金币。<font color=\"#ff0000\">注意：每次体验完一个应用必须退回本页面，否则可能无法获得金币或只获得少量金币。</font>"));
		} else if (zone.equals("diqi")) {
			this.titleView.setText("应用十区任务说明");
			this.descriptionView
					.setText(Html
							.fromHtml("点击下载安装应用后，按照说明完成任务，即可获得金币。<font color=\"#ff0000\">注意：每次体验完一个应用必须退回本页面，否则可能无法获得金币或只获得少量金币。</font>"));
			// The instance set up here is the one whose balance onResume reads and resets, and
			// which onDestroy releases.
			this.devManager = DevInstance.getInstance();
			this.devManager.initSdk(this, "", "mumayi");
			this.devManager.disableDebug();
			this.devManager.registerListener(new EmptyCallback(this));
			this.devManager.setIconRes();
			this.devManager.showPrices();
			this.devManager.enableLog();
			this.devManager.disableRedirectToMain();
			this.devManager.setPointsUnit("");
			this.devManager.setRate(1.0F);
			this.devManager.setPoints(0);
			this.devManager.setRate(2.0F);
		} else if (zone.equals("tianma")) {
			this.titleView.setText("应用十一区任务说明");
			this.descriptionView
					.setText(Html
							.fromHtml("点击下载安装应用后，按照说明完成任务，即可获得金币。<font color=\"#ff0000\">注意：每次体验完一个应用必须退回本页面，否则可能无法获得金币或只获得少量金币。</font>"));
			AdsManager.getInstance(this).init("", "");
			// amountListener and amountGetListener are declared below onCreate, but field
			// initialisers run at construction, so both are set by this point.
			com.pgswap.ads.OffersManager.getInstance(this)
					.setAdsAmountListener(amountListener);
			com.pgswap.ads.OffersManager.getInstance(this).setAmountChangeListener(
					amountGetListener);
		} else if (zone.equals("duomeng")) {
			this.titleView.setText("应用十二区任务说明");
			this.descriptionView
					.setText(Html
							.fromHtml("点击下载安装应用后，按照说明完成任务，即可获得金币。<font color=\"#ff0000\">注意：每次体验完一个应用必须退回本页面，否则可能无法获得金币或只获得少量金币。</font>"));
			// The wall is tied to the username. The points listener receives the queryPoints
			// result from onResume, and the order listener is attached alongside it.
			this.domobWall = new cn.domob.offer.wall.api.OfferWall(this, "", this.account.getUsername());
			this.domobWall.setPointsListener(new PointQueryListener(this));
			this.domobWall.setOrderListener(new ConsumeListener(this));
		} else if (zone.equals("yijifen")) {
			this.titleView.setText("应用十四区任务说明");
			this.descriptionView
					.setText(Html
							.fromHtml("点击下载安装应用后，按照说明完成任务，即可获得金币。<font color=\"#ff0000\">注意：每次体验完一个应用必须退回本页面，否则可能无法获得金币或只获得少量金币。</font>"));
			com.dorvarex.escore.sdk.EScoreManager.getInstance(this, null).init(
					"YOUR_ESCORE_APP_ID", "", "YOUR_ESCORE_CHANNEL_ID", "");
			this.scoreWall = new YiJifenListener(this);
		} else if (zone.equals("mijifen")) {
			this.titleView.setText("应用十三区任务说明");
			this.descriptionView
					.setText(Html
							.fromHtml("点击下载安装应用后，按照说明完成任务，即可获得金币。<font color=\"#ff0000\">注意：每次体验完一个应用必须退回本页面，否则可能无法获得金币或只获得少量金币。</font>"));
			MijiConnect.requestConnect(this, "",
					"MIJI_CHANNEL");
		}
	}

	/**
	 * This is created with the activity instance, like the other listener fields, before any
	 * lifecycle method runs.
	 */
	AdsAmountGetListener amountGetListener = new TianmaAmountGetListener(this);

	AdsAmountListener amountListener = new AmountQueryListener(this);

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * The balance is refreshed on every return to this screen, so points earned inside the wall
	 * are picked up when the user navigates back.
	 */
	@Override
	protected void onResume() {
		// 刷新当前金币
		if (zone.equals("点乐")) {
		} else if (zone.equals("万普")) {
			// The query is asynchronous, and WapPointsListener handles the returned balance.
			AppConnect.getInstance(this).getPoints(
					new WapPointsListener(this));
		} else if (zone.equals("有米")) {
			// A result of -1 means the marker was never written, which the code treats as the
			// first visit.
			int storedPoints = this.readPrefs.getInt(
					"youmibendi", -1);
			int youmiPoints = PointsManager.getInstance(this)
					.queryPoints();
			Log.i("youmijifen", "" + youmiPoints + ""
					+ storedPoints);

			// On a first visit, any existing balance is spent without creating a record, so points
			// held before the marker existed are cleared rather than credited.
			if (storedPoints == -1) {
				if (youmiPoints > 0) {
					PointsManager.getInstance(this).spendPoints(
							youmiPoints);// 消费积分
					Log.i("youmijifen", "初始化消费成功");
				}

				// commit writes synchronously, so the marker is stored before any later resume
				// reads it.
				this.prefsEditor.putInt("youmibendi", 0);
				this.prefsEditor.commit();
			} else if (youmiPoints > 0) {
				// 消费积分
				if (PointsManager.getInstance(this).spendPoints(
						youmiPoints)) {
					Log.i("youmijifen", "");
					// A record is built only when the spend call returns true. For a balance of
					// 50, 50 is spent and the record carries size 50, fixed rating 9, the username
					// and the current time.
					AppRecord youmiRecord = new AppRecord();
					youmiRecord.setAuthor(this.dateFormat.format(new Date()));
					youmiRecord.setSize(Integer.valueOf(youmiPoints));
					youmiRecord.setRating(Integer.valueOf(9));
					youmiRecord.setName(this.account.getUsername());
					submitRecord(youmiRecord);
				} else {
					Log.i("youmijifen", "");
				}
			}
		} else if (zone.equals("赢告")) {
			// -1 again means the marker was never written.
			int storedPoints = this.readPrefs.getInt(
					"yinggaobendi", -1);
			solretixPoints = com.solretix.android.offers.OffersManager.getScore(this);
			// 查询成功则使用使用积分方法并返回回调
			Log.i("", "" + solretixPoints + "" + storedPoints);

			// A positive score is spent whether or not the marker exists. What follows the spend
			// is handled by SolreTixSpendListener.
			if (solretixPoints > 0) {
				com.solretix.android.offers.OffersManager.spendPoints(new SolreTixSpendListener(this),
						this, solretixPoints);
			}else{
				// The marker is written only when the score is zero or less.
				if(storedPoints == -1){
					this.prefsEditor.putInt("yinggaobendi", 0); // 初始化为0
					this.prefsEditor.commit();
				}
			}

		} else if (zone.equals("ader")) {
			// The result reaches the RgAdListener registered in onCreate.
			com.lantetix.RGSdk.getInstance().queryPoints();
		} else if (zone.equals("qumi")) {
			// The points value is delivered to QuMiPointsListener instead of being returned here.
			QuMiOfConnect.getQumiConnectInstance().showpoints(
					new QuMiPointsListener(this));
		} else if (zone.equals("limei")) {
			// The score uses LiMeiwallAct's publisher ID, and LimeiScoreListener handles the
			// result.
			AdUtility.getScore(LiMeiwallAct.publisherId, this,
					new LimeiScoreListener(this), null);// 查询积分

		} else if (zone.equals("米迪")) {
			// Nothing is queried on resume for this zone or the next one.
			;
		} else if (zone.equals("xiaomai")) {
			;
		} else if (zone.equals("diqi")) {
			// The balance is zeroed by adding its negative. For 30, addPoints(-30) runs, and a
			// record with size 30 and rating 17 is sent only if the marker already existed and
			// getPoints then reads 0.
			int devPoints = this.devManager.getPoints();
			int oldPoints = this.readPrefs.getInt("sharediqi", -1);
			Log.i("sharediqi", devPoints + "" + oldPoints);
			if (devPoints > 0) {
				this.devManager.addPoints(-devPoints);
				// On a first visit with a balance, the points are removed and only the marker is
				// written, with no record.
				if (oldPoints == -1) {
					this.prefsEditor.putInt("sharediqi", 0);
					this.prefsEditor.commit();
				} else if (this.devManager.getPoints() == 0) {
					AppRecord appRecord = new AppRecord();
					appRecord
							.setAuthor(this.dateFormat.format(new Date()));
					appRecord.setSize(Integer.valueOf(devPoints));
					appRecord.setRating(Integer.valueOf(17));
					appRecord.setName(this.account.getUsername());
					submitRecord(appRecord);
				}
			} else {
				// With no balance, only the first visit writes the marker.
				if (oldPoints == -1) {
					this.prefsEditor.putInt("sharediqi", 0); // 初始化为0
					this.prefsEditor.commit();
				}

			}
		} else if (zone.equals("duomeng")) {
			// The result arrives through the PointQueryListener set in onCreate.
			this.domobWall.queryPoints();
		} else if (zone.equals("yijifen")) {
			// The score reaches the listener object built in onCreate for this zone.
			com.dorvarex.escore.scorewall.AdScoreHelper.getInstance(this).queryScore(
					this, this.scoreWall);
		} else if (zone.equals("mijifen")) {
			// The balance is handed to MijiPointsListener.
			MijiConnect.getInstance().getPoints(
					new MijiPointsListener(this));
		}
		// The superclass call comes after all queries have been started.
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only some zones release their SDK here. The first zone, "赢告", and every zone without a
		// matching branch skip release entirely.
		if (!this.zone.equals("点乐")) {
			if (this.zone.equals("万普")) {
				AppConnect.getInstance(this).finalize();
			} else if (this.zone.equals("有米")) {
				// OffersManager is null-checked before onAppExit is called.
				if (OffersManager.getInstance(this) != null) {
					OffersManager.getInstance(this).onAppExit();
				}
			} else if (!this.zone.equals("赢告")) {
				if (this.zone.equals("ader")) {
					com.lantetix.RGSdk.getInstance().release();
				} else if (this.zone.equals("xiaomai")) {
					om.release();
				} else if (this.zone.equals("diqi")) {
					// devManager is non-null here because this zone's onCreate branch assigned it.
					this.devManager.releaseServices(this);
				} else if (this.zone.equals("tianma")) {
					AdsManager.getInstance(this).finalize();
				} else if (this.zone.equals("yijifen")) {
					com.dorvarex.escore.sdk.EScoreManager.getInstance(this, null);
					com.dorvarex.escore.sdk.EScoreManager.release();
				}
			}
		}
	}
}
