/*
 * Runs CacheHandler.doCleanAll on a background thread and logs any exception under the handler's
 * tag; CacheHandler.cleanAll starts at most one at a time.
 */
package com.aldero.cache;

import android.os.AsyncTask;

import com.aldero.util.Logger;

class CleanAllCacheTask extends AsyncTask<Void, Void, Void> {
	private CacheHandler cahceHandler;
	public CleanAllCacheTask(CacheHandler cahceHandler){
		this.cahceHandler = cahceHandler;
	}
	
	@Override
	protected Void doInBackground(Void... arg) {
		try {
			cahceHandler.doCleanAll();
		} catch (Exception e) {
			Logger.getInstance().e(CacheHandler.TAG, e);
		}
		return null;
	}
}
