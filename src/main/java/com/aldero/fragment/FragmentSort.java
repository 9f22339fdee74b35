/*
 * Shows a category screen: a grid header holding the first group of categories, above a list of
 * the second and third groups. Loading starts when the list asks for more, or when onResume finds
 * the adapter empty. excute launches one GetCategoryTask at a time, and that task hands its result
 * back to complete on the main thread. complete clears mTask so a later request can run.
 */
package com.aldero.fragment;

import com.dradelin.shichang.R;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.aldero.adapter.SortSubAdapter;
import com.aldero.adapter.SortTopAdapter;
import com.aldero.list.CustomListView;
import com.aldero.list.SortGridView;
import com.aldero.listener.IOnLoadMoreListener;
import com.aldero.model.Category;
import com.aldero.model.HttpResult;
import com.aldero.util.Util;

import java.util.ArrayList;

public class FragmentSort extends Fragment implements IOnLoadMoreListener {

    private SortSubAdapter mSubAdapter;

    private CustomListView mListView;

    private View v_loading;

    private View view = null;

    private Context mContext = null;

    /**
     * Non-null while a request is in flight; excute checks it and complete clears it.
     */
    private GetCategoryTask mTask = null;


    final void complete(HttpResult result) {
        mTask = null;
        v_loading.setVisibility(View.GONE);
        // A code of 1 is the only case handled; any other code hides the loading view and lets
        // the list load again.
        if (1 == result.getmCode()) {
            // getmData holds three groups: index 0 feeds the grid header, and indexes 1 and 2 are
            // joined in that order for the sub list.
            addHead((ArrayList<Category>) result.getmData().get(0));
            ArrayList<Category> tempList = new ArrayList<Category>();
            tempList.addAll((ArrayList<Category>) result.getmData().get(1));
            tempList.addAll((ArrayList<Category>) result.getmData().get(2));

            // the first entry of the second group is tagged with its position
            int tagPosition = ((ArrayList<Category>) result.getmData().get(1)).size();
            if (tagPosition < tempList.size()) {
                ((Category)tempList.get(tagPosition)).setTagPosition(tagPosition);
            }

            // Example: group 1 with 5 items and group 2 non-empty tags index 5, the first item of
            // group 2. An empty group 2 tags nothing.
            mSubAdapter.setDataList(tempList);
            mListView.onLoadMoreComplete(true);
            mListView.setAdapter(mSubAdapter);
            mSubAdapter.notifyDataSetChanged();
        } else {
            mListView.onLoadMoreComplete(false);
        }
    }

    /**
     * Does nothing while a task is pending, so repeated load requests collapse into one.
     */
    private void excute() {
        if (null == mTask) {
            mTask = new GetCategoryTask(this);
            Util.excuteHttpResult(mContext, mTask);
        }
    }

    /**
     * Builds a grid from the sort_top layout, fills it with the given categories and adds it as a
     * list header; any exception is printed and the header is left out.
     */
    private void addHead(ArrayList<Category> temp) {
        try {
            View v = LayoutInflater.from(getActivity()).inflate(R.layout.sort_top, null);
            SortGridView gv_top = (SortGridView) v.findViewById(R.id.gv_top);
            // Full width and 100 dp tall, converted to pixels by Util.dip2px.
            AbsListView.LayoutParams linearParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, Util.dip2px(100.0F));

            SortTopAdapter adapter = new SortTopAdapter(mContext, new Handler());
            adapter.setDataList(temp);
            gv_top.setAdapter(adapter);
            mListView.addHeaderView(gv_top);
            v.setLayoutParams(linearParams);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    public static FragmentSort newInstance() {
        FragmentSort fragmentSort = new FragmentSort();
        return fragmentSort;
    }

    @Override
    public void OnLoadMore() {
        excute();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_sort, container, false);
        mListView = (CustomListView) view.findViewById(R.id.myListView);
        v_loading = view.findViewById(R.id.v_loading);
        mListView.setOnLoadMoreListener(this);

        // The context is kept for the adapter and for requests made after the view exists.
        mContext = getActivity();
        mSubAdapter = new SortSubAdapter(mContext, new Handler());
        return view;
    }

    @Override
    public void onResume() {
        // Only an empty adapter triggers a load, so returning to a filled screen fetches nothing;
        // the null check covers the case where the adapter has not been built yet.
        if (null != mSubAdapter && mSubAdapter.getCount() <= 0) {
            mListView.clickMoreBtn();
        }
        super.onResume();
    }

}
