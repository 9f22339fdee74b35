/*
 * Integer type tags for list screens. The values are 1, 2, 3, 5, 6 and 8, with gaps, so switch on
 * the named constants rather than assuming a continuous range.
 */
package com.aldero.constants;

public class CustomListViewConstants {

	/**
	 * 排行榜陪页
	 */
	public static final int RANK_GAME_CATEGORY = 0x00001;
	/**
	 * 软件专辑
	 */
	public static final int SOFT_CAYEGORY = 0x00002;
	/**
	 * 普通分类
	 */
	public static final int NOMAL_CATEGORY = 0x00003;
	/**
	 * 广告与游戏分类
	 */
	public static final int BANNER_CATEGORY_GAMES = 0x00006;

	/**
	 * 搜索数据
	 */
	public static final int SEARCH_GAME = 0x00005;

	/**
	 * 游戏推荐
	 */
	public static final int GAME_RECOMMEND = 0x00008;
}
