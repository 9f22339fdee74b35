/*
 * Single no-argument callback; RankBasicSubTileList answers it by starting a page load.
 */
package com.aldero.listener;

public interface IOnLoadMoreListener {
    
    public void OnLoadMore();
}
