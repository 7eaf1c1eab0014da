/*
 * Inflates one guide page and chooses its image by page number, 0 to 3. Only the last page, 3,
 * gets a click listener (LoginClickListener) on its image. Any other number falls to default,
 * leaving the image without a background and the page without a listener.
 */
package com.norrilia.wdj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.norrilia.wdj.app.R;

public final class GuideSlideView {
	Context context;
	private LayoutInflater inflater;
	private int type;

	public GuideSlideView(Context context, int type) {
		this.context = context;
		this.type = type;
		this.inflater = LayoutInflater.from(context);
	}

	public final View createView() {

		View rootView = inflater.inflate(R.layout.guide_slide, null);
		ImageView bannerImage  = (ImageView)rootView.findViewById(R.id.image_slide);
		
		switch (type) {
		case 0:
			bannerImage.setBackgroundResource(R.drawable.file_guide1);
			break;
		case 1:
			bannerImage.setBackgroundResource(R.drawable.file_guide2);
			break;
		case 2:
			bannerImage.setBackgroundResource(R.drawable.file_guide3);
			break;
		case 3:
			bannerImage.setBackgroundResource(R.drawable.file_guide4);
			bannerImage.setOnClickListener(new LoginClickListener(this));
			break;
		default:
			break;
		}
		return rootView;
	}
}
