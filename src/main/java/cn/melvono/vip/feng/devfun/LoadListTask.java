/*
 * Fills the installedPackages list of its DevFuns with every installed package name, on a
 * background thread.
 */
package cn.melvono.vip.feng.devfun;

import java.util.List;

import android.content.pm.PackageInfo;
import android.os.AsyncTask;

/**
 * 读出本机已装的包名（列表据此把已装的应用排在后面）
 */
final class LoadListTask extends AsyncTask<Void, Void, Void> {

	final DevFuns funs;

	LoadListTask(DevFuns devFuns) {
		this.funs = devFuns;
	}

	@Override
	protected Void doInBackground(Void... params) {
		List<PackageInfo> packages = funs.getPackageManager().getInstalledPackages(0);
		List installed = funs.installedPackages;
		// When the list is null there is nothing to fill, although the scan has already run.
		if (installed != null) {
			for (PackageInfo info : packages) {
				// Adds names without clearing the list first, so a second run duplicates every
				// name.
				installed.add(info.packageName);
			}
		}
		return null;
	}
}
