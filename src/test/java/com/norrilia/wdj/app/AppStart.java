/*
 * Drives the app from its launcher activity the way a person would, under Robolectric with a
 * paused main looper and native graphics. Each screen is built from the intent the previous one
 * started, and its visible texts, toasts and dialogs are printed; the final screen is drawn to a
 * PNG. The field current holds the screen in front: show() replaces it and every helper reads it,
 * so calls follow the order the screens appear. Time passes only through wait(), which advances
 * the looper clock and also sleeps so background threads can answer.
 */
package com.norrilia.wdj.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import backend.StandIns;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start (not a test; run it by name, see the README): launches the manifest's launcher activity
 * as Android does, with the manifest's permissions granted and the backend replacement running,
 * prints each screen it passes with its visible texts and writes a PNG of the last. With
 * -Dstart.user and -Dstart.password it logs in, registering the account first (nickname
 * -Dstart.nick) when the backend does not know it, and shows the main screen's five pages.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
	/**
	 * The activity in front. Only show() sets it, and follow() calls show() when the current
	 * screen has started another.
	 */
	private Activity current;

	@Test
	public void start() throws Exception {
		// Comes before any activity is built, so the first screen already finds it running.
		StandIns.startOnce();
		Application app = RuntimeEnvironment.getApplication();
		// GET_PERMISSIONS fills requestedPermissions, which the next line grants all at once.
		PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(),
				PackageManager.GET_PERMISSIONS);
		shadowOf(app).grantPermissions(info.requestedPermissions);
		// The device id comes from -Dstart.imei, with a fixed fallback when the property is
		// absent.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
				.setDeviceId(System.getProperty("start.imei", "860000000000777"));
		// Deleted before launch so the run starts without that file; File.delete just returns
		// false if it is not there.
		new File("/sdcard/zyxx/ranli/xx.txt").delete();

		show(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		wait(4000);
		// Each pass handles the screen in front and then follows whatever it started. When nothing
		// new was started, follow() returns false and the walk stops on that screen.
		while (current instanceof WelcomeActivity || current instanceof GuideAct) {
			if (current instanceof GuideAct) {
				GuideAct guide = (GuideAct) current;
				// setCurrentItem without smooth scrolling jumps straight to each of the four
				// pages. The 300 ms lets the page's fragment create its view before printPage
				// looks for it.
				for (int page = 0; page < 4; page++) {
					guide.viewPager.setCurrentItem(page, false);
					wait(300);
					printPage(guide, page, "GuideAct page " + (page + 1));
				}
				// Taps every slide image that has a click listener, so whichever page carries the
				// way onward gets tapped; the next follow() picks up the activity it started.
				for (int i = 0; i < guide.viewPager.getChildCount(); i++) {
					View img = guide.viewPager.getChildAt(i).findViewById(R.id.image_slide);
					if (img.hasOnClickListeners()) img.performClick();
				}
			}
			if (!follow()) break;
		}
		String user = System.getProperty("start.user");
		// Runs only when the walk stopped on the login screen and -Dstart.user was given;
		// otherwise the run goes straight to the main-screen check.
		if (current instanceof ActLogin && user != null) {
			String password = System.getProperty("start.password", "");
			type(R.id.et_name, user);
			type(R.id.et_password, password);
			current.findViewById(R.id.btn_login).performClick();
			wait(3000);
			// Read before note(), because note() resets the recorded toasts; this exact toast text
			// is what marks the account as unknown.
			boolean unknown = "账号错误".equals(ShadowToast.getTextOfLatestToast());
			note();
			if (unknown) {
				// Registration reuses the user name as the phone input and the password as the
				// code input; the nickname falls back to the user name.
				current.findViewById(R.id.btn_register).performClick();
				follow();
				type(R.id.phoneInput, user);
				type(R.id.codeInput, password);
				type(R.id.nameInput, System.getProperty("start.nick", user));
				print(current.getClass().getSimpleName() + " (filled in)", current.getWindow().getDecorView());
				current.findViewById(R.id.zhuceInfoBtn).performClick();
				wait(3000);
				note();
			}
			// Opens whatever screen the login or registration started; if none was started,
			// current stays as it is.
			follow();
		}
		if (current instanceof MainActivity) {
			MainActivity main = (MainActivity) current;
			for (int page = 0; page < 5; page++) {
				main.tabButtons[page].performClick();
				wait(2500);
				printPage(main, page, "MainActivity page " + (page + 1) + " (" + main.tabButtons[page].getText() + ")");
			}
		}
		png(new File(System.getProperty("start.png", "target/last-screen.png")));
	}

	/** Lets the app's threads and the main looper run for ms. */
	private static void wait(int ms) throws InterruptedException {
		// Advances in 100 ms steps, rounding up: wait(4000) makes 40 steps and wait(150) makes 2.
		// Each step moves the paused looper's clock 100 ms, runs what became due, then sleeps 100
		// ms of real time for threads outside the looper.
		for (int t = 0; t < ms; t += 100) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(100);
		}
	}

	private void show(Intent intent) throws Exception {
		// The class is loaded by name, so the intent must carry an explicit component. setup()
		// takes the activity through create, start and resume with this intent.
		Class<?> cls = Class.forName(intent.getComponent().getClassName());
		current = (Activity) Robolectric.buildActivity(cls.asSubclass(Activity.class), intent).setup().get();
		wait(1500);
		// a paged screen is printed page by page
		if (!(current instanceof android.support.v4.app.FragmentActivity)) {
			print(current.getClass().getSimpleName(), current.getWindow().getDecorView());
		}
	}

	/** Prints the page of a pager screen whose fragment has the section number. */
	private static void printPage(android.support.v4.app.FragmentActivity a, int section, String title) {
		// Prints every fragment whose section_number argument equals the page index and that
		// already has a view; a fragment with no view yet is skipped silently.
		for (Fragment f : a.getSupportFragmentManager().getFragments()) {
			if (f.getArguments().getInt("section_number") == section && f.getView() != null) {
				print(title, f.getView());
			}
		}
	}

	/** Opens the screen the current one started, if any. */
	private boolean follow() throws Exception {
		// getNextStartedActivity hands out started intents one at a time, so each call moves on.
		// An intent without a component counts as nothing started.
		Intent next = shadowOf(current).getNextStartedActivity();
		if (next == null || next.getComponent() == null) return false;
		show(next);
		return true;
	}

	private void type(int id, String text) {
		((EditText) current.findViewById(id)).setText(text);
	}

	/** Prints a toast or dialog that appeared. */
	private static void note() {
		// A toast is printed once and then reset, so later calls print only newer ones. A dialog
		// is printed again on every call while it stays showing.
		if (ShadowToast.getLatestToast() != null) {
			System.out.println("  [toast] " + ShadowToast.getTextOfLatestToast());
			ShadowToast.reset();
		}
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		if (d != null && d.isShowing()) {
			System.out.println("  [dialog] " + shadowOf(d).getTitle() + ": " + shadowOf(d).getMessage());
		}
	}

	private static void print(String title, View root) {
		System.out.println("== " + title);
		texts(root, "  ");
		note();
	}

	private static void texts(View v, String indent) {
		// INVISIBLE and GONE views are skipped together with everything inside them.
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView) {
			TextView t = (TextView) v;
			String s = t.getText().toString().trim();
			// An empty text view with a hint prints the hint in parentheses instead.
			if (s.length() == 0 && t.getHint() != null) s = "(" + t.getHint() + ")";
			if (s.length() > 0) {
				// An EditText is marked as input and any other clickable text view as a button;
				// plain text gets no mark.
				String kind = v instanceof EditText ? "[input] " : v.isClickable() ? "[button] " : "";
				System.out.println(indent + kind + s.replace('\n', ' '));
			}
		}
		if (v instanceof android.widget.ImageView) {
			android.graphics.drawable.Drawable d = ((android.widget.ImageView) v).getDrawable();
			if (d == null) d = v.getBackground();
			// getCreatedFromResId gives 0 for a drawable not inflated from a resource, and such
			// images are not printed.
			int id = d == null ? 0 : shadowOf(d).getCreatedFromResId();
			if (id != 0) System.out.println(indent + "[image " + v.getResources().getResourceEntryName(id) + "]");
		}
		if (v instanceof android.widget.AdapterView) {
			android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) v;
			// With an adapter, every item is rendered fresh with no recycled view and printed with
			// a "- " prefix. The return then keeps the on-screen rows from being printed a second
			// time. A Spinner falls through, so only its displayed children are printed.
			if (list.getAdapter() != null && !(v instanceof android.widget.Spinner)) {
				for (int i = 0; i < list.getAdapter().getCount(); i++) {
					texts(list.getAdapter().getView(i, null, (ViewGroup) v), indent + "- ");
				}
				return;
			}
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) texts(g.getChildAt(i), indent);
		}
	}

	private void png(File file) throws Exception {
		View root = current.getWindow().getDecorView();
		// A decor view that was never laid out has size 0, so the bitmap falls back to 480x800.
		int w = root.getWidth() > 0 ? root.getWidth() : 480;
		int h = root.getHeight() > 0 ? root.getHeight() : 800;
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// getAbsoluteFile comes first so a bare file name still has a parent; mkdirs creates any
		// missing folders.
		file.getAbsoluteFile().getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		// PNG is lossless, so the quality argument 100 has no effect.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("== wrote " + file.getAbsolutePath() + " (" + w + "x" + h + ")");
	}
}
