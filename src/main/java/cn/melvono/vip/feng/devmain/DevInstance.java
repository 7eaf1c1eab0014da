/*
 * Activity that also holds the SDK's process-wide static state. initSdk must run first, because it
 * creates the points store, the handler and the listener list. It then runs the init task and
 * waits for it, registers a package-added receiver, reports stats, saves a test flag for channel
 * "10000" and starts JiFenService. onCreate sets the points unit, rate and starting points, starts
 * the info, recommend, banner and feed tasks, and wires the red button to open DevFuns. onDestroy
 * calls releaseServices to undo the binding, the receiver and the service start.
 */
package cn.melvono.vip.feng.devmain;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.melvono.vip.feng.appinfo.AppInfoTask;
import cn.melvono.vip.feng.appinfo.RecommendTask;
import cn.melvono.vip.feng.config.AppConfig;
import cn.melvono.vip.feng.animation.AnimationSettings;
import cn.melvono.vip.feng.init.InitTask;
import cn.melvono.vip.feng.listener.ListCallback;
import cn.melvono.vip.feng.listener.PointsListener;
import cn.melvono.vip.feng.banner.BannerTask;
import cn.melvono.vip.feng.loader.ConfigLoader;
import cn.melvono.vip.feng.interstitial.InterstitialView;

import cn.melvono.vip.feng.devfun.DevFuns;
import cn.melvono.vip.feng.devutils.DevInstallGetter;
import cn.melvono.vip.feng.devutils.JiFenService;
import cn.melvono.vip.feng.devutils.Logger;
import cn.melvono.vip.feng.devutils.ScoreStore;
import cn.melvono.vip.feng.devutils.ServiceHolder;
import cn.melvono.vip.feng.devutils.StatsReporter;

import com.norrilia.wdj.app.R;
import com.welrerio.download.service.DownService;

public class DevInstance extends Activity implements PointsListener {

	public static String channelId = "";
	public static String channelName = "";
	/**
	 * Read by AppAdapter: true labels uninstalled items with their points, false shows a plain
	 * download label.
	 */
	public static boolean showPrice = true;
	/**
	 * Both row click listeners set this to false when a download starts; nothing in this class
	 * sets it back except the initializer.
	 */
	public static boolean downloadEnabled = true;
	public static boolean debugEnabled;
	public static boolean logEnabled = true;
	public static boolean redirectToMain = false;
	public static int clickCount;
	/**
	 * Created in initSdk and null before it; onCreate posts its runnables here.
	 */
	public static DevInstanceHandler handler = null;
	public static DownService downService = null;
	/**
	 * Null until initSdk runs, so registerListener called earlier throws NullPointerException.
	 */
	public static ListCallback listenerManager = null;
	/**
	 * The context given to initSdk; startMainActivity and releaseServices use it, so both need
	 * initSdk to have run.
	 */
	private static Context context = null;

	// 单例模式
	private static DevInstance instance = null;

	private AppInfoTask taskOne = null;
	private RecommendTask taskTwo = null;
	BannerTask bannerTask = null;
	InterstitialView feedTask = null;
	private ConfigLoader configLoader = null;

	private InitTask initTask = null;
	private ScoreStore pointsStore = null;
	private DevInstallGetter installGetter = null;

	public DevInstance() {
		// 系统启动本 Activity 时用；SDK 自身的实例由 getInstance 取得
	}

	public static String nullableString = null;

	/**
	 * The first call creates a plain object that the system never started as an Activity, so its
	 * pointsStore stays null until initSdk is called on it.
	 */
	public static DevInstance getInstance() {
		if (instance == null) {
			instance = new DevInstance();
		}
		return instance;
	}

	// 回调监听机制
	public static void registerListener(PointsListener lis) {
		listenerManager.addListener(lis);
	}

	public static void disableDebug() {
		debugEnabled = false;
	}
	
	/**
	 * Stored statically on DevFuns; the red button sets "red" before opening that screen.
	 */
	public static void setFunsTheme(String theme) {
		DevFuns.theme = theme;
	}
	
	public static void showPrices() {
		showPrice = true;
	}

	public static void enableLog() {
		logEnabled = true;
	}

	public static void disableRedirectToMain() {
		redirectToMain = false;
	}
	
	public static void setIconRes() {
		AppConfig.iconRes = 2130837643;
	}
	
	public static void startMainActivity() {
		// Starts DevFuns from the stored context.
		context.startActivity(new Intent(context, DevFuns.class));
	}

	/**
	 * @param rate 设置积分比率
	 */
	public final void setRate(float rate) {
		// Needs initSdk to have created pointsStore.
		pointsStore.setScoreParam(rate);
	}

	@Override
	public final void onPointsChanged(int points) {
		Logger.log("GEInstance", "积分：" + points);
	}

	// 软件退出时，解绑service和receiver
	public final void releaseServices(Activity activity) {
		try {
			// After unbinding, the connection is cleared, so a second call only logs instead of
			// unbinding again; exceptions from unbinding are printed.
			if (ServiceHolder.connection != null) {
				Logger.debug("GENotifiDownLoader", "unbindService");
				activity.unbindService(ServiceHolder.connection);
				ServiceHolder.connection = null;
			} else {
				Logger.debug("GENotifiDownLoader", "conn is null >>"
						+ ServiceHolder.connection);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Non-null only after initSdk registered the receiver; it is cleared so a second call
		// skips the unregister.
		if (installGetter != null) {
			activity.unregisterReceiver(installGetter);
			installGetter = null;
		}
		Intent intent2 = new Intent(context, JiFenService.class);
		context.stopService(intent2);
	}

	/**
	 * Creates the points store, the handler and the listener list that onCreate uses afterwards.
	 * The channel ID and name are read once the init task has set them.
	 */
	public final void initSdk(Context context, String config, String vendor) {
		DevInstance.context = context;
		AppConfig.debug = false;
		pointsStore = new ScoreStore(context);
		handler = new DevInstanceHandler(this);
		AppConfig.points = 0;
		listenerManager = new ListCallback();
		initTask = new InitTask(DevInstance.context, config, vendor);
		initTask.setPackageName(DevInstance.context.getPackageName());
		try {
			// get() blocks until the init task finishes, so the channel values read below are set;
			// a failure is only printed, and the getters are read anyway.
			initTask.execute(new Void[0]).get();
		} catch (Exception e) {
			e.printStackTrace();
		}
		channelId = initTask.getChannelId();
		channelName = initTask.getChannelName();
		installGetter = new DevInstallGetter();
		IntentFilter intentfilter = new IntentFilter();
		intentfilter.addAction("android.intent.action.PACKAGE_ADDED");
		intentfilter.addDataScheme("package");
		// Registered at the highest priority, with the "package" data scheme that PACKAGE_ADDED
		// broadcasts carry.
		intentfilter.setPriority(Integer.MAX_VALUE);
		DevInstance.context.registerReceiver(installGetter, intentfilter);
		// 软件统计工作
		StatsReporter instance = StatsReporter.getInstance(DevInstance.context,
				"");
		instance.report();

		AnimationSettings.getInstance().apply();

		// Channel "10000" resets the score to 0 and stores testID true in the "spname"
		// preferences; any other channel stores false; commit writes synchronously.
		if (channelId.equals("10000")) {
			pointsStore.saveScore(0);
			DevInstance.context.getSharedPreferences("spname", 0).edit()
					.putBoolean("testID", true).commit();
		} else {
			DevInstance.context.getSharedPreferences("spname", 0).edit()
					.putBoolean("testID", false).commit();
		}
		Intent intent = new Intent(DevInstance.context, JiFenService.class);
		DevInstance.context.startService(intent);
	}

	@Override
	public final void onTaskDone(AppInfoTask task) {
		// The title is read and the result is discarded.
		task.getTitle();
	}

	/**
	 * 设置积分单位
	 * @param unit 积分单位
	 */
	public final void setPointsUnit(String unit) {
		pointsStore.setButtonUnit(unit);
	}

	public final void addPoints(int points) {
		pointsStore.addScore(points);
	}

	/**
	 * 设置初始积分（当前积分为0时生效）
	 * @param points 初始积分
	 */
	public final void setPoints(int points) {
		// AppConfig.points is always updated, but the store is written only when the score is 0.
		// Example: after a test-channel initSdk saved 0, setPoints(300) saves 300; with a stored
		// score of 120, 120 stays.
		AppConfig.points = points;
		if (pointsStore.getScore() == 0) {
			pointsStore.saveScore(AppConfig.points);
		}
	}

	public final int getPoints() {
		return pointsStore.getScore();
	}

	@Override
	public void onConfigurationChanged(Configuration config) {
		super.onConfigurationChanged(config);
	}

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.main);
		
		// SDK初始化
		initSdk(this, "10000", "T1001");

		// Points settings声明及初始化
		clickCount = 0;
		debugEnabled = true;
		listenerManager.addListener(this);
		AppConfig.iconRes = 2130837504;
		showPrice = true;
		logEnabled = true;
		redirectToMain = false;
		// Initial points
		setPointsUnit("金蛋");// 积分单位
		setRate(10.0F);// 积分比率
		// Runs after initSdk, so on channel "10000" the score was just reset to 0 and this saves
		// 300.
		setPoints(300);// 初始积分

		taskOne = new AppInfoTask(context);
		taskOne.setLoadImages(true);
		taskOne.enableDialog();
		taskOne.execute(new Void[0]);

		configLoader = ConfigLoader.getInstance(context);

		taskTwo = new RecommendTask(context, 0xf);
		taskTwo.show();
		taskTwo.execute(new Void[0]);

		// Banner
		LinearLayout layout = (LinearLayout) findViewById(R.id.banner);
		bannerTask = new BannerTask(context, layout);
		bannerTask.execute(new Void[0]);

		if (bannerTask != null) {
			bannerTask.load();
		}
		if (bannerTask != null) {
			bannerTask.show();
		}
		// Posted runnables run after onCreate returns, on the handler's thread, and pass a fixed 0
		// to the banner and the feed.
		handler.post(new StatusUpdateRunnable(this));

		LinearLayout layout1 = (LinearLayout) findViewById(R.id.container);
		feedTask = new InterstitialView(context, layout1);
		feedTask.execute(new Void[0]);
		handler.post(new SecondaryUpdateRunnable(this));

		Button redButton = (Button) findViewById(R.id.red_button);
		redButton.setOnClickListener(new RedButtonClickListener(this));

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unbinds the service, unregisters the receiver and stops JiFenService that initSdk set
		// up.
		releaseServices(this);
	}

}
