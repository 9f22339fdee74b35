/*
 * Single callback receiving an Intent through onDownState.
 */
package com.aldero.listener;

import android.content.Intent;

public interface IOnDownloadFileListener {
    public void onDownState(Intent intent);
}
