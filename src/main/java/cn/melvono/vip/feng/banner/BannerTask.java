/*
 * Fetches the banner list in the background, takes the entry keyed "1", loads its picture and
 * builds an ad item. Then, on the main thread, it shows the picture and opens the ad on tap. load
 * adds the image view to the layout once, while show and update only change visibility, so the
 * banner stays blank until the task finishes. Any server, parse or image failure is logged and
 * leaves the view unchanged.
 */
package cn.melvono.vip.feng.banner;

import org.json.JSONObject;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.melvono.vip.feng.config.AppConfig;
import cn.melvono.vip.feng.devmain.DevInstance;
import cn.melvono.vip.feng.devutils.ServerClient;
import cn.melvono.vip.feng.devutils.Logger;
import cn.melvono.vip.feng.devutils.ResourceHelper;
import cn.melvono.vip.feng.model.AdItem;

/**
 * 横幅广告：取服务端的第一条广告，图片显示在给定的布局里，点击时打开它
 */
public final class BannerTask extends AsyncTask<Void, Void, AdItem> {

	private final Context context;
	private final LinearLayout layout;
	private final ImageView view;
	/**
	 * Written in doInBackground and read in onPostExecute, which AsyncTask runs afterwards.
	 */
	private Bitmap picture = null;

	public BannerTask(Context context, LinearLayout layout) {
		this.context = context;
		this.layout = layout;
		this.view = new ImageView(context);
		view.setScaleType(ImageView.ScaleType.FIT_CENTER);
	}

	/** 把横幅放进布局 */
	public void load() {
		// A view can have only one parent; this check keeps repeated load calls from adding the
		// view twice.
		if (view.getParent() == null) {
			layout.addView(view);
		}
	}

	/** 显示布局 */
	public void show() {
		layout.setVisibility(View.VISIBLE);
	}

	/** 设置布局的可见性 */
	public void update(int visibility) {
		layout.setVisibility(visibility);
	}

	@Override
	protected AdItem doInBackground(Void... params) {
		try {
			// The url is the server base for the channel, followed by banner=1 and the shared
			// extra params.
			String url = ServerClient.getServerUrl(DevInstance.channelId) + "banner=1" + AppConfig.extraParams;
			JSONObject response = new JSONObject(ServerClient.request(context, url, null, null));
			// Any status other than 1 means there is no banner.
			if (response.getInt("status") != 1) {
				return null;
			}
			JSONObject item = response.getJSONObject("data").getJSONObject("1");
			picture = ResourceHelper.getBitmap(null, null, item.getString("adpic"));
			return new AdItem(item.getInt("appid"), item.getInt("linktype"), item.getString("download"),
					item.getString("title"), item.getString("recommend"),
					ResourceHelper.getBitmap(null, null, item.getString("logo")), item.getString("packagename"));
		} catch (Exception e) {
			Logger.warn("GEBanner", String.valueOf(e));
			return null;
		}
	}

	@Override
	protected void onPostExecute(final AdItem ad) {
		// Without a picture there is nothing to show, even if the item parsed.
		if (ad == null || picture == null) {
			return;
		}
		view.setImageBitmap(picture);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sets the shared download flag before the ad opens.
				DevInstance.downloadEnabled = true;
				ad.open(context);
			}
		});
	}
}
