package com.aldero.listener;

/**
 * 包含加载更多的View状态 
 */

public interface ILoadMoreViewState {
    /**
     * 正常状态
     */
    public static final int LMVS_NORMAL = 0;
    
    /**
     * 正在加载更多状态
     */
    public static final int LMVS_LOADING = 1;
    
    /**
     * 已经全部加载完成状态
     */
    public static final int LMVS_OVER = 2;
}
