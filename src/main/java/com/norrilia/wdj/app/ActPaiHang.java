/*
 * Ranking screen with two swipeable pages in a ViewPager. SectionsPagerAdapter makes a
 * DummySectionFragment for each position and tells it its index; when the fragment builds its view
 * it stores its ListView into this activity and starts RankingTask for page 0 or RankTask for page
 * 1, both reporting to the shared RankHandler. The two tab buttons carry their index into
 * RankTabClickListener, and RankPageChangeListener follows swipes. A missing network only brings a
 * warning, and MobclickAgent is told of each pause and resume.
 */
package com.norrilia.wdj.app;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.norrilia.wdj.api.AccountLoader;
import com.norrilia.wdj.task.RankTask;
import com.norrilia.wdj.task.RankingTask;

public class ActPaiHang extends FragmentActivity {
	SectionsPagerAdapter pagerAdapter;
	ViewPager viewPager;
	Button tabOneButton;
	Button tabTwoButton;
	Button[] tabButtons;
	ListView rankListView;
	ListView weekListView;
	/**
	 * Two pages, matching the two cases in DummySectionFragment and the two tab buttons; a larger
	 * count would give pages with a null view.
	 */
	int pageCount = 2;
	Handler handler = new RankHandler(this);

	/**
	 * Static, as the fragment manager requires; it fills its activity's list fields and posts to
	 * its handler.
	 */
	public static class DummySectionFragment extends Fragment {
		public DummySectionFragment() {
		}

		@Override
		public View onCreateView(LayoutInflater layoutInflater,
				ViewGroup viewGroup, Bundle bundle) {

			// Stays null for any section number other than 0 or 1.
			View view = null;
			ActPaiHang activity = (ActPaiHang) getActivity();
			// getItem always sets this argument, so every fragment it creates has an index.
			switch (getArguments().getInt("section_number")) {
			case 0:
				// Inflated with a null parent; the fragment manager attaches the view itself.
				view = layoutInflater.inflate(R.layout.act_list, null);
				activity.rankListView = (ListView) view.findViewById(R.id.rank_list);
				// A new load starts each time this page's view is created, so a page rebuilt by
				// the pager loads again.
				new Thread(new RankingTask(activity
						.getApplicationContext(), activity.handler)).start();
				break;
			case 1:
				view = layoutInflater.inflate(R.layout.rank4page2, null);
				activity.weekListView = (ListView) view.findViewById(R.id.weeklist);
				new Thread(new RankTask(activity.getApplicationContext(),
						activity.handler)).start();
				break;
			}

			return view;
		}
	}

	/**
	 * Not static, so getCount can read the activity's pageCount.
	 */
	public class SectionsPagerAdapter extends FragmentPagerAdapter {
		public SectionsPagerAdapter(FragmentManager fragmentManager) {
			super(fragmentManager);
		}

		public int getCount() {
			return pageCount;
		}

		/**
		 * FragmentPagerAdapter calls this only when no fragment exists yet for position i, so each
		 * page normally gets one fragment.
		 */
		public Fragment getItem(int i) {
			Fragment fragment = new DummySectionFragment();
			Bundle bundle = new Bundle();
			bundle.putInt("section_number", i);
			fragment.setArguments(bundle);
			return fragment;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_rank);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		AccountLoader accountLoader = new AccountLoader(this
				.getApplicationContext());
		// Only warns; the pages and their tasks still start without a connection.
		if (!accountLoader.isNetworkAvailable()) {
			Toast.makeText(this.getApplicationContext(), "请连接网络",
					Toast.LENGTH_LONG).show();
		}
		pagerAdapter = new SectionsPagerAdapter(this.getSupportFragmentManager());
		viewPager = (ViewPager) findViewById(R.id.pager);
		viewPager.setAdapter(pagerAdapter);
		tabOneButton = (Button) findViewById(R.id.button_one);
		tabTwoButton = (Button) findViewById(R.id.button_two);
		tabButtons = new Button[] { tabOneButton, tabTwoButton };
		for (int i = 0; i < tabButtons.length; i++) {
			// Each listener gets its tab's index, 0 or 1, the same numbers the pager uses for its
			// pages.
			tabButtons[i].setOnClickListener(new RankTabClickListener(this, i));
		}
		// The first tab starts in its pressed look to match page 0, which the pager shows first.
		tabButtons[0].setBackgroundResource(R.drawable.rank_button_one_pressed);
		viewPager.setOnPageChangeListener(new RankPageChangeListener(this));

		((Button) findViewById(R.id.Button01)).setOnClickListener(
				new RankBackClickListener(this));

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with onResume below so the analytics library can track time spent on this screen.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

}
