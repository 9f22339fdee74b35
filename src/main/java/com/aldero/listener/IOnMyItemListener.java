/*
 * Row press callback; RankBasicSubTileList maps the index to a Game.
 */
package com.aldero.listener;

public interface IOnMyItemListener {
    public void onPress(int index);
}
