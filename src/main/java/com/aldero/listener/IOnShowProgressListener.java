/*
 * Callback passing a boolean that says whether progress should show.
 */
package com.aldero.listener;

public interface IOnShowProgressListener {
    
    public void onShowProgress(boolean isShow);

}
