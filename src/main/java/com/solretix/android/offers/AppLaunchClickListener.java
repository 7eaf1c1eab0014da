/*
 * Opens the installed app behind a tapped list item. It looks up the Offer at that position in
 * OffersActivity's static signInAdapter and asks the package manager for that package's launch
 * intent.
 */
package com.solretix.android.offers;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

final class AppLaunchClickListener implements AdapterView.OnItemClickListener{

	final OffersActivity activity;
	
	AppLaunchClickListener(OffersActivity offersActivity){
		activity = offersActivity;
	}
	
	@Override
	public final void onItemClick(AdapterView parent, View view, int position,
			long id) {
		Offer offer = OffersActivity.signInAdapter.getOffer(position);
		PackageManager packageManager = activity.getPackageManager();
    	// The intent is null when the package has no launch entry. Any exception from
    	// startActivity is caught and shown as a long toast naming the offer.
    	Intent intent = packageManager.getLaunchIntentForPackage(offer.getPackageName());
    	try{
    		activity.startActivity(intent);
    	} catch (Exception e){
    		Toast.makeText(activity, offer.getName() + "打开失败,请您从新下载并安装！", Toast.LENGTH_LONG).show();
    	}
		
	}

}
