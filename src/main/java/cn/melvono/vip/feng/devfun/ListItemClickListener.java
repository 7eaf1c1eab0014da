/*
 * Item-click listener for the list that only writes a log line; launching and downloading are
 * handled by each row's own listeners.
 */
package cn.melvono.vip.feng.devfun;

import android.view.View;
import android.widget.AdapterView;

final class ListItemClickListener implements AdapterView.OnItemClickListener {
	
	final DevFuns funs;
	
    ListItemClickListener(DevFuns funs){
        this.funs = funs;
    }

	@Override
	public final void onItemClick(AdapterView adapterview, View view, int position,
			long id) {
		DevFuns.log("moreButton--itemClick");
	}
}
