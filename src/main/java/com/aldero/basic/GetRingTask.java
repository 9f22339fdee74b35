/*
 * Fetches one page of ring data off the main thread for a RingBasicList and passes the HttpResult
 * back to that owner's complete() on the main thread.
 */
package com.aldero.basic;

import android.os.AsyncTask;

import com.aldero.model.HttpResult;
import com.aldero.util.HttpTool;

class GetRingTask extends AsyncTask<Void, Void, HttpResult> {
	final RingBasicList owner;

	GetRingTask(RingBasicList mRingBasicList) {
		owner = mRingBasicList;
	}

	@Override
	protected HttpResult doInBackground(Void... params) {
		// Type 1 asks for items of the owner's category, passing how many items are already
		// loaded; any other type requests the category list.
		if(owner.mType==1){
		    return HttpTool.marketRing(owner.mCateID,owner.mCateType,
	                owner.mDataList.size());
		}else{
		    return HttpTool.marketRingCate();
		}
	}

	@Override
	protected void onPostExecute(HttpResult result) {
		super.onPostExecute(result);
		owner.complete(result);
	}
}
