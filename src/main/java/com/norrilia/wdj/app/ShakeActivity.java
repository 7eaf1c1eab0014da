/*
 * Runs a shake-to-draw lottery in a free or a paid mode, chosen by the launching intent's "type"
 * extra. onCreate shows the rules for that mode and, in paid mode, shows the cached last result or
 * loads it on a LoadTask thread; it then starts a ShakeDetector. startDraw reads today's draw
 * count, stored as "date:count" under a key for each mode, and checks it, plus the coin balance in
 * paid mode. It then either shows a ConfirmDialog or sends an AppRecord on a ReportTask thread.
 * Both tasks report to drawHandler.
 */
package com.norrilia.wdj.app;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.Html;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrilia.wdj.adapter.ShakeDetector;
import com.norrilia.wdj.adapter.ShakeListener;
import com.norrilia.wdj.model.AppRecord;
import com.norrilia.wdj.model.Quanapp;
import com.norrilia.wdj.model.UserDao;
import com.norrilia.wdj.model.UserInfo;
import com.norrilia.wdj.task.LoadTask;
import com.norrilia.wdj.task.ReportTask;
import com.norrilia.wdj.util.WeiboPrefs;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ShakeActivity extends BaseAct {

	// 免费的
	public static int freeType = 0;// 免费的
	// 收费的
	public static int paidType = 1;// 收费的
	/**
	 * Kept so that onDestroy can stop detection; it is created last in onCreate.
	 */
	@SuppressWarnings("unused")
	ShakeDetector shakeDetector = null;
	private RelativeLayout topLayer;
	private RelativeLayout bottomLayer;
	Button drawButton;
	Vibrator vibrator;
	/**
	 * Compared against freeType (0) and paidType (1); any other value makes startDraw do nothing.
	 */
	int drawType;// 抽奖类型
	@SuppressWarnings("unused")
	private int drawId;
	private TextView titleView;// 标题
	TextView descView;// 详细描述
	private UserInfo userInfo;
	TextView resultView;// 显示上次抽奖结果
	/**
	 * Static, so a value set while one instance was open is still there for the next one.
	 */
	public static String lastResult;
	private SimpleDateFormat dateTimeFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	private boolean ready = true;

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		// Null when onCreate stopped before the detector was created, so stop is skipped.
		if (shakeDetector != null)
			shakeDetector.stop();
	}

	/**
	 * Receives the outcomes of LoadTask and ReportTask, which run on their own threads.
	 */
	private Handler drawHandler = new ShakeHandler(this);

	public final void vibrate() {
		// Runs for 1400 ms in all; off and on times alternate, starting with an off time.
		long[] pattern = { 500, 200, 500, 200 }; // 停止 开启 停止 开启
		vibrator.vibrate(pattern, -1); // 传入-1，则不重复
	}

	public final void shakeViews() {
		AnimationSet topAnimationSet = new AnimationSet(true);
		// Moves the top layer up by half its own height over one second; the next animation starts
		// one second later and moves it down by half its height.
		TranslateAnimation movePartOneUp = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, -0.5f);
		movePartOneUp.setDuration(1000);
		TranslateAnimation movePartTwoUp = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		movePartTwoUp.setDuration(1000);
		movePartTwoUp.setStartOffset(1000);
		topAnimationSet.addAnimation(movePartOneUp);
		topAnimationSet.addAnimation(movePartTwoUp);
		topLayer.startAnimation(topAnimationSet);

		AnimationSet bottomSet = new AnimationSet(true);
		// The bottom layer gets the mirror image, down first and then up, with the same timings.
		TranslateAnimation movePartOneDown = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		movePartOneDown.setDuration(1000);
		TranslateAnimation movePartTwoDown = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, -0.5f);
		movePartTwoDown.setDuration(1000);
		movePartTwoDown.setStartOffset(1000);
		bottomSet.addAnimation(movePartOneDown);
		bottomSet.addAnimation(movePartTwoDown);
		bottomLayer.startAnimation(bottomSet);
	}

	public final void startDraw() {
		SharedPreferences sharedPreferences = getSharedPreferences(Quanapp.prefsName,
				Context.MODE_PRIVATE);
		// -1 means no balance has been stored, and the paid balance check below is then skipped.
		int leftPoints = sharedPreferences.getInt(Quanapp.pointsKey, -1);
		if (drawType == paidType) {
			int paidCount = 0;
			String paidTime = WeiboPrefs.getInstance(ShakeActivity.this)
					.getString(paidCountKey, "");
			// The count is used only when the stored date part equals today, so it falls back to 0
			// on a new day. Example: "D:4" with D being today gives 4, while an empty value splits
			// into a single part and gives 0.
			if (paidTime.split(":").length > 1
					&& paidTime.split(":")[0].equals(dateFormat
							.format(new Date()))) {
				paidCount = Integer.parseInt(paidTime.split(":")[1]);
			}

			// A draw costs 200, yet a balance of exactly 200 is refused: 200 <= 200 shows this
			// dialog, while 201 goes on to the daily limit check.
			if (leftPoints <= 200 && leftPoints != -1) {
				ConfirmDialog.showConfirm(this, "提示",
						"您的金币不够。可以通过做赚钱任务赚金币哦O(∩_∩)O~", "确定",
						new ShakeCancelListener(this));

			} else if (paidCount >= 10) {
				// 今天提交次数超过10次
				ConfirmDialog.showConfirm(this, "提示",
						"已经超过今日上限了哦，去做做别的任务吧^_^", "确定",
						new ShakeDismissListener(this));
			} else {
				// Author carries the draw time, size the 200 coins, rating the draw id (600 free,
				// 602 paid) and name the user; both modes send the same record shape.
				AppRecord appRecord = new AppRecord();
				appRecord.setAuthor(dateTimeFormat.format(new Date()));
				appRecord.setSize(200);// 使用积分
				appRecord.setRating(drawId);
				appRecord.setName(userInfo.getUsername());
				// The request runs off the UI thread, and its outcome comes back through
				// drawHandler.
				Thread t = new Thread(new ReportTask(ShakeActivity.this,
						appRecord, drawHandler));
				t.start();
			}
		} else if (drawType == freeType) {
			int freeCount = 0;
			String freeTime = WeiboPrefs.getInstance(ShakeActivity.this)
					.getString(freeCountKey, "");
			if (freeTime.split(":").length > 1
					&& freeTime.split(":")[0].equals(dateFormat
							.format(new Date()))) {
				freeCount = Integer.parseInt(freeTime.split(":")[1]);
			}

			// Allows one free draw per day: any count above 0 for today shows the limit dialog.
			if (freeCount > 0) {
				ConfirmDialog.showConfirm(this, "提示",
						"已经超过今日上限了哦，去做做别的任务吧^_^", "确定",
						new ShakeRetryListener(this));
			} else {
				AppRecord appRecord = new AppRecord();
				appRecord.setAuthor(dateTimeFormat.format(new Date()));
				appRecord.setSize(200);// 使用积分
				appRecord.setRating(drawId);
				appRecord.setName(userInfo.getUsername());
				Thread t = new Thread(new ReportTask(ShakeActivity.this,
						appRecord, drawHandler));
				t.start();
			}
		}

	}

	/**
	 * Preference keys whose values are parsed as "yyyy-MM-dd:count" for paid and free draws.
	 */
	String paidCountKey = "shoufeicishu";// 收费次数key
	String freeCountKey = "mianfeicishu";// 免费次数key

	// 摇晃处理
	public class ShakeCallback implements ShakeListener {
		Activity activity;

		public ShakeCallback(Activity activity) {
			this.activity = activity;
		}

		/**
		 * Vibrates, animates, stops the detector so that one shake gives one draw, starts the draw
		 * and disables the draw button.
		 */
		@Override
		public void onShake() {
			// 响应手机摇晃效果
			vibrate();
			shakeViews();
			shakeDetector.stop();
			startDraw();
			drawButton.setEnabled(false);
		}
	}

	private String tag = "ShakeActivity";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shake);
		super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Needs at least one stored user; the first one supplies the username sent with each draw.
		userInfo = new UserDao(this).queryUsers().get(0);

		vibrator = (Vibrator) getApplication().getSystemService(
				Service.VIBRATOR_SERVICE);

		topLayer = (RelativeLayout) this.findViewById(R.id.topPart);
		bottomLayer = (RelativeLayout) this.findViewById(R.id.bottomPart);
		titleView = (TextView) this.findViewById(R.id.activity_shake_name);
		descView = (TextView) this
				.findViewById(R.id.activity_shake_welcome_message);

		resultView = (TextView) this.findViewById(R.id.shake_last_draw_result);

		Intent intent = getIntent();
		// Without extras, drawType keeps its default 0, the free mode. With extras but no "type"
		// it becomes -1, so neither branch below runs and drawId stays 0.
		if (intent != null && intent.getExtras() != null) {
			drawType = intent.getIntExtra("type", -1);
		}
		if (drawType == freeType) {
			drawId = 600;
			titleView.setText("摇一摇抽奖(免费)");
			descView.setText(Html
					.fromHtml("<h3><font color='#14A7D5'>抽奖说明：</font></h3><p>一等奖1000金币,二等奖200金币，三等奖100金币，四等奖50金币，其余为“谢谢参与”。祝大家都中大奖^_^</p>"));
		} else if (drawType == paidType) {
			drawId = 602;
			int paidCount = 0;
			String paidTime = WeiboPrefs.getInstance(ShakeActivity.this)
					.getString(paidCountKey, "");
			// Same date-checked parsing as in startDraw, used here only to show today's paid count
			// in the description.
			if (paidTime.split(":").length > 1
					&& paidTime.split(":")[0].equals(dateFormat
							.format(new Date()))) {
				paidCount = Integer.parseInt(paidTime.split(":")[1]);
			}
			titleView.setText("摇一摇抽奖(收费)");
			descView.setText(Html
					.fromHtml("<h3><font color='#14A7D5'>抽奖说明：</font></h3><p>每次抽奖需消费200金币,就有机会中大奖。今日已摇["
							+ paidCount
							+ "]次。</p><p>一等奖10000金币,二等奖1000金币，三等奖200金币，四等奖100金币，其余为“谢谢参与”。祝大家都中大奖^_^</p>"));

			// Because lastResult is static, a result kept by an earlier instance is shown
			// directly; LoadTask runs only when it is null or empty.
			if (lastResult == null || lastResult.length() == 0) {
				Thread t = new Thread(new LoadTask(ShakeActivity.this,
						drawHandler));
				t.start();
			} else {
				// 显示上次抽奖结果
				resultView.setVisibility(View.VISIBLE);
				resultView.setText(lastResult);
				resultView.setSelected(true);

			}
		}

		drawButton = (Button) this.findViewById(R.id.activity_shake_draw_start);
		drawButton.setOnClickListener(new ShakeClickListener(this));

		// 检测手机摇晃
		shakeDetector = new ShakeDetector(this);
		// The registered listener is the package-level ShakeCallback, not the nested class of the
		// same name declared above.
		shakeDetector.setListener(new com.norrilia.wdj.app.ShakeCallback(ShakeActivity.this));

	}
}
