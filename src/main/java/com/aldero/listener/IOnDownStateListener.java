/*
 * Single callback handing a download-state Intent to an implementer.
 */
package com.aldero.listener;

import android.content.Intent;

public interface IOnDownStateListener {
    
    public void onDeliverDownState(Intent intent);
}
