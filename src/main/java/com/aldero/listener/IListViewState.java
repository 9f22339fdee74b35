package com.aldero.listener;

/**
 * 下拉刷新列表view的状态
 */

public interface IListViewState {
    /**
     * 正常状态
     */
    public static final int LVS_NORMAL = 0;
    
    /**
     * 下拉刷新状态
     */
    public static final int LVS_PULL_REFRESH = 1;
    
    /**
     * 松开刷新状态
     */
    public static final int LVS_RELEASE_REFRESH = 2;
    
    /**
     * 正在刷新状态
     */
    public static final int LVS_LOADING = 3;
}
