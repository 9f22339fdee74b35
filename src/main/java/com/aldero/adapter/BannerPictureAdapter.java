/*
 * Supplies pages from a fixed list of views, reporting a count chosen by the caller and mapping
 * each page index onto the list by modulo, so paging past the end wraps back to the first view.
 */
package com.aldero.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;

/**
 * 根据长度的轮流覆盖或者更新为相应的模块
 */
public class BannerPictureAdapter extends PagerAdapter {
  public ArrayList list;
  /**
   * The constructor always overwrites this default with its count argument.
   */
  private int mCount = 50000;

  public BannerPictureAdapter(Context context, ArrayList list, int count) {
    super();
    this.list = list;
    mCount = count;
  }

  @Override
  public void destroyItem(View container, int position, Object object) {
    if (position >= list.size()) {
      list.size();
    }
  }

  @Override
  public void finishUpdate(View container) {

  }

  @Override
  public int getCount() {
    return mCount;
  }

  @Override
  public int getItemPosition(Object object) {
    return super.getItemPosition(object);
  }

  @Override
  public Object instantiateItem(View container, int position) {
    try {
      ViewPager viewPager = (ViewPager) container;
      // Example: with 3 views, page 7 shows view 1.
      View view = (View) list.get(position % list.size());
      viewPager.addView(view, 0);
    } catch (Exception e) {
    }
    // The view itself is the page key, which isViewFromObject compares by identity. The list must
    // be non-empty, because this modulo runs outside the try.
    return list.get(position % list.size());
  }

  @Override
  public boolean isViewFromObject(View view, Object object) {
    return view == object;
  }

  @Override
  public void restoreState(Parcelable state, ClassLoader loader) {
  }

  @Override
  public Parcelable saveState() {
    return null;
  }

  @Override
  public void startUpdate(View container) {
  }
}
