/*
 * Holds one ring list page. newInstance packs a category id and two ints into the arguments, and
 * onCreate unpacks them. onCreateView passes them, with a freshly inflated view, to a
 * RingBasicList that is kept across view rebuilds and released in onDestroy. onResume and onPause
 * bracket an analytics page view.
 */
package com.aldero.fragment;

import com.dradelin.shichang.R;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.aldero.basic.RingBasicList;
import com.umeng.analytics.MobclickAgent;

public class FragmentRingCate extends Fragment {
    private View view = null;
    private String mCateID;
    private int mType;
    private int mCateType;
    private static final String RING_CATE_ID = "RING_cate_id";
    private static final String RING_CATE_TYPE = "RING_cate_type";
    private static final String RING_TYPE = "RING_type";

    private RingBasicList mListView = null;;

    /**
     * type is stored under RING_TYPE and num under RING_CATE_TYPE, so num ends up in mCateType.
     */
    public static FragmentRingCate newInstance(String cateID, int type, int num) {
        FragmentRingCate fragmentWallpaper = new FragmentRingCate();
        Bundle bundle = new Bundle();
        bundle.putString(RING_CATE_ID, cateID);
        bundle.putInt(RING_CATE_TYPE, num);
        bundle.putInt(RING_TYPE, type);
        fragmentWallpaper.setArguments(bundle);
        return fragmentWallpaper;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        mCateID = bundle.getString(RING_CATE_ID);
        mType = bundle.getInt(RING_TYPE);
        mCateType = bundle.getInt(RING_CATE_TYPE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Created once per fragment instance; later onCreateView calls reuse it and re-init it
        // with the new view.
        if (mListView == null)
            mListView = new RingBasicList();
        view = inflater.inflate(R.layout.fragment_ring_cate, container, false);
        
        mListView.init(getActivity(), view, mType, mCateID, mCateType);
        return view;

    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Released only when the fragment itself is destroyed, not when only its view is.
        if (mListView != null)
            mListView.destory();
    }
    
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("FragmentRingCate"); // 统计页面
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd under the same page name, so time on the page is counted for each
        // resume.
        MobclickAgent.onPageStart("FragmentRingCate");
    }
 
}
