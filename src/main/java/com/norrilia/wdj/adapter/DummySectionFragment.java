/*
 * Builds one tab page of the main pager from a section number. newInstance stores the number in
 * the fragment's arguments, and onCreateView reads it back to pick a view helper, calls its
 * createView and returns that view. Section 1 also loads the stored users and publishes its
 * user-center helper through a static field of MainActivity.
 */
package com.norrilia.wdj.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrilia.wdj.app.MainActivity;
import com.norrilia.wdj.model.UserDao;
import com.norrilia.wdj.model.UserInfo;

import java.util.List;

public class DummySectionFragment extends Fragment {
	private Context context;
	/**
	 * Use this rather than the constructor. onCreateView reads section_number from the arguments,
	 * and a fragment built without them has null arguments there.
	 */
	public static final DummySectionFragment newInstance(int sectionNumber) {
		DummySectionFragment fragment = new DummySectionFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("section_number", sectionNumber);
		fragment.setArguments(bundle);
		return fragment;
	}
	
	/**
	 * 构造函数
	 */
	public DummySectionFragment(){
		Log.i("DummySectionFragment", "构造DummySectionFragment:"+context);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Bundle args = getArguments();
		View view =null;
		Log.i("DummySectionFragment", args.getInt("section_number")+"===context"+getActivity());
		// Section 4 and any number outside 0 to 4 both get the upgrade view.
		switch(args.getInt("section_number")){
		
		case 0:
			MainView mainView = new MainView(getActivity());
			view = mainView.createView();
			break;
			
		case 1:
			UserDao userDao = new UserDao(getActivity());
		    List<UserInfo> users = userDao.queryUsers();
		    // Takes the first stored user. An empty list makes get(0) throw, and the tab then
		    // fails to build.
		    UserInfo user = users.get(0);
			UserCenterView myView = new UserCenterView(getActivity(),user);
			// Stored in the static MainActivity.userCenterView. Every rebuild of this tab replaces the
			// previous view there.
			MainActivity.userCenterView = myView;
			view = myView.createView();
			break;
			
		case 2:
			ExchangeView exView = new ExchangeView(getActivity());
			view = exView.createView();
			break;

		case 3:
			LotteryView lotView = new LotteryView(getActivity());
			view = lotView.createView();
			break;
			
		case 4:
			UpgradeView upgView = new UpgradeView(getActivity());
			view = upgView.createView();
			break;
			
		default:
			UpgradeView upgradeView = new UpgradeView(getActivity());
			view = upgradeView.createView();
			break;
		}
		
		return view;
	}
}
