package com.aldero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.aldero.Waits.click;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.aldero.coolhu.IdianStoreActivity;
import com.aldero.coolhu.PageCate;
import com.aldero.coolhu.PageFragmentApps;
import com.aldero.coolhu.PageSortRank;
import com.aldero.coolhu.PageThematic;
import com.aldero.coolhu.PageThematicCate;
import com.aldero.coolhu.PageThematicCateGame;
import com.aldero.coolhu.PageThematicCateNew;
import com.aldero.net.ServerAddress;
import com.dradelin.shichang.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The store's rankings, categories and topics tabs and the lists they open. */
@RunWith(RobolectricTestRunner.class)
public class StoreListsTest {

	@Rule
	public StandInServerRule server = new StandInServerRule();

	@Test
	public void rankingsTabShowsGameAndAppCharts() throws Exception {
		IdianStoreActivity store = store();
		click(store.getWindow().getDecorView(), "排行");
		assertEquals(1, ((ViewPager) store.findViewById(R.id.view_pager)).getCurrentItem());
		final ViewPager charts = (ViewPager) store.findViewById(R.id.viewPager);
		String shown = Waits.until(store, new Waits.Find<String>() {
			public String find(Activity a) {
				String s = Waits.texts(charts);
				return s.contains("6|数独大师|") && s.contains("6|记账本|") ? s : null;
			}
		});
		assertTrue(shown, shown.contains("1|欢乐斗地主|") && shown.contains("1|影视大全|"));
		click(charts.getRootView(), "应用");
		assertEquals(1, charts.getCurrentItem());
	}

	@Test
	public void rankingsWithoutNetworkEndEmpty() throws Exception {
		server.server().stop();
		IdianStoreActivity store = store();
		click(store.getWindow().getDecorView(), "排行");
		final ViewPager charts = (ViewPager) store.findViewById(R.id.viewPager);
		Waits.until(store, new Waits.Find<Boolean>() {
			public Boolean find(Activity a) {
				int ended = 0;
				for (int i = 0; i < charts.getChildCount(); i++) {
					ListView chart = (ListView) charts.getChildAt(i).findViewById(R.id.rank_list);
					ended += chart != null && chart.getFooterViewsCount() == 0 ? 1 : 0;
				}
				return ended == 2 ? true : null;
			}
		});
		assertFalse(Waits.texts(charts).contains("下载"));
		assertFalse(store.isFinishing());
	}

	@Test
	public void categoriesTabOpensSortedRankAndTagPages() throws Exception {
		IdianStoreActivity store = store();
		click(store.getWindow().getDecorView(), "分类");
		Waits.untilShown(store, "系统工具");
		click(store.getWindow().getDecorView(), "装机必备");
		PageSortRank rank = Robolectric.buildActivity(PageSortRank.class, next(store, PageSortRank.class)).setup().get();
		waitInOrder(rank, "装机必备", "影视大全", "天气通", "手电筒", "文件管家");
		click(rank.getWindow().getDecorView(), "大小");
		waitInOrder(rank, "手电筒", "文件管家", "影视大全", "天气通");
		click(rank.getWindow().getDecorView(), "最热");
		// the loaded chart shows at once, before its next page is asked for
		ListView list = (ListView) rank.findViewById(R.id.asizeWallHsv);
		assertEquals(4, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
		waitInOrder(rank, "影视大全", "天气通", "手电筒", "文件管家");

		click(store.getWindow().getDecorView(), "实用");
		PageCate cate = Robolectric.buildActivity(PageCate.class, next(store, PageCate.class)).setup().get();
		String shown = Waits.untilShown(cate, "手电筒");
		assertTrue(shown, shown.startsWith("系统工具：实用|工具|实用|文件|") && !shown.contains("文件管家"));
		click(cate.getWindow().getDecorView(), "文件");
		shown = Waits.untilShown(cate, "文件管家");
		assertTrue(shown, shown.startsWith("系统工具：文件|") && !shown.contains("手电筒"));
	}

	@Test
	public void tagChosenWhileAPageLoadsGetsItsOwnGames() throws Exception {
		IdianStoreActivity store = store();
		click(store.getWindow().getDecorView(), "分类");
		Waits.untilShown(store, "系统工具");
		click(store.getWindow().getDecorView(), "实用");
		Intent intent = next(store, PageCate.class);
		PageCate cate;
		// the backend answers no market request while its lock is held: the first page stays in flight
		synchronized (server.server()) {
			cate = Robolectric.buildActivity(PageCate.class, intent).setup().get();
			Waits.untilShown(cate, "文件");
			click(cate.getWindow().getDecorView(), "文件");
			shadowOf(Looper.getMainLooper()).idle();
		}
		String shown = Waits.untilShown(cate, "文件管家");
		assertFalse(shown, shown.contains("手电筒"));
		click(cate.getWindow().getDecorView(), "实用");
		shown = Waits.untilShown(cate, "手电筒");
		assertFalse(shown, shown.contains("文件管家"));
	}

	@Test
	public void sortChosenWhileAPageLoadsGetsItsOwnOrder() throws Exception {
		IdianStoreActivity store = store();
		click(store.getWindow().getDecorView(), "分类");
		Waits.untilShown(store, "系统工具");
		click(store.getWindow().getDecorView(), "装机必备");
		Intent intent = next(store, PageSortRank.class);
		PageSortRank rank;
		// the hot chart's first page stays in flight while the size chart is chosen
		synchronized (server.server()) {
			rank = Robolectric.buildActivity(PageSortRank.class, intent).setup().get();
			Waits.untilShown(rank, "大小");
			click(rank.getWindow().getDecorView(), "大小");
			shadowOf(Looper.getMainLooper()).idle();
		}
		waitInOrder(rank, "手电筒", "文件管家", "影视大全", "天气通");
		click(rank.getWindow().getDecorView(), "最热");
		waitInOrder(rank, "影视大全", "天气通", "手电筒", "文件管家");
	}

	@Test
	public void categoriesAndTagPagesLoadAgainWhenTheNetworkIsBack() throws Exception {
		server.server().stop();
		ActivityController<IdianStoreActivity> controller = Robolectric.buildActivity(IdianStoreActivity.class).setup();
		IdianStoreActivity store = controller.get();
		click(store.getWindow().getDecorView(), "分类");
		final View loading = store.findViewById(R.id.v_loading);
		Waits.until(store, new Waits.Find<Boolean>() {
			public Boolean find(Activity a) {
				return loading.getVisibility() == View.GONE ? true : null;
			}
		});
		networkBack();
		controller.pause().resume();
		Waits.untilShown(store, "系统工具");

		click(store.getWindow().getDecorView(), "实用");
		Intent intent = next(store, PageCate.class);
		server.server().stop();
		PageCate cate = Robolectric.buildActivity(PageCate.class, intent).setup().get();
		Waits.untilShown(cate, "查看更多");
		networkBack();
		click(cate.getWindow().getDecorView(), "查看更多");
		Waits.untilShown(cate, "手电筒");
	}

	@Test
	public void topicsTabOpensTopicAndCuratedLists() throws Exception {
		IdianStoreActivity store = store();
		click(store.getWindow().getDecorView(), "专题");
		Waits.untilShown(store, "出行必备");
		click(store.getWindow().getDecorView(), "出行必备");
		PageThematic topic = Robolectric.buildActivity(PageThematic.class, next(store, PageThematic.class)).setup().get();
		waitInOrder(topic, "出行必备", "天气、照明、记账，出门不慌。", "天气通", "手电筒", "记账本");
		final ImageView picture = (ImageView) topic.findViewById(R.id.ivThematicIcon);
		Waits.until(topic, new Waits.Find<Boolean>() {
			public Boolean find(Activity a) {
				return picture.getDrawable() instanceof BitmapDrawable
						&& ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth() == 320 ? true : null;
			}
		});

		click(store.getWindow().getDecorView(), "推荐");
		Object[][] cells = { { "必备", PageThematicCate.class, "欢乐斗地主" }, { "新品", PageThematicCateNew.class, "文件管家" },
				{ "单机", PageThematicCateGame.class, "中国象棋" } };
		for (Object[] cell : cells) {
			Class<? extends Activity> page = ((Class<?>) cell[1]).asSubclass(Activity.class);
			click(store.getWindow().getDecorView(), (String) cell[0]);
			Activity list = Robolectric.buildActivity(page, next(store, page)).setup().get();
			assertTrue(Waits.untilShown(list, (String) cell[2]).startsWith(cell[0] + "|"));
		}
		// nothing in the app opens PageFragmentApps; it is built as the platform would
		PageFragmentApps apps = Robolectric.buildActivity(PageFragmentApps.class).setup().get();
		assertTrue(Waits.untilShown(apps, "轻听音乐").startsWith("女生|"));
	}

	@Test
	public void topicsLoadAgainAfterAFailedPage() throws Exception {
		server.server().stop();
		IdianStoreActivity store = store();
		click(store.getWindow().getDecorView(), "专题");
		Waits.until(store, new Waits.Find<Boolean>() {
			public Boolean find(Activity a) {
				return "获取数据失败!".equals(ShadowToast.getTextOfLatestToast()) ? true : null;
			}
		});
		networkBack();
		final View topics = store.findViewById(R.id.lv_thematic);
		Waits.until(store, new Waits.Find<Boolean>() {
			public Boolean find(Activity a) {
				return Waits.texts(topics).contains("查看更多") ? true : null;
			}
		});
		click(topics, "查看更多");
		Waits.untilShown(store, "出行必备");
	}

	private static IdianStoreActivity store() {
		return Robolectric.buildActivity(IdianStoreActivity.class).setup().get();
	}

	private void networkBack() throws Exception {
		server.server().start(0);
		System.setProperty(ServerAddress.PROPERTY, "http://127.0.0.1:" + server.server().getPort());
	}

	private static Intent next(Activity from, Class<?> page) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull(intent);
		assertEquals(page.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private static String waitInOrder(Activity a, final String... texts) throws InterruptedException {
		return Waits.until(a, new Waits.Find<String>() {
			public String find(Activity a) {
				String s = Waits.texts(a.getWindow().getDecorView());
				for (int i = 0, at = 0; i < texts.length; at = s.indexOf(texts[i++] + "|", at)) {
					if (s.indexOf(texts[i] + "|", at) < 0) {
						return null;
					}
				}
				return s;
			}
		});
	}
}
