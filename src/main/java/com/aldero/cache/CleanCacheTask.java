/*
 * Runs CacheHandler.doCleanCache off the main thread with the first Long passed to execute, which
 * CacheHandler.cleanCache supplies; exceptions are logged under the handler's tag.
 */
package com.aldero.cache;

import android.os.AsyncTask;

import com.aldero.util.Logger;

class CleanCacheTask extends AsyncTask<Long, Void, Void> {
	private CacheHandler cahceHandler;
	public CleanCacheTask(CacheHandler cahceHandler){
		this.cahceHandler = cahceHandler;
	}
	
	@Override
	protected Void doInBackground(Long... fileSize) {
		try {
			cahceHandler.doCleanCache(fileSize[0]);
		} catch (Exception e) {
			Logger.getInstance().e(CacheHandler.TAG, e);
		}
		return null;
	}
}
