/*
 * Fetches one page of market comments off the UI thread, then passes the result to the owning
 * fragment's complete method on the UI thread.
 */
package com.aldero.fragment;

import android.os.AsyncTask;

import com.aldero.model.HttpResult;
import com.aldero.util.HttpTool;

class CommentTask extends AsyncTask<Void, Void, HttpResult> {

	final FragmentComment fragment;
	CommentTask(FragmentComment fragment) {
		this.fragment = fragment;
	}

	@Override
	protected HttpResult doInBackground(Void... params) {
		// The offset is the number of comments already held, so each call asks for the ones after
		// those shown.
		return HttpTool.getMarketCommentList(fragment.mGameID,
				fragment.mCommentList.size(), fragment.getNewComment);
	}

	@Override
	protected void onPostExecute(HttpResult result) {
		super.onPostExecute(result);
		fragment.complete(result);
	}

}
