/*
 * No-argument refresh callback; RankBasicSubTileList implements it as a no-op.
 */
package com.aldero.listener;

public interface IOnRefreshListener {
    
    public void OnRefresh();
}
