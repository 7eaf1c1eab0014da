package com.norrilia.wdj.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

/**
 * Extends FragmentActivity, not BaseAct, so it repeats BaseAct's pause and resume calls itself.
 */
public class GuideAct extends FragmentActivity
{
  GuideAct$SectionsPagerAdapter pagerAdapter;
  ViewPager viewPager;

  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(2130903049);
    // The adapter is a support-library type, so it needs the support fragment manager.
    this.pagerAdapter = new GuideAct$SectionsPagerAdapter(this, getSupportFragmentManager());
    this.viewPager = ((ViewPager)findViewById(2131427383));
    this.viewPager.setAdapter(this.pagerAdapter);
  }

  protected void onPause()
  {
    super.onPause();
    com.umeng.a.a_2.a(this);
  }

  protected void onResume()
  {
    super.onResume();
    com.umeng.a.a_2.b(this);
  }
}
