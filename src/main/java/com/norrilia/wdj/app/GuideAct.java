/*
 * Guide screen that pages through four fragments in a ViewPager, each built from its position by
 * GuideFragment.newInstance. It extends FragmentActivity, not BaseAct, so it makes the Umeng pause
 * and resume calls itself.
 */
package com.norrilia.wdj.app;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.norrilia.wdj.adapter.GuideFragment;

public class GuideAct extends FragmentActivity
{
  SectionsPagerAdapter pagerAdapter;
  ViewPager viewPager;

  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_guide);
    this.pagerAdapter = new SectionsPagerAdapter(this, getSupportFragmentManager());
    this.viewPager = ((ViewPager)findViewById(R.id.viewPager));
    this.viewPager.setAdapter(this.pagerAdapter);
  }

  protected void onPause()
  {
    super.onPause();
    com.umeng.analytics.MobclickAgent.onPause(this);
  }

  protected void onResume()
  {
    super.onResume();
    com.umeng.analytics.MobclickAgent.onResume(this);
  }

  public static class SectionsPagerAdapter extends FragmentPagerAdapter
  {
    final GuideAct activity;

    public SectionsPagerAdapter(GuideAct guideAct, FragmentManager fragmentManager)
    {
    	
      super(fragmentManager);
      activity = guideAct;
      
    }

    public int getCount()
    {
      // Fixed at four pages, so getItem only receives positions 0 to 3.
      return 4;
    }
    @Override
    public Fragment getItem(int position)
    {
      // FragmentPagerAdapter calls this only when the fragment manager holds no fragment for the
      // position yet, and reuses the fragment after that.
      return GuideFragment.newInstance(position);
    }
  }
}
