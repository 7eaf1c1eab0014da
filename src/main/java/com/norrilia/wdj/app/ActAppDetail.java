/*
 * Reuses the help layout. The extras pass through an AppDetail holder: the name goes to the title
 * view, and size and version go to the body on two lines.
 */
package com.norrilia.wdj.app;

import android.os.Bundle;
import android.widget.TextView;

import com.norrilia.wdj.model.AppDetail;

/**
 * Shows an app's name, size and version from the extras "name", "size" and "version"; a tap on
 * the text closes it.
 */
public class ActAppDetail extends BaseAct {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_help);
		AppDetail detail = new AppDetail();
		detail.setName(getIntent().getStringExtra("name"));
		detail.setSize(getIntent().getStringExtra("size"));
		detail.setVersion(getIntent().getStringExtra("version"));
		((TextView) findViewById(R.id.help_title)).setText(detail.getName());
		TextView content = (TextView) findViewById(R.id.help_content);
		content.setText("大小:" + detail.getSize() + "\n版本:" + detail.getVersion());
		// Only the body text carries the close listener; a tap on the title does nothing.
		content.setOnClickListener(new FinishListener(this));
	}
}
