/*
 * Wallpaper screen with two tabbed pages. newInstance stores a category id and name, and onCreate
 * reads them. onCreateView shows the name on the back button, or hides the header when there is
 * none. initPager then builds two FragmentWallPaperCate pages and hands them to ViewPagerUtil.
 */
package com.aldero.fragment;

import com.dradelin.shichang.R;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldero.basic.ViewPagerUtil;
import com.aldero.util.UMengUtil;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak")
public class FragmentWallpaper extends Fragment implements OnClickListener {
	private static final String WALLPAPER_CATE_ID = "wallpaper_cate_id";
	private static final String WALLPAPER_CATE_NAME = "wallpaper_cate_name";
	private String mCateName;
	private String mCateID;
	private View view = null;

	@SuppressWarnings("unchecked")
	private void initPager() {
		ViewPager viewPager = (ViewPager) view.findViewById(R.id.wallpaper_viewpager);
		ArrayList fragmentList = new ArrayList();
		TextView tabHot = (TextView) view.findViewById(R.id.tab_hot);
		TextView tabNew = (TextView) view.findViewById(R.id.tab_new);
		FragmentWallPaperCate fragmentWallPaper = null;
		FragmentWallPaperCate fragmentWallPaper2 = null;
		// With a category id, both tabs list that category with type 1: cate type 1 for the first
		// tab and 2 for the second. Without one, the first tab uses type 2, an empty id and cate
		// type -1. The second uses type 1, with the newest label text passed as its id and cate
		// type 2.
		if (mCateID != null && !"".equals(mCateID)) {
			fragmentWallPaper = FragmentWallPaperCate.newInstance(mCateID, 1, 1);
			fragmentWallPaper2 = FragmentWallPaperCate.newInstance(mCateID, 1, 2);
			tabHot.setText("热门");
			tabNew.setText("最新");
		} else {
			fragmentWallPaper = FragmentWallPaperCate.newInstance("", 2,
					-1);
			fragmentWallPaper2 = FragmentWallPaperCate.newInstance("最新", 1, 2);
			tabHot.setText("分类");
			tabNew.setText("最新");
		}

		// Pages are added in the same order as the tab views in tabList.
		fragmentList.add(fragmentWallPaper);
		fragmentList.add(fragmentWallPaper2);
		ImageView blockIcon = (ImageView) view.findViewById(R.id.wallpaper_tab_icon);
		List tabList = new ArrayList();
		tabList.add(tabHot);
		tabList.add(tabNew);
		// The display width in pixels is read from the default display and passed to ViewPagerUtil
		// along with the indicator icon.
		DisplayMetrics metric = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
		// getChildFragmentManager is used because the pages live inside this fragment.
		ViewPagerUtil tabPagerUtil = new ViewPagerUtil(getActivity(), viewPager,
				fragmentList, getChildFragmentManager(), tabList, blockIcon, metric.widthPixels, null);
		tabPagerUtil.init();
	}

	public static FragmentWallpaper newInstance(String cateId, String cateName) {
		FragmentWallpaper fragment = new FragmentWallpaper();
		Bundle bundle = new Bundle();
		bundle.putString(WALLPAPER_CATE_ID, cateId);
		bundle.putString(WALLPAPER_CATE_NAME, cateName);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back:
			getActivity().finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = this.getArguments();
		mCateName = bundle.getString(WALLPAPER_CATE_NAME);
		mCateID = bundle.getString(WALLPAPER_CATE_ID);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.wallpaper_main, container, false);
		View titleHeader = view.findViewById(R.id.title_header);
		Button backView = (Button) view.findViewById(R.id.back);
		// With no name the whole title header is hidden, though the back listener is still set.
		if (mCateName != null && !"".equals(mCateName)) {
			backView.setText(mCateName);
		} else {
			titleHeader.setVisibility(View.GONE);
		}
		backView.setOnClickListener(this);
		initPager();
		UMengUtil.statistic(getActivity(), "1056");
		return view;
	}
}
