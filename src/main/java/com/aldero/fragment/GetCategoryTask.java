/*
 * Runs the category request off the main thread and passes the result to FragmentSort.complete on
 * the main thread, which handles both success and failure codes.
 */
package com.aldero.fragment;

import android.os.AsyncTask;

import com.aldero.model.HttpResult;
import com.aldero.util.HttpTool;

class GetCategoryTask extends AsyncTask<Void, Void, HttpResult> {
    final FragmentSort sort;

    GetCategoryTask(FragmentSort sort) {
        super();
        this.sort = sort;
    }

    @Override
    protected HttpResult doInBackground(Void... params) {
        return HttpTool.getCategoryList();
    }

    @Override
    protected void onPostExecute(HttpResult result) {
        sort.complete(result);
    }
}
