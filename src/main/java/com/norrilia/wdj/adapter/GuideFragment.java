/*
 * Holds one page of the guide pager. newInstance stores the page number in the arguments, and
 * onCreateView hands it to GuideSlideView and returns that helper's view.
 */
package com.norrilia.wdj.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class GuideFragment extends Fragment {
	public static final GuideFragment newInstance(int sectionNumber) {
		GuideFragment fragment = new GuideFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("section_number", sectionNumber);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Bundle args = getArguments();
		// The arguments must have been set by newInstance, otherwise getArguments is null here.
		GuideSlideView slideView = new GuideSlideView(getActivity(), args.getInt("section_number"));

		return slideView.createView();
	}
}
