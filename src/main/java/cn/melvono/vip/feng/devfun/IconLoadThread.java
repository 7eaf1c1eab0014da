/*
 * Fetches one item's icon on a worker thread. The bitmap is downloaded only if an entry with the
 * same package name, compared case-insensitively, is still in the shared list. It is then set on
 * the AppItem passed in and handed back once through DevFuns.refreshItem.
 */
package cn.melvono.vip.feng.devfun;

import android.graphics.Bitmap;

//图标加载
final class IconLoadThread extends Thread {
	
	final DevFuns funs;
	private AppItem app = null;

	public IconLoadThread(DevFuns funs, AppItem appinfo) {

		this.funs = funs;
		this.app = appinfo;
	}

	@Override
	public final void run() {
		Bitmap bitmap;
		if (funs.items != null) {
			for (int i = 0; i < funs.items.size(); i++) {
				if ((app != null)&&funs.items.get(i).getPackageName().equalsIgnoreCase(app.getPackageName())) {
					bitmap = funs.resourceHelper.getBitmap(null,null,app.getIconUrl());
					app.setIcon(bitmap);
					DevFuns.refreshItem(funs,app);
					return;
				}
			}
		}
	}
}
