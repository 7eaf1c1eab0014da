package cn.melvono.vip.feng.interstitial;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import cn.melvono.vip.feng.animation.AnimationSettings;
import cn.melvono.vip.feng.config.AppConfig;
import cn.melvono.vip.feng.devmain.DevInstance;
import cn.melvono.vip.feng.devutils.CodecUtils;
import cn.melvono.vip.feng.devutils.ServerClient;
import cn.melvono.vip.feng.event.LongClickListener;

public final class InterstitialView extends AsyncTask {

	public InterstitialView(Context context, LinearLayout layout) {
		this.context = null;
		flipper = null;
		container = null;
		settings = null;
		content = "";
		handler = new FlipHandler(this);
		loader = new InterAdParser(this);
		this.context = context;
		settings = AnimationSettings.getInstance();
		offset = 15;
		flipper = new ViewFlipper(context);
		flipper.setLayoutParams(new android.view.ViewGroup.LayoutParams(-2,
				-2));
		flipper.setOnClickListener(new FlipClickListener(this));
		flipper.setOnLongClickListener(new LongClickListener(context));
		flipper.setFlipInterval(30000);
		container = layout;
		flipMode = 3;
		flipper.setInAnimation(settings.inAnimation);
		flipper.setOutAnimation(settings.outAnimation);
		flipper.startFlipping();
	}

	public final void setContainerVisibility(int visibility) {
		container.setVisibility(visibility);
	}

	protected final Object doInBackground(Object params[]) {
		ServerClient httpclient = new ServerClient();
		String url = String.valueOf(httpclient.getServerUrl(DevInstance.channelId));
		StringBuilder builder = new StringBuilder(url);
		String prefix = new String(CodecUtils.decode(""));
		url = builder.append(prefix).append("offset=").append(offset).append("")
				.append(AppConfig.extraParams).toString();
		content = (new ServerClient()).request(context, url, null, null);
		return Boolean.valueOf(true);
	}

	protected final void onPostExecute(Object result) {
		if (((Boolean) result).booleanValue()) {
			if (flipMode != 4)
				flipper.clearAnimation();
			(new Thread(loader)).start();
		}
	}

	protected final void onPreExecute() {
		super.onPreExecute();
	}

	private int flipMode;
	private int offset;
	String empty = "";
	Context context;
	ViewFlipper flipper;
	LinearLayout container;
	private AnimationSettings settings;
	String content;
	Handler handler;
	private Runnable loader;
}
