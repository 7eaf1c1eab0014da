package cn.melvono.vip.feng.interstitial;

import android.graphics.Bitmap;
import android.os.Message;
import android.widget.ImageView;

import cn.melvono.vip.feng.model.AdItem;
import cn.melvono.vip.feng.devutils.Logger;
import cn.melvono.vip.feng.devutils.ResourceHelper;

import org.json.JSONObject;

final class InterAdParser implements Runnable {

	final InterstitialView interstitial;

	InterAdParser(InterstitialView view) {
		interstitial = view;
	}

	public final void run() {
		try {
			Logger.log("GEInter", (new StringBuilder("content:"))
					.append(interstitial.content).toString());
			if (interstitial.content == null
					|| interstitial.content.equals(interstitial.empty)
					|| interstitial.content.trim().length() <= 0) {
				throw new Exception((new StringBuilder()).append(
						interstitial.content).toString());
			}
			JSONObject response = new JSONObject(interstitial.content);
			int status = response.getInt("status");
			Logger.log("GEInter",
					(new StringBuilder("status:")).append(status).toString());
			if (status != 1) {
				throw new Exception((new StringBuilder(
						"\u8FD9\u6279\u4E92\u52A8\u5E7F\u544A\u90FD\u88AB\u4E0B\u8F7D\u5B8C status>"))
						.append(status).toString());
			}
			int width = interstitial.context.getResources()
					.getDisplayMetrics().widthPixels;
			int height = interstitial.context.getResources()
					.getDisplayMetrics().heightPixels;
			Logger.log("GEInter", (new StringBuilder(
					"widthPixel=")).append(width).append("\theightPixel=")
					.append(height).toString());
			JSONObject data = new JSONObject(response.getString("data"));
			int count = data.length();
			ImageView adViews[] = new ImageView[count];

			// entries are keyed "1".."count"; ads without a picture are skipped
			for (int index = 1; index <= count; index++) {
				JSONObject item = new JSONObject(
						data.getString(String.valueOf(index)));
				String pictureUrl = item.getString("adpic");
				ResourceHelper.getInstance();
				Bitmap picture = ResourceHelper.getBitmap(null, null, pictureUrl);
				if (picture != null) {
					String title = item.getString("title");
					String recommend = item.getString("recommend");
					String logoUrl = item.getString("logo");
					int appId = item.getInt("appid");
					int linkType = item.getInt("linktype");
					String download = item.getString("download");
					String packageName = item.getString("packagename");
					ResourceHelper.getInstance();
					Bitmap logo = ResourceHelper.getBitmap(null, null, logoUrl);
					adViews[index - 1] = new ImageView(interstitial.context);
					if (width < height) {
						double scale = width / 480.0D;
						if (width >= 480)
							adViews[index - 1]
									.setLayoutParams(new android.view.ViewGroup.LayoutParams(width,
											(int) (scale * 60.0D)));
						else
							adViews[index - 1]
									.setLayoutParams(new android.view.ViewGroup.LayoutParams(width, 60));
					} else {
						double scale = 0.9D * width / 480.0D;
						if (width >= 480)
							adViews[index - 1]
									.setLayoutParams(new android.view.ViewGroup.LayoutParams((int) (480.0D * scale),
											(int) (scale * 60.0D)));
						else
							adViews[index - 1]
									.setLayoutParams(new android.view.ViewGroup.LayoutParams(width, 60));
					}
					adViews[index - 1].setPadding(2, 2, 2, 2);
					adViews[index - 1].setImageBitmap(picture);
					adViews[index - 1].setScaleType(android.widget.ImageView.ScaleType.FIT_CENTER);
					AdItem adItem = new AdItem(appId, linkType,
							download, title, recommend, logo, packageName);
					adViews[index - 1].setTag(adItem);
					Message message = new Message();
					message.what = 100;
					message.obj = adViews[index - 1];
					interstitial.handler.sendMessage(message);
				}
			}
		} catch (Exception exception) {
			exception.printStackTrace();
			Logger.log("GEInter", "analysisJsonException");
		}
	}
}
