/*
 * Listens for package installs. When the new package matches a stored offer that has an ad id, it
 * reports the install, marks the offer installed and launches the app, then reports the launch.
 * Reports go through ServiceStarter with a step code ("s", then "w") and this receiver's
 * ResultHandler, which reads and writes the offer and appContext fields here.
 */
package com.solretix.android.offers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.util.Log;

import com.solretix.android.offers.parameter.OfferType;

/**
 * 应用安装广播监听
 * 
 */
final class PackageAddedReceiver extends BroadcastReceiver {

    private String packageName = "";

    private String adId = null;
    
    Offer offer = null;
    
    Handler handler = new ResultHandler(this);

    Offer installedOffer = null;
    
    /**应用的上下文环境*/
    static Context appContext;

    public final void onReceive(Context context, Intent intent) {
 
        if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
            appContext = context;
            // The data string has the form "package:com.example.app"; the text after the first
            // colon is the package name.
            packageName = intent.getDataString();
            int index = packageName.indexOf(":");
            if (index > 0) {
                packageName = packageName.substring(index + 1);
            }
        
            // Only packages that OfferStore has on record lead to any action.
            installedOffer = OfferStore.findOffer(context, packageName);
            if(installedOffer!=null){
            	adId = installedOffer.getSource();
            	 if (adId != null && !"".equals(adId)) {
                 
                     Log.e("wwr","ReciveInstallPackage");
                	 //安装成功
                     OfferType.OFFER.getPriority();
                     ServiceStarter.startOfferThread(context, this.packageName, installedOffer.getSource(), "s", handler, installedOffer);
                   	 OffersActivity.markInstalled(context,adId);
                   	 //修改状态
                   	 OfferStore.updateStatus(context, adId, "INSTALLED");
                   	 
                   	 try {

                         PackageManager packageManager = context
                                 .getPackageManager();
                         Intent myLaunchIntent = packageManager
                                 .getLaunchIntentForPackage(packageName);
                         // An app without a launch intent is not opened, and no second report is
                         // sent for it.
                         if (myLaunchIntent != null) {
                             context.startActivity(myLaunchIntent);
                             
                        	 //打开成功
                             OfferType.OFFER.getPriority();
                             ServiceStarter.startOfferThread(context, this.packageName, installedOffer.getSource(), "w", handler, installedOffer);  
                         }
                     } catch (Exception e) {
                     }
                 }
            }
          
        }
    }
}
