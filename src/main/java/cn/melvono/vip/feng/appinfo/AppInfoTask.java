/*
 * Fetches one app's details from a server on a background thread, parses the JSON reply into a
 * fresh instance of this same class, and, if enabled, shows them in a dialog with a download
 * button. doInBackground builds the request URL and hands the reply body to parseResponse.
 * parseResponse fills a new instance, fetching the logo and, if image loading is set, two images,
 * then stores it in currentInfo and notifies DevInstance's listener manager. onPostExecute reads
 * currentInfo on the UI thread, so enableDialog and setLoadImages must be called before execute.
 * The dialog's button passes the parsed fields to a DownloadTask through DownloadClickListener.
 */
package cn.melvono.vip.feng.appinfo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.TextUtils.TruncateAt;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.melvono.vip.feng.config.AppConfig;
import cn.melvono.vip.feng.devmain.DevInstance;
import cn.melvono.vip.feng.devutils.CodecUtils;
import cn.melvono.vip.feng.devutils.ServerClient;
import cn.melvono.vip.feng.devutils.Logger;
import cn.melvono.vip.feng.devutils.ResourceHelper;
import cn.melvono.vip.feng.event.LongClickListener;

import org.json.JSONObject;

/**
 * 应用详情
 */
public final class AppInfoTask extends AsyncTask {
	/** 上下文 */
	Context context;
	/** 应用ID */
	private int appId;
	/** 解析得到的应用信息 */
	private AppInfoTask currentInfo;
	/** 当前 */
	private AppInfoTask self;
	/** 应用名称 */
	private String title;
	/** 应用介绍 */
	private String recommend;
	/** logo图标 */
	private Bitmap logo;
	/** logo链接 */
	private String logoUrl;
	/** 版本号 */
	private String versionName;
	/** 应用大小 */
	private String size;
	/** 下载链接 */
	private String downloadUrl;
	/** 是否展示详细对话框 */
	private boolean showDialog;
	/** 空内容 */
	private String emptyText = "";
	/** 保留字段 */
	private int reserved;
	/** 图片展现类型 */
	private String imageType;
	/** 应用简介 */
	private String content;
	/** 包命名 */
	private String packageName;
	/** 是否加载图片 */
	private boolean loadImages;
	/** 图片地址 */
	private String[] imageUrls;
	/** 图片文件 */
	private Drawable[] images;
	/** 资源解析类 */
	private ResourceHelper resourceHelper;
	/** 当前任务状态 */
	private boolean busy;

	/**
	 * Starts every field empty and both image slots null; parseResponse relies on this to get a
	 * blank instance that it then fills, and self lets the setters return the task for chaining.
	 */
	public AppInfoTask(Context context) {
		this.context = context;
		self = this;

		appId = 0;
		title = null;
		logo = null;
		logoUrl = null;
		downloadUrl = null;
		recommend = null;
		versionName = null;
		size = null;

		reserved = 0;
		content = null;
		packageName = null;

		showDialog = false;
		loadImages = false;

		// Two slots, matching the two URLs that parseResponse passes to downloadImages, which
		// fills images at the same index as each URL.
		imageUrls = new String[2];
		for (int i = 0; i < imageUrls.length; i++) {
			imageUrls[i] = null;
		}

		images = new Drawable[2];
		for (int i = 0; i < images.length; i++) {
			images[i] = null;
		}

		// Cleared again only at the end of a successful parse in parseResponse.
		busy = false;

		resourceHelper = ResourceHelper.getInstance();
	}

	/**
	 * Returns true only when the body is non-blank, status is 1 and every key read below is
	 * present. Any exception, including a missing key, is logged and becomes false, so
	 * onPostExecute skips the dialog. data and its "1" entry are each read with getString and
	 * parsed again, so they may arrive either as nested objects or as JSON text.
	 */
	private boolean parseResponse(String content) {

		try {
			logDebug("content:" + content);
			// A blank or whitespace-only body counts as failure before any JSON parsing is tried.
			if (content.equals(emptyText) || content.trim().length() <= 0
					|| content == null)
				throw new Exception("" + content);

			JSONObject jo = new JSONObject(content);
			int status = jo.getInt("status");
			logDebug("status:" + status);

			// Any status other than 1 is treated as failure; the exception message describes it as
			// an app that was already downloaded.
			if (status != 1)
				throw new Exception("此应用已被下载过 status:" + status);

			JSONObject response = new JSONObject(jo.getString("data"));

			JSONObject data = new JSONObject(response.getString("1"));

			// The fields go onto a new instance rather than onto this task, and that instance
			// becomes currentInfo, which the dialog and the download listener read. The
			// image-loading flag is copied so that downloadImages on the copy honours it.
			AppInfoTask temp = new AppInfoTask(context);
			temp.setLoadImages(loadImages);
			temp.appId = data.getInt("appid");
			temp.title = data.getString("title");
			temp.downloadUrl = data.getString("download");
			temp.recommend = data.getString("recommend");
			temp.versionName = data.getString("versionname");
			// softsize is read with get and String.valueOf, so either a number or a string works;
			// for example 2048 becomes "2048".
			temp.size = String.valueOf(data.get("softsize"));
			temp.content = data.getString("content");
			temp.packageName = data.getString("packagename");

			temp.logoUrl = data.getString("logo");
			// The logo bitmap is fetched during parsing, on the background thread, so
			// onPostExecute only has to display it.
			temp.logo = temp.resourceHelper
					.getBitmap(null, null, temp.logoUrl);

			// imgtype picks the layout in onPostExecute: "1" places the two images side by side,
			// "2" stacks them, and any other value shows neither.
			temp.imageType = data.getString("imgtype");

			JSONObject appImages = new JSONObject(data.getString("appimage"));

			// Both keys must exist even when images are not loaded, because getString throws on a
			// missing key and the whole parse then fails.
			String[] imgUrls = { appImages.getString("img1"),
					appImages.getString("img2") };
			temp.downloadImages(imgUrls);

			currentInfo = temp;

			// Listeners are handed the parsed instance here, on the background thread, before
			// onPostExecute runs.
			DevInstance.listenerManager.onTaskDone(currentInfo);

			busy = false;

		} catch (Exception ex) {
			logDebug("analysisJsonException-" + ex.toString());

			return false;
		}

		return true;
	}

	/**
	 * Always stores the URLs. Only when loadImages is set does it fetch each one into the matching
	 * images slot, so with loading off both slots stay null and the dialog shows no pictures.
	 * Returns the array it was given.
	 */
	private String[] downloadImages(String[] imgUrls) {
		imageUrls = imgUrls;

		if (loadImages) {
			for (int i = 0; i < imageUrls.length; i++) {
				logDebug(imageUrls[i]);
				images[i] = resourceHelper
						.getDrawable(null, null, imageUrls[i]);
			}
		}

		return imageUrls;
	}

	/**
	 * 设置展示应用详情对话框
	 * 
	 * @return 当前实例
	 */
	public final AppInfoTask enableDialog() {
		showDialog = true;

		return self;
	}

	/**
	 * 设置是否加载图片
	 * */
	public final AppInfoTask setLoadImages(boolean load) {
		// Must be called before execute, since parseResponse copies this flag onto the parsed
		// instance.
		loadImages = load;

		return self;
	}

	/**
	 * 获取应用ID
	 * */
	public final int getAppId() {
		return appId;
	}

	/**
	 * 获取下载地址
	 * */
	public final String getDownloadUrl() {
		return downloadUrl;
	}

	/**
	 * 获取软件详细介绍
	 * */
	public final String getRecommend() {
		return recommend;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		// If busy is still set, the request is skipped and false goes to onPostExecute, which then
		// does nothing.
		if (busy)
			return false;
		busy = true;
		// The URL joins the channel's server address, a decoded path segment and the configured
		// suffix, then is trimmed of surrounding whitespace.
		String url = String
				.valueOf(new ServerClient()
						.getServerUrl(DevInstance.channelId))
				+ new String(CodecUtils.decode(new String("")))
				+ AppConfig.urlSuffix;
		url = url.trim();

		String content = new ServerClient().request(context, url, null,
				null);

		// The Boolean result goes to onPostExecute, which casts it back.
		return parseResponse(content);
	}

	/**
	 * 获取包命名
	 * */
	public final String getPackageName() {
		return packageName;
	}

	/**
	 * 获取应用名称
	 * */
	public final String getTitle() {
		return title;
	}

	/**
	 * Writes under a fixed tag, and only while debug logging is on in DevInstance.
	 */
	private static void logDebug(String s) {
		if (DevInstance.debugEnabled)
			Logger.log("GESingleInfo", s);
	}

	@Override
	protected final void onCancelled() {
		super.onCancelled();
	}

	@Override
	protected final void onPostExecute(Object result) {
		// The result always comes from doInBackground as a Boolean; false means nothing was
		// parsed, so no UI is built.
		boolean flag = (Boolean) result;
		if (!flag)
			return;

		// Everything below runs only after enableDialog. Any exception while building or showing
		// the dialog is printed and swallowed, so no dialog appears.
		if (showDialog) {
			try {
				final AppInfoTask info = currentInfo;
				// The context must be an Activity, both for the display size and for showing an
				// AlertDialog; otherwise the cast throws and the catch drops the dialog.
				Activity activity = (Activity) context;
				Display display = activity.getWindowManager()
						.getDefaultDisplay();
				int width = display.getWidth();
				int height = display.getHeight();

				LinearLayout.LayoutParams layoutParams = null;

				LinearLayout layoutRoot = new LinearLayout(context);

				layoutRoot.setOrientation(LinearLayout.VERTICAL);

				// The root is half the screen in each direction; for example 720x1280 gives
				// 360x640.
				layoutRoot.setLayoutParams(new ViewGroup.LayoutParams(
						(int) (width * 0.5), (int) (height * 0.5)));

				RelativeLayout relativeLayout = new RelativeLayout(
						context);
				Drawable bg = ResourceHelper.getInstance()
						.getDrawable(context,
								"ge_info_head.9.png",
								null);
				relativeLayout.setBackgroundDrawable(bg);
				layoutParams = new LayoutParams(LayoutParams.FILL_PARENT,
						LayoutParams.WRAP_CONTENT);
				relativeLayout.setLayoutParams(layoutParams);

				final Button download = new Button(context);
				// The fixed IDs 50502, 50503 and 50504 let the title and the size row place
				// themselves with RIGHT_OF, LEFT_OF and BELOW relative to the button, the icon and
				// the title.
				download.setId(50502);
				download.setPadding(5, 5, 5, 5);
				Drawable focus = ResourceHelper.getInstance()
						.getDrawable(context,
								"ge_info_down_pressed.png",
								null);
				Drawable unFocus = ResourceHelper.getInstance().
						getDrawable(context, "ge_info_down.png", null);
				// newSelector combines the pressed and normal images into one background for the
				// button.
				download.setBackgroundDrawable(ResourceHelper.getInstance()
						.newSelector(focus, unFocus));
				download.setText("");
				download.setTextColor(Color.BLACK);
				download.setTextSize(17);

				RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				rp.rightMargin = resourceHelper.dip2px(
						context, 5);
				// -1 is RelativeLayout.TRUE, which switches the rule on.
				rp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
				rp.addRule(RelativeLayout.CENTER_VERTICAL, -1);
				relativeLayout.addView(download, rp);

				final ImageView icon = new ImageView(context);
				icon.setId(50503);
				icon.setContentDescription("");
				icon.setScaleType(ScaleType.FIT_CENTER);
				rp = new RelativeLayout.LayoutParams(
						resourceHelper.dip2px(
								context, 60),
						resourceHelper.dip2px(
								context, 60));
				rp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				rp.setMargins(5, 10, 0, 10);
				rp.addRule(RelativeLayout.CENTER_VERTICAL, -1);
				relativeLayout.addView(icon, rp);

				TextView tvTitle = new TextView(context);
				tvTitle.setId(50504);
				// Title and version name are joined with nothing in between.
				tvTitle.setText(info.title + "" + info.versionName);
				// A marquee with repeat limit -1 scrolls a long title without end. It only runs in
				// single-line mode with focus, which the following lines set.
				tvTitle.setEllipsize(TruncateAt.MARQUEE);
				tvTitle.setMarqueeRepeatLimit(-1);
				tvTitle.setSingleLine(true);
				tvTitle.setFocusable(true);
				tvTitle.setFocusableInTouchMode(true);
				tvTitle.setHorizontallyScrolling(true);
				tvTitle.setTextSize(20);
				tvTitle.setTextColor(Color.WHITE);
				rp = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,
						LayoutParams.WRAP_CONTENT);
				rp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				rp.addRule(RelativeLayout.RIGHT_OF, 50503);
				rp.addRule(RelativeLayout.LEFT_OF, 50502);
				rp.setMargins(5, 10, 5, 0);
				relativeLayout.addView(tvTitle, rp);

				LinearLayout subLayout = new LinearLayout(context);
				subLayout.setOrientation(LinearLayout.HORIZONTAL);
				rp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				rp.addRule(RelativeLayout.BELOW, 50504);
				rp.addRule(RelativeLayout.RIGHT_OF, 50503);
				rp.setMargins(5, 2, 0, 5);
				relativeLayout.addView(subLayout, rp);

				TextView lable = new TextView(context);
				lable.setTextColor(Color.WHITE);
				lable.setTextSize(15);
				lable.setText("");
				lable.setLayoutParams(new LinearLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				subLayout.addView(lable);

				TextView tvSize = new TextView(context);
				tvSize.setText(info.size + "");
				tvSize.setTextColor(Color.WHITE);
				tvSize.setTextSize(15);
				tvSize.setLayoutParams(new LinearLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				subLayout.addView(tvSize);

				layoutRoot.addView(relativeLayout);

				// The white scroll area holds, from top to bottom, the recommendation text, a grey
				// header, the content text, another grey header, and then the row and column image
				// holders.
				ScrollView scrollView = new ScrollView(context);
				scrollView.setBackgroundColor(Color.WHITE);
				scrollView.setLayoutParams(new RelativeLayout.LayoutParams(
						android.widget.RelativeLayout.LayoutParams.FILL_PARENT,
						android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT));
				layoutRoot.addView(scrollView);
				LinearLayout scrollContent = new LinearLayout(context);
				scrollContent.setOrientation(LinearLayout.VERTICAL);
				scrollContent.setLayoutParams(new RelativeLayout.LayoutParams(
						android.widget.RelativeLayout.LayoutParams.FILL_PARENT,
						android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT));
				scrollView.addView(scrollContent);

				LinearLayout embedLayout = new LinearLayout(context);
				embedLayout.setOrientation(LinearLayout.VERTICAL);
				embedLayout
						.setLayoutParams(new android.widget.RelativeLayout.LayoutParams(
								android.widget.RelativeLayout.LayoutParams.FILL_PARENT,
								android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT));
				scrollContent.addView(embedLayout);

				TextView tv = new TextView(context);
				tv.setTextColor(Color.BLACK);
				tv.setGravity(Gravity.CENTER);
				tv.setText(info.recommend);
				// A long press on the recommendation text is handled by LongClickListener.
				tv.setOnLongClickListener(new LongClickListener(
						context));
				layoutParams = new LinearLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				layoutParams.setMargins(10, 10, 0, 10);
				embedLayout.addView(tv, layoutParams);

				LinearLayout briefHeader = new LinearLayout(context);
				briefHeader.setBackgroundColor(Color.GRAY);
				briefHeader.setOrientation(LinearLayout.VERTICAL);
				briefHeader
						.setLayoutParams(new LinearLayout.LayoutParams(
								android.widget.LinearLayout.LayoutParams.FILL_PARENT,
								android.widget.LinearLayout.LayoutParams.WRAP_CONTENT));
				scrollContent.addView(briefHeader);

				TextView briefHeading = new TextView(context);
				briefHeading.setTextSize(17);
				briefHeading.setTextColor(Color.BLACK);
				briefHeading.setText("");
				briefHeading.setGravity(Gravity.CENTER);
				layoutParams = new LinearLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				layoutParams.setMargins(0, 5, 0, 5);
				layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
				briefHeader.addView(briefHeading, layoutParams);

				TextView tvBiref = new TextView(context);
				tvBiref.setTextColor(Color.BLACK);
				tvBiref.setText(info.content);
				layoutParams = new LinearLayout.LayoutParams(
						android.widget.LinearLayout.LayoutParams.FILL_PARENT,
						android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
				layoutParams.setMargins(10, 10, 10, 10);
				scrollContent.addView(tvBiref, layoutParams);

				LinearLayout imagesHeader = new LinearLayout(context);
				imagesHeader.setBackgroundColor(Color.GRAY);
				imagesHeader.setOrientation(LinearLayout.VERTICAL);
				imagesHeader
						.setLayoutParams(new android.widget.LinearLayout.LayoutParams(
								android.widget.LinearLayout.LayoutParams.FILL_PARENT,
								android.widget.LinearLayout.LayoutParams.WRAP_CONTENT));
				scrollContent.addView(imagesHeader);

				TextView imagesHeading = new TextView(context);
				imagesHeading.setGravity(Gravity.CENTER);
				imagesHeading.setTextColor(Color.BLACK);
				imagesHeading.setTextSize(17);
				imagesHeading.setText("");
				layoutParams = new LinearLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
				layoutParams.setMargins(0, 5, 0, 5);
				imagesHeading.setLayoutParams(layoutParams);
				imagesHeader.addView(imagesHeading);
				LinearLayout imageRow = new LinearLayout(context);
				imageRow.setOrientation(LinearLayout.HORIZONTAL);
				layoutParams = new LinearLayout.LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
				imageRow.setLayoutParams(layoutParams);
				scrollContent.addView(imageRow);

				// Four hidden image views are built: two with equal weights in a horizontal row
				// and two in a vertical column. The imgtype switch below picks which pair is
				// shown.
				final ImageView rowImage1 = new ImageView(context);
				rowImage1.setVisibility(View.GONE);
				rowImage1.setContentDescription("");
				layoutParams = new LinearLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1);
				layoutParams.setMargins(10, 10, 10, 10);
				imageRow.addView(rowImage1, layoutParams);

				final ImageView rowImage2 = new ImageView(context);
				rowImage2.setVisibility(View.GONE);
				rowImage2.setContentDescription("");
				layoutParams = new LinearLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1);
				layoutParams.setMargins(0, 10, 10, 10);
				imageRow.addView(rowImage2, layoutParams);
				LinearLayout imageColumn = new LinearLayout(context);
				imageColumn.setOrientation(LinearLayout.VERTICAL);
				imageColumn.setGravity(Gravity.CENTER_HORIZONTAL);
				layoutParams = new LinearLayout.LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
				imageColumn.setLayoutParams(layoutParams);
				scrollContent.addView(imageColumn);

				final ImageView columnImage1 = new ImageView(context);
				columnImage1.setVisibility(View.GONE);
				columnImage1.setContentDescription("");
				layoutParams = new LinearLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1);
				layoutParams.setMargins(10, 10, 10, 0);
				imageColumn.addView(columnImage1, layoutParams);

				final ImageView columnImage2 = new ImageView(context);
				columnImage2.setVisibility(View.GONE);
				columnImage2.setContentDescription("");
				layoutParams = new LinearLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1);
				layoutParams.setMargins(10, 10, 10, 10);
				imageColumn.addView(columnImage2, layoutParams);

				Drawable[] icond = null;
				ImageView image1 = null;
				ImageView image2 = null;
				Bitmap bmp = null;

				// icond stays null when neither image was loaded, which leaves both chosen views
				// without a background.
				if (info.images[0] == null && info.images[1] == null) {
					logDebug("");
					icond = null;
				} else {
					icond = info.images;
				}

				if (info.logo != null) {
					bmp = info.logo;
				} else {
					bmp = null;
				}

				// info.imageType is assigned in parseResponse, which must have succeeded for this
				// code to run.
				String type = info.imageType;

				// 类型1横向排列图片, 类型2纵向排列图片
				if (type.equals("1")) {
					image1 = rowImage1;
					image2 = rowImage2;
				} else if (type.equals("2")) {
					image1 = columnImage1;
					image2 = columnImage2;
				} else {
					image1 = null;
					image2 = null;
				}

				// If only one image exists it fills both views; for example images {null, b} gives
				// both image1 and image2 the background b.
				if (icond != null && image1 != null) {
					if (icond[0] != null && image1 != null) {
						image1.setBackgroundDrawable(icond[0]);
					} else if (icond[1] != null) {
						image1.setBackgroundDrawable(icond[1]);
					}

					if (icond[1] != null && image2 != null) {
						image2.setBackgroundDrawable(icond[1]);
					} else if (icond[0] != null) {
						image2.setBackgroundDrawable(icond[0]);
					}

				}

				// With no logo, the configured default icon resource is set as the background
				// instead.
				if (bmp == null) {
					icon.setBackgroundDrawable(context.getResources()
							.getDrawable(AppConfig.defaultIcon));
				} else {
					icon.setImageBitmap(bmp);
				}

				// image1 and image2 are always assigned together in the type switch, so checking
				// one covers both. The chosen pair is shown even when no image was loaded.
				if (image1 != null) {
					image1.setVisibility(View.VISIBLE);
					image2.setVisibility(View.VISIBLE);
				}

				// The listener gets this task for its context, the bitmap shown in the dialog, and
				// the parsed instance for the download details.
				download.setOnClickListener(new DownloadClickListener(this, bmp, info));

				AlertDialog.Builder dialog = new AlertDialog.Builder(context);
				AlertDialog alertDialog = dialog.create();
				// Zero spacing lets the custom layout fill the dialog, and touching outside the
				// dialog does not dismiss it.
				alertDialog.setView(layoutRoot, 0, 0, 0, 0);
				alertDialog.setCanceledOnTouchOutside(false);
				alertDialog.show();
			} catch (Exception ex) {
				ex.printStackTrace();
			}

		}
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
	}
}
