/*
 * Feeds the offer wall's ListView from SdkConfig.resultCache, which maps row positions to AppInfo.
 * The count field is raised by the list update task as it fills the cache. getView either rebinds
 * a recycled row through the ViewHolder stored in its tag, or builds a new AppItemView and stores
 * a new holder as its tag. Only apps of type 1 get a whole-row click that starts the download
 * action.
 */
package com.valvibex.xiaomai;

import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.valvibex.xiaomai.download.AppItemView;
import com.valvibex.xiaomai.download.DownloadActionListener;
import com.valvibex.xiaomai.download.ViewHolder;
import com.valvibex.xiaomai.util.Constants;
import com.valvibex.xiaomai.model.AppInfo;

/**
 * APP列表适配器
 * 
 */
final class AppListAdapter extends BaseAdapter {
	
    /**
     * 积分墙activitiy
     */
	private oa activity;
	
	/**
	 * 当前列表的总数
	 */
    int count = 0;
 
    public AppListAdapter(oa activity){
    	this.activity = activity;
    }

    @Override
    public final int getCount() {
        return this.count;
    }

    @Override
    public final Object getItem(int position) {
        // Returns the position itself rather than the AppInfo; callers that need the app read
        // resultCache.
        return position;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
    	//获得当前position的appInfo
    	AppInfo app = (AppInfo)SdkConfig.resultCache.get(position);
    	
    	AppItemView appItem = null;
        if (convertView != null) {
            ViewHolder holder = (ViewHolder) convertView.getTag();
            // Icons come from iconCache by app id; ListUpdateTask fills it as it adds rows.
            holder.icon.setBackgroundDrawable((Drawable)SdkConfig.iconCache.get(app.getId()));
            holder.title.setText(app.getName());
    		StringBuilder text = new StringBuilder();
    		// Sizes are divided by 1,000,000 to give megabytes: 25,400,000 bytes gives 25.4 before
    		// SIZE_FORMAT formats it.
    		text.append(Constants.SIZE_FORMAT.format(app.getSize()/1000000f)+" M");
    		if(app.getResourceSize()>0){
    			// The resource pack line is joined with an HTML break, which is why the text goes
    			// through Html.fromHtml.
    			text.append("<br/>资源包 "+Constants.RESOURCE_SIZE_FORMAT.format(app.getResourceSize()/1000000f)+" M");
    		}
    		holder.size.setText(Html.fromHtml(text.toString()));
    		
    		if(app.getType()==1){
    			convertView.setOnClickListener(new DownloadActionListener(activity,(AppInfo)SdkConfig.resultCache.get(Integer.valueOf(position)),position,Constants.SOURCE_OFFER_WALL,holder.actionRow,null,true));
            }else{
    			// The listener is cleared because a recycled row may still hold the listener of an
    			// earlier type 1 row.
    			convertView.setOnClickListener(null);
            }
    		holder.actionRow.bind(activity, app, position, Constants.SOURCE_OFFER_WALL);
        } else {
            ViewHolder viewHolder = new ViewHolder();
            appItem = new AppItemView(activity,viewHolder,app,position,Constants.SOURCE_OFFER_WALL);
            if(app.getType()==1){
            	appItem.setOnClickListener(new DownloadActionListener(activity,(AppInfo)SdkConfig.resultCache.get(Integer.valueOf(position)),position,Constants.SOURCE_OFFER_WALL,viewHolder.actionRow,null,true));
            }else{
            	appItem.setOnClickListener(null);
            }
            appItem.setTag(viewHolder);
            appItem.bind(activity, app, position, Constants.SOURCE_OFFER_WALL);
            convertView=appItem;
        }
        return convertView;
    }
}
