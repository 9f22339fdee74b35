/*
 * Static helpers for moving between screens: each method builds an explicit Intent for one page or
 * service, puts in the extras that target is keyed on, and starts it from the given Context. The
 * extra keys are a contract with the receiving classes. For example, strGoodsID carries a game id
 * to the detail page, the rating page and ReportService, while jump2GameDetailByPkgName identifies
 * the game by packageName instead. Most methods start their target at once. jump2Main waits two
 * seconds and then finishes the caller, and jump2Home starts from the application context rather
 * than from a caller's.
 */
package com.aldero.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.aldero.constants.AlderoApplication;
import com.aldero.coolhu.IdianStoreActivity;
import com.aldero.coolhu.PageAutoInstall;
import com.aldero.coolhu.PageGameDetail;
import com.aldero.coolhu.PageRank;
import com.aldero.coolhu.PageRate;
import com.aldero.coolhu.PageRing;
import com.aldero.coolhu.PageSearchApp;
import com.aldero.coolhu.PageSearchResult;
import com.aldero.coolhu.PageSetRing;
import com.aldero.coolhu.PageSortRank;
import com.aldero.coolhu.PageThematic;
import com.aldero.coolhu.PageThematicCate;
import com.aldero.coolhu.PageThematicCateNew;
import com.aldero.coolhu.PageWallpaper;
import com.aldero.coolhu.PageWebView;
import com.aldero.model.Banner;
import com.aldero.model.Category;
import com.aldero.model.Game;
import com.aldero.model.Rank;
import com.aldero.photo.PageImage;
import com.aldero.service.ReportBannerService;
import com.aldero.service.ReportService;

/**
 * 页面跳转工具类
 * 
 */
public class PageUtil {
	/**
	 * 跳转到自动安装
	 * @param context
	 * @param type
	 */
	public static void jump2AutoInstall(Context context, int type){
		// The type is passed to PageAutoInstall unchecked as the int extra auto_install_type.
		Intent intent = new Intent(context, PageAutoInstall.class);
		intent.putExtra("auto_install_type", type);
		context.startActivity(intent);
	}
	
	/**
	 * 跳转到普通页面
	 * @param context
	 * @param cls
	 */
	public static void jump2Common(Context context, Class cls){
		// No extras are added, so this behaves like jump2OtherActivity; cls must be an Activity
		// declared in the manifest, or startActivity throws ActivityNotFoundException.
		Intent intent=new Intent();
		intent.setClass(context, cls);
		context.startActivity(intent);
	}
	
	/**
	 * 跳转到详细介绍
	 * @param context
	 * @param game
	 */
	public static void jump2GameDetail(Context context, Game game){
		// Copies the detail fields so the page has them on arrival; game must be non-null because
		// its getters are called directly.
		Intent intent = new Intent(context, PageGameDetail.class);
		intent.putExtra("game_name", game.getGameName());
		intent.putExtra("strGoodsID", game.getGameId());
		intent.putExtra("propaganda", game.getPropaganda());
		intent.putExtra("version", game.getVersionName());
		intent.putExtra("size", game.getGameSize());	
		intent.putExtra("downloads", game.getDownCount());
		intent.putExtra("rating", game.getRating());
		intent.putExtra("quality", game.getGameQuality());
		intent.putExtra("security", game.getGameSecurity());
		intent.putExtra("icon_url", game.getIconUrl());
		context.startActivity(intent);
	}
	
	/**
	 * 跳转到详细介绍
	 * @param context
	 * @param gameId
	 */
	public static void jump2GameDetail(Context context,String gameId){
		// Only the id is sent under strGoodsID, the same key the Game overload uses, so the page
		// gets no other fields from this call.
		Intent intent=new Intent();
		intent.putExtra("strGoodsID", gameId);
		intent.setClass(context, PageGameDetail.class);
		context.startActivity(intent);
	}
	
	/**
	 * 通过包名跳转到游戏详情
	 * @param context
	 * @param pkgName
	 */
	public static void jump2GameDetailByPkgName(Context context,String pkgName){
		// The game is keyed by packageName here, not by strGoodsID as in the other two detail
		// jumps.
		Intent intent= new Intent(context, PageGameDetail.class);
		intent.putExtra("packageName", pkgName);
		context.startActivity(intent);
	}
	
	/**
	 * 返回到Home页
	 * @param strSet
	 */
	public static void jump2Home(String strSet){
		// No Activity is available here, and Android requires FLAG_ACTIVITY_NEW_TASK when an
		// activity is started from a non-Activity context. The caller picks which boolean extra
		// key is set to true.
		Intent intent = new Intent(AlderoApplication.getContext(),IdianStoreActivity.class);
		intent.putExtra(strSet, true);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addCategory(Intent.CATEGORY_HOME);
		AlderoApplication.getContext().startActivity(intent);
	}
	
	/**
	 * 图库页面跳转
	 * @param context
	 * @param index
	 * @param img_urls
	 * @param img_larger_urls
	 * @param img_ids
	 * @param zoomable
	 */
	public static void jump2ImageBrower(Context context, int index, String[] img_urls, String[] img_larger_urls, String[] img_ids, boolean zoomable){
		// The three arrays travel as parallel extras; index is sent as image_index and zoomable as
		// a plain boolean.
		Intent intent= new Intent(context, PageImage.class);
		intent.putExtra("image_urls", img_urls);
		intent.putExtra("image_large_urls", img_larger_urls);
		intent.putExtra("image_ids", img_ids);
		intent.putExtra("image_index", index);
		intent.putExtra("zoomable", zoomable);
		context.startActivity(intent);
	}
	
	/**
	 * 跳转到主界面
	 * @param context
	 * @param intent
	 * @param flag
	 */
	public static void jump2Main(final Context context, final Intent intent, final boolean flag){
		// The no-argument Handler binds to the calling thread's Looper, so this must be called on
		// a thread that has one, usually the main thread; the runnable fires after 2000 ms.
		Handler handler= new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				Intent it=new Intent(context, IdianStoreActivity.class);
				it.putExtra("isFirst", flag);
				// search_wifi_tag is copied from the incoming intent, defaulting to true both when
				// the intent is null and when it lacks the extra.
				if(intent!=null){
					it.putExtra("search_wifi_tag", intent.getBooleanExtra("search_wifi_tag", true));
				}else{
					it.putExtra("search_wifi_tag", true);
				}
				// context must be an Activity because it is cast and finished right after the
				// start, which drops the calling page from the back stack.
				context.startActivity( it);
				((Activity)context).finish();
			}
		}, 2000L);
	}
	
	/**
	 * 启动新的意图
	 * @param context
	 * @param toClass
	 */
	public static void jump2OtherActivity(Context context, Class toClass){
		Intent intent=new Intent(context,toClass);
		context.startActivity(intent);
	}
	
	/**
	 * 跳转到banner
	 * @param context
	 * @param bannerCategory
	 * @param imgUrl
	 * @param bannerDo
	 */
	public static void jump2PageBanner(Context context, int bannerCategory, String imgUrl, String bannerDo){
		// Same extras as the Banner overload, minus page_banner_title.
		Intent intent=new Intent();
		intent.putExtra("BANNER_GAME_CATEGORY", bannerCategory);
		intent.putExtra("baImg", imgUrl);
		intent.putExtra("marketdoBanner", bannerDo);
		intent.setClass(context, PageThematic.class);
		context.startActivity(intent);
	}
	
	/**
	 * 跳转到banner
	 * @param context
	 * @param banner
	 */
	public static void jump2PageBanner(Context context, Banner banner){
		// banner must be non-null; its image name becomes the page title extra.
		Intent intent=new Intent();
		intent.putExtra("BANNER_GAME_CATEGORY", banner.getGameCategory());
		intent.putExtra("baImg", banner.getImageUrl());
		intent.putExtra("marketdoBanner", banner.getStrMarketdoBanner());
		intent.putExtra("page_banner_title", banner.getImageName());
		intent.setClass(context, PageThematic.class);
		context.startActivity(intent);
	}
	
	/**
	 * 启动铃声主题页
	 * @param context
	 */
	public static void jump2PageRing(Context context, String cateID, String cateName){
		// Category id and name go to PageRing under ring_ keys; the wallpaper jump below follows
		// the same pattern with wallpaper_ keys.
		Intent intent = new Intent();
		intent.putExtra("ring_cate_id", cateID);
		intent.putExtra("ring_cate_name", cateName);
		intent.setClass(context, PageRing.class);
		context.startActivity(intent);
	}
	
	/**
	 * 跳转到专题
	 * @param context
	 */
	public static void jump2PageThematicCate(Context context){
		Intent intent=new Intent();
		// The title is a fixed string, not a parameter.
		intent.putExtra("page_banner_title", "榜单");
		intent.setClass(context, PageThematicCate.class);
		context.startActivity(intent);
	}
	
	/**
	 * 跳转到新的专题分类界面
	 * @param context
	 */
	public static void jump2PageThematicCateNew(Context context, String title, String category){
		// Uses page_fragment_ keys, unlike the page_banner_title key of the older category page.
		Intent intent=new Intent(context, PageThematicCateNew.class);
		intent.putExtra("page_fragment_title", title);
		intent.putExtra("page_fragment_category", category);
		context.startActivity(intent);
	}
	
	/**
	 * 跳转到壁纸专题页面
	 * @param context
	 */
	public static void jump2PageWallpaper(Context context, String cateID, String cateName){
		Intent intent=new Intent();
		intent.putExtra("wallpaper_cate_id", cateID);
		intent.putExtra("wallpaper_cate_name", cateName);
		intent.setClass(context, PageWallpaper.class);
		context.startActivity(intent);
	}
	
	/**
	 * 跳转到排行榜
	 * @param context
	 * @param rank
	 */
	public static void jump2Rank(Context context, Rank rank){
		// The whole Rank object is put as one extra, which compiles only because Rank is
		// Serializable or Parcelable.
		Intent intent = new Intent(context, PageRank.class);
		intent.putExtra("page_rank_data", rank);
		context.startActivity(intent);
	}
	
	/**
	 * 跳转到评论
	 * @param context
	 * @param gameId
	 * @param gameName
	 */
	public static void jump2Rate(Context context, String gameId, String gameName){
		// Same id and name keys as jump2GameDetail, so both pages read a game the same way.
		Intent intent=new Intent();
		intent.setClass(context, PageRate.class);
		intent.putExtra("game_name", gameName);
		intent.putExtra("strGoodsID", gameId);
		context.startActivity(intent);
	}
	
	/**
	 * 上报游戏信息
	 * @param context
	 * @param game
	 */
	public static void jump2ReportService(Context context, Game game){
		// Equivalent to ServiceUtil.startReport(context, game.getGameId(), 3): same service, same
		// keys, with whatesss fixed at 3.
		Intent intent= new Intent(context, ReportService.class);
		intent.putExtra("strGoodsID", game.getGameId());
		intent.putExtra("whatesss", 3);
		context.startService(intent);
	}
	
	/**
	 * 跳转到搜索应用
	 * @param context
	 */
	public static void jump2SearchApp(Context context, String keyWord){
		// Both search jumps use the key search_keyword and differ only in the target page.
		Intent intent= new Intent(context, PageSearchApp.class);
		intent.putExtra("search_keyword", keyWord);
		context.startActivity(intent);
	}
	
	/**
	 * 跳转到搜索结果
	 * @param context
	 * @param keyWord
	 */
	public static void jump2SearchResult(Context context, String keyWord){
		Intent intent=new Intent(context, PageSearchResult.class);
		intent.putExtra("search_keyword", keyWord);
		context.startActivity(intent);
	}
	
	/**
	 * 铃声设置
	 * @param context
	 * @param file_path
	 */
	public static void jump2SetRing(Context context, String file_path){
		// ring_file_path is also the key ServiceUtil.startMusic uses for the same path.
		Intent intent= new Intent(context, PageSetRing.class);
		intent.putExtra("ring_file_path", file_path);
		context.startActivity(intent);
	}
	
	/**
	 * 跳转到分类排行界面
	 * @param context
	 * @param cate
	 */
	public static void jump2SortRank(Context context, Category cate){
		// The category's label and category values are sent as two separate extras.
		Intent intent=new Intent(context, PageSortRank.class);
		intent.putExtra("strLabel", cate.getStrLabel());
		intent.putExtra("category", cate.getCategory());
		context.startActivity(intent);
	}
	
	/**
	 * 跳转到网页
	 * @param context
	 * @param url
	 * @param title
	 */
	public static void jump2Web(Context context, String url, String title){
		// Title and URL go to PageWebView unchanged; nothing checks the URL here.
		Intent intent = new Intent();
		intent.putExtra("webview_title", title);
		intent.putExtra("webview_url", url);
		intent.setClass(context, PageWebView.class);
		context.startActivity(intent);
	}
	
	/**
	 * 上报专题数据
	 * @param context
	 * @param baId
	 */
	public static void reportBannerSerive(Context context, String baId){
		// Starts ReportBannerService with the banner id under baID; no other data is sent.
		Intent intent= new Intent(context, ReportBannerService.class);
		intent.putExtra("baID", baId);
		context.startService(intent);
	}
}
