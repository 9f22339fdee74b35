package com.aldero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.aldero.coolhu.IdianStoreActivity;
import com.aldero.coolhu.PageGameDetail;
import com.aldero.coolhu.PageRing;
import com.aldero.coolhu.PageThematic;
import com.aldero.coolhu.PageThematicCate;
import com.aldero.coolhu.PageThematicCateGame;
import com.aldero.coolhu.PageThematicCateNew;
import com.aldero.adapter.MarketAdapter;
import com.aldero.down.utils.StorageUtils;
import com.aldero.manager.BannerManger;
import com.aldero.model.Game;
import com.aldero.service.ReportBannerService;
import com.aldero.sqlite.GameProfitDao;
import com.aldero.util.HttpTool;
import com.dradelin.shichang.R;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The home feed (FragmentBanner). */
@RunWith(RobolectricTestRunner.class)
public class HomeFeedTest {

	@Rule
	public StandInServerRule server = new StandInServerRule();

	static String nextActivity(Activity a) {
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	private static void tap(View v) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 20, 20, 0));
	}

	/** The list shows every game with the topic rows between them; the carousel opens its target and reports the click; the four cells open their pages; load more ends the list. */
	@Test
	public void homeFeedShowsServerData() throws Exception {
		IdianStoreActivity store = Waits.startApp();
		final ListView list = (ListView) store.findViewById(R.id.list);
		String texts = Waits.until(store, new Waits.Find<String>() {
			public String find(Activity a) {
				list.setSelection(list.getCount() - 1);
				String t = Waits.texts(list);
				return t.contains("记账本") ? t : null;
			}
		});
		assertTrue(texts, texts.contains("出行必备") && texts.contains("查看更多"));

		View pager = store.findViewById(R.id.viewpager);
		tap(pager);
		Intent detail = shadowOf(store).getNextStartedActivity();
		assertEquals(PageGameDetail.class.getName(), detail.getComponent().getClassName());
		assertEquals("107", detail.getStringExtra("strGoodsID"));
		Intent report = shadowOf(store).getNextStartedService();
		while (report.getComponent() == null || !ReportBannerService.class.getName().equals(report.getComponent().getClassName())) {
			report = shadowOf(store).getNextStartedService();
		}
		Robolectric.buildService(ReportBannerService.class, report).create().startCommand(0, 1);
		for (int i = 0; i < 100 && server.server().records("doBannerClickNums").isEmpty(); i++) {
			Thread.sleep(50);
		}
		assertEquals("1", server.server().records("doBannerClickNums").get(0).optString("baID"));
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		tap(pager);
		Intent topic = shadowOf(store).getNextStartedActivity();
		assertEquals(PageThematic.class.getName(), topic.getComponent().getClassName());
		assertEquals(40001, topic.getIntExtra("BANNER_GAME_CATEGORY", 0));

		int[] cells = { R.id.margketcategory, R.id.margketnew, R.id.margketcommon, R.id.margketring };
		Class[] pages = { PageThematicCate.class, PageThematicCateNew.class, PageThematicCateGame.class, PageRing.class };
		for (int i = 0; i < 4; i++) {
			store.findViewById(cells[i]).performClick();
			assertEquals(pages[i].getName(), nextActivity(store));
		}

		store.findViewById(R.id.loadmore_view).performClick();
		Waits.until(store, new Waits.Find<Object>() {
			public Object find(Activity a) {
				return list.getFooterViewsCount() == 0 ? a : null;
			}
		});
	}

	/** A profit app already fetched over Wi-Fi gets the install row on top of the list; the row's install-all button opens its installer. */
	@Test
	public void profitRowOffersFetchedApp() throws Exception {
		IdianStoreActivity store = Waits.startApp();
		Game g = Waits.until(store, new Waits.Find<Game>() {
			public Game find(Activity a) {
				return GameProfitDao.getDao(a).find("com.demo.match3");
			}
		});
		Files.copy(new File("stubs/server/data/apk/107.apk").toPath(), new File(StorageUtils.APK_ROOT, "消消乐园.apk").toPath(),
				StandardCopyOption.REPLACE_EXISTING);
		GameProfitDao.getDao(store).setWifiDownlaodState(g.getDownloadUrl(), true);
		ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
		assertTrue(Waits.untilShown(store, "推荐您安装1款应用").contains("消消乐园"));
		while (shadowOf(store).getNextStartedActivity() != null) {
		}
		store.findViewById(R.id.btn_profit).performClick();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		Intent install = shadowOf(store).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(install.getData().getPath().endsWith("/消消乐园.apk"));
	}

	/** When the topics run out, the later rows still show every game once, in order. */
	@Test
	public void rowsAfterTheLastTopic() throws Exception {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		BannerManger.getIns().release();
		HttpTool.getThematicList(BannerManger.getIns().getBannerList(), 2);
		ArrayList games = new ArrayList();
		HttpTool.getGame(games, 0, 60001, 1);
		MarketAdapter adapter = new MarketAdapter(a, new Handler(), "60001");
		adapter.setDataList(games);
		String expected = "", rows = "";
		for (int i = 0; i < games.size(); i++) {
			expected += (i == 5 ? "棋牌合集|" : "") + ((Game) games.get(i)).getGameName() + "|";
		}
		for (int i = 0; i < adapter.getCount(); i++) {
			rows += Waits.texts(adapter.getView(i, null, null)).split("\\|")[0] + "|";
		}
		assertEquals(expected, rows);
	}

	/** Without the server the feed ends empty instead of waiting for more. */
	@Test
	public void homeWithoutServer() throws Exception {
		server.server().stop();
		IdianStoreActivity store = Robolectric.buildActivity(IdianStoreActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), IdianStoreActivity.class)).setup().get();
		final ListView list = (ListView) store.findViewById(R.id.list);
		Waits.until(store, new Waits.Find<Object>() {
			public Object find(Activity a) {
				return list.getFooterViewsCount() == 0 ? a : null;
			}
		});
		assertEquals(0, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
	}
}
