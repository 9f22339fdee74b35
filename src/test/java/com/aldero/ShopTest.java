package com.aldero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;

import com.aldero.coolhu.IdianStoreActivity;
import com.aldero.coolhu.PageApp;
import com.aldero.coolhu.PageAutoInstall;
import com.aldero.coolhu.PageLogo;
import com.aldero.coolhu.PageMovie;
import com.aldero.coolhu.PageShopDownload;
import com.aldero.coolhu.PageShopHome;
import com.aldero.coolhu.PageShopMain;
import com.aldero.coolhu.PageShopManage;
import com.aldero.coolhu.PageShopSearch;
import com.aldero.coolhu.PageShopSearchKeyWords;
import com.aldero.coolhu.PageShopVideo;
import com.aldero.coolhu.PageShortcutWindow;
import com.aldero.coolhu.PageSilentInstall;
import com.aldero.coolhu.PageUpdate;
import com.aldero.down.advance.services.DownloadAdavanceService;
import com.aldero.down.utils.StorageUtils;
import com.aldero.service.ReportWifiService;
import com.aldero.sqlite.RecommendGameManager;
import com.dradelin.shichang.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

/** Shop ("speed") mode against the stand-in box found from the phone's Wi-Fi address. The shop's classes build their box URLs when they load, so this class takes its own sandbox (instrumenting the shop's http package gives it one) where they load only after the app found the box. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShopTest.PlainOrderedBroadcasts.class, instrumentedPackages = "com.aldero.http")
public class ShopTest {

	/** Robolectric keeps one PendingResult per receiver, so back-to-back ordered broadcasts finish it twice; the shop's receivers don't abort, so they go out plain. */
	@Implements(className = ShadowContextImpl.CLASS_NAME)
	public static class PlainOrderedBroadcasts extends ShadowContextImpl {
		@Implementation
		protected void sendOrderedBroadcast(Intent intent, String permission) {
			sendBroadcast(intent, permission);
		}
	}

	@Rule
	public StandInServerRule server = new StandInServerRule();

	/** Joins the shop's Wi-Fi (phone at 127.0.0.1, box at .252), starts the app and follows it into PageShopMain. */
	private PageShopMain enterShop() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.1"));
		shadowOf(info).setSSID("shop");
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
		server.server().startBox("127.0.0.252");
		IdianStoreActivity store = Waits.startApp();
		Waits.until(store, new Waits.Find<Intent>() {
			public Intent find(Activity a) {
				return shadowOf(a).peekNextStartedActivity();
			}
		});
		return next(store, PageShopMain.class);
	}

	private static <T extends Activity> T next(Activity from, Class<T> c) {
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(c.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(c, i).setup().get();
	}

	/** A TabHost's tab, built as the platform would from the Intent the tab was given. */
	private static <T extends Activity> T tab(Activity host, Class<T> c) {
		return Robolectric.buildActivity(c, new Intent(host, c)).setup().get();
	}

	private static View find(Activity a, String text) {
		ArrayList<View> found = new ArrayList<View>();
		a.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		return found.get(0);
	}

	/** The last download the app queued with the download service (type 6). */
	private static Intent downloadSent() {
		Intent found = null;
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null;) {
			if (i.getIntExtra("type", -1) == 6) {
				found = i;
			}
		}
		return found;
	}

	/** Runs the download service with what was queued, and the looper (clock included) until the app starts an activity with action. */
	private static Intent download(final String action) throws Exception {
		Intent sent = downloadSent();
		Robolectric.buildService(DownloadAdavanceService.class, sent).create().startCommand(0, 1);
		for (int i = 0; i < 150; i++) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (started != null && action.equals(started.getAction())) {
				return started;
			}
			Thread.sleep(100);
		}
		return null;
	}

	/** The box answers, the store leaves for PageShopMain with the box's apps; Back asks, then PageLogo opens without the Wi-Fi search; the closed tabs keep no receiver. */
	@Test
	public void boxFoundOpensShopAndBackLeaves() throws Exception {
		PageShopMain shop = enterShop();
		ArrayList<BroadcastReceiver> before = new ArrayList<BroadcastReceiver>();
		for (ShadowApplication.Wrapper w : shadowOf(shop.getApplication()).getRegisteredReceivers()) {
			before.add(w.getBroadcastReceiver());
		}
		ActivityController<PageApp> apps = Robolectric.buildActivity(PageApp.class, new Intent(shop, PageApp.class)).setup();
		ActivityController<PageShopDownload> downs = Robolectric.buildActivity(PageShopDownload.class, new Intent(shop, PageShopDownload.class)).setup();
		assertTrue(Waits.untilShown(apps.get(), "手电筒").contains("天气通"));
		shop.findViewById(R.id.btnBack).performClick();
		AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("确定要退出极速模式吗?", shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(shop.isFinishing());
		Intent logo = shadowOf(shop).getNextStartedActivity();
		assertEquals(PageLogo.class.getName(), logo.getComponent().getClassName());
		assertFalse(logo.getBooleanExtra("search_wifi_tag", true));
		apps.pause().stop().destroy();
		downs.pause().stop().destroy();
		for (ShadowApplication.Wrapper w : shadowOf(shop.getApplication()).getRegisteredReceivers()) {
			assertTrue(w.getBroadcastReceiver().toString(), before.contains(w.getBroadcastReceiver()));
		}
	}

	/** Tick the box's video and download it in one go: the local files tab lists it; an app from the apps tab downloads to the install prompt. */
	@Test
	public void tickedVideoDownloadsAndAppInstalls() throws Exception {
		PageShopMain shop = enterShop();
		tab(shop, PageShopDownload.class);
		PageMovie movie = tab(shop, PageMovie.class);
		Waits.untilShown(movie, "风景短片");
		movie.findViewById(R.id.rl_main).performClick();
		Waits.untilShown(movie, "一键下载选中视频");
		movie.findViewById(R.id.btn_down).performClick();
		download("none");
		assertTrue(new File(StorageUtils.VIDEO_ROOT, "风景短片.mp4").isFile());
		PageShopManage manage = tab(shop, PageShopManage.class);
		PageShopVideo video = Robolectric.buildActivity(PageShopVideo.class, new Intent(manage, PageShopVideo.class).putExtra("status", 0)).setup().get();
		assertTrue(Waits.untilShown(video, "风景短片").contains("大小: 36.00B"));

		PageApp apps = tab(shop, PageApp.class);
		Waits.untilShown(apps, "手电筒");
		((View) find(apps, "手电筒").getParent()).findViewById(R.id.btn_down).performClick();
		Intent install = download(Intent.ACTION_VIEW);
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(install.getData().getPath().endsWith("/手电筒.apk"));
	}

	/** Search from the shop's bar: a typed word gets the box's music and video and no market hit; a keyword button gets box and market results. */
	@Test
	public void shopSearchShowsBoxAndMarketResults() throws Exception {
		PageShopMain shop = enterShop();
		shop.findViewById(R.id.btnsearch).performClick();
		PageShopSearchKeyWords keys = next(shop, PageShopSearchKeyWords.class);
		Waits.untilShown(keys, "斗地主");
		((EditText) keys.findViewById(R.id.et_kuaihu_content)).setText("风");
		keys.findViewById(R.id.btn_kuaihu_search).performClick();
		PageShopSearch search = next(keys, PageShopSearch.class);
		assertTrue(Waits.untilShown(search, "风景短片").contains("夏日海风|4.06KB|下载|晚风|4.06KB|电影|下载|风景短片|"));
		search.findViewById(R.id.kuaihu_radio_shichang).performClick();
		Waits.untilShown(search, "没有找到相关内容");
		find(keys, "斗地主").performClick();
		search = next(keys, PageShopSearch.class);
		Waits.untilShown(search, "欢乐斗地主");
		search.findViewById(R.id.kuaihu_radio_shichang).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(View.GONE, search.findViewById(R.id.shop_rs).getVisibility());
		assertTrue(Waits.texts(search.findViewById(R.id.shop_rs_market)).contains("欢乐斗地主"));
	}

	/** The box's one-key list opens PageUpdate, which files the apps under a "常用软件" folder shortcut; one-key install queues each; the folder lists them. */
	@Test
	public void oneKeyInstallAndShortcutFolder() throws Exception {
		PageShopMain shop = enterShop();
		PageApp apps = tab(shop, PageApp.class);
		Waits.until(apps, new Waits.Find<Intent>() {
			public Intent find(Activity a) {
				return shadowOf(a).peekNextStartedActivity();
			}
		});
		PageUpdate update = next(apps, PageUpdate.class);
		assertTrue(Waits.untilShown(update, "手电筒").contains("轻听音乐"));
		Intent folder = null;
		for (Intent b : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if ("常用软件".equals(b.getStringExtra(Intent.EXTRA_SHORTCUT_NAME))) {
				folder = b;
			}
		}
		assertNotNull(folder);
		shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
		update.findViewById(R.id.btn_installbig).performClick();
		PageAutoInstall auto = next(update, PageAutoInstall.class);
		assertTrue(Waits.untilShown(auto, "一键安装进行中 共2个应用").contains("轻听音乐|等待任务开始..."));
		List<String> queued = new ArrayList<String>();
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null;) {
			queued.add(i.getStringExtra("url"));
		}
		assertTrue(queued.toString(), queued.contains("http://127.0.0.252:6363/apps/104.apk"));
		assertEquals(2, RecommendGameManager.getInstance(shop).getData().size());
		PageShortcutWindow window = Robolectric.buildActivity(PageShortcutWindow.class,
				(Intent) folder.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT)).setup().get();
		assertTrue(Waits.untilShown(window, "常用软件").contains("手电筒|轻听音乐|"));
	}

	/** Apps installed from the box are reported to it; a report the box did not take is sent again by ReportWifiService. */
	@Test
	public void installsReportedAndRetried() throws Exception {
		PageShopMain shop = enterShop();
		PageApp apps = tab(shop, PageApp.class);
		Waits.untilShown(apps, "天气通");
		((View) find(apps, "手电筒").getParent()).findViewById(R.id.btn_down).performClick();
		((View) find(apps, "天气通").getParent()).findViewById(R.id.btn_down2).performClick();
		installed("com.demo.torch");
		assertEquals("101", reports(shop, 1).get(0).getString("app_id"));
		server.server().stop();
		installed("com.demo.weather");
		Intent retry = Waits.until(shop, new Waits.Find<Intent>() {
			public Intent find(Activity a) {
				Intent i = shadowOf(a.getApplication()).getNextStartedService();
				return i == null || !new Intent(a, ReportWifiService.class).filterEquals(i) ? null : i;
			}
		});
		server.server().start(0);
		server.server().startBox("127.0.0.252");
		Robolectric.buildService(ReportWifiService.class, retry).create().startCommand(0, 1);
		JSONObject again = reports(shop, 2).get(1);
		assertEquals("103", again.getString("app_id"));
		assertEquals("1", again.getString("is_valid"));
	}

	/** The platform installs pkg and tells the app. */
	private static void installed(String pkg) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg)));
	}

	private List<JSONObject> reports(Activity a, final int n) throws Exception {
		return Waits.until(a, new Waits.Find<List<JSONObject>>() {
			public List<JSONObject> find(Activity a) {
				List<JSONObject> l = server.server().records("log_wifi_app_installed");
				return l.size() < n ? null : l;
			}
		});
	}

	/** The install station, open to other programs, is started with the box's Wi-Fi; its HTTP server answers phone_info and shows app_log; a request without a body gets an error reply. */
	@Test
	public void installStationAnswersOverHttp() throws Exception {
		Thread.UncaughtExceptionHandler keep = Thread.getDefaultUncaughtExceptionHandler();
		Application app = RuntimeEnvironment.getApplication();
		assertTrue(app.getPackageManager().getActivityInfo(new ComponentName(app, PageSilentInstall.class), 0).exported);
		ActivityController<PageSilentInstall> controller = Robolectric.buildActivity(PageSilentInstall.class,
				new Intent(app, PageSilentInstall.class).putExtra("ssid", "shop").putExtra("pwd", "12345678")).setup();
		PageSilentInstall station = controller.get();
		try {
			JSONObject info = new JSONObject(post("{\"msg_type\":\"phone_info\",\"msg_data\":{}}"));
			assertEquals("phone_info", info.getString("msg_type"));
			assertEquals("robolectric", info.getJSONObject("msg_data").getString("model"));
			post("{\"msg_type\":\"app_log\",\"msg_data\":{\"tip\":\"手电筒 安装完毕\"}}");
			Waits.untilShown(station, "手电筒 安装完毕");
			HttpURLConnection get = (HttpURLConnection) new URL("http://127.0.0.1:12927/").openConnection();
			assertTrue(new JSONObject(read(get.getInputStream())).has("msg_error"));
		} finally {
			controller.pause().stop().destroy();
			Thread.setDefaultUncaughtExceptionHandler(keep);
		}
	}

	private static String post(String body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:12927/").openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(body.getBytes("UTF-8"));
		return read(c.getInputStream());
	}

	private static String read(InputStream in) throws Exception {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		for (int n; (n = in.read()) >= 0;) {
			b.write(n);
		}
		return b.toString("UTF-8");
	}

	/** PageShopHome shows the box's app package in the backend's groups, two to a row, a title where a group starts a row. */
	@Test
	public void shopHomeGroupsBoxApps() throws Exception {
		PageShopMain shop = enterShop();
		PageShopHome home = tab(shop, PageShopHome.class);
		View list = Waits.until(home, new Waits.Find<View>() {
			public View find(Activity a) {
				View l = a.findViewById(R.id.shophome_listview);
				return Waits.texts(l).contains("欢乐斗地主") ? l : null;
			}
		});
		assertEquals("必备应用|手电筒|2.43KB|下载|文件管家|2.43KB|下载|天气通|2.46KB|下载|轻听音乐|2.46KB|下载|休闲游戏|消消乐园|2.46KB|下载|欢乐斗地主|2.46KB|下载|",
				Waits.texts(list));
	}
}
