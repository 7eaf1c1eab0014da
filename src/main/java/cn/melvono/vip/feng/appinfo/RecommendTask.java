/*
 * Fetches a list of recommended apps from the server on a background thread, turns each JSON entry
 * into a RecommendTask used only as a data holder, and, if show() was called, presents them in a
 * dialog with a ListView backed by RecommendAdapter. The expected order is construct, optionally
 * call show(), then execute; onPostExecute runs on the UI thread with the Boolean that parseJson
 * returned. The loading flag makes a second doInBackground on the same instance return false
 * without a request while the first fetch is still under way. Each app's logo bitmap is fetched
 * during parsing, so the background work grows with the number of apps.
 */
package cn.melvono.vip.feng.appinfo;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.melvono.vip.feng.config.AppConfig;
import cn.melvono.vip.feng.devmain.DevInstance;
import cn.melvono.vip.feng.devutils.CodecUtils;
import cn.melvono.vip.feng.devutils.ServerClient;
import cn.melvono.vip.feng.devutils.Logger;
import cn.melvono.vip.feng.devutils.ResourceHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public final class RecommendTask extends AsyncTask
{
	/**
	 * Content equal to this marker is treated like an empty response in parseJson.
	 */
	private String emptyMarker = "";
	private int appId;
	private String title;
	/**
	 * Always this; show() returns it so calls can be chained.
	 */
	private RecommendTask instance;
	/**
	 * Upper bound on how many apps parseJson keeps.
	 */
	private int maxCount;
	/**
	 * Filled by parseJson and read by onPostExecute; the item tasks created there leave their own
	 * list empty.
	 */
	private List apps;
	private boolean loading;
	private Bitmap logo;
	private String downloadUrl;
	private int index;
	private String packageName;
	private boolean showDialog;
	ResourceHelper resources;
	Context context;
	private String recommend;

	public RecommendTask(Context context, int max)
	{
		this.context = context;
		instance = this;
		appId = 0;
		title = null;
		logo = null;
		downloadUrl = null;
		recommend = null;
		index = 0;
		packageName = null;
		showDialog = false;
		loading = false;

		// Zero or negative limits become 0, e.g. max -3 gives maxCount 0, so parseJson keeps no
		// apps.
		if(max <= 0)
			maxCount = 0;
		else
			maxCount = max;

		apps = new ArrayList();
		resources = ResourceHelper.getInstance();
	}

	public RecommendTask show()
	{
		// Must be set before execute; otherwise onPostExecute shows nothing even when parsing
		// succeeds.
		showDialog = true;
		return instance;
	}

	public int getAppId()
	{
		return appId;
	}

	public String getTitle()
	{
		return title;
	}


	public Bitmap getLogo()
	{
		return logo;
	}

	public String getDownloadUrl()
	{
		return downloadUrl;
	}

	public String getRecommend()
	{
		return recommend;
	}

	public String getPackageName()
	{
		return packageName;
	}


	/**
	 * Parses the recommended apps from the server response.
	 */
	private boolean parseJson(String content)
	{
		try
		{
			logDebug("content:" + content);
			// Null, marker-equal or whitespace-only content goes to the throwing branch, so the
			// method returns false.
			if(content != null && !content.equals(emptyMarker) && content.trim().length() > 0)
			{
				JSONObject json = new JSONObject(content);
				int status = json.getInt("status");
				logDebug("status:" + status);

				// Only status 1 is success; any other status throws and ends as a false result.
				if(status == 1 )
				{
					// Clearing first means a later successful parse replaces the previous apps.
					apps.clear();
					// "data" is read as a string and parsed again as an object whose keys are "1",
					// "2", and so on.
					JSONObject data = new JSONObject(json.getString("data"));
					int count = data.length();
					if(count > maxCount)
						count  = maxCount;
					// count is min(key count, maxCount), e.g. 8 keys and maxCount 5 read "1" to
					// "5"; a missing key or field throws, leaving apps partly filled and returning
					// false.
					for(int i = 1; i <=count; i++)
					{
						JSONObject admin = new JSONObject(data.getString(String.valueOf(i)));
						// Fields are set directly because private members are reachable from
						// inside the same class.
						RecommendTask app = new RecommendTask(context, maxCount);
						app.appId = admin.getInt("appid");
						app.title = admin.getString("title");
						app.downloadUrl = admin.getString("download");
						app.recommend = admin.getString("recommend");
						app.packageName = admin.getString("packagename");
						String logoUrl = admin.getString("logo");

						app.logo = ResourceHelper.getBitmap(null, null, logoUrl);

						apps.add(app);
						if(i == count)
						{
							// Listeners are told, and loading is cleared, only after the last
							// item; with count 0 the loop body never runs, so neither happens.
							DevInstance.listenerManager.onAppsLoaded();
							loading = false;
						}
					}

					return true;
				}
				else
				{
					throw new Exception("\u8fd9\u6279\u5e94\u7528\u90fd\u88ab\u4e0b\u8f7d\u5b8c status:" + status);
				}
			}
			else
			{
				throw new Exception("" + content);
			}
		}
		catch(Exception e)
		{
			// Any failure, including JSON errors, is printed and logged, and the method returns
			// false.
			e.printStackTrace();
			logDebug("analysisJsonException");
		}

		return false;
	}

	private static void logDebug(String content)
	{
		// Log output is produced only when DevInstance.debugEnabled is set.
		if(DevInstance.debugEnabled)
			Logger.log("GEDumutiple", content);
	}

	@Override
	protected final Object doInBackground(Object... params)
	{
		if(!loading)
		{
			loading = true;
			// The request URL is the channel's server URL followed by the CodecUtils-decoded
			// segment and AppConfig.querySuffix.
			String httpStr = String.valueOf(ServerClient.getServerUrl(DevInstance.channelId));
			httpStr = httpStr + new String(CodecUtils.decode(new String(""))) + AppConfig.querySuffix;
			ServerClient client = new ServerClient();
			String httpJson = client.request(context, httpStr, null, null);
			// The boolean is boxed and becomes the result passed to onPostExecute.
			return parseJson(httpJson);
		}
		else
			return false;
	}

	@Override
	protected final void onCancelled()
	{
		super.onCancelled();
	}

	@Override
	protected final void onPostExecute(Object result)
	{
		// The result is unboxed as a Boolean; the dialog needs both a successful parse and a prior
		// show().
		if((Boolean)result && showDialog)
		{
			try
			{
				List apps = this.apps;
				Drawable bg = ResourceHelper.getDrawable(context, "ge_info_bg.9.png", null);

				ListView listView = new ListView(context);
				listView.setBackgroundDrawable(bg);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				listView.setLayoutParams(params);
				// No dividers, and a zero cache colour hint keeps the scrolling background
				// transparent over the nine-patch.
				listView.setDividerHeight(0);
				listView.setCacheColorHint(0);
				
				// With no apps, no dialog is created.
				if(apps != null && apps.size() > 0)
				{
					listView.setAdapter(new RecommendAdapter(this, context, apps));
					listView.setOnItemClickListener(new AppItemClickListener(this, apps));

					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					AlertDialog dialog = builder.create();
					// Zero spacing lets the list fill the dialog edge to edge.
					dialog.setView(listView, 0, 0, 0, 0);
					dialog.setCanceledOnTouchOutside(false);
					dialog.show();
				}
			} catch (Exception e) {
				// Failures while building the dialog are printed and not rethrown, so nothing is
				// shown.
				e.printStackTrace();
			}
		}
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
	}


};
