/*
 * Hosts the offer wall page in a web view and connects it to native code. The page requests
 * actions by loading URLs whose host names the action, and handleUrl turns them into reports, the
 * in-app browser, downloads, launches, toasts or external apps. Results come back through the
 * listener callbacks, each of which sends a report through actionHandler. Calls from native code
 * into the page go through runnables posted to the Activity's UI thread, which run script
 * functions by name in webView. Offers can arrive before the page signals that its template is
 * ready, so initTemplate renders them then when pendingInit is set.
 */
package cn.domob.offer.wall.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.domob.offer.wall.api.action.AdActionListener;
import cn.domob.offer.wall.api.action.LaunchAction;
import cn.domob.offer.wall.api.action.UrlDialog;
import cn.domob.offer.wall.api.action.WallListener;
import cn.domob.offer.wall.download.DownloadListener;
import cn.domob.offer.wall.download.DownloadManager;
import cn.domob.offer.wall.download.DownloadTask;
import cn.domob.offer.wall.download.InstallListener;

import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class WallView extends RelativeLayout implements WallListener,
		AdActionListener, DownloadListener, InstallListener {

	BaseWebView webView;
	/**
	 * Name of the page function that renders the template; the callback parameter of initTemplate
	 * or refresh URLs replaces it.
	 */
	String initTemplateCallback = "initTemplateCallback";
	/**
	 * Page function that receives the done-list JSON; the callback parameter of initAppeal
	 * replaces it.
	 */
	String appealCallback = "appealCallback";
	boolean hasFocus;
	/**
	 * Set when the window goes GONE, so that the next VISIBLE refreshes the page once.
	 */
	boolean wasHidden;

	boolean templateLoaded = false;
	/**
	 * Read when initTemplate arrives: if set, the render that was waiting runs then.
	 */
	boolean pendingInit = false;
	/**
	 * Offers currently shown; AdInfo.parse resolves clicked items against it, and
	 * PresentAdsRunnable replaces it.
	 */
	ArrayList<Offer> adList = new ArrayList<Offer>();
	OfferWallListener wallListener;
	OfferActionHandler actionHandler;
	OfferWallController controller;
	Context context;

	public WallView(Context context, OfferWallController controller) {
		super(context);
		this.context = context;
		webView = new BaseWebView(context);
		// Receives the controller argument directly, because the controller field is assigned on
		// the next line.
		actionHandler = new OfferActionHandler(this, controller);
		this.controller = controller;
		wallListener = controller.getListener();
		// Colour 0 is fully transparent, so only the page draws the background.
		setBackgroundColor(0);

		// build js callback
		webView.setUrlListener(new WallJsCallback(this));

		// A template saved under the app's files directory takes precedence over the one bundled
		// in assets.
		String path = getContext().getFilesDir().getAbsolutePath()
				+ File.separator + "domob_android_ow_tpl/index.html";
		if (new File(path).exists()) {
			webView.loadUrl("file://" + path);
		} else {
			webView.loadUrl("file:///android_asset/index.html");
		}

		webView.setOnKeyListener(new WallKeyListener(this));

		this.addView(webView, new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

		((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

	}

	// Dispatches the actions the wall page requests through its URLs.
	final boolean handleUrl(String url) {
		Uri uri = Uri.parse(url);
		AdInfo info;
		String scheme = uri.getHost();
		if (scheme.equals("initTemplate")) {
			initTemplateCallback = uri.getQueryParameter("callback");
			templateLoaded = true;
			// Offers that arrived before the template loaded are rendered now; if none have
			// arrived yet, the empty template is shown instead.
			if (pendingInit) {
				if (actionHandler.getResponse().getOffers() == null)
					showInitTemplate();
				else
					presentAds(actionHandler.getResponse().getRawResponse(),
							actionHandler.getResponse().getOffers());
			}
			return true;
		} else if (scheme.equals("refresh")) {
			initTemplateCallback = uri.getQueryParameter("callback");
			refresh();
			return true;
		} else if (scheme.equals("initAppeal")) {
			appealCallback = uri.getQueryParameter("callback");
			((Activity) getContext()).runOnUiThread(new AppealRunnable(this));
			return true;
		} else if (scheme.equals("impReport")) {
			String trs = uri.getQueryParameter("trs");
			String ids = uri.getQueryParameter("ids");
			// Batch impression report for the items the page displayed, passing the ids and trs
			// strings as given.
			actionHandler.sendReportBatch("show_list", ids, trs);
			return true;
		} else if (scheme.equals("appealinfo")) {
			String name = uri.getQueryParameter("name");
			String id = uri.getQueryParameter("id");
			String mail = uri.getQueryParameter("email");

			// Info is submitted only with a name, and the email is saved only when it is
			// non-empty, so either can happen without the other.
			if (!StringUtils.isEmpty(name))
				actionHandler.submitInfo(name, id, mail);
			if (!StringUtils.isEmpty(mail)) {
				WallPrefs.getInstance();
				WallPrefs.saveEmail(context, mail);
			}
			return true;
		} else if (scheme.equals("close")) {
			((Activity) getContext()).runOnUiThread(new CloseRunnable(this));
			return true;
		} else {
			// Every other action refers to an offer item, which parse resolves from the URL and
			// adList.
			info = AdInfo.parse(url, adList);
		}

		// Only these five actions count as item clicks; an unknown host is parsed but returns
		// false with no report.
		if (scheme.equals("inapp") || scheme.equals("download")
				|| scheme.equals("launch") || scheme.equals("toast")
				|| scheme.equals("outapp")) {
			actionHandler.sendImpression("item_clicked", info.getId(), info.getDesc());
		}

		if (scheme.equals("inapp")) {
			try {
				// The url parameter is decoded once more as UTF-8; any failure, including a
				// missing parameter, just skips the browser.
				String urlString = uri.getQueryParameter("url");
				UrlDialog inAppBrowser = new UrlDialog(context,
						URLDecoder.decode(urlString, "UTF-8"), this, info);
				inAppBrowser.create().show();
			} catch (Exception exp) {
			}
			return true;
		} else if (scheme.equals("download")) {

			// The manager is initialised with this view as listener before the offer is
			// registered, and the task also gets this view before it starts.
			DownloadManager.init(context, this);
			DownloadManager.getInstance();
			DownloadManager.add(info);
			DownloadTask downloader = new DownloadTask(context, uri,
					info, this);
			downloader.start(context);
			return true;
		} else if (scheme.equals("launch")) {
			LaunchAction action = new LaunchAction(context, uri, this, info);
			action.execute();
			return true;
		} else if (scheme.equals("toast")) {
			final String msg = uri.getQueryParameter("msg");
			((Activity) getContext()).runOnUiThread(new ToastRunnable(this, msg));
			return true;
		} else if (scheme.equals("outapp")) {
			String url1 = uri.getQueryParameter("url");
			// StringUtils.createIntent is tried first; if it throws or returns null, a plain
			// ACTION_VIEW intent for the same URL is used, and a failure to start either one is
			// ignored.
			Intent intent = null;
			try {
				intent = StringUtils.createIntent(context, Uri.parse(url1));
			} catch (Exception e) {

			}
			try {
				if (intent == null)
					intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url1));
				context.startActivity(intent);
			} catch (Exception e) {
			}
			return true;
		}
		// Reached only for hosts that match no branch.
		return false;

	}

	final JSONObject buildTodoJson(String tplJson) {
		List<String> installed = DeviceInfo.getInstalledPackages(context);
		JSONObject ret = null;
		try {

			JSONTokener jsonTokener = new JSONTokener(tplJson);
			ret = new JSONObject(jsonTokener);
			JSONArray array = ret.optJSONArray("todo_list");

			if (array != null) {
				int length = array.length();

				for (int i = 0; i < length; i++) {

					// An entry without pkg is checked as an empty string.
					if (installed.contains(array.getJSONObject(i).optString(
							"pkg")))
						array.getJSONObject(i).put("installed", true);
					else
						array.getJSONObject(i).put("installed", false);

				}
			}

		} catch (Exception e) {
		}
		return ret;
	}

	/**
	 * Asks actionHandler for a new order id, then notifies the listener, if there is one, of the
	 * refresh.
	 */
	public final void refresh() {
		actionHandler.requestOrderId();
		if (wallListener != null) {
			wallListener.onWallRefresh(this);
		}

	}

	@Override
	public final void onActionSuccess(AdInfo info) {
		actionHandler.sendTrack("act", info.getId(), info.getDesc());
		actionHandler.sendReport("la_success", info.getId(), info.getDesc());
	}

	@Override
	public final void onFailsafeResult(String url, AdInfo info) {

		// Appends the offer id to the fallback URL and dispatches it like a page click, so the URL
		// must already carry a query string; the boolean result picks the report, for example
		// la_failsafe_success for a download host and la_failsafe_failed for an unknown one.
		if (handleUrl(url + "&id=" + info.getId())) {
			actionHandler.sendReport("la_failsafe_success", info.getId(), info.getDesc());
		} else {
			actionHandler.sendReport("la_failsafe_failed", info.getId(), info.getDesc());
		}

	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		hasFocus = hasWindowFocus;
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		if (visibility == GONE) {
			wasHidden = true;
		}
		// Example: GONE then VISIBLE triggers one page refresh, while VISIBLE without a preceding
		// GONE, or INVISIBLE then VISIBLE, triggers none.
		if (wasHidden && visibility == VISIBLE) {
			wasHidden = false;
			((Activity) getContext()).runOnUiThread(new RefreshRunnable(this));
		}
	}

	/**
	 * tpl is the raw response; it becomes the runnable's callbackName and is rendered through
	 * buildTodoJson.
	 */
	protected final void presentAds(String tpl, ArrayList<Offer> ads) {
		((Activity) getContext()).runOnUiThread(new PresentAdsRunnable(this, ads, tpl));
	}

	protected final void showInitTemplate() {
		((Activity) getContext()).runOnUiThread(new InitTemplateRunnable(this));
	}

	protected final void goBack() {
		((Activity) getContext()).runOnUiThread(new BackRunnable(this));
	}

	@Override
	public final void onLaunchFailed(AdInfo info) {
		actionHandler.sendReport("la_failed", info.getId(), info.getDesc());
	}

	@Override
	public final void onLoadSuccess(AdInfo info) {
		actionHandler.sendReport("load_success", info.getId(), info.getDesc());
	}

	@Override
	public final void onLoadFailed(AdInfo info) {
		actionHandler.sendReport("load_failed", info.getId(), info.getDesc());
	}

	@Override
	public final void onLoadCancel(AdInfo info) {
		actionHandler.sendReport("load_cancel", info.getId(), info.getDesc());
	}

	@Override
	public final void onCloseLandingPage(AdInfo info) {
		actionHandler.sendReport("close_lp", info.getId(), info.getDesc());
	}

	@Override
	public final void onInstallSuccess(AdInfo info) {
		actionHandler.sendReport("install_success", info.getId(), info.getDesc());
	}

	@Override
	public final void onToastMessage(AdInfo info) {
		try {
			// A missing or empty extra shows no toast, but the act track is still sent.
			if (info.getExtra() != null && !info.getExtra().equals(""))
				Toast.makeText(context, info.getExtra(), Toast.LENGTH_SHORT)
						.show();
		} catch (Exception e) {
		}
		actionHandler.sendTrack("act", info.getId(), info.getDesc());
	}

	@Override
	public final void onDownloadFinish(AdInfo info) {
		actionHandler.sendReport("download_finish", info.getId(), info.getDesc());
		// Records id to package and id to name, the pair that buildDoneListJson later joins for
		// the appeal page.
		WallPrefs.getInstance();
		WallPrefs.saveInstalledPackage(context, info.getId(),
				info.getPkg());
		WallPrefs.getInstance();
		WallPrefs.saveAppName(context, info.getId(),
				info.getName());
	}

	@Override
	public final void onDownloadFailed(AdInfo info) {
		actionHandler.sendReport("download_failed", info.getId(), info.getDesc());

	}

	@Override
	public final void onDownloadStart(AdInfo info) {
		actionHandler.sendReport("download_start", info.getId(), info.getDesc());
	}

	@Override
	public final void onDownloadCancel(AdInfo info) {
		actionHandler.sendReport("download_cancel", info.getId(), info.getDesc());
	}

	@Override
	public final void onDownloadRepeat(AdInfo info) {
		// The report is sent before the short toast, and a failure to show the toast is ignored.
		actionHandler.sendReport("download_repeat", info.getId(), info.getDesc());
		try {
			Toast.makeText(context, "App下载中", Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
		}
	}
}
