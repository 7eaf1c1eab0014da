/*
 * Shows a scrolling, paged list of app-install offers with the user's score, plus a second tab of
 * sign-in items, and turns list taps into a detail dialog with an install or open action. onCreate
 * builds the screen, registers a package add/remove receiver and calls loadOffers, which starts an
 * OffersLoadTask whose onResult merges each page into the static offers list. onScroll asks for
 * the next page whenever the footer is reached and no task is running. The static views and lists
 * are shared with the static refreshScore and markInstalled helpers, so onCreate must run before
 * those are called, and onDestroy resets the shared list and adapter.
 */
package com.solretix.android.offers;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solretix.android.offers.parameter.OfferType;
import com.solretix.android.offers.util.DrawableFactory;
import com.solretix.android.offers.util.ResourceLoader;
import com.solretix.android.offers.util.StringUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as its own click, scroll, item-click, load-result and download listener, so every
 * callback below runs on this one activity instance.
 */
public class OffersActivity extends Activity implements android.view.View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener, ResultCallback, DownloadListener {
	/**
	 * Static so that refreshScore and markInstalled can reach them without an instance; each is
	 * null until onCreate assigns it.
	 */
	static Button downloadTabButton = null;
	static Button signInTabButton = null;
	private static TextView scoreView = null;
	static LinearLayout errorLayout = null;
	static TextView errorText = null;
	private static ListView signInList = null;
	public static OfferListAdapter offerAdapter = null;
	static SignInAdapter signInAdapter = null;
	/**
	 * Holds the merged offers of every loaded page and backs offerAdapter; being static, it
	 * outlives an activity instance and is emptied only in onDestroy.
	 */
	public static ArrayList offers = new ArrayList();
	private static ArrayList signInItems = new ArrayList();
	protected static String suggestPath = "a/u/sug.action";
	protected static String funcInfoPath = "a/r/funcInfo.action";
	protected static ArrayList pendingOffers = new ArrayList();
	Dialog detailDialog;
	private ImageView loadingIcon;
	private RotateAnimation spinAnimation;
	private View contentView;
	PackageAddedReceiver installReceiver;
	private Button backButton = null;
	private Button feedbackButton = null;
	private TextView titleView = null;
	private TextView adsByView = null;
	LinearLayout progressLayout = null;
	private ListView offerList = null;
	private TextView footerText = null;
	private ProgressBar footerProgress = null;
	private Button introduceButton = null;
	private LinearLayout loadingLayout = null;
	/**
	 * Page cursor sent with the next request; onResult replaces it with any returned cursor above
	 * -2.
	 */
	int pageCursor = 0;
	/**
	 * Non-null only while a page request is in flight; onScroll checks it so that just one request
	 * runs at a time.
	 */
	private OffersLoadTask offersTask = null;
	private String scoreUnit = null;
	private LinearLayout headView = null;

	/**
	 * Refreshes the score label and, when the sign-in tab has an adapter that is now empty, swaps
	 * its list for the empty-state message.
	 */
	static void refreshScore(Context context) {
		scoreView.setText("" + OffersManager.getScore(context));
		if (signInAdapter != null) {
			signInAdapter.notifyDataSetChanged();
			if (signInAdapter.isEmpty()) {
				signInList.setVisibility(View.GONE);
				errorLayout.setVisibility(View.VISIBLE);
				errorText.setText("没有可签到的软件");
			}
		}
	}

	/**
	 * Marks the first offer whose source equals adId by storing "INSTALLED" in its price field,
	 * which the list and dialog read as a status. The score text is only refreshed when such an
	 * offer is found. For example, with offers [X, Y] and adId equal to Y's source, only Y
	 * changes, and the loop stops there.
	 */
	static void markInstalled(Context context, String adId) {
		int i = offers.size();
		for (int k = 0;; k++) {
			if (k >= i)
				break;
			Offer localOffer = (Offer) offers.get(k);
			if (!adId.equals(localOffer.getSource()))
				continue;
			scoreView.setText("" + OffersManager.getScore(context));
			localOffer.setPrice("INSTALLED");
			break;
		}
		if (offerAdapter != null)
			offerAdapter.notifyDataSetChanged();
	}

	/**
	 * Requests the page at pageCursor. With no network it skips the task and calls onResult with a
	 * null response and cursor -2, so the cursor stays unchanged and the failure branch runs.
	 */
	void loadOffers(boolean showProgress) {
		int i = this.pageCursor;
		if (AppUtils.isNetworkAvailable(this)) {
			String url = "http://jf.adnetwork.example/adreq/a/r/sw.action";
			if ((AppUtils.isDebugMode(this)) || (AppUtils.isTestMode(this)))
				url = "http://jf.adnetwork.example/adreq/a/t/testsw.action";
			// A non-null title view is given to the task only for the visible first load; paging
			// loads started from onScroll pass null.
			if (showProgress)
				this.offersTask = new OffersLoadTask(this, this.titleView, url, i);
			else
				this.offersTask = new OffersLoadTask(this, null, url, i);
			if (this.offersTask == null)
				return;
			this.offersTask.setCallback(this);
			this.offersTask.execute(new String[0]);
			return;
		}
		onResult(null, false, -2, "");
	}

	/**
	 * Converts 30 density-independent pixels to pixels; at density 1.5 this gives (int) 45.0 = 45.
	 */
	private static int iconSize(Context paramContext) {
		return (int) (30.0F * paramContext.getResources().getDisplayMetrics().density);
	}

	/**
	 * Always clears offersTask first, so that onScroll may ask for another page. A cursor of -2
	 * leaves pageCursor as it was and -1 marks the last page. A List response is merged into
	 * offers, and anything else is treated as a failure.
	 */
	@Override
	public final void onResult(Object response, boolean success,
			int nextCursor, String message) {
		this.offersTask = null;
		if (nextCursor > -2)
			this.pageCursor = nextCursor;
		if ((response instanceof List)) {
			ArrayList newOffers = (ArrayList) response;
			// The first successful response hides the spinner and error views and creates the
			// adapter over the shared static offers list.
			if (offerAdapter == null) {
				this.progressLayout.setVisibility(View.GONE);
				this.loadingIcon.clearAnimation();
				errorLayout.setVisibility(View.GONE);
				this.headView.setVisibility(View.VISIBLE);
				this.offerList.setVisibility(View.VISIBLE);
				offerAdapter = new OfferListAdapter(this, offers);
				offerAdapter.setListener(this);
				this.offerList.setAdapter(offerAdapter);
			}
			// Installed packages come back as one string, and the check uses indexOf, so an offer
			// is dropped when its package name occurs anywhere in that string.
			String installedPackages = AppUtils.getInstalledPackages(this);
			Offer newOffer;
			// drop offers that are already listed or already installed
			for (int n = 0;; n++) {
				if (n >= newOffers.size())
					break;
				newOffer = (Offer) newOffers.get(n);
				// Removing at n and then stepping back keeps the next element from being skipped.
				// Example: offers holds A, the page is [A, C, D] and D is installed; after this
				// loop only [C] is left.
				if ((offers.contains(newOffer))
						|| (installedPackages.indexOf(newOffer.getPackageName()) != -1)) {
					newOffers.remove(n);
					n--;
				}
			}
			// A second pass drops new offers whose package name matches one already listed, even
			// when Offer equality did not match them.
			for (int i1 = 0; i1 < newOffers.size(); i1++) {
				Offer offer = (Offer) newOffers.get(i1);
				for (int i2 = 0; i2 < offers.size(); i2++) {
					Offer listedOffer = (Offer) offers.get(i2);
					if (!listedOffer.getPackageName().equals(
							offer.getPackageName()))
						continue;
					newOffers.remove(i1);
					i1--;
				}
			}
			if (newOffers.size() <= 0) {
				// Nothing new was left to add. A list that already shows offers just ends with the
				// end-of-list footer, while an empty one shows the error layout with a network or
				// all-installed message.
				if ((offerAdapter == null) || (offerAdapter.getCount() != 0)) {
					this.footerProgress.setVisibility(View.GONE);
					this.loadingLayout.setVisibility(View.GONE);
					this.footerText.setText("已到达末尾");
				} else {
					this.progressLayout.setVisibility(View.GONE);
					this.headView.setVisibility(View.VISIBLE);
					this.loadingIcon.clearAnimation();
					this.offerList.setVisibility(View.GONE);
					errorLayout.setVisibility(View.VISIBLE);
					if (!AppUtils.isNetworkAvailable(this)) {
						errorText.setText("网络连接失败，请尝试连接网络");
						AppUtils.showAlert(this, "提示", "网络连接失败，请尝试连接网络");
					} else {
						errorText.setText("    亲，您太厉害了！应用都被您安装完了，我们会及时更新应用列表，多谢您的支持！");
					}
				}
			} else {
				// Only offers that survived the filters are appended. They are saved and uploaded
				// only when the task reported success.
				offers.addAll(newOffers);
				offerAdapter.notifyDataSetChanged();
				if (success) {
					OfferStore.saveOffers(this, newOffers);
					ServiceStarter.startUploadThread(this, newOffers);
				}
				// Cursor -1 means no more pages. Hiding footerProgress also stops onScroll from
				// loading again.
				if (nextCursor == -1) {
					this.footerProgress.setVisibility(View.GONE);
					this.footerText.setText("已到达末尾");
					this.loadingLayout.setVisibility(View.GONE);
				}
			}
		} else if (offerAdapter == null) {
			// The failure branch when nothing has loaded yet. Message "400004" gets the
			// all-installed text, and any other failure makes the error text a clickable retry.
			this.headView.setVisibility(View.VISIBLE);
			this.progressLayout.setVisibility(View.GONE);
			this.offerList.setVisibility(View.GONE);
			errorLayout.setVisibility(View.VISIBLE);
			if (message.equals("400004")) {
				this.loadingIcon.clearAnimation();
				errorText.setVisibility(View.VISIBLE);
				errorText
						.setText("    亲，您太厉害了！应用都被您安装完了，我们会及时更新应用列表，多谢您的支持！");
			} else {
				errorText.setVisibility(View.VISIBLE);
				errorText.setText("点击重新加载列表");
				if (!AppUtils.isNetworkAvailable(this))
					errorText.setText("无网络，请连接后重试");
				errorText.setTextColor(-16777216);
				errorText.setTextSize(16.0F);
				errorText.setOnClickListener(new BackClickListener(this));
			}
		} else {
			// A failure after some pages have loaded just ends the list. Hiding the footer
			// progress stops further paging.
			this.footerProgress.setVisibility(View.GONE);
			this.footerText.setText("已到达末尾");
			this.loadingLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Records the download and starts a report thread for it. It then marks the matching offer's
	 * status as "DOWNLOADED" in memory and in OfferStore, so that a later tap offers install
	 * instead of download.
	 */
	@Override
	public final void onDownloadComplete(String packageName,
			LocationResult result) {
		AppUtils
				.saveRecord(result.getAddress(),
						AppUtils.getAppKey(this) + "\n"
								+ OfferType.OFFER.getPriority() + "\n"
								+ "7.13.02.04" + "\n" + AppUtils.getDeviceId(this), Boolean.valueOf(false));
		String adId = result.getAddress();
		OfferType.OFFER.getPriority();
		ServiceStarter.startOfferThread(this, packageName, adId, "d", null,
				null);
		int j;
		String rewardFormat;
		String rewardText;
		for (int i = 0;; i++) {
			if (i >= offers.size())
				break;
			Offer localOffer = (Offer) offers.get(i);
			if (!result.getAddress().equals(localOffer.getSource()))
				continue;
			// Only the first offer whose source equals the result address is updated, and its
			// toast uses the offer's getLogoUrl text when that text is non-empty.
			localOffer.setPrice("DOWNLOADED");
			// getDownloadUrl must hold an integer here, or parseInt throws; a positive value
			// selects the wording that includes it as a number of seconds.
			j = Integer.parseInt(localOffer.getDownloadUrl());
			if (j > 0) {
				rewardFormat = "请安装并使用%s秒以获得%s,重复安装不会获得%s";
				rewardText = String.format(rewardFormat, new Object[] {
						localOffer.getDownloadUrl(), this.scoreUnit,
						this.scoreUnit });
			} else {
				rewardFormat = "请安装并使用以获得%s,重复安装不会获得%s";
				rewardText = String.format(rewardFormat, new Object[] { this.scoreUnit,
						this.scoreUnit });
			}
			String installTip = localOffer.getLogoUrl();
			String toastText = "安装成功—>应用自动打开—>获取积分";
			if (!StringUtil.isEmpty(installTip))
				toastText = installTip;
			Toast.makeText(this, toastText, Toast.LENGTH_LONG).show();
			break;
		}
		// The store update runs even when no listed offer matched, so the saved status can change
		// without a visible row.
		OfferStore.updateStatus(this, result.getAddress(), "DOWNLOADED");
		if (offerAdapter != null)
			offerAdapter.notifyDataSetChanged();
	}

	/**
	 * Dispatches on the view's tag string. Every view registered with this listener needs a
	 * non-null tag, or toString throws. Only the ads-by and introduce tags build an intent, which
	 * is started at the end, and start failures are ignored.
	 */
	@Override
	public void onClick(View view) {
		Intent localIntent = null;
		Object tag = view.getTag();
		if (tag.toString().equals("offer_back_btn")) {
			finish();
		} else {
			if (!tag.toString().equals("feedbackbtn")) {
				if (tag.toString().equals("webwinad")) {
					localIntent = new Intent("android.intent.action.VIEW",
							Uri.parse("http://adnetwork.example"));
					localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				} else if (tag.toString().equals(
						"solretix_introduce_btn")) {
					localIntent = new Intent(this, FeedBackInfo.class);
				} else if (tag.toString().equals("offer_download_btn")) {
					// The download tab turns itself off and the sign-in tab on, so the disabled
					// button marks the current tab. The offer list is shown again when there are
					// offers, and the empty message otherwise.
					downloadTabButton.setEnabled(false);
					signInTabButton.setEnabled(true);
					signInList.setVisibility(View.GONE);
					if (!offers.isEmpty()) {
						this.offerList.setVisibility(View.VISIBLE);
						errorLayout.setVisibility(View.GONE);
					} else {
						errorLayout.setVisibility(View.VISIBLE);
						errorText.setText("没有可下载的软件");
					}
				} else if (tag.toString().equals("offer_signin_btn")) {
					// Reloads sign-in items from OfferStore each time this tab is chosen, and
					// creates a new SignInAdapter over them when there are any.
					downloadTabButton.setEnabled(true);
					signInTabButton.setEnabled(false);
					this.offerList.setVisibility(View.GONE);
					errorLayout.setVisibility(View.GONE);
					this.progressLayout.setVisibility(View.GONE);
					signInItems.clear();
					signInItems = OfferStore.getSignInOffers(this);
					if (signInItems.isEmpty()) {
						signInList.setVisibility(View.GONE);
						errorLayout.setVisibility(View.VISIBLE);
						errorText.setText("没有可签到的软件");
					} else {
						signInList.setVisibility(View.VISIBLE);
						signInAdapter = new SignInAdapter(this,
								signInItems);
						signInList.setAdapter(signInAdapter);
					}
				}
			}
		}
		if (localIntent != null)
			try {
				startActivity(localIntent);
			} catch (Exception localException) {
			}
	}

	/**
	 * The order matters: the dialog and layout are set up first, then the package receiver is
	 * registered, and views are looked up by tag, which fills the static fields. The footer and
	 * spinner are built before loadOffers runs, because onResult and onScroll use them.
	 */
	@Override
	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		// Feature id 1 is the no-title window feature, requested before any content is set.
		requestWindowFeature(1);
		this.detailDialog = new Dialog(this);
		this.detailDialog.getWindow().requestFeature(1);
		String str = AppUtils.getScreenType(this);
		System.out.println(str.indexOf("1,5"));
		if ("1,5".indexOf(str) != -1) {
			this.detailDialog.getWindow().setBackgroundDrawable(
					ResourceLoader.loadDrawable(this, "solretix_offer_dialog_bg0.9.png"));
		} else {
			this.detailDialog.getWindow().setBackgroundDrawable(
					ResourceLoader.loadDrawable(this, "solretix_offer_dialog_bg.9.png"));
		}
		XmlResourceParser localXmlResourceParser = ResourceLoader.loadXml(this,
				"solretix_offers_activity.xml");
		this.contentView = LayoutInflater.from(this).inflate(
				localXmlResourceParser, null);
		setContentView(this.contentView);
		// The receiver hears package add and remove events while this activity exists; onDestroy
		// unregisters it.
		IntentFilter localIntentFilter = new IntentFilter();
		localIntentFilter.addDataScheme("package");
		localIntentFilter.addAction("android.intent.action.PACKAGE_ADDED");
		localIntentFilter.addAction("android.intent.action.PACKAGE_REMOVED");
		this.installReceiver = new PackageAddedReceiver();
		registerReceiver(this.installReceiver, localIntentFilter);
		this.scoreUnit = OffersManager.getScoreUnit(this);
		LayoutInflater localLayoutInflater = LayoutInflater.from(this);
		// The header stays hidden until onResult shows it together with the list or the error.
		this.headView = ((LinearLayout) this.contentView
				.findViewWithTag("headview"));
		this.headView.setVisibility(View.GONE);
		this.headView.findViewWithTag("headlayout")
				.setBackgroundDrawable(ResourceLoader.loadDrawable(this,
						"solretix_offer_head_bg.png"));
		this.headView.findViewWithTag("changelayout")
				.setBackgroundColor(-202116109);
		downloadTabButton = ((Button) this.headView
				.findViewWithTag("offer_download_btn"));
		signInTabButton = ((Button) this.headView
				.findViewWithTag("offer_signin_btn"));
		Drawable[] arrayOfDrawable1 = { ResourceLoader.loadDrawable(this,
				"choose_left_normal.9.png"), ResourceLoader.loadDrawable(this,
				"choose_left_press.9.png"), ResourceLoader.loadDrawable(this,
				"choose_left_press.9.png") };
		Drawable[] arrayOfDrawable2 = { ResourceLoader.loadDrawable(this,
				"choose_right_normal.9.png"), ResourceLoader.loadDrawable(this,
				"choose_right_press.9.png"), ResourceLoader.loadDrawable(this,
				"choose_right_press.9.png") };
		StateListDrawable localStateListDrawable1 = DrawableFactory
				.createStateDrawable(arrayOfDrawable1);
		StateListDrawable localStateListDrawable2 = DrawableFactory
				.createStateDrawable(arrayOfDrawable2);
		downloadTabButton.setBackgroundDrawable(localStateListDrawable1);
		signInTabButton.setBackgroundDrawable(localStateListDrawable2);
		ColorStateList localColorStateList = DrawableFactory.createColorStateList(-16777216,
				-1, -1);
		downloadTabButton.setTextColor(localColorStateList);
		signInTabButton.setTextColor(localColorStateList);
		downloadTabButton.setOnClickListener(this);
		signInTabButton.setOnClickListener(this);
		// The download tab starts disabled, meaning it is the selected tab when the screen opens.
		downloadTabButton.setEnabled(false);
		this.backButton = ((Button) this.headView
				.findViewWithTag("offer_back_btn"));
		this.backButton.setOnClickListener(this);
		this.backButton.setGravity(17);
		this.backButton.setTextSize(12.0F);
		this.backButton.setText("返回");
		this.backButton
				.setBackgroundDrawable(DrawableFactory.createBackButtonBackground());
		this.titleView = ((TextView) this.headView
				.findViewWithTag("solretix_title_TextView"));
		scoreView = ((TextView) this.headView
				.findViewWithTag("solretix_userScore_TextView"));
		this.titleView.setText("赚取" + this.scoreUnit);
		scoreView.setText(OffersManager.getScore(this) + "");
		Drawable localDrawable = ResourceLoader.loadScaledDrawable(this,
				"solretix_offer_coin.png");
		scoreView.setCompoundDrawablesWithIntrinsicBounds(localDrawable, null,
				null, null);
		((TextView) this.headView.findViewWithTag("solretix_myScorelabe_TextView"))
				.setText("我的" + this.scoreUnit);
		this.progressLayout = ((LinearLayout) this.contentView
				.findViewWithTag("solretix_progressBar_Layout"));
		errorLayout = ((LinearLayout) this.contentView
				.findViewWithTag("solretix_errorNotice_Layout"));
		errorText = ((TextView) this.contentView
				.findViewWithTag("solretix_errorNotice_TextView"));
		this.progressLayout.setBackgroundColor(-202116109);
		errorLayout.setBackgroundColor(-202116109);
		errorText.setBackgroundColor(-202116109);
		this.offerList = ((ListView) this.contentView
				.findViewWithTag("solretix_adListView"));
		signInList = ((ListView) this.contentView
				.findViewWithTag("solretix_adListView_sign"));
		Drawable[] arrayOfDrawable3 = { ResourceLoader.loadDrawable(
				this, "solretix_offer_list_normal.9.png"),
				ResourceLoader.loadDrawable(this, "solretix_offer_list_select.9.png"),
				ResourceLoader
						.loadDrawable(this, "solretix_offer_list_select.9.png") };
		StateListDrawable localStateListDrawable3 = DrawableFactory
				.createStateDrawable(arrayOfDrawable3);
		// The same selector drawable is given to both lists.
		this.offerList.setSelector(localStateListDrawable3);
		signInList.setSelector(localStateListDrawable3);
		LinearLayout localLinearLayout = (LinearLayout) localLayoutInflater
				.inflate(
						ResourceLoader.loadXml(this,
								"solretix_offers_listview_loading.xml"),
						null);
		// These views sit in a footer inflated separately and added below the offer list, so the
		// footer is always the last row and its progress bar controls paging.
		this.footerText = ((TextView) localLinearLayout
				.findViewWithTag("solretix_footview_TextView"));
		this.footerProgress = ((ProgressBar) localLinearLayout
				.findViewWithTag("solretix_footview_ProgressBar"));
		localLinearLayout.findViewWithTag("feedbacklayout")
				.setBackgroundDrawable(ResourceLoader.loadDrawable(this,
						"solretix_offer_feedback_bg.9.png"));
		this.feedbackButton = ((Button) localLinearLayout
				.findViewWithTag("feedbackbtn"));
		this.feedbackButton.setVisibility(View.GONE);
		this.feedbackButton.setText("软件签到");
		this.feedbackButton.setOnClickListener(this);
		this.introduceButton = ((Button) localLinearLayout
				.findViewWithTag("solretix_introduce_btn"));
		this.introduceButton.setVisibility(View.VISIBLE);
		this.introduceButton.setText(this.scoreUnit + "赠送说明");
		this.introduceButton.setOnClickListener(this);
		this.adsByView = ((TextView) localLinearLayout
				.findViewWithTag("webwinad"));
		this.adsByView.setVisibility(View.VISIBLE);
		this.adsByView.setText("Ads by Adnetwork");
		this.adsByView.setOnClickListener(this);
		this.loadingLayout = ((LinearLayout) localLinearLayout
				.findViewWithTag("solretix_loading_layout"));
		this.offerList.addFooterView(localLinearLayout);
		this.offerList.setOnScrollListener(this);
		this.offerList.setOnItemClickListener(this);
		signInList.setOnItemClickListener(this);
		signInList.setOnItemClickListener(new AppLaunchClickListener(this));
		// Spins the loading icon around its own center (mode 1 is relative to self) once every
		// 1500 ms, repeating without end (-1) until onResult clears it.
		this.spinAnimation = new RotateAnimation(0.0F, 360.0F, 1, 0.5F, 1,
				0.5F);
		this.spinAnimation.setDuration(1500L);
		this.spinAnimation.setInterpolator(new LinearInterpolator());
		this.spinAnimation.setRepeatCount(-1);
		// If the asset cannot be opened, the icon has no background but is still added to the
		// progress layout below.
		try {
			this.loadingIcon = new ImageView(this);
			ImageView localImageView = this.loadingIcon;
			String str2 = "winads/offers/" + "solretix_loading.png";
			Context localContext = getApplicationContext();
			InputStream localInputStream = localContext.getAssets().open(str2);
			BitmapDrawable localBitmapDrawable = new BitmapDrawable(
					BitmapFactory.decodeStream(localInputStream));
			localInputStream.close();
			localImageView.setBackgroundDrawable(localBitmapDrawable);
			this.loadingIcon.setVisibility(View.VISIBLE);
			ImageView localImageView2 = this.loadingIcon;
			localImageView2.startAnimation(this.spinAnimation);
		} catch (IOException localIOException) {
			localIOException.printStackTrace();
		}
		this.progressLayout.setGravity(17);
		LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(
				iconSize(this), iconSize(this));
		localLayoutParams.gravity = 17;
		this.progressLayout.addView(this.loadingIcon, localLayoutParams);
		// Purges stored offers against today's date and refreshes sign-in data before the first
		// page request starts.
		OfferStore.purgeOutdated(this, AppUtils.getCurrentDate(this));
		OfferStore.updateSignInOffers(this, AppUtils.getCurrentDate(this));
		loadOffers(true);
		new ServiceWatchdog(this).start();
		// Offers still waiting to be uploaded from OfferStore are handed to a new UploadThread.
		ArrayList localArrayList = OfferStore.getPendingUploads(this);
		if (localArrayList.size() > 0)
			new UploadThread(this, localArrayList, false).start();
	}

	/**
	 * Resets the static adapter and list, so a new instance takes the first-load path in onResult
	 * instead of adding rows to a detached adapter.
	 */
	@Override
	protected void onDestroy() {
		if (this.installReceiver != null) {
			unregisterReceiver(this.installReceiver);
			this.installReceiver = null;
		}
		offerAdapter = null;
		offers.clear();
		finish();
		super.onDestroy();
	}

	/**
	 * position is below getCount only for offer rows, so tapping the footer row (position equal to
	 * the count) does nothing.
	 */
	@Override
	public void onItemClick(AdapterView parent, View view,
			int position, long id) {
		if (offerAdapter != null && position < offerAdapter.getCount()) {
			ItemViewHolder localItemViewHolder = offerAdapter.findHolder(position);
			// Falls back to the tapped view's tag when the adapter has no holder cached for this
			// position.
			if (localItemViewHolder == null)
				localItemViewHolder = (ItemViewHolder) view.getTag();
			Offer localOffer = offerAdapter.getOffer(position);
			String appId = localOffer.getAppId();
			String adId = localOffer.getSource();
			// Reports the tap with code 2 before the dialog is built.
			ServiceStarter.startRequestThread(this, appId, adId, 2);
			RelativeLayout localRelativeLayout = (RelativeLayout) LayoutInflater
					.from(this).inflate(
							ResourceLoader.loadXml(this,
									"solretix_offers_dialog_download.xml"),
							null);
			ImageView iconView = (ImageView) localRelativeLayout
					.findViewWithTag("dialog_image");
			TextView nameView = (TextView) localRelativeLayout
					.findViewWithTag("dialog_appname");
			TextView summaryView = (TextView) localRelativeLayout
					.findViewWithTag("dialog_abstruct");
			summaryView.setFocusableInTouchMode(true);
			TextView detailView = (TextView) localRelativeLayout
					.findViewWithTag("dialog_detail");
			Button downloadButton = (Button) localRelativeLayout.findViewWithTag("dialog_downLoad");
			Button cancelButton = (Button) localRelativeLayout.findViewWithTag("dialog_cancel");
			TextView explainView = (TextView) localRelativeLayout
					.findViewWithTag("addoffers_explain");
			String installTip = localOffer.getLogoUrl();
			String tipText = "安装成功—>应用自动打开—>获取积分";
			if (!StringUtil.isEmpty(installTip))
				tipText = installTip;
			explainView.setText(tipText);
			explainView.setTextColor(-65536);
			((ImageView) localRelativeLayout
					.findViewWithTag("exchange_driver"))
					.setBackgroundDrawable(ResourceLoader.loadDrawable(this,
							"solretix_offer_dialog_head_line.png"));
			nameView.setText(localOffer.getName());
			summaryView.setText(localOffer.getRewardType());
			detailView.setText(localOffer.getSize());
			Drawable[] arrayOfDrawable = { ResourceLoader.loadDrawable(
					this, "solretix_offer_main_btn_normal.9.png"),
					ResourceLoader.loadDrawable(this, "solretix_offer_main_btn_enable.9.png"),
					ResourceLoader
							.loadDrawable(this, "solretix_offer_main_btn_pressed.9.png") };
			StateListDrawable localStateListDrawable = DrawableFactory
					.createStateDrawable(arrayOfDrawable);
			downloadButton.setBackgroundDrawable(localStateListDrawable);
			cancelButton.setBackgroundDrawable(localStateListDrawable);
			ColorStateList localColorStateList = DrawableFactory
					.createColorStateList(-1, -16777216, -16777216);
			downloadButton.setTextColor(localColorStateList);
			cancelButton.setTextColor(localColorStateList);
			// The price field acts as a status. "DOWNLOADED" gets an install action, and
			// "INSTALLED" or any other value gets the download listener, labeled as open or free
			// install.
			if ("DOWNLOADED".equalsIgnoreCase(localOffer.getPrice())) {
				downloadButton.setText("安装");
				downloadButton.setOnClickListener(new DialogInstallClickListener(
						this, localItemViewHolder));
			} else {
				if ("INSTALLED".equalsIgnoreCase(localOffer.getPrice()))
					downloadButton.setText("打开");
				else
					downloadButton.setText("免费安装");
				downloadButton.setOnClickListener(new DialogDownloadClickListener(
						this, localItemViewHolder));
			}
			cancelButton.setOnClickListener(new DismissDialogListener(this));
			OfferListAdapter.loadIcon(localOffer.getIconUrl(),
					iconView, this);
			// The dialog is 30 pixels narrower than the screen and as tall as its content (-2 is
			// wrap content).
			int i = getWindowManager().getDefaultDisplay().getWidth();
			LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(
					i - 30, -2);
			this.detailDialog.setContentView(localRelativeLayout,
					localLayoutParams);
			this.detailDialog.show();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Fires whenever the last row, the footer, is on screen. It loads the next page only while the
	 * footer progress is visible, no task is in flight and the adapter exists.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if ((firstVisibleItem + visibleItemCount == totalItemCount)
				&& (this.footerProgress.getVisibility() == View.VISIBLE)
				&& (this.offersTask == null) && (offerAdapter != null))
			loadOffers(false);
	}

	@Override
	public void onScrollStateChanged(AbsListView paramAbsListView,
			int paramInt) {
	}
}
