/*
 * Loads wallpapers page by page into a CustomListView. init picks the adapter by type, registers
 * this object as the list's load-more listener and asks the list to start loading. Each load runs
 * GetWpTask off the main thread, requesting either a category's wallpapers from the current item
 * count or the category list. complete then appends the results, rebuilds the URL and ID arrays
 * handed to the adapter, and tells the list whether more pages remain.
 */
package com.aldero.basic;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;

import com.dradelin.shichang.R;
import com.aldero.adapter.WallpaperAdapter;
import com.aldero.adapter.WallpaperCateAdapter;
import com.aldero.list.CustomListView;
import com.aldero.listener.IOnLoadMoreListener;
import com.aldero.model.BaseObject;
import com.aldero.model.HttpResult;
import com.aldero.model.Wallpaper;
import com.aldero.util.HttpTool;
import com.aldero.util.Util;

import java.util.ArrayList;

public class WallpaperBasicList implements IOnLoadMoreListener{
	
private CustomListView mListView = null;
	
	ArrayList mDataList = null;
	
	private Context mContext;
	
	private WallpaperAdapter mAdapter;
	
	private ArrayList mPicList;
	
	private ArrayList mLargeUrls;
	
	private ArrayList mImageIDs;
	
	/**
	 * Set by complete: true while the last response held at least 20 items.
	 */
	private boolean hasMore=true;
	
	 int mType;
	 
	 String mCateID;
	 
	 int mCateType;
	 
	private GetWpTask mTask;
	
	
	public void init(Context context,View v,final int type,String cateID,int cateType)
	{
		mContext=context;
		mListView = (CustomListView) v.findViewById(R.id.lst_wallpaper);
		mType=type;
		mCateID=cateID;
		mCateType=cateType;
		// Type 1 lists wallpapers with WallpaperAdapter; any other type uses WallpaperCateAdapter
		// and the category request.
		if(mType==1)
		mAdapter=new WallpaperAdapter(mContext, new Handler());
		else
			mAdapter=new WallpaperCateAdapter(mContext, new Handler());
		mPicList = new ArrayList();
		mLargeUrls = new ArrayList();
		mImageIDs= new ArrayList();
		mListView.setAdapter(mAdapter);
		mDataList=new ArrayList();
		mAdapter.setDataList(mDataList);
		mListView.setOnLoadMoreListener(this);
		mListView.clickMoreBtn();
	}
	
	final void complete(HttpResult result) {
		mTask = null;
		if (result.getmCode() == 1) {
			mDataList.addAll(result.getmDataList());
			mAdapter.setDataList(mDataList);
			mAdapter.notifyDataSetChanged();
			// Walks the whole list, not just the new items, and the contains checks keep each URL
			// and ID once. An ID is the category id followed directly by the image id, so category
			// 3 and image 45 give "345".
			for (BaseObject bo : (ArrayList<BaseObject>) mDataList) {
				if (!mPicList.contains(((Wallpaper) bo).mUrlM))
					mPicList.add(((Wallpaper) bo).mUrlM);
				if (!mLargeUrls.contains(((Wallpaper) bo).mUrlH))
					mLargeUrls.add(((Wallpaper) bo).mUrlH);
				String cate_pic_id = String.valueOf(((Wallpaper) bo).mCateID)
						+ ((Wallpaper) bo).mImageID;
				if (!mImageIDs.contains(cate_pic_id))
					mImageIDs.add(cate_pic_id);
			}
			mAdapter.setPics((String[]) mPicList.toArray(new String[mPicList.size()]),
					(String[]) mLargeUrls.toArray(new String[mLargeUrls.size()]),
					(String[]) mImageIDs.toArray(new String[mImageIDs.size()]));
		}

		// Fewer than 20 items, checked even when the code is not 1, marks the last page.
		if (result.getmDataList().size() < 20) {
			hasMore = false;
		} else {
			hasMore = true;
		}
		mListView.onLoadMoreComplete(!hasMore);
	}
	
	class GetWpTask extends AsyncTask<Void, Void, HttpResult> {

		@Override
		protected HttpResult doInBackground(Void... params) {
			// mDataList.size() is the offset, so each request starts after the items already
			// shown.
			if(mType==1)
				return HttpTool.marketWp(mCateID,mCateType, mDataList.size());
			else
				return HttpTool.marketWpCate();
		}

		@Override
		protected void onPostExecute(HttpResult result) {
			super.onPostExecute(result);
			complete(result);
		}
	}
	
	private void excute() {
		// Starts a fetch when none is pending or hasMore is false; complete clears mTask when a
		// fetch returns.
		if (mTask == null
				|| !hasMore) {
			mTask = new GetWpTask();
			Util.excuteHttpResult(mContext, mTask);
		}
	}

	@Override
	public void OnLoadMore() {
		excute();
	}

}
