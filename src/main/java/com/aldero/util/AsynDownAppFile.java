/*
 * Downloads one file off the UI thread: the URL comes from the first execute parameter,
 * SyncHttp.httpGet fetches it, and the body stream is written to StorageUtils.APK_ROOT joined with
 * the constructor's file name.
 */
package com.aldero.util;

import android.os.AsyncTask;

import com.aldero.down.utils.StorageUtils;
import com.aldero.http.SyncHttp;

import java.io.InputStream;

import org.apache.http.HttpEntity;

public class AsynDownAppFile extends AsyncTask<String, Integer, Void>{
	
	
	private String mFileName = "";
	public AsynDownAppFile(String fileName){
		mFileName = fileName;
	}

	@Override
	protected Void doInBackground(String... params) {
		HttpEntity entity = null;
		try{
			String url = params[0];
			entity = SyncHttp.httpGet(url,null);
			// A null entity ends the task without creating a file.
			if( entity == null ){
				return null;
			}
			
			InputStream is = null;
			try{
				is = entity.getContent();
				com.aldero.down.utils.FileUtil.createFile(is, StorageUtils.APK_ROOT + mFileName);
			}catch(Exception e){
				e.printStackTrace();
			}finally{
				if( is != null ){
					is.close();
				}
				// Runs after the stream closes, even when writing the file throws.
				entity.consumeContent();
			}
			
		}catch(Exception e){
			// Request and close errors are only printed, and the result is null either way.
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
	}
	

}
