/*
 * Builds the cash-exchange tab and wires its controls together. createView inflates the layout and
 * creates one AppInfo model that every listener shares. The type and amount spinners write the
 * account type, coin cost and amount into it, and the submit listener reads it and sends the
 * request. The reply returns through handler, which reaches back into context and submitButton.
 */
package com.norrilia.wdj.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.norrilia.wdj.app.R;
import com.norrilia.wdj.model.AppInfo;

import java.text.SimpleDateFormat;

public final class ExchangeView {
	private LayoutInflater inflater;
	Context context;
	private View 		rootView;
	/**
	 * Set by createView. The submit listener disables it and the result handler re-enables it, so
	 * createView must run before any request is sent.
	 */
	Button submitButton;

	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Created together with this helper, so replies are delivered to the looper of the thread that
     * constructs it.
     */
    Handler handler = new ExchangeResultHandler(this);
	
	public ExchangeView(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	public final View createView() {

		// A fresh model for each createView call. A second call leaves the earlier listeners
		// holding the old model.
		AppInfo model = new AppInfo();
		rootView = inflater.inflate(R.layout.tab_exchange, null);
		Spinner typeSpinner   = (Spinner)rootView.findViewById(R.id.exchangeTypeSpinner);
		Spinner lowSpinner    = (Spinner)rootView.findViewById(R.id.lowAmountSpinner);
		Spinner middleSpinner = (Spinner)rootView.findViewById(R.id.midAmountSpinner);
		Spinner highSpinner   = (Spinner)rootView.findViewById(R.id.highAmountSpinner);
		TextView accountLabel         = (TextView)rootView.findViewById(R.id.textRow1);
		LinearLayout qqRow         = (LinearLayout)rootView.findViewById(R.id.linearRow2);
		LinearLayout phoneRow         = (LinearLayout)rootView.findViewById(R.id.linearRow3);
		LinearLayout alipayRow         = (LinearLayout)rootView.findViewById(R.id.linearRow4);
		submitButton     = (Button)rootView.findViewById(R.id.btnExchangeSubmit);
		EditText accountInput    = (EditText)rootView.findViewById(R.id.editRow);

		typeSpinner.setOnItemSelectedListener(new ExchangeTypeSelectListener(this,qqRow, phoneRow, alipayRow, accountLabel, accountInput, model));
		lowSpinner.setOnItemSelectedListener(new LowAmountSelectListener(this,model));
		middleSpinner.setOnItemSelectedListener(new MidAmountSelectListener(this,model));
		highSpinner.setOnItemSelectedListener(new HighAmountSelectListener(this,model));
		submitButton.setOnClickListener(new ExchangeSubmitClickListener(this,accountInput, model));

		return rootView;
	}
}
