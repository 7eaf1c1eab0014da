/*
 * Builds the offer wall screen in code: a title bar above a ListView whose rows come from
 * AppListAdapter, with pages loaded by LoadListTask on a process-wide scheduler. Each resume
 * resets the adapter count, adds the loading footer when the cached list is not loaded or has
 * expired, and schedules a load. When scrolling comes to rest on the footer row and the list is
 * not fully loaded, the next page is requested. The loading, failed and empty footers are built
 * once in onCreate; other threads switch footers by sending message codes to the handler.
 */
package com.valvibex.xiaomai;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvibex.xiaomai.download.AppListCache;
import com.valvibex.xiaomai.log.DebugLog;
import com.valvibex.xiaomai.util.DisplayUtil;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 积分墙
 * 
 * 目录树
 * 
 *  -  标题
 *  
 * 	 -  列表
 * 
 *     - 列表样式
 *  	 
 *     - "加载更多" 字样
 *     
 * 
 */
public class oa extends Activity implements OnScrollListener{

	//执行定时任务的线程池(注意:该线程池的生命周期是进程)
	public static ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);

	/**
	 * These package-visible views and the adapter are reached by the list tasks through their
	 * activity field.
	 */
	ListView listView;
	TextView titleView;
	AppListAdapter adapter;
	
	RelativeLayout loadingView;
	RelativeLayout failedView;
	RelativeLayout emptyView;
	
	/**
	 * Compared with adapter.count to detect that the footer row has come into view.
	 */
	private int lastVisiblePosition=0;
	
	/**
	 * onScrollStateChanged raises this by one before each further page load.
	 */
	int currentPage=0;
	
	int tapCount=0;
	
	long lastTapTime=0L;
	
	/**
	 * FooterHandler is given this activity; postFooterState sends its message codes here.
	 */
	Handler handler = new FooterHandler(this);
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//获得密度
		if(SdkConfig.displayScale==0){
			SdkConfig.displayScale = getResources().getDisplayMetrics().density;
		}
		//全屏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		//根布局
		RelativeLayout mainLayout = new RelativeLayout(this);
		mainLayout.setBackgroundColor(Color.WHITE);
		mainLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		//标题样式
		RelativeLayout.LayoutParams titleImageParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,DisplayUtil.dipToPx(50,SdkConfig.displayScale));
		titleImageParam.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		ImageView titleImage = new ImageView(this);
		titleImage.setLayoutParams(titleImageParam);
		titleImage.setBackgroundDrawable(Drawable.createFromStream(getClass().getClassLoader().getResourceAsStream("assets/head_bg.png"), ""));
		RelativeLayout titleLay = new RelativeLayout(this);
		titleLay.setLayoutParams(titleImageParam);
		// Id 100 lets the list be placed below the title bar. The progress bar reuses 100, but it
		// sits in a different parent.
		titleLay.setId(100);
		RelativeLayout.LayoutParams titleTextParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,DisplayUtil.dipToPx(30,SdkConfig.displayScale));
		titleTextParam.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
		titleView = new TextView(this);
		titleView.setLayoutParams(titleTextParam);
		titleView.setGravity(Gravity.CENTER);
		
		if(SdkConfig.debugMode){
			titleView.setText(SdkConfig.appTitle+"(debug)");
		}else{
			titleView.setText(SdkConfig.appTitle);
		}
		
		titleView.setTextColor(Color.parseColor("#A23400"));
		titleView.setTextSize(18);
		titleLay.addView(titleImage);
		titleLay.addView(titleView);
		titleLay.setOnClickListener(new DebugToggleListener(this));
		
		//列表
		adapter = new AppListAdapter(this);
		
		//加载状态
		loadingView = new RelativeLayout(this);
		// ListView footers take AbsListView.LayoutParams.
		loadingView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
		loadingView.setBackgroundColor(Color.WHITE);
		ProgressBar progressBar = new ProgressBar(this);
		progressBar.setId(100);
		RelativeLayout.LayoutParams progressBarParam = new RelativeLayout.LayoutParams(DisplayUtil.dipToPx(20,SdkConfig.displayScale), DisplayUtil.dipToPx(20,SdkConfig.displayScale));
		progressBarParam.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
		progressBar.setLayoutParams(progressBarParam);
		
		RelativeLayout progressLay = new RelativeLayout(this);
		RelativeLayout.LayoutParams progressLayParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		progressLay.setBackgroundColor(Color.WHITE);
		progressLayParam.height = DisplayUtil.dipToPx(70,SdkConfig.displayScale);
		progressLay.setLayoutParams(progressLayParam);
		progressLay.addView(progressBar);
		
		loadingView.addView(progressLay);

		//加载失败
		failedView = new RelativeLayout(this);
		failedView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
		failedView.setBackgroundColor(Color.WHITE);
		
		TextView tipText = new TextView(this);
		tipText.setText("加载失败，请重试");
		// The tip text is 25 raw pixels high, not converted from dp like the 70 dp container
		// around it.
		RelativeLayout.LayoutParams tipTextParam  = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, 25);
		tipTextParam.addRule(RelativeLayout.CENTER_IN_PARENT);
		
		tipText.setLayoutParams(tipTextParam);
		
		RelativeLayout tipLay = new RelativeLayout(this);
		RelativeLayout.LayoutParams tipLayParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		tipLayParam.addRule(RelativeLayout.CENTER_IN_PARENT);
		tipLay.setBackgroundColor(Color.WHITE);
		tipLayParam.height = DisplayUtil.dipToPx(70,SdkConfig.displayScale);
		tipLay.setLayoutParams(tipLayParam);
		tipLay.addView(tipText);
		
		failedView.addView(tipLay);
		
		// Tapping the failed footer is handled by FooterSwitchListener.
		failedView.setOnClickListener(new FooterSwitchListener(this));
		
		//列表为空
		emptyView = new RelativeLayout(this);
		emptyView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
		emptyView.setBackgroundColor(Color.WHITE);
		
		TextView emptyText = new TextView(this);
		emptyText.setText("暂时无应用");
		RelativeLayout.LayoutParams emptyTextParam  = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, 25);
		emptyTextParam.addRule(RelativeLayout.CENTER_IN_PARENT);
		
		emptyText.setLayoutParams(emptyTextParam);
		
		RelativeLayout emptyLay = new RelativeLayout(this);
		RelativeLayout.LayoutParams emptyLayParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		emptyLayParam.addRule(RelativeLayout.CENTER_IN_PARENT);
		emptyLay.setBackgroundColor(Color.WHITE);
		emptyLayParam.height = DisplayUtil.dipToPx(70,SdkConfig.displayScale);
		emptyLay.setLayoutParams(emptyLayParam);
		emptyLay.addView(emptyText);
		
		emptyView.addView(emptyLay);
		
		//列表样式
		listView = new ListView(this);
		listView.setBackgroundColor(Color.WHITE);
		RelativeLayout.LayoutParams listViewParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		// BELOW 100 refers to titleLay's id, so the list starts under the title bar.
		listViewParam.addRule(RelativeLayout.BELOW, 100);
		
		listView.setDividerHeight(0);
		listView.setLayoutParams(listViewParam);
		listView.setFadingEdgeLength(0);//去掉顶部渐变
		listView.setOnScrollListener(this);
		
		mainLayout.addView(titleLay);
		mainLayout.addView(listView);

		setContentView(mainLayout);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		DebugLog.log("onresume");
		
		//清除上次的数据
		adapter.count=0;
		// The count was just reset to 0, so the reload refills resultCache from slot 0. The footer
		// is added only if it is not attached already, and only when the cached list is missing or
		// expired.
		if(loadingView.getParent()==null 
				&& (!AppListCache.getInstance().isLoaded() 
				|| AppListCache.getInstance().isExpired())){
			DebugLog.log("@@@add load page");
			listView.addFooterView(loadingView);
		}
		
		// The adapter is set after the footer is added; on older platforms addFooterView must come
		// before setAdapter.
		listView.setAdapter(adapter);
		
		//每次切换到积分墙页面，刷新列表
		scheduler.schedule(new LoadListTask(this), 0, TimeUnit.MILLISECONDS);
	}
	
	/**
	 * 记录最后一条可见记录的下标
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
		// With rows 5 to 14 visible, firstVisibleItem 5 and visibleItemCount 10 give 14. The
		// footer counts as a row, so the footer's position equals adapter.count.
		lastVisiblePosition = firstVisibleItem+visibleItemCount-1;
		// Once the cached list is loaded and still fresh, the loading footer is dropped.
		if(AppListCache.getInstance().isLoaded() 
				&& loadingView.getParent()!=null
				&&!AppListCache.getInstance().isExpired()){
			listView.removeFooterView(loadingView);
			DebugLog.log("@@@remove load page");
		}
	}

	/**
	 * 滚动事件,目前主要用来做滑动加载
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// lastVisiblePosition equals adapter.count only when the footer after the last row is
		// visible. For example, with 30 rows in slots 0 to 29 the footer is at 30, and the request
		// fires when the scroll comes to rest there.
		if(lastVisiblePosition==adapter.count && scrollState == SCROLL_STATE_IDLE && !AppListCache.getInstance().isLoaded()){
			//当前页面加1,再去请求下一页面
			currentPage+=1;
			DebugLog.log("onScrollStateChanged - request from currentpage: " + currentPage);
			// The load runs on the shared scheduler after 100 ms, off the UI thread.
			scheduler.schedule(new LoadListTask(this), 100, TimeUnit.MILLISECONDS);
		}
	}

	/**
	 * Shows a footer from any thread: 100 the failed one, 101 the empty one.
	 */
	static void postFooterState(oa activity, int state) {
		// sendEmptyMessage queues the code to the handler, which runs on the looper of the thread
		// that created the activity.
		activity.handler.sendEmptyMessage(state);
	}

	void setTapCount(int tapCount) {
		this.tapCount = tapCount;
	}
}
