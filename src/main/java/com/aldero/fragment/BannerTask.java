/*
 * Fetches the next page of thematic banners off the main thread and appends them on the main
 * thread to the owning FragmentThematic's shared list, adapter and list view. Clearing the
 * fragment's mTask at the end lets the next load start.
 */
package com.aldero.fragment;

import android.os.AsyncTask;

import com.aldero.manager.BannerManger;
import com.aldero.model.Banner;
import com.aldero.model.BaseObject;
import com.aldero.model.HttpResult;
import com.aldero.util.HttpTool;
import com.aldero.util.Util;

import java.util.ArrayList;

class BannerTask extends AsyncTask<Void, Void, HttpResult> {
    final FragmentThematic thematic;

    BannerTask(FragmentThematic thematic) {
        super();
        this.thematic = thematic;
    }

    @Override
    protected HttpResult doInBackground(Void... params) {
        // The current list size is the offset, so each call asks for items after those already
        // shown.
        return HttpTool.getThematicList(BannerManger.getIns().getBannerList(), thematic.mDataList.size());
    }

    @Override
    protected void onPostExecute(HttpResult result) {
        if (1 == result.getmCode()) {
            @SuppressWarnings("unchecked")
            ArrayList<BaseObject> temp = (ArrayList<BaseObject>) result.getmDataList();
            // Items the list already contains are skipped, so an overlapping page adds no
            // duplicates.
            for (BaseObject data : temp)
                if (!thematic.mDataList.contains((Banner) data))
                    thematic.mDataList.add((Banner) data);
            thematic.mAdapter.setDataList(thematic.mDataList);
            thematic.mAdapter.notifyDataSetChanged();
            thematic.mListView.onLoadMoreComplete(!result.isHasMore());

        } else {
            Util.markText(thematic.getActivity(), "获取数据失败!");
            thematic.mListView.onLoadMoreComplete(false);
        }
        thematic.mTask = null;
    }
}
