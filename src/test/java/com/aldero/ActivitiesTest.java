package com.aldero;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;

import com.aldero.model.Category;
import com.aldero.model.Rank;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

/** Every Activity of the manifest starts, with the extras its callers always send, without a view or resource error. */
@RunWith(RobolectricTestRunner.class)
public class ActivitiesTest {

	@Rule
	public StandInServerRule server = new StandInServerRule();

	@Test
	public void everyActivityStarts() throws Exception {
		Context c = RuntimeEnvironment.getApplication();
		// Every activity the manifest declares, including pages that are only ever opened from
		// inside the app.
		ActivityInfo[] all = c.getPackageManager().getPackageInfo(c.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
		List<String> failed = new ArrayList<String>();
		List<ActivityController<? extends Activity>> started = new ArrayList<ActivityController<? extends Activity>>();
		for (ActivityInfo info : all) {
			// The extras are chosen by the simple class name; a page not listed in extras() starts
			// with a bare intent.
			Intent intent = extras(info.name.substring(info.name.lastIndexOf('.') + 1), new Intent().setClassName(c, info.name));
			try {
				// Each page runs in its own try, so one failing page does not hide the pages after
				// it.
				ActivityController<? extends Activity> page = Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class), intent).setup();
				View root = page.get().getWindow().getDecorView();
				for (int i = 0; i < 10; i++) {
					Thread.sleep(50);
					Shadows.shadowOf(Looper.getMainLooper()).idle();
					root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
					root.layout(0, 0, 480, 800);
				}
				// Teardown waits until every page has run. An error there fails the test directly
				// instead of going into the failed list.
				started.add(page);
			} catch (Throwable t) {
				t.printStackTrace();
				// The innermost cause names the real error, not the wrappers around it.
				Throwable root = t;
				while (root.getCause() != null) {
					root = root.getCause();
				}
				failed.add(info.name + ": " + root + " at " + appFrame(root));
			}
		}
		for (ActivityController<? extends Activity> page : started) {
			page.pause().stop().destroy();
		}
		// The message counts and lists every failure, e.g. "2 of 40 failed:" followed by one line
		// per page.
		assertTrue(failed.size() + " of " + all.length + " failed:\n" + String.join("\n", failed), failed.isEmpty());
	}

	/** The extras a page's callers (PageUtil, the adapters, the push listener) always send. */
	private static Intent extras(String page, Intent i) {
		String img = "http://img.cdn.example/img/107.png";
		Rank rank = new Rank();
		rank.setName("工具");
		Category cate = new Category();
		cate.setID(1);
		cate.setStrLabel("系统工具");
		// The category holds this one rank. PageCate is sent the category whole, PageRank the rank
		// alone.
		cate.getRankList().add(rank);
		switch (page) {
		case "PageGameDetail":
		case "PageRate":
			return i.putExtra("strGoodsID", "107").putExtra("game_name", "消消乐园");
		case "PageP":
			return i.putExtra("push_game_download_url", "http://down.market.example/apk/107.apk").putExtra("push_game_pic_url", img);
		case "PageRank":
			return i.putExtra("page_rank_data", rank);
		case "PageCate":
			return i.putExtra("sort_rank_category", cate).putExtra("sort_rank_category_position", 0);
		case "PageSortRank":
			return i.putExtra("strLabel", cate.getStrLabel()).putExtra("category", cate.getCategory());
		case "PageThematic":
			return i.putExtra("BANNER_GAME_CATEGORY", 40001).putExtra("baImg", img).putExtra("marketdoBanner", "三款好玩的休闲游戏");
		case "PageThematicCateNew":
			return i.putExtra("page_fragment_title", "新品").putExtra("page_fragment_category", "60004");
		case "PageSearchResult":
			return i.putExtra("search_keyword", "天气");
		case "PageShopSearch":
			return i.putExtra("search_kuaihu_keyword", "天气");
		case "PageRing":
			return i.putExtra("ring_cate_id", "14").putExtra("ring_cate_name", "流行");
		case "PageWallpaper":
			return i.putExtra("wallpaper_cate_id", "11").putExtra("wallpaper_cate_name", "风景");
		case "PageImage":
			return i.putExtra("image_urls", new String[] {img}).putExtra("image_large_urls", new String[] {img})
					.putExtra("image_ids", new String[] {"107"}).putExtra("image_index", 0);
		default:
			return i;
		}
	}

	/**
	 * Returns the first frame inside com.aldero, or else the top frame. Returns null when the
	 * trace is empty.
	 */
	private static StackTraceElement appFrame(Throwable t) {
		for (StackTraceElement e : t.getStackTrace()) {
			if (e.getClassName().startsWith("com.aldero")) {
				return e;
			}
		}
		return t.getStackTrace().length > 0 ? t.getStackTrace()[0] : null;
	}
}
