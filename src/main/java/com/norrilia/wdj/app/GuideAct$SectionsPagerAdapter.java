package com.norrilia.wdj.app;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.norrilia.wdj.adapter.GuideFragment;

public class GuideAct$SectionsPagerAdapter extends FragmentPagerAdapter
{
  final GuideAct activity;

  public GuideAct$SectionsPagerAdapter(GuideAct guideAct, FragmentManager fragmentManager)
  {
  	
    super(fragmentManager);
    activity = guideAct;
    
  }

  public int getCount()
  {
    // The pager shows four pages, so getItem only receives positions 0 to 3.
    return 4;
  }
  @Override
  public Fragment getItem(int position)
  {
    GuideAct outer = activity;
    // Called only when the manager does not already hold a fragment for this position.
    return GuideFragment.newInstance(position);
  }
}
