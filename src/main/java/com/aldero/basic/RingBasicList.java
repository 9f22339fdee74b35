/*
 * Drives a paged CustomListView of ring items or ring categories. init picks the adapter by type
 * (1 for items, anything else for categories), gives it an empty shared mDataList and clicks the
 * list's more button. Each load-more request runs a GetRingTask, whose result comes back to
 * complete(). complete() appends successful pages and uses the page size to decide whether more
 * remain. destory cancels a running task and unregisters the adapter.
 */
package com.aldero.basic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.dradelin.shichang.R;
import com.aldero.adapter.RingAdapter;
import com.aldero.adapter.RingCateAdapter;
import com.aldero.list.CustomListView;
import com.aldero.listener.IOnLoadMoreListener;
import com.aldero.model.HttpResult;
import com.aldero.util.Util;

import java.util.ArrayList;

public class RingBasicList implements IOnLoadMoreListener{

	
	/**listView**/
	private CustomListView mListView = null;
	private Context mContext;
	
	
	
	/**task**/
	private GetRingTask mTask;
	
	/**handler**/
	private Handler mHandler;
	

	
	/**
	 * Shared with GetRingTask, which reads its size to tell the server how many items are already
	 * loaded.
	 */
	ArrayList mDataList = null;
	
	RingAdapter mAdapter; 
	
	/**type**/
    int mType;
	String mCateID;
	int mCateType;
	
	final void complete(HttpResult result){
        mTask = null;

        boolean flag = false;
        
        // Only a result code of 1 appends data; the page-size check below runs for every code.
        if (result.getmCode() == 1) {
        
            mDataList.addAll(result.getmDataList());
        
            mAdapter.setDataList(mDataList);
            mAdapter.notifyDataSetChanged();
        }

        
        // a page holds 20 entries; a shorter one is the last
        if(result.getmDataList().size()< 20){
        	// flag is always false, so a short page (for example 12 entries) ends paging, while a
        	// full 20 keeps it on.
        	hasMore = flag;
        }else{
        	hasMore = true;
        }

        // Passes true to the list once no more pages remain.
        mListView.onLoadMoreComplete(!hasMore);
    }


    private boolean hasMore = true;

    private void excute() {
        if (mTask != null && hasMore)
        return;
        mTask = new GetRingTask(this);
        Util.excuteHttpResult(mContext, mTask);
    }


    @Override
    public void OnLoadMore() {
        excute();
        
    }
    
    public void destory(){
    	if(mTask!=null){
    		mTask.cancel(true);
    	}
    	
    	if(mAdapter!=null){
    		mAdapter.unRegister();
    	}
    	
    }
    
    
	public void init(Context context, View rootView, int type,String cateID,int cateType) {

		this.mContext = context;
		mListView = (CustomListView) rootView.findViewById(R.id.list_listview);
		this.mType = type;
		this.mCateID = cateID;
		this.mCateType = cateType;
		
        initHandler();
        
		if(this.mType==1){
		    mAdapter = new RingAdapter(mContext,mHandler);	
		}else{
		    mAdapter = new RingCateAdapter(mContext,new Handler());	
		}
		
		mListView.setAdapter(mAdapter);

		mDataList = new ArrayList();
		mAdapter.setDataList(mDataList);
        mListView.setOnLoadMoreListener(this);
		mListView.clickMoreBtn();
	}

	@SuppressLint("HandlerLeak") private void initHandler() {
		// Messages with what -920 make the adapter redraw; only the item adapter gets this
		// handler, while the category adapter is given a new Handler of its own.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case -920:
					mAdapter.notifyDataSetChanged();
					break;
				}
				super.handleMessage(msg);
			}
		};
	}
}
