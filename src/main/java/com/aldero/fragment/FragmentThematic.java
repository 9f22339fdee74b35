/*
 * Shows a paged list of thematic banners and loads further pages when the list asks for more. The
 * list view, data list, adapter and pending task are package-private, so BannerTask can append
 * results, refresh the adapter, report completion and clear mTask. excute starts at most one
 * BannerTask at a time.
 */
package com.aldero.fragment;

import com.dradelin.shichang.R;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.aldero.adapter.ThematicAdapter;
import com.aldero.list.CustomListView;
import com.aldero.listener.IOnLoadMoreListener;
import com.aldero.util.Util;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class FragmentThematic extends Fragment implements View.OnClickListener, IOnLoadMoreListener{
    private static final String KEY = "KEY";

    CustomListView mListView;
    /**
     * Shared with BannerTask, which uses its size as the request offset and appends new items to
     * it.
     */
    ArrayList mDataList;
    ThematicAdapter mAdapter;
    BannerTask mTask;

    private void excute() {
        if (mTask == null) {

            mTask = new BannerTask(this);
            Util.excuteHttpResult(getActivity(), mTask);
        }
    }

    public static FragmentThematic newInstance(String key) {
        FragmentThematic f = new FragmentThematic();
        Bundle bundle = new Bundle();
        bundle.putString(KEY, key);
        f.setArguments(bundle);
        return f;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_thematic, container, false);
        mListView = (CustomListView) view.findViewById(2131493139);
        mAdapter = new ThematicAdapter(getActivity(), new Handler());
        // A new list on each view creation means a rebuilt view starts from offset 0.
        mDataList = new ArrayList();
        mAdapter.setDataList(mDataList);
        mAdapter.reSetLoadArray();
        mAdapter.resetLoadedImg();
        mListView.setAdapter(mAdapter);
        mListView.setOnLoadMoreListener(this);
        mListView.clickMoreBtn(0);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page start and end are paired under the same name for analytics.
        MobclickAgent.onPageStart("FragmentThematic");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("FragmentThematic");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.return_btn:
                // The return button closes the hosting activity; other ids are ignored.
                getActivity().finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void OnLoadMore() {
        excute();
    }
}
