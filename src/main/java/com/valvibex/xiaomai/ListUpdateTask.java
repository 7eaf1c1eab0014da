/*
 * Applies a loaded page on the UI thread. It appends each app to resultCache at the adapter's next
 * position, caches the app's icon by id, refreshes the list and records the exposure.
 */
package com.valvibex.xiaomai;

import com.valvibex.xiaomai.download.AppStats;
import com.valvibex.xiaomai.model.AppInfo;
import com.valvibex.xiaomai.util.ApkUtil;
import com.valvibex.xiaomai.log.DebugLog;

import java.util.List;

/**
 * 列表加载成功后根据请求到得数据更新
 *
 */
final class ListUpdateTask implements Runnable {

	private LoadListTask loadTask;
	
	ListUpdateTask(LoadListTask loadTask){
		this.loadTask = loadTask;
	}
	
	@Override
	public final void run() {

		//如果是最后一页,移除"加载更多"提示
		if(loadTask.result.isLastPage()){
			loadTask.activity.listView.removeFooterView(loadTask.activity.loadingView);
		}
		
		for(AppInfo info : (List<AppInfo>)loadTask.result.getApps()){
			//更新总数
			SdkConfig.resultCache.put(loadTask.activity.adapter.count++, info);
			//缓存应用图标,避免图标的重复加载
			SdkConfig.iconCache.put(info.getId(), ApkUtil.loadIcon(info.getIconUrl()));
		}
		
		loadTask.activity.adapter.notifyDataSetChanged();
		
		DebugLog.log("@@@server total size: " + loadTask.result.getTotalCount());
		DebugLog.log("@@@listview size: " + loadTask.activity.adapter.count);
		
		//加载成功后更新统计
		AppStats.recordExposure(loadTask.result.getApps(), loadTask.activity.adapter.count);
	}
}
