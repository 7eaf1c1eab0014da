package com.norrilia.wdj.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrilia.wdj.app.R;
import com.norrilia.wdj.model.Quanapp;

import java.text.SimpleDateFormat;

/**
 * Builds the upgrade screen from R.layout.upgrade_view. One NavClickListener handles clicks on all
 * eight navigation rows.
 */
public final class UpgradeView {
	private View rootView;
	Context context;
	private LayoutInflater inflater;
	private SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	private RelativeLayout itemRow1;
	private RelativeLayout itemRow2;
	private RelativeLayout itemRow3;
	private RelativeLayout itemRow4;
	private RelativeLayout itemRow5;
	private RelativeLayout itemRow6;
	private RelativeLayout itemRow7;
	private RelativeLayout itemRow8;

	/**
	 * Messages sent to this handler are processed by VersionCheckHandler, which holds a reference
	 * to this view.
	 */
	public Handler handler = new VersionCheckHandler(this);

	/**
	 * Constructor.
	 * 
	 * @param context
	 *            the context under which to operate
	 */
	public UpgradeView(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Compares two versions such as "1.9" and "1.10" part by part as numbers; a missing part counts
	 * as 0. Positive when the first is newer.
	 */
	public static int compareVersions(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = (i < x.length ? Integer.parseInt(x[i]) : 0) - (i < y.length ? Integer.parseInt(y[i]) : 0);
			if (d != 0)
				return d;
		}
		return 0;
	}

	/**
	 * Creates and returns the view.
	 * 
	 * @return the newly created view
	 */
	public final View createView() {
		// The layout is inflated with no parent, so its root layout parameters do not apply until
		// the caller attaches the returned view. Calling createView again replaces rootView and
		// every row field.
		rootView = inflater.inflate(R.layout.upgrade_view, null);
		rootView.findViewById(R.id.upgrade_title);
		rootView.findViewById(R.id.button_upgrade);
		TextView upgradeText = (TextView) rootView.findViewById(R.id.upgrade_text);
		rootView.findViewById(R.id.button_cancel);
		rootView.findViewById(R.id.version_text);
		rootView.findViewById(R.id.checked_text);
		rootView.findViewById(R.id.version_icon);
		itemRow1 = (RelativeLayout) rootView.findViewById(R.id.nav_item1);
		itemRow2 = (RelativeLayout) rootView.findViewById(R.id.nav_item2);
		itemRow3 = (RelativeLayout) rootView.findViewById(R.id.nav_item3);
		itemRow4 = (RelativeLayout) rootView.findViewById(R.id.nav_item4);
		itemRow5 = (RelativeLayout) rootView.findViewById(R.id.nav_item5);
		itemRow6 = (RelativeLayout) rootView.findViewById(R.id.nav_item6);
		itemRow7 = (RelativeLayout) rootView.findViewById(R.id.nav_item7);
		itemRow8 = (RelativeLayout) rootView.findViewById(R.id.nav_item8);
		// The upgrade text is replaced only when Quanapp.enabled is false.
		if(Quanapp.enabled){
			
		}else{
			upgradeText.setText("升级到完整版(強烈建议)");
		}
		// One listener instance is shared by all eight rows, so the rows can only be told apart by
		// the clicked view passed to it.
		NavClickListener listener = new NavClickListener(this);
		itemRow1.setOnClickListener(listener);
		itemRow2.setOnClickListener(listener);
		itemRow3.setOnClickListener(listener);
		itemRow4.setOnClickListener(listener);
		itemRow5.setOnClickListener(listener);
		itemRow6.setOnClickListener(listener);
		itemRow7.setOnClickListener(listener);
		itemRow8.setOnClickListener(listener);
		return rootView;
	}
}
