/*
 * Tests the daily check-in and the shake lottery against AppBackend. Results are read from the
 * dialogs the screens show, from the balance the backend holds, and from per-day counters stored
 * in preferences as date:count. The check-in and free-draw screens are reached by tapping rows of
 * RenWuListAct, while the paid screen is built directly with the paid type extra. balance() seeds
 * points, and drawn() reads and closes a draw's dialog so the next draw can be awaited. Tests that
 * need a win or a loss first seed the backend lottery.
 */
package com.norrilia.wdj.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.norrilia.wdj.model.Quanapp;
import com.norrilia.wdj.util.WeiboPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSystemClock;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Random;

import backend.AppBackend;

/** Daily check-in and the shake lottery, opened as the beginner tasks and the lottery tab open them. */
@RunWith(RobolectricTestRunner.class)
public class CheckInLotteryTest extends JobsTestBase {
	/**
	 * The message expected whenever a second check-in is refused on the same day.
	 */
	static final String ALREADY = "今天已领取过了!您可以去赚钱通道做任务,赚取大量金币哦!";
	/**
	 * Formatted in the default time zone when the test instance is made; it is the date part the
	 * screens store in their date:count values.
	 */
	final String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

	/**
	 * Taps the row at that position in RenWuListAct's list: row 0 opens the check-in screen and
	 * row 3 the shake lottery. follow() asserts the started screen's class.
	 */
	private <T extends android.app.Activity> T fromBeginnerTasks(int row, Class<T> screen) throws Exception {
		RenWuListAct tasks = Robolectric.setupActivity(RenWuListAct.class);
		ListView list = (ListView) tasks.findViewById(R.id.renwu_listView);
		list.performItemClick(null, row, row);
		return follow(tasks, screen);
	}

	private ActQianDao checkIn() throws Exception {
		final ActQianDao screen = fromBeginnerTasks(0, ActQianDao.class);
		screen.checkInButton.performClick();
		// waitFor returns as soon as the button reads enabled again, which the test takes as the
		// end of the check-in.
		waitFor(() -> screen.checkInButton.isEnabled());
		return screen;
	}

	@Test
	public void checkInCreditsTheDayAndASecondTapIsRefusedOnTheDevice() throws Exception {
		ActQianDao screen = checkIn();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("签到成功", shadowOf(dialog).getTitle().toString());
		assertEquals("今日获得10金币,已连续领取1天,再连续领6天就能获得大礼，加油哦",
				shadowOf(dialog).getMessage().toString());
		// The first check-in adds 10 points on the backend, matching the dialog text.
		assertEquals(10, AppBackend.points(USER));

		// The second tap is answered on the device: the button stays enabled, the dialog shows
		// ALREADY, and the balance stays at 10.
		screen.checkInButton.performClick();
		assertTrue(screen.checkInButton.isEnabled());
		assertEquals(ALREADY, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals(10, AppBackend.points(USER));
	}

	@Test
	public void checkInIsOnceADayEvenWhenTheDeviceForgotTheDate() throws Exception {
		checkIn();
		// Clearing the preferences drops the stored check-in date, so the second check-in cannot
		// be stopped locally. The backend still refuses it, the balance stays at 10, and today's
		// date is written back.
		app.getSharedPreferences(Quanapp.prefsName, Context.MODE_PRIVATE).edit().clear().commit();
		checkIn();
		assertEquals(ALREADY, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals(10, AppBackend.points(USER));
		assertEquals(today, app.getSharedPreferences(Quanapp.prefsName, Context.MODE_PRIVATE)
				.getString("qiandaodate", ""));
	}

	private ShakeActivity paidScreen() {
		// Built straight from an intent carrying paidType, without passing through the lottery
		// tab.
		Intent intent = new Intent(app, ShakeActivity.class).putExtra("type", ShakeActivity.paidType);
		return Robolectric.buildActivity(ShakeActivity.class, intent).setup().get();
	}

	/** The balance on the backend, and as the profile page caches it. */
	private void balance(int points) {
		app.getSharedPreferences(Quanapp.prefsName, Context.MODE_PRIVATE).edit()
				.putInt(Quanapp.pointsKey, points).commit();
		// Moves the backend balance by the difference; for example, going from 200 to 201 adds
		// just 1.
		AppBackend.addPoints(USER, points - AppBackend.points(USER), 199);
	}

	/** The draw's result dialog: its text, after its button has restored the screen. */
	private String drawn(final ShakeActivity screen) throws Exception {
		// Waits for any showing dialog, so the previous one must have been cleared by the reset
		// below or it would be found again at once.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog dialog = ShadowDialog.getLatestDialog();
		String text = ((TextView) dialog.findViewById(R.id.subtitle)).getText().toString();
		// Closing through cancelBtn must dismiss the dialog and re-enable the draw button, which
		// every caller relies on before its next tap.
		dialog.findViewById(R.id.cancelBtn).performClick();
		assertFalse(dialog.isShowing());
		assertTrue(screen.drawButton.isEnabled());
		ShadowDialog.reset();
		return text;
	}

	@Test
	public void shakingDrawsTheFreeLotteryOnceADay() throws Exception {
		SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		// The accelerometer is added before the screen opens so the screen can register exactly
		// one listener, which the next assertion counts.
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).addSensor(accelerometer);
		ShakeActivity screen = fromBeginnerTasks(3, ShakeActivity.class);
		assertEquals("摇一摇抽奖(免费)", ((TextView) screen.findViewById(R.id.activity_shake_name)).getText().toString());

		assertEquals(1, shadowOf(sensors).getListeners().size());
		// Sends two readings 100 ms apart: at rest with gravity on z, then a jump of 300 on x. The
		// clock is advanced and the thread sleeps so the second event comes later.
		shadowOf(sensors).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[] {0, 0, 9.8f}).build());
		ShadowSystemClock.advanceBy(Duration.ofMillis(100));
		Thread.sleep(100);
		shadowOf(sensors).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[] {300, 0, 9.8f}).build());
		String result = drawn(screen);
		int points = AppBackend.points(USER);
		// A free draw costs nothing, so the whole balance is the prize. A balance of 0 means the
		// no-win message; otherwise the dialog names that many coins.
		assertTrue(result, points == 0 ? result.contains("谢谢参与") : result.contains(points + "金币"));
		assertEquals(today + ":1", WeiboPrefs.getInstance(app).getString("mianfeicishu", ""));

		// A second free draw on the same day is refused with the limit message, and the balance
		// does not move.
		screen.drawButton.performClick();
		assertEquals("已经超过今日上限了哦，去做做别的任务吧^_^", drawn(screen));
		assertEquals(points, AppBackend.points(USER));
	}

	@Test
	public void paidDrawNeedsMoreThan200CoinsAndStopsAtTenADay() throws Exception {
		// 200 coins are refused and left untouched, while 201 are enough. Afterwards the balance
		// is prize + 1, so a paid draw costs 200.
		balance(200);
		ShakeActivity screen = paidScreen();
		screen.drawButton.performClick();
		assertEquals("您的金币不够。可以通过做赚钱任务赚金币哦O(∩_∩)O~", drawn(screen));
		assertEquals(200, AppBackend.points(USER));

		balance(201);
		screen.drawButton.performClick();
		// The button stays disabled while the draw is pending, until drawn() closes the result.
		assertFalse(screen.drawButton.isEnabled());
		String result = drawn(screen);
		int prize = AppBackend.points(USER) - 1;
		assertTrue(result, prize == 0 ? result.contains("谢谢参与") : result.contains(prize + "金币"));
		assertEquals(today + ":1", WeiboPrefs.getInstance(app).getString("shoufeicishu", ""));
		assertTrue(((TextView) screen.findViewById(R.id.activity_shake_welcome_message)).getText()
				.toString().contains("今日已摇[1]次"));

		// Forcing the paid counter to 10 for today makes the next tap hit the daily limit, with no
		// charge.
		WeiboPrefs.getInstance(app).putString("shoufeicishu", today + ":10");
		screen.drawButton.performClick();
		assertEquals("已经超过今日上限了哦，去做做别的任务吧^_^", drawn(screen));
		assertEquals(prize + 1, AppBackend.points(USER));
	}

	@Test
	public void aTapWhileAShakesDrawIsPendingDrawsNothingMore() throws Exception {
		// a seed whose first two draws win nothing
		long seed = 0;
		// Tries seeds 0, 1, 2 and so on, stopping at the first whose Random yields two values of
		// nextInt(1000) at or above 250. Short-circuiting drops a seed as soon as its first value
		// is below 250.
		for (Random r = new Random(seed); r.nextInt(1000) < 250 || r.nextInt(1000) < 250; r = new Random(++seed)) {
		}
		AppBackend.seedLottery(seed);
		balance(1000);
		ShakeActivity screen = paidScreen();
		// onShake starts a paid draw. The tap is then sent as real touch events rather than
		// performClick, because a disabled view ignores touches while performClick would still
		// call its listener.
		new ShakeCallback(screen).onShake();
		long t = SystemClock.uptimeMillis();
		screen.drawButton.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		screen.drawButton.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
		assertTrue(drawn(screen).contains("谢谢参与"));
		Thread.sleep(500);
		idle();
		// 1000 - 200 = 800 and a counter of 1 show that only one draw was charged. The sleep and
		// idle before it give any second draw time to surface.
		assertEquals(800, AppBackend.points(USER));
		assertEquals(today + ":1", WeiboPrefs.getInstance(app).getString("shoufeicishu", ""));
	}

	@Test
	public void paidScreenShowsTheRecentWinners() throws Exception {
		// a seed whose first draw wins a prize (a quarter of draws do)
		long seed = 0;
		while (new Random(seed).nextInt(1000) >= 250) seed++;
		// The seed found above is the first whose first nextInt(1000) is below 250.
		AppBackend.seedLottery(seed);
		balance(300);
		// lastResult is static, so it is nulled before each screen opens; waiting for it to become
		// non-null then waits for that screen's own load.
		ShakeActivity.lastResult = null;
		ShakeActivity screen = paidScreen();
		final TextView ticker = (TextView) screen.findViewById(R.id.shake_last_draw_result);
		waitFor(() -> ShakeActivity.lastResult != null);
		// No one has won yet, so the ticker is empty.
		assertEquals("", ticker.getText().toString());
		screen.drawButton.performClick();
		drawn(screen);
		// 300 - 200 for the draw leaves 100, so everything above 100 is the prize.
		int prize = AppBackend.points(USER) - 100;
		assertTrue(prize > 0);

		ShakeActivity.lastResult = null;
		screen = paidScreen();
		waitFor(() -> ShakeActivity.lastResult != null);
		String text = ((TextView) screen.findViewById(R.id.shake_last_draw_result)).getText().toString();
		// The reopened screen names the winner by nickname and shows prize / 1000 by integer
		// division, so a 500-coin prize gives 0 there.
		assertTrue(text, text.startsWith("Alice于") && text.contains("中了" + prize + "金币(" + prize / 1000 + "元)"));
	}
}
