/*
 * Wires a row of tab TextViews, a ViewPager of fragments and a sliding underline ImageView so they
 * stay in step. The constructor only stores references, and init must run after it to attach click
 * listeners to the tabs, derive the underline's pixel positions from the screen width, and install
 * the adapter and page-change listener. A tab click moves the pager, and the resulting page
 * selection recolors the tabs, reports the position to the IPagerChange callback and slides the
 * underline from the previous tab to the new one. mCurrIndex is the shared record of the last
 * selected page, read by the slide logic before it is overwritten.
 */
package com.aldero.basic;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradelin.shichang.R;
import com.aldero.adapter.MyFragmentPagerAdapter;
import com.aldero.listener.IPagerChange;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerUtil {
	/**
	 * Last selected page; onPageSelected reads it as the start of the slide and then replaces it.
	 */
	int mCurrIndex = 0;
	/**
	 * Left margin that centres the underline within the first tab; InitWidth derives it.
	 */
	int mOffset = 0;// 动画图片偏移量
	/**
	 * Underline x positions for tabs one to five, each a multiple of one tab's width (screen width
	 * divided by page count).
	 */
	int pos_I;
	int pos_II;
	int pos_III;
	int pos_IV;
	int pos_V;
	private int bottomLineWidth;
	/** 底部滑动游标 **/
	ImageView iv_bottomLine;
	private int mPagerSize;// viewpager的页面个数

	public static final int TYPE_NORMAL = 0;
	public static final int TYPE_HOME = 1;
	public static final int TYPE_GAME_DETAIL = 2;

	/**
	 * Only checked for null, so tab listeners are attached once even if init runs again; this
	 * instance is not itself set on any view.
	 */
	private MyOnClickListener mListener = null;// 导航点击事件
	private Context mContext;
	private ArrayList mFragmentList;
	ViewPager mPager;
	private List mTextViewList;
	private int mScreenWidth;
	private MyFragmentPagerAdapter mPagerAdapter = null;
	private FragmentManager mManager;
	IPagerChange mPagerChaneListener;
	private MyOnPageChangeListener mChangeListener = null;

	private Resources mResources;

	public int getCurentIndex() {
		return mCurrIndex;
	}

	public void setCurentIndex(int curentIndex) {
		this.mCurrIndex = curentIndex;
	}

	/**
	 * fragList must be non-empty and list must hold at least as many TextViews as there are
	 * fragments, since InitWidth divides by the page count and InitTextView indexes the tab list
	 * up to it; width is the pixel width shared among the tabs.
	 */
	public ViewPagerUtil(Context context, ViewPager vp, ArrayList fragList,
			FragmentManager fm, List list, ImageView bottomView, int width,
			IPagerChange pc) {
		mContext = context;
		mPager = vp;
		mFragmentList = fragList;
		mManager = fm;
		mPagerSize = fragList.size();
		mScreenWidth = width;
		mTextViewList = list;
		iv_bottomLine = bottomView;
		mResources = mContext.getResources();
		mPagerChaneListener = pc;
	}

	/**
	 * InitWidth reads the underline's layout params, so bottomView must already have them when
	 * init is called.
	 */
	public void init() {
		InitTextView();
		InitWidth();
		initViewPager();
	}

	private void InitTextView() {
		if (mListener == null) {
			mListener = new MyOnClickListener(1);
			// Listener i + 1 is paired with tab i and onClick subtracts one, so the third tab (i =
			// 2) selects page 2.
			for (int i = 0; i < mPagerSize; i++) {
				((TextView) mTextViewList.get(i))
						.setOnClickListener(new MyOnClickListener(i + 1));
			}
		}
	}

	private void InitWidth() {
		bottomLineWidth = iv_bottomLine.getLayoutParams().width;
		// Integer math: with width 1080, 4 pages and a 100px underline, one tab is 270px and the
		// offset is (270 - 100) / 2 = 85, centring the line in the first tab.
		mOffset = (mScreenWidth / mPagerSize - bottomLineWidth) / 2;// 获取图片偏移量
		// For those same numbers pos_I to pos_V come out as 270, 540, 810, 1080 and 1350.
		pos_I = mScreenWidth / mPagerSize;
		pos_II = mScreenWidth / mPagerSize * 2;
		pos_III = mScreenWidth / mPagerSize * 3;
		pos_IV = mScreenWidth / mPagerSize * 4;
		pos_V = mScreenWidth / mPagerSize * 5;
	}

	private void initViewPager() {
		if (mPagerAdapter == null) {
			mPagerAdapter = new MyFragmentPagerAdapter(mManager, mFragmentList);
		}
		// Keeping every page alive offscreen means fragments are not torn down when the user jumps
		// between distant tabs.
		mPager.setOffscreenPageLimit(mPagerSize);
		mPager.setAdapter(mPagerAdapter);
		if (mChangeListener == null) {
			mChangeListener = new MyOnPageChangeListener();
			// Called by hand before the listener is registered so tab 0 is colored and the
			// IPagerChange callback hears position 0; with mCurrIndex still 0, the case for page 0
			// builds no animation.
			mChangeListener.onPageSelected(0);
			mPager.setCurrentItem(0);
		}
		mPager.setOnPageChangeListener(mChangeListener);
	}

	public class MyOnClickListener implements OnClickListener {
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View view) {
			mPager.setCurrentItem(index - 1);
		}

	}

	/** 文字选中之后的展示界面变化 */
	final void setTextViewSelected(int pos) {
		// Two styles: while the underline is not GONE only text colors change; when it is GONE the
		// selected tab gets a color and a background, and unselected tabs only get the unselect
		// background and keep their last text color.
		for (int i = 0; i < mTextViewList.size(); i++) {
			if (pos == i) {
				if (iv_bottomLine.getVisibility() != View.GONE) {
					((TextView) mTextViewList.get(i)).setTextColor(mResources
							.getColor(R.color.index_tab_text_color));
				} else {
					((TextView) mTextViewList.get(i)).setTextColor(mResources
							.getColor(R.color.tab_selected_color));
					((TextView) mTextViewList.get(i))
							.setBackgroundResource(R.drawable.home_subtab_selected);
				}

			} else {
				if (iv_bottomLine.getVisibility() != View.GONE) {
					((TextView) mTextViewList.get(i)).setTextColor(mResources
							.getColor(R.color.index_tab_unselect_color));

				} else {
					((TextView) mTextViewList.get(i))
							.setBackgroundResource(R.drawable.home_subtab_unselect_selector);
				}

			}
		}
	}

	public class MyOnPageChangeListener implements OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			Animation animation = null;
			// Only an INVISIBLE underline is turned back to VISIBLE; a GONE one stays hidden,
			// which also switches setTextViewSelected to its background style.
			if (iv_bottomLine.getVisibility() != View.GONE) {
				iv_bottomLine.setVisibility(View.VISIBLE);
			}
			// The callback hears every selection, including positions the switch below does not
			// handle.
			if (mPagerChaneListener != null) {
				mPagerChaneListener.pagerChange(position);
			}
			// Each case takes the slide's start from mCurrIndex, the page being left, and its end
			// from the new position; offsets are relative to the view's laid-out place, so 0 is
			// the first-tab slot. Example: going from page 1 to 3 slides from pos_I to pos_III.
			// Re-selecting the current page matches no branch and leaves animation null.
			switch (position) {
			case 0:
				if (mCurrIndex == 1) {
					animation = new TranslateAnimation(pos_I, 0, 0, 0);

				} else if (mCurrIndex == 2) {
					animation = new TranslateAnimation(pos_II, 0, 0, 0);
				} else if (mCurrIndex == 3) {
					animation = new TranslateAnimation(pos_III, 0, 0, 0);
				} else if (mCurrIndex == 4) {
					animation = new TranslateAnimation(pos_IV, 0, 0, 0);
				}else if (mCurrIndex == 5) {
					animation = new TranslateAnimation(pos_V, pos_IV, 0, 0);
				}
				setTextViewSelected(position);
				break;
			case 1:
				if (mCurrIndex == 0) {
					animation = new TranslateAnimation(mOffset, pos_I, 0, 0);
				} else if (mCurrIndex == 2) {
					animation = new TranslateAnimation(pos_II, pos_I, 0, 0);
				} else if (mCurrIndex == 3) {
					animation = new TranslateAnimation(pos_III, pos_I, 0, 0);
				} else if (mCurrIndex == 4) {
					animation = new TranslateAnimation(pos_IV, pos_I, 0, 0);
				}else if (mCurrIndex == 5) {
					animation = new TranslateAnimation(pos_V, pos_IV, 0, 0);
				}
				setTextViewSelected(position);
				break;
			case 2:
				if (mCurrIndex == 0) {
					animation = new TranslateAnimation(mOffset, pos_II, 0, 0);
				} else if (mCurrIndex == 1) {
					animation = new TranslateAnimation(pos_I, pos_II, 0, 0);
				} else if (mCurrIndex == 3) {
					animation = new TranslateAnimation(pos_III, pos_II, 0, 0);
				} else if (mCurrIndex == 4) {
					animation = new TranslateAnimation(pos_IV, pos_II, 0, 0);
				}else if (mCurrIndex == 5) {
					animation = new TranslateAnimation(pos_V, pos_IV, 0, 0);
				}
				setTextViewSelected(position);
				break;
			case 3:
				if (mCurrIndex == 0) {
					animation = new TranslateAnimation(mOffset, pos_III, 0, 0);
				} else if (mCurrIndex == 1) {
					animation = new TranslateAnimation(pos_I, pos_III, 0, 0);
				} else if (mCurrIndex == 2) {
					animation = new TranslateAnimation(pos_II, pos_III, 0, 0);
				} else if (mCurrIndex == 4) {
					animation = new TranslateAnimation(pos_IV, pos_III, 0, 0);
				}else if (mCurrIndex == 5) {
					animation = new TranslateAnimation(pos_V, pos_IV, 0, 0);
				}
				setTextViewSelected(position);
				break;
			case 4:
				if (mCurrIndex == 0) {
					animation = new TranslateAnimation(mOffset, pos_IV, 0, 0);
				} else if (mCurrIndex == 1) {
					animation = new TranslateAnimation(pos_I, pos_IV, 0, 0);
				} else if (mCurrIndex == 2) {
					animation = new TranslateAnimation(pos_II, pos_IV, 0, 0);
				} else if (mCurrIndex == 3) {
					animation = new TranslateAnimation(pos_III, pos_IV, 0, 0);
				}else if (mCurrIndex == 5) {
					animation = new TranslateAnimation(pos_V, pos_IV, 0, 0);
				}
				setTextViewSelected(position);
				break;
			// Positions above 4 are neither animated nor recolored, yet mCurrIndex is still
			// updated below.
			default:
				break;
			}
			// Stored after the switch so the cases can still see the previous page.
			mCurrIndex = position;
			if (animation != null) {
				// Fill-after keeps the underline drawn at its end position, since the animation
				// does not move the view itself; the next slide starts from that spot by using the
				// old page's position as its from value.
				animation.setFillAfter(true);
				animation.setDuration(100);
				iv_bottomLine.startAnimation(animation);
			}

		}
	}
}
