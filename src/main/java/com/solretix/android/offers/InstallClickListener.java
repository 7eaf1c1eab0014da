/*
 * Handles the install button on an offer row. It finds the downloaded APK by the last path segment
 * of the offer's description field, and if the package manager can read the file it shows a hint
 * toast and opens the system installer. Otherwise it deletes the file, marks the offer
 * NOT_INSTALLED in memory and in OfferStore, refreshes the list and asks the user to download
 * again.
 */
package com.solretix.android.offers;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.solretix.android.offers.util.StringUtil;

import java.io.File;

final class InstallClickListener implements View.OnClickListener {

    final OfferListAdapter adapter;

    final Offer offer;

    InstallClickListener(OfferListAdapter adapter, Offer offer) {
        this.adapter = adapter;
        this.offer = offer;
    }

    public final void onClick(View v) {

        Intent intent = new Intent("android.intent.action.VIEW");

        // The description field holds the download URL; applying the same after-last-slash rule as
        // DownloadTask yields the same file name.
        String appUrl = this.offer.getDescription();

        appUrl = appUrl.substring(appUrl.lastIndexOf('/') + 1, appUrl.length());

        File file = DownloadTask.getDownloadFile(appUrl);
        intent.setDataAndType(
                Uri.parse(new StringBuilder("file://").append(
                        file.getAbsolutePath()).toString()),
                "application/vnd.android.package-archive");

        PackageInfo packageInfo = this.adapter.context.getPackageManager()
                .getPackageArchiveInfo(file.getAbsolutePath(),
                        PackageManager.GET_ACTIVITIES);
        if (packageInfo != null) {
        	// getDownloadUrl is parsed as an integer here, so a value that is not numeric throws
        	// NumberFormatException.
        	if(Integer.parseInt(this.offer.getDownloadUrl())>0){
        		String.format("请安装并使用%s秒以获得%s,重复安装不会获得%s",
                        this.offer.getDownloadUrl(),
                        adapter.scoreUnit,
                        adapter.scoreUnit);
        	}else{
        		String.format(
                        "请安装并使用以获得%s,重复安装不会获得%s",
                        adapter.scoreUnit,
                        adapter.scoreUnit);
        	}
        	
        	String logo = offer.getLogoUrl();
        	// The offer's logo field, when not empty, supplies the toast text; otherwise a fixed
        	// hint is shown.
        	String str = StringUtil.isEmpty(logo)?"安装成功—>应用自动打开—>获取积分":logo;
            Toast.makeText(this.adapter.context,str,
                    Toast.LENGTH_LONG).show();
 

            this.adapter.context.startActivity(intent);
        } else {
            // A file that does not parse as an APK is removed, so the next download starts from
            // byte 0.
            if (file.exists()) {
                file.delete();
            }

            this.offer.setPrice("NOT_INSTALLED");

            this.adapter.notifyDataSetChanged();

            OfferStore.updateStatus(this.adapter.context, this.offer
                    .getSource(), this.offer.getPrice());
            Toast.makeText(this.adapter.context,
                    this.offer.getName() + "安装失败,请您从新下载！", Toast.LENGTH_LONG)
                    .show();
        }
    }
}
