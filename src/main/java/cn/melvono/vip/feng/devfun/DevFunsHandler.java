/*
 * Applies list and progress changes on the thread whose Looper this Handler is bound to, choosing
 * the action by msg.what. Code 0 refreshes the list, and while loading it first ends loading and
 * attaches the adapter. Codes 1 and 2 hide or show the progress bar. Codes 3 and 4 append or
 * prepend the AppItem in msg.obj and start loading its icon. Code 5 copies an icon onto matching
 * items and asks for a refresh, and any other code is ignored.
 */
package cn.melvono.vip.feng.devfun;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class DevFunsHandler extends Handler {

	final DevFuns funs;

	DevFunsHandler(DevFuns funs) {
		this.funs = funs;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		default:
			break;

		case 0: // handleRefreshList
			// While loading, the loading state ends and the adapter is attached before the change
			// is signalled.
			if (funs.loading) {
				DevFuns.finishLoading(funs);
				// The adapter is attached only on a refresh that happens during loading; later
				// refreshes only notify the adapter.
				if ((funs.listView != null) && (funs.adapter != null)) {
					funs.listView.setAdapter(funs.adapter);
				}
			}
			if (funs.adapter != null) {
				funs.adapter.notifyDataSetChanged();
			}
			break;
		case 1: // handleStopLoad
			if (funs.progressBar != null) {
				funs.progressBar.setVisibility(View.GONE);
			}
			break;
		case 2: // handleStartLoad
			if (funs.progressBar != null) {
				funs.progressBar.setVisibility(View.VISIBLE);
			}
			break;
		case 3: // handleAppendItem
			if (funs.items != null) {
				AppItem obj = (AppItem) msg.obj;
				funs.items.add(obj);
				(new IconLoadThread(funs, obj)).start();
			}
			break;
		case 4: // handleInsertItem
			if (funs.items != null) {
				AppItem obj = (AppItem) msg.obj;
				funs.items.add(0, obj);
				(new IconLoadThread(funs, obj)).start();
			}
			break;

		case 5: // handleRefreshItem
			if (funs.items != null) {
				AppItem obj = (AppItem) msg.obj;
				// The package name is compared case-sensitively, and every matching entry gets the
				// icon, so duplicates are all updated.
				for (int i = 0; i < funs.items.size(); i++) {
					if (funs.items.get(i).getPackageName()
							.equals(obj.getPackageName())) {
						funs.items.get(i).setIcon(obj.getIcon());
					}
				}
				DevFuns.refreshList(funs, 0);
			}
			break;
		}
	}
}
