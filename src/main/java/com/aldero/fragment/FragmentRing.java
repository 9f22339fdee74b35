/*
 * Shows a two-tab pager of ring lists for one category, or a default pair of pages when no
 * category id is given. newInstance stores the category id and name as arguments, and onCreate
 * copies them into fields. onCreateView inflates the layout, sets the back button's title and
 * calls initPager. initPager builds two FragmentRingCate pages and passes them to ViewPagerUtil
 * with the tab labels, the indicator image and the display width. Tapping the back button finishes
 * the host activity.
 */
package com.aldero.fragment;

import com.dradelin.shichang.R;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldero.basic.ViewPagerUtil;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak")
public class FragmentRing extends Fragment implements View.OnClickListener {

    private View view = null;

    private Button btn_back;
    private String mCateID;
    private String mCateName;
    private final static String WALLPAPER_CATE_NAME = "wallpaper_cate_name";
    private final static String WALLPAPER_CATE_ID = "wallpaper_cate_id";

    private void initPager() {
        ViewPager mViewPager = (ViewPager) view.findViewById(R.id.wallpaper_viewpager);
        ArrayList<Fragment> fragmentsList = new ArrayList<Fragment>();
        FragmentRingCate mLeftFragment = null;
        FragmentRingCate mRightFragment = null;
        TextView tv_hot = (TextView) view.findViewById(R.id.tab_hot);
        TextView tv_new = (TextView) view.findViewById(R.id.tab_new);

        // A non-null, non-empty id gives two pages of that category, both with type 1 and with num
        // 1 and 2. Otherwise the left page gets an empty id, type 2 and num -1, and the right page
        // gets a label string as its id, with type 1 and num 2.
        if (mCateID != null && !"".equals(mCateID)) {
            mLeftFragment = FragmentRingCate.newInstance(mCateID, 1, 1);
            mRightFragment = FragmentRingCate.newInstance(mCateID, 1, 2);
            tv_hot.setText("热门");
            tv_new.setText("最新");
        } else {
            mLeftFragment = FragmentRingCate.newInstance("", 2, -1);
            mRightFragment = FragmentRingCate.newInstance("最新", 1, 2);
            tv_hot.setText("分类");
            tv_new.setText("最新");
        }
        fragmentsList.add(mLeftFragment);
        fragmentsList.add(mRightFragment);
        ImageView tabLine = (ImageView) view.findViewById(R.id.tab_line);
        List<TextView> mTextView = new ArrayList<TextView>();
        mTextView.add(tv_hot);
        mTextView.add(tv_new);
        // Width of the default display in pixels, handed to ViewPagerUtil along with the tab views
        // and the tab line.
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The child fragment manager is used because the pages are nested inside this fragment.
        ViewPagerUtil mHomeViewPagerUtil = new ViewPagerUtil(getActivity(), mViewPager, fragmentsList,
                getChildFragmentManager(), mTextView, tabLine, dm.widthPixels, null);
        mHomeViewPagerUtil.init();
    }

    /**
     * Create the fragment here: onCreate reads the arguments bundle, and a fragment built without
     * one returns null from getArguments().
     */
    public static FragmentRing newInstance(String cateID, String cateName) {
        FragmentRing fragmentWallpaper = new FragmentRing();
        Bundle bundle = new Bundle();
        bundle.putString(WALLPAPER_CATE_ID, cateID);
        bundle.putString(WALLPAPER_CATE_NAME, cateName);
        fragmentWallpaper.setArguments(bundle);
        return fragmentWallpaper;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.base_title_backbtn:

            // Finishes the whole host activity rather than removing only this fragment.
            getActivity().finish();
            break;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        mCateName = bundle.getString(WALLPAPER_CATE_NAME);
        mCateID = bundle.getString(WALLPAPER_CATE_ID);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_ring, container, false);
        btn_back = (Button) view.findViewById(R.id.base_title_backbtn);
        btn_back.setOnClickListener(this);
        // TextUtils.isEmpty treats null and the empty string alike, so either one falls back to
        // the default title.
        if (TextUtils.isEmpty(mCateName)) {
            btn_back.setText("铃声");
        } else {
            btn_back.setText(mCateName);
        }
        // Must come after the inflate, because initPager finds its views through the view field.
        initPager();
        return view;

    }

}
