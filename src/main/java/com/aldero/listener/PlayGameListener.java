/*
 * Callbacks receiving a play-game Intent, plus a no-argument close call.
 */
package com.aldero.listener;

import android.content.Intent;

public interface PlayGameListener {
    public void onPlayGame(Intent intent);
    public void onCloase();
}
