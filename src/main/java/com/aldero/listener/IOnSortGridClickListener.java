/*
 * Single callback receiving a clicked Category; SortGridView is one caller.
 */
package com.aldero.listener;

import com.aldero.model.Category;

/**
 * 分类点击监听 
 */

public interface IOnSortGridClickListener {
    public void onListClick(Category mInfo);
}
