package com.aldero;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.aldero.coolhu.IdianStoreActivity;
import com.aldero.coolhu.PageGameDetail;
import com.aldero.coolhu.PageJPushWebView;
import com.aldero.coolhu.PageLogo;
import com.aldero.coolhu.PageP;
import com.aldero.coolhu.PageSearchApp;
import com.aldero.coolhu.PageSearchHistoryDel;
import com.aldero.coolhu.PageSearchResult;
import com.aldero.coolhu.PageWebView;
import com.aldero.flowrate.util.FlowrateMonitorNotificationUtil;
import com.aldero.down.utils.StorageUtils;
import com.aldero.model.SearchHistory;
import com.aldero.net.ServerAddress;
import com.aldero.service.DownloadFileService;
import com.aldero.sqlite.SearchHistoryDao;
import com.aldero.sqlite.SearchKeywordDao;
import com.aldero.thread.ThreadPool;
import com.dradelin.shichang.R;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/** Search, push messages and web pages. */
@RunWith(RobolectricTestRunner.class)
public class SearchPushWebTest {

	@Rule
	public StandInServerRule server = new StandInServerRule();

	private static <T extends Activity> T start(Class<T> c, Intent i) {
		return Robolectric.buildActivity(c, i).setup().get();
	}

	/** Finds the text t under v and clicks the nearest clickable view holding it, as a tap would. */
	private static boolean click(View v, String t) {
		if (v instanceof TextView && t.equals(((TextView) v).getText().toString())) {
			while (!v.hasOnClickListeners()) {
				v = (View) v.getParent();
			}
			return v.performClick();
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			if (click(((ViewGroup) v).getChildAt(i), t)) {
				return true;
			}
		}
		return false;
	}

	/** The hot word is searched from the box's hint; hot keywords by type with "换一换", a keyword opens its results, the search is kept in the history, searched again from there, and cleared on the confirm page. */
	@Test
	public void searchFromStore() throws Exception {
		IdianStoreActivity store = start(IdianStoreActivity.class, new Intent(RuntimeEnvironment.getApplication(), IdianStoreActivity.class));
		final Button hot = (Button) store.findViewById(R.id.btn_search);
		Waits.until(store, new Waits.Find<Object>() {
			public Object find(Activity a) {
				return hot.getText().toString().startsWith("大家都在搜:") ? a : null;
			}
		});
		hot.performClick();
		ActivityController<PageSearchApp> c = Robolectric.buildActivity(PageSearchApp.class, shadowOf(store).getNextStartedActivity()).setup();
		PageSearchApp app = c.get();
		app.findViewById(R.id.btn_search).performClick();
		assertEquals(hot.getText().toString().substring(6), shadowOf(app).getNextStartedActivity().getStringExtra("search_keyword"));
		String words = Waits.untilShown(app, "消消乐园|");
		assertTrue(words, words.contains("天气|") && words.contains("斗地主|") && !words.contains("象棋|"));
		assertFalse(app.findViewById(R.id.custom_history_list).isShown());
		app.findViewById(R.id.btn_change).performClick();
		words = Waits.texts(app.findViewById(R.id.ll_main));
		assertTrue(words, words.contains("象棋|") && !words.contains("天气|"));
		assertTrue(click(app.findViewById(R.id.ll_main), "象棋"));
		Intent searched = shadowOf(app).getNextStartedActivity();
		assertEquals("象棋", searched.getStringExtra("search_keyword"));
		PageSearchResult result = start(PageSearchResult.class, searched);
		Waits.untilShown(result, "中国象棋");
		c.pause().resume();
		ShadowLooper.idleMainLooper();
		String history = Waits.untilShown(app, "清空历史记录");
		assertTrue(history, history.contains("刷新|象棋|清空历史记录|"));
		assertTrue(click(app.findViewById(R.id.custom_history_list), "象棋"));
		assertEquals("象棋", shadowOf(app).getNextStartedActivity().getStringExtra("search_keyword"));
		assertTrue(click(app.findViewById(R.id.custom_history_list), "清空历史记录"));
		PageSearchHistoryDel del = start(PageSearchHistoryDel.class, shadowOf(app).getNextStartedActivity());
		del.findViewById(R.id.btn_ok).performClick();
		assertTrue(del.isFinishing());
		c.pause().resume();
		assertFalse(app.findViewById(R.id.custom_history_list).isShown());
		assertEquals(0, SearchHistoryDao.getDao(app).getKerwords().size());
	}

	private static Intent search(String keyword) {
		return new Intent(RuntimeEnvironment.getApplication(), PageSearchResult.class).putExtra("search_keyword", keyword);
	}

	/** Waits for the suggestions to text typed into the box, and picks the one shown as pick. */
	private static String suggest(Activity a, String typed, String pick) throws Exception {
		final AutoCompleteTextView et = (AutoCompleteTextView) a.findViewById(R.id.et_content);
		et.requestFocus();
		et.setText(typed);
		String all = Waits.until(a, new Waits.Find<String>() {
			public String find(Activity a) {
				String s = "";
				for (int i = 0; et.getAdapter() != null && i < et.getAdapter().getCount(); i++) {
					s += et.getAdapter().getItem(i) + ",";
				}
				return s.length() > 0 ? s : null;
			}
		});
		et.showDropDown();
		ShadowLooper.idleMainLooper();
		View list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
		list.layout(0, 0, 480, list.getMeasuredHeight());
		ListView lv = (ListView) (list instanceof ListView ? list : ((ViewGroup) list).getChildAt(0));
		for (int i = 0; i < lv.getChildCount(); i++) {
			if (pick.equals(((TextView) lv.getChildAt(i)).getText().toString())) {
				lv.performItemClick(lv.getChildAt(i), i, lv.getItemIdAtPosition(i));
			}
		}
		return all;
	}

	private static int rows(ListView lv) {
		return ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getCount();
	}

	/** Typed text gets the server's suggestions; picking one opens its results, and on the results page runs it as a new search. */
	@Test
	public void autocomplete() throws Exception {
		PageSearchApp app = start(PageSearchApp.class, new Intent(RuntimeEnvironment.getApplication(), PageSearchApp.class));
		assertEquals("轻听音乐,音乐,", suggest(app, "音", "轻听音乐"));
		assertEquals("轻听音乐", shadowOf(app).getNextStartedActivity().getStringExtra("search_keyword"));
		PageSearchResult result = start(PageSearchResult.class, search("天气"));
		Waits.untilShown(result, "天气通");
		assertEquals("中国象棋,象棋,", suggest(result, "象", "中国象棋"));
		// the box shows the picked word at once; the list shows it once the new results arrived
		final ListView lv = (ListView) result.findViewById(R.id.lv_main);
		String shown = Waits.until(result, new Waits.Find<String>() {
			public String find(Activity a) {
				String rows = Waits.texts(lv);
				return rows.contains("中国象棋|") ? rows : null;
			}
		});
		assertFalse(shown, shown.contains("天气通"));
	}

	/** A search made on the results page while the last one still loads shows only its own results. */
	@Test
	public void searchAgainWhileLoading() throws Exception {
		PageSearchResult result;
		// the backend answers nothing while its lock is held: the first search stays in flight
		synchronized (server.server()) {
			result = start(PageSearchResult.class, search("天气"));
			((TextView) result.findViewById(R.id.et_content)).setText("象棋");
			result.findViewById(R.id.btn_search).performClick();
			ShadowLooper.idleMainLooper();
		}
		final ListView lv = (ListView) result.findViewById(R.id.lv_main);
		String shown = Waits.until(result, new Waits.Find<String>() {
			public String find(Activity a) {
				String rows = Waits.texts(lv);
				return rows.contains("中国象棋|") ? rows : null;
			}
		});
		Thread.sleep(500);
		ShadowLooper.idleMainLooper();
		shown = Waits.texts(lv);
		assertFalse(shown, shown.contains("天气通"));
	}

	/** Results come ten a page; "查看更多" fetches the rest, and the last page drops the footer; no hit shows the empty notice. */
	@Test
	public void pagedResults() throws Exception {
		PageSearchResult result = start(PageSearchResult.class, search("com.demo"));
		final ListView lv = (ListView) result.findViewById(R.id.lv_main);
		Waits.until(result, new Waits.Find<Object>() {
			public Object find(Activity a) {
				return rows(lv) == 10 ? a : null;
			}
		});
		result.findViewById(R.id.loadmore_view).performClick();
		Waits.until(result, new Waits.Find<Object>() {
			public Object find(Activity a) {
				return rows(lv) == 12 ? a : null;
			}
		});
		assertEquals(0, lv.getFooterViewsCount());
		((TextView) result.findViewById(R.id.et_content)).setText("没有这个");
		result.findViewById(R.id.btn_search).performClick();
		Waits.untilShown(result, "没有找到相关结果");
		assertFalse(lv.isShown());
	}

	/** Searching offline, before any hot word arrived, hands on no keyword; an empty box asks for one and opens nothing. */
	@Test
	public void emptySearchAsksForKeyword() throws Exception {
		server.server().stop();
		// the keyword table outlives a test in this JVM: no hot word stored yet
		SearchKeywordDao.getDao(RuntimeEnvironment.getApplication()).clearTable();
		IdianStoreActivity store = start(IdianStoreActivity.class, new Intent(RuntimeEnvironment.getApplication(), IdianStoreActivity.class));
		store.findViewById(R.id.btn_search).performClick();
		Intent searched = shadowOf(store).getNextStartedActivity();
		assertEquals("", searched.getStringExtra("search_keyword"));
		PageSearchApp app = start(PageSearchApp.class, searched);
		app.findViewById(R.id.btn_search).performClick();
		assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	/** The history lists the last ten searches, newest first (stored by the second); searching a word again moves it to the top. */
	@Test
	public void historyKeepsLastTen() throws Exception {
		PageSearchResult result = start(PageSearchResult.class, search("w0"));
		for (int i = 1; i <= 11; i++) {
			Waits.until(result, new Waits.Find<Object>() {
				public Object find(Activity a) {
					return ShadowDialog.getLatestDialog().isShowing() ? null : a;
				}
			});
			Thread.sleep(1000);
			((TextView) result.findViewById(R.id.et_content)).setText(i == 11 ? "w5" : "w" + i);
			result.findViewById(R.id.btn_search).performClick();
		}
		PageSearchApp app = start(PageSearchApp.class, new Intent(RuntimeEnvironment.getApplication(), PageSearchApp.class));
		ListAdapter rows = ((ListView) app.findViewById(R.id.custom_history_list)).getAdapter();
		String h = "";
		for (int i = 0; i < rows.getCount(); i++) {
			h += rows.getItem(i) == null ? "" : ((SearchHistory) rows.getItem(i)).keyword + ",";
		}
		assertEquals("w5,w10,w9,w8,w7,w6,w4,w3,w2,w1,清空历史记录,", h);
	}

	/** Sends what the push service broadcasts to the app for a message with these extras. */
	private static Intent push(String action, String extra) {
		Application app = RuntimeEnvironment.getApplication();
		app.sendBroadcast(new Intent(action).putExtra(JPushInterface.EXTRA_EXTRA, extra));
		ShadowLooper.idleMainLooper();
		return shadowOf(app).getNextStartedActivity();
	}

	/** A tapped push opens the game's detail or its web page; a picture message shows PageP once the picture loaded, and a tap there downloads the app. */
	@Test
	public void pushMessages() throws Exception {
		Intent detail = push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"what\":3,\"gameid\":\"107\"}");
		assertEquals(PageGameDetail.class.getName(), detail.getComponent().getClassName());
		Waits.untilShown(start(PageGameDetail.class, detail), "消消乐园");
		Intent web = push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"what\":6,\"url\":\"http://www.market.example/news.html\"}");
		WebView wv = (WebView) start(PageJPushWebView.class, web).findViewById(R.id.webview);
		assertEquals(System.getProperty(ServerAddress.PROPERTY) + "/news.html", shadowOf(wv).getLastLoadedUrl());
		PageP p = pushedPicture();
		p.findViewById(R.id.iv_p_main).performClick();
		Intent down = shadowOf(p.getApplication()).getNextStartedService();
		Robolectric.buildService(DownloadFileService.class, down).create().startCommand(0, 1);
		File saved = new File(down.getStringExtra("savePath"));
		byte[] apk = Files.readAllBytes(new File("stubs/server/data/apk/107.apk").toPath());
		for (int i = 0; i < 100 && saved.length() != apk.length; i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(50);
		}
		assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));
	}

	/** A pushed app's download cut halfway resumes whole from a server that ignores the range and sends the whole file; the task then ends. */
	@Test
	public void pushedDownloadResumesFromServerWithoutRanges() throws Exception {
		PageP p = pushedPicture();
		byte[] apk = Files.readAllBytes(new File("stubs/server/data/apk/107.apk").toPath());
		File saved = new File(StorageUtils.APK_ROOT + "107.apk");
		Files.write(saved.toPath(), Arrays.copyOf(apk, apk.length / 2));
		server.server().ignoreRange = true;
		p.findViewById(R.id.iv_p_main).performClick();
		Robolectric.buildService(DownloadFileService.class, shadowOf(p.getApplication()).getNextStartedService()).create().startCommand(0, 1);
		for (int i = 0; i < 100 && shadowOf(p.getApplication()).getNextStoppedService() == null; i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(50);
		}
		ThreadPoolExecutor pool = (ThreadPoolExecutor) ThreadPool.getExecutor();
		for (int i = 0; i < 100 && pool.getActiveCount() > 0; i++) {
			ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
			Thread.sleep(50);
		}
		assertEquals(0, pool.getActiveCount());
		assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));
	}

	/** A picture push as received: PageP once its picture loaded, on a phone with an SD card that holds no earlier download of the app. */
	private static PageP pushedPicture() throws Exception {
		push(JPushInterface.ACTION_MESSAGE_RECEIVED, "{\"what\":7,\"url\":\"http://down.market.example/apk/107.apk\",\"picUrl\":\"http://img.cdn.example/img/107.png\"}");
		final Application app = RuntimeEnvironment.getApplication();
		Intent pic = null;
		for (int i = 0; i < 100 && (pic = shadowOf(app).getNextStartedActivity()) == null; i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(50);
		}
		final PageP p = start(PageP.class, pic);
		Waits.until(p, new Waits.Find<Object>() {
			public Object find(Activity a) {
				return ((ImageView) a.findViewById(R.id.iv_p_main)).getDrawable();
			}
		});
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
		StorageUtils.initDir();
		new File(StorageUtils.APK_ROOT + "107.apk").delete();
		return p;
	}

	/** Tapping a push of another kind opens the app's start. */
	@Test
	public void pushOfOtherKindOpensStart() throws Exception {
		Intent start = push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"what\":7,\"url\":\"http://down.market.example/apk/107.apk\"}");
		assertEquals(PageLogo.class.getName(), start.getComponent().getClassName());
	}

	private static String loaded(Activity a) {
		return shadowOf((WebView) a.findViewById(R.id.webview)).getLastLoadedUrl();
	}

	/** The store's forum row and the flow helper's hot word open their pages, titled, on the stand-in server; Back steps back through the page's links first. */
	@Test
	public void webPages() throws Exception {
		IdianStoreActivity store = start(IdianStoreActivity.class, new Intent(RuntimeEnvironment.getApplication(), IdianStoreActivity.class));
		store.findViewById(R.id.rb_more).performClick();
		ShadowLooper.idleMainLooper();
		ListView rows = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.popLV);
		rows.setSelection(5);
		ShadowLooper.idleMainLooper();
		rows.getChildAt(5 - rows.getFirstVisiblePosition()).performClick();
		PageWebView forum = start(PageWebView.class, shadowOf(store).getNextStartedActivity());
		String server = System.getProperty(ServerAddress.PROPERTY);
		assertEquals(server + "/", loaded(forum));
		assertEquals("快虎论坛", ((Button) forum.findViewById(R.id.btn_back)).getText().toString());
		WebView wv = (WebView) forum.findViewById(R.id.webview);
		shadowOf(wv).pushEntryToHistory(server + "/");
		shadowOf(wv).pushEntryToHistory(server + "/thread.html");
		forum.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(1, shadowOf(wv).getGoBackInvocations());
		assertFalse(forum.isFinishing());
		forum.findViewById(R.id.btn_back).performClick();
		assertTrue(forum.isFinishing());

		Application app = RuntimeEnvironment.getApplication();
		new FlowrateMonitorNotificationUtil(app, 7).updateHotWordNotification(
				new JSONObject().put("k", "流量新闻").put("v", "http://news.flow.example/today.html").put("t", 0));
		Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(7);
		View bar = n.contentView.apply(app, new FrameLayout(app));
		bar.findViewById(R.id.layout_hotword).performClick();
		ShadowLooper.idleMainLooper();
		Intent hot = shadowOf(app).getNextStartedActivity();
		assertEquals(com.aldero.flowhelper.PageWebView.class.getName(), hot.getComponent().getClassName());
		Activity flow = start(com.aldero.flowhelper.PageWebView.class, hot);
		assertEquals(server + "/today.html", loaded(flow));
		assertEquals("流量新闻", ((Button) flow.findViewById(R.id.btn_back)).getText().toString());
	}
}
