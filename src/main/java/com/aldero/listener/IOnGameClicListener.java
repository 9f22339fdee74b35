/*
 * Callback receiving a clicked Game together with its index.
 */
package com.aldero.listener;

import com.aldero.model.Game;

public interface IOnGameClicListener {
    public void onClickGame(int index, Game game);
}
