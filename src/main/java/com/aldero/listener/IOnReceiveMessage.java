/*
 * Single callback handing a received message Intent to an implementer.
 */
package com.aldero.listener;

import android.content.Intent;

public interface IOnReceiveMessage {
    public void onRecevieMessage(Intent intent);
}
