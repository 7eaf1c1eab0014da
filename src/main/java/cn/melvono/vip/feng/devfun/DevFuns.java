package cn.melvono.vip.feng.devfun;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melvono.vip.feng.devmain.DevInstance;
import cn.melvono.vip.feng.devutils.Logger;
import cn.melvono.vip.feng.devutils.ResourceHelper;
import cn.melvono.vip.feng.devutils.ScoreStore;
import cn.melvono.vip.feng.devutils.ServiceHolder;
import cn.melvono.vip.feng.event.DevCallback;
import cn.melvono.vip.feng.event.LongClickListener;
import cn.melvono.vip.feng.event.StatsTracker;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DevFuns extends Activity implements DevCallback {

	public DevFuns() {
		nullMarker = "Null";
		uiHandler = new DevFunsHandler(this);
		listView = null;
		items = new ArrayList();
		progressBar = null;
		page = 0;
		loaded = false;
		adapter = null;
		loading = true;
		installedPackages = new ArrayList();
		countHelper = null;
		resourceHelper = null;
	}

	private void unbindConnService() {
		if (ServiceHolder.connection != null) {
			Logger.warn("GENotifiDownLoader", "unbindService");
			unbindService(ServiceHolder.connection);
			ServiceHolder.connection = null;
		} else {
			Logger.warn(
					"GENotifiDownLoader",
					(new StringBuilder("conn is null >>"))
							.append(ServiceHolder.connection).toString());
		}
	}

	final void sendUiMessage(int what, Object obj) {
		if (uiHandler != null) {
			Message message = uiHandler.obtainMessage();
			message.what = what;
			message.obj = obj;
			uiHandler.sendMessage(message);
		}
	}

	public static void log(String message) {
		if (DevInstance.logEnabled)
			Logger.log("GEList", message);
	}

	final boolean parseAppList(String content) {
		try {
			log((new StringBuilder("content:")).append(content).toString());
			if (content == null || content.trim().length() <= 0 || content.equals(nullMarker) || content == null) {
				throw new Exception(
						(new StringBuilder(
								"\u670D\u52A1\u8FD4\u56DE\u7684\u5185\u5BB9\u4E3A\u7A7A\u2192 content = "))
								.append(content).toString());
			}
			JSONObject response = new JSONObject(content);
			int status = response.getInt("status");
			log((new StringBuilder("status:")).append(status).toString());
			if (status != 1)
				throw new Exception(
						"\u6B64\u8BBE\u5907\u5DF2\u5B89\u88C5\u8FC7\u6B64\u5E94\u7528");
			SharedPreferences preferences = getSharedPreferences("spname", 0);
			String buttonUnit = preferences.getString("buttonunit", "");
			JSONObject data = new JSONObject(response.getString("data"));
			int count = data.length();

			// entries are keyed "1".."count"
			for (int index = 1; index <= count; index++) {
				JSONObject item = new JSONObject(data.getString(String.valueOf(index)));
				int install = item.getInt("install");
				String packageName = item.getString("packagename");
				AppItem appItem = new AppItem(install, item.getInt("appid"),
						item.getString("download"), item.getString("title"),
						item.getString("recommend"), item.getString("sendtype"),
						buttonUnit, item.getInt(""), packageName,
						item.getString("logo"));
				if (items == null)
					throw new Exception(
							"\u5E94\u7528\u5217\u8868\u4E3A\u7A7A");
				if (install == 0) {
					if (installedPackages.contains(packageName)
							&& !preferences.getBoolean("testID", false)) {
						appItem.markInstalled();
						sendUiMessage(3, appItem);
					} else {
						sendUiMessage(4, appItem);
					}
				} else {
					appItem.markInstalled();
					sendUiMessage(3, appItem);
				}
			}
			return true;
		} catch (Exception exception) {
			exception.printStackTrace();
			log("analysisJsonException");
			return false;
		}
	}

	/** 列表首次有数据时结束载入状态（handler 随后把 adapter 接到列表上） */
	static void finishLoading(DevFuns funs) {
		funs.loading = false;
	}

	/** 重画列表（消息 0） */
	static void refreshList(DevFuns funs, int unused) {
		funs.sendUiMessage(0, null);
	}

	/** 给列表里同包名的项设图标（消息 5） */
	static void refreshItem(DevFuns funs, AppItem item) {
		funs.sendUiMessage(5, item);
	}

	public final void onPackageChanged(String packageName) {
		
		if(items != null){
			for(int i=0; i<items.size(); i++){
				if(((AppItem)items.get(i)).getPackageName().equals(packageName)){
					((AppItem)items.get(i)).markInstalled();
				}
			}
		}
		if (countView != null) {
			countView.setText(String.valueOf(countHelper.getScore()));
		}
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	public void finish() {
		super.finish();
		unbindConnService();
	}

	public void onConfigurationChanged(Configuration configuration) {
		super.onConfigurationChanged(configuration);
	}

	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		countHelper = new ScoreStore(this);
		
		resourceHelper = ResourceHelper.getInstance();
		
		RelativeLayout rootLayout = new RelativeLayout(this);
		rootLayout.setBackgroundColor(Color.WHITE);
		rootLayout.setLayoutParams(new android.view.ViewGroup.LayoutParams(-1,
				-1));
		
		RelativeLayout titleBar = new RelativeLayout(this);
		titleBar.setId(90900);
		
		Drawable background;
		if (theme.equals("blue"))
			background = resourceHelper.getDrawable(this, "ge_blue.9.png", null);
		else if (theme.equals("red"))
			background = resourceHelper.getDrawable(this, "ge_red.9.png", null);
		else if (theme.equals("black"))
			background = resourceHelper.getDrawable(this, "ge_black.9.png", null);
		else
			background = theme.equals("green") ? resourceHelper.getDrawable(this,
					"ge_green.9.png", null) : resourceHelper.getDrawable(this,
					"ge_green.9.png", null);
		
		titleBar.setBackgroundDrawable(background);
		titleBar.setLayoutParams(new android.widget.RelativeLayout.LayoutParams(
				-1, 69));
		
		rootLayout.addView(titleBar);
		
		ImageView backButton = new ImageView(this);
		Drawable backNormal = resourceHelper.getDrawable(this, "", null);
		Drawable backPressed = resourceHelper.getDrawable(this,
				"ge_ret_pressed.png", null);
		
		backButton.setImageDrawable(resourceHelper.newSelector(backPressed,
				backNormal));
		
		backButton.setId(90901);
		backButton.setPadding(20, 20, 20, 20);
		
		android.widget.RelativeLayout.LayoutParams backParams = new android.widget.RelativeLayout.LayoutParams(
				52, 52);
		
		backParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		backButton.setLayoutParams(backParams);
		titleBar.addView(backButton);
		backButton.setOnClickListener(new CloseClickListener(this));
		
		ImageView lineView = new ImageView(this);
		android.widget.RelativeLayout.LayoutParams lineParams = new android.widget.RelativeLayout.LayoutParams(
				-2, -2);
		lineParams.addRule(RelativeLayout.RIGHT_OF, 90901);
		lineParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		lineView.setLayoutParams(lineParams);
		titleBar.addView(lineView);
		Drawable lineDrawable = resourceHelper.getDrawable(this, "ge_line.png", null);
		lineView.setImageDrawable(lineDrawable);
		
		TextView titleView = new TextView(this);
		if (title != null)
			titleView.setText(title);
		else
			titleView.setText("\u70ED\u95E8\u5E94\u7528\u63A8\u8350");
		
		titleView.setTextColor(Color.WHITE);
		titleView.setTextSize(18F);
		
		android.widget.RelativeLayout.LayoutParams titleParams = new android.widget.RelativeLayout.LayoutParams(
				-2, -2);
		titleParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		titleView.setLayoutParams(titleParams);
		titleBar.addView(titleView);
		titleView.setOnLongClickListener(new LongClickListener(this));
		countView = new TextView(this);
		countView.setId(90902);
		countView.setText(String.valueOf(countHelper.getScore()));
		
		countView.setTextColor(Color.WHITE);
		countView.setTextSize(14F);
		
		android.widget.RelativeLayout.LayoutParams countParams = new android.widget.RelativeLayout.LayoutParams(
				-2, -2);
		countParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		countParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		countParams.rightMargin = ResourceHelper.dip2px(this, 20);
		countView.setLayoutParams(countParams);
		titleBar.addView(countView);
		ImageView moneyIcon = new ImageView(this);
		
		Bitmap bitmap = resourceHelper.getBitmap(this,
				"ge_money.png", null);
		
		moneyIcon.setImageBitmap(bitmap);
		
		android.widget.RelativeLayout.LayoutParams moneyParams = new android.widget.RelativeLayout.LayoutParams(
				bitmap.getWidth(), bitmap.getHeight());
		
		moneyParams.rightMargin = ResourceHelper.dip2px(this, 5);
		moneyParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		moneyParams.addRule(RelativeLayout.LEFT_OF, 90902);
		moneyIcon.setLayoutParams(moneyParams);
		titleBar.addView(moneyIcon);
		
		if (!DevInstance.showPrice) {
			countView.setVisibility(View.GONE);
			moneyIcon.setVisibility(View.GONE);
		}
		
		listView = new ListView(this);
		listView.setId(90903);
		listView.setCacheColorHint(-1);
		
		Drawable dividerDrawable = resourceHelper.getDrawable(this, "ge_list_divider.png", null);
		
		listView.setDivider(dividerDrawable);
		
		int fadingEdge = ResourceHelper.dip2px(this, 15);
		
		listView.setFadingEdgeLength(fadingEdge);
		
		listView.setPersistentDrawingCache(ViewGroup.PERSISTENT_ALL_CACHES);
		listView.setVerticalScrollBarEnabled(false);
		
		android.widget.RelativeLayout.LayoutParams listParams = new android.widget.RelativeLayout.LayoutParams(
				-2, -2);
		listParams.addRule(RelativeLayout.BELOW, 90900);
		listView.setLayoutParams(listParams);
		
		rootLayout.addView(listView);
		listView.setOnItemClickListener(new ListItemClickListener(this));
		RelativeLayout footer = new RelativeLayout(this);
		footer
				.setBackgroundColor(android.graphics.Color.GRAY);
		footer.setPadding(0, 14, 0, 20);
		footer.setFocusable(false);
		footer
				.setLayoutParams(new android.widget.AbsListView.LayoutParams(-1,
						-2));
		listView.addFooterView(footer);
		adapter = new AppAdapter(this, items);
		
		RelativeLayout moreButton = new RelativeLayout(this);
		moreButton.setEnabled(false);
		android.widget.RelativeLayout.LayoutParams moreParams = new android.widget.RelativeLayout.LayoutParams(
				-2, -2);
		moreParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		moreButton.setLayoutParams(moreParams);
		
		Drawable moreNormal = resourceHelper.getDrawable(this,
				"ge_more_unpressed.png", null);
		Drawable morePressed = resourceHelper.getDrawable(this,
				"ge_more_pressed.png", null);
		
		moreButton.setBackgroundDrawable(resourceHelper.newSelector(
				morePressed, moreNormal));
		
		footer.addView(moreButton);
		Drawable moreIcon = resourceHelper.getDrawable(this,
				"ge_menu_more.png", null);
		moreIcon.setBounds(0, 0, moreIcon.getMinimumWidth(),
				moreIcon.getMinimumHeight());
		TextView moreText = new TextView(this);
		moreText.setPadding(20, 5, 20, 5);
		moreText.setCompoundDrawables(moreIcon, null, null, null);
		moreText.setText("\u66F4\u591A\u5E94\u7528\u63A8\u8350");
		moreText.setGravity(Gravity.CENTER);
		moreText.setTextSize(20F);
		moreText.setTextColor(Color.BLACK);
		android.widget.RelativeLayout.LayoutParams moreTextParams = new android.widget.RelativeLayout.LayoutParams(
				-2, -2);
		moreTextParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		moreButton.addView(moreText, moreTextParams);
		
		progressBar = new ProgressBar(this);
		progressBar.setId(90904);
		android.widget.RelativeLayout.LayoutParams progressParams = new android.widget.RelativeLayout.LayoutParams(
				-2, -2);
		progressParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		rootLayout.addView(progressBar, progressParams);
		statsHelper = new StatsTracker();
		statsHelper.register(this);
		(new LoadListTask(this)).execute();
		(new LoadAppsTask(this)).execute();
		setContentView(rootLayout);
	}

	protected void onDestroy() {
		super.onDestroy();
		unbindConnService();
		
		if (items != null)
			items = null;
		if (adapter != null)
			adapter = null;
		if (installedPackages != null)
			installedPackages = null;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
		}
		return false;
	}

	protected void onResume() {
		super.onResume();
	}

	public static String title;
	public static String theme = "";
	TextView countView;
	private String nullMarker;
	DevFunsHandler uiHandler;
	ListView listView;
	List<AppItem> items;
	ProgressBar progressBar;
	int page;
	boolean loaded;
	AppAdapter adapter;
	boolean loading;
	List installedPackages;
	public static StatsTracker statsHelper;
	ScoreStore countHelper;
	ResourceHelper resourceHelper;
}
