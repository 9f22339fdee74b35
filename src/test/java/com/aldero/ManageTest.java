package com.aldero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.aldero.coolhu.IdianStoreActivity;
import com.aldero.coolhu.PageIgnore;
import com.aldero.coolhu.PageManage;
import com.aldero.down.advance.services.DownloadAdavanceService;
import com.aldero.down.utils.StorageUtils;
import com.aldero.manager.GameManager;
import com.aldero.model.Game;
import com.aldero.service.ReportService;
import com.aldero.sqlite.GameUpdateIgnoreDao;
import com.dradelin.shichang.R;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** Downloads, the manage tabs, package events and the reminder notifications. */
@RunWith(RobolectricTestRunner.class)
public class ManageTest {

	@Rule
	public StandInServerRule server = new StandInServerRule();

	private Application app;
	private ServiceController<DownloadAdavanceService> service;
	private int startId;

	@Before
	public void setUp() throws Exception {
		// a fresh process: the app's lists start empty
		Field manager = GameManager.class.getDeclaredField("mManager");
		manager.setAccessible(true);
		manager.set(null, null);
		app = RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
		// and a fresh storage: the download folder is named once per JVM, so earlier tests' APKs are still in it
		File[] left = new File(StorageUtils.APK_ROOT).listFiles();
		for (int i = 0; left != null && i < left.length; i++) {
			left[i].delete();
		}
	}

	/** The store stops the download service when it closes; so does each test, so that no download outlives it. */
	@After
	public void tearDown() throws InterruptedException {
		DownloadAdavanceService.stopDownloadService(app);
		relay();
		for (int i = 0; i < 20; i++) {
			idle(100);
			Thread.sleep(100);
		}
	}

	/** Download from a store row, pause and continue it in the downloads tab, then the install prompt; a long press deletes it. */
	@Test
	public void downloadFromListPauseContinueInstallAndDelete() throws Exception {
		IdianStoreActivity store = Waits.startApp();
		relay();
		until(store, "天气通");
		PageManage manage;
		// the server holds the APK's ranged replies while its lock is held: the download stays in flight
		synchronized (server.server()) {
			click(row(store.getWindow().getDecorView(), "天气通"), "下载");
			idle();
			relay();
			assertTrue(notifications(), notifications().contains("天气通正在下载:下载进度  0%"));
			store.findViewById(R.id.btn_kuaihuwifi_manage).performClick();
			manage = Robolectric.buildActivity(PageManage.class, shadowOf(store).getNextStartedActivity()).setup().get();
			until(manage, "暂停");
			click(row(manage.getWindow().getDecorView(), "天气通"), "暂停");
			until(manage, "继续");
			relay();
			assertTrue(notifications(), notifications().contains("天气通正在下载:下载进度  0% 已暂停"));
		}
		click(row(manage.getWindow().getDecorView(), "天气通"), "继续");
		assertTrue(installPrompt().getData().getPath().endsWith("/天气通.apk"));
		assertEquals("", notifications());
		until(manage, "安装");
		row(manage.getWindow().getDecorView(), "天气通").performLongClick();
		confirm("确定删除?");
		idle();
		assertFalse(Waits.texts(manage.getWindow().getDecorView()).contains("天气通"));
		assertTrue(GameManager.getIns().getGameList("download_list", null).isEmpty());
	}

	/** The manage tabs: updates checked against installed apps (ignore, un-ignore in PageIgnore, update all), installed apps by pinyin, APK files found on storage (install). */
	@Test
	public void manageTabsUpdatesInstalledAndPackages() throws Exception {
		installed("com.demo.torch", "手电筒", 1);
		installed("com.demo.music", "轻听音乐", 1);
		installed("com.demo.files", "文件管家", 5);
		File apk = new File(Environment.getExternalStorageDirectory(), "Download/sudoku.apk");
		apk.getParentFile().mkdirs();
		Files.copy(new File("stubs/server/data/apk/108.apk").toPath(), apk.toPath());
		IdianStoreActivity store = Waits.startApp();
		relay();
		store.findViewById(R.id.btn_kuaihuwifi_manage).performClick();
		PageManage manage = Robolectric.buildActivity(PageManage.class, shadowOf(store).getNextStartedActivity()).setup().get();
		until(manage, "全部更新");
		View updates = tab(manage, 1);
		String shown = until(manage, "轻听音乐");
		assertTrue(shown, shown.contains("手电筒") && !Waits.texts(updates).contains("文件管家"));

		row(updates, "轻听音乐").performClick();
		idle();
		click(row(updates, "轻听音乐"), "忽略");
		until(manage, "已忽略");
		assertFalse(Waits.texts(updates).contains("轻听音乐"));
		click(updates, "已忽略");
		PageIgnore ignore = Robolectric.buildActivity(PageIgnore.class, shadowOf(manage).getNextStartedActivity()).setup().get();
		until(ignore, "轻听音乐");
		click(ignore.getWindow().getDecorView(), "取消忽略");
		idle();
		assertFalse(Waits.texts(ignore.getWindow().getDecorView()).contains("轻听音乐"));
		assertTrue(GameUpdateIgnoreDao.getDao(app).getData().isEmpty());

		View packages = tab(manage, 3);
		row(packages, "数独大师").performClick();
		idle();
		click(row(packages, "数独大师"), "安装");
		idle(300);
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(apk.getPath(), install.getData().getPath());

		click(updates, "全部更新");
		List<String> prompted = new ArrayList<String>();
		for (int i = 0; i < 300 && prompted.size() < 2; i++) {
			relay();
			idle(50);
			Thread.sleep(50);
			for (Intent a; (a = shadowOf(app).getNextStartedActivity()) != null;) {
				if (Intent.ACTION_VIEW.equals(a.getAction())) {
					prompted.add(a.getData().getLastPathSegment());
				}
			}
		}
		Collections.sort(prompted);
		assertEquals("[手电筒.apk, 轻听音乐.apk]", prompted.toString());

		String apps = Waits.texts(tab(manage, 2));
		assertTrue(apps, apps.matches(".*Q\\|轻听音乐\\|.*S\\|手电筒\\|.*W\\|文件管家\\|.*"));
	}

	/** A download tapped on mobile data waits for the user's yes; without a network it only says so. */
	@Test
	public void downloadAsksOnMobileDataAndNeedsANetwork() throws Exception {
		IdianStoreActivity store = Waits.startApp();
		relay();
		until(store, "天气通");
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, true));
		click(row(store.getWindow().getDecorView(), "天气通"), "下载");
		idle();
		assertNull(shadowOf(app).getNextStartedService());
		confirm("没有wifi网络,是否确定下载?");
		assertEquals(6, shadowOf(app).getNextStartedService().getIntExtra("type", -1));

		shadowOf(cm).setActiveNetworkInfo(null);
		click(row(store.getWindow().getDecorView(), "影视大全"), "下载");
		idle();
		assertNull(shadowOf(app).getNextStartedService());
		assertEquals("网络连接异常", ShadowToast.getTextOfLatestToast());
	}

	/** A downloaded game's APK, listed in the packages tab without a stored path, is deleted from there. */
	@Test
	public void downloadedGameApkIsDeletedFromPackagesTab() throws Exception {
		PageManage manage = downloadAndManage("数独大师");
		File apk = new File(StorageUtils.APK_ROOT, "数独大师.apk");
		assertTrue(apk.exists());
		until(manage, "数独大师||");
		click(row(tab(manage, 3), "数独大师"), "删除");
		until(manage, manage.getString(R.string.install_package_mana_fail));
		assertFalse(apk.exists());
	}

	/** The platform's package broadcasts move a downloaded game to the installed list, an uninstalled one out of the playing list, a replaced one out of the updates; each is reported. */
	@Test
	public void packageAddedRemovedReplacedFollowLists() throws Exception {
		installed("com.demo.torch", "手电筒", 1);
		PageManage manage = downloadAndManage("记账本");
		until(manage, "安装");
		Game ledger = (Game) GameManager.getIns().getGameList("download_list", null).get(0);
		Game torch = (Game) GameManager.getIns().getGameList("update_list", null).get(0);

		installed("com.demo.ledger", "记账本", 2);
		assertEquals("106:1", packageEvent(Intent.ACTION_PACKAGE_ADDED, "com.demo.ledger"));
		assertFalse(GameManager.getIns().getGameList("download_list", null).contains(ledger));
		assertTrue(GameManager.getIns().getGameList("install_list", null).contains(ledger));
		until(manage, "全部更新");
		assertFalse(Waits.texts(tab(manage, 0)).contains("记账本"));

		shadowOf(app.getPackageManager()).deletePackage("com.demo.ledger");
		assertEquals("106:0", packageEvent(Intent.ACTION_PACKAGE_REMOVED, "com.demo.ledger"));
		assertFalse(GameManager.getIns().getGameList("PLAYINGGAME", null).contains(ledger));
		assertTrue(GameManager.getIns().getGameList("UNSTALL", null).contains(ledger));

		installed("com.demo.torch", "手电筒", 3);
		assertEquals("101:2", packageEvent(Intent.ACTION_PACKAGE_REPLACED, "com.demo.torch"));
		assertTrue(GameManager.getIns().getGameList("update_list", null).isEmpty());
		assertEquals(3, torch.getiVersion());
		assertTrue(GameManager.getIns().getGameList("PLAYINGGAME", null).contains(torch));
		until(manage, "全部更新");
		assertFalse(Waits.texts(tab(manage, 1)).contains("手电筒"));
	}

	/** Answers yes to the dialog on screen, which must ask the given question. */
	private static void confirm(String question) {
		idle();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(question, shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** Sends the platform's package broadcast and returns the report it leads to, as "game id:kind". */
	private String packageEvent(String action, String pkg) throws InterruptedException {
		app.sendBroadcast(new Intent(action, Uri.parse("package:" + pkg)));
		for (int i = 0; i < 100; i++) {
			idle(50);
			for (Intent s; (s = shadowOf(app).getNextStartedService()) != null;) {
				if (s.getComponent() != null && s.getComponent().getClassName().equals(ReportService.class.getName())) {
					// the app's worker goes on to broadcast the change: let it and its receivers finish
					for (int j = 0; j < 10; j++) {
						Thread.sleep(50);
						idle(50);
					}
					return s.getStringExtra("strGoodsID") + ":" + s.getIntExtra("whatesss", -1);
				}
			}
			Thread.sleep(50);
		}
		return null;
	}

	/** Starts the app, downloads the game from its home row to the install prompt, and opens the manage page. */
	private PageManage downloadAndManage(String game) throws InterruptedException {
		IdianStoreActivity store = Waits.startApp();
		relay();
		until(store, game);
		click(row(store.getWindow().getDecorView(), game), "下载");
		idle();
		installPrompt();
		store.findViewById(R.id.btn_kuaihuwifi_manage).performClick();
		return Robolectric.buildActivity(PageManage.class, shadowOf(store).getNextStartedActivity()).setup().get();
	}

	/** Runs the download until the app asks the platform to install the APK; returns that request. */
	private Intent installPrompt() throws InterruptedException {
		for (int i = 0; i < 300; i++) {
			relay();
			idle(50);
			Thread.sleep(50);
			for (Intent a; (a = shadowOf(app).getNextStartedActivity()) != null;) {
				if (Intent.ACTION_VIEW.equals(a.getAction())) {
					return a;
				}
			}
		}
		throw new AssertionError("no install prompt");
	}

	/** The update reminder for installed apps with updates opens the updates tab; installing a counterfeit app raises its notification. */
	@Test
	public void updateReminderAndCounterfeitNotifications() throws Exception {
		installed("com.demo.torch", "手电筒", 1);
		IdianStoreActivity store = Waits.startApp();
		relay();
		idle(10000);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification reminder = shadowOf(nm).getNotification(20140827);
		assertNotNull(notifications(), reminder);
		View view = reminder.contentView.apply(app, null);
		assertEquals("1 款应用推荐更新", ((TextView) view.findViewById(R.id.tv_update_title)).getText().toString());
		assertNotNull(((ImageView) view.findViewById(R.id.iv_update_icon)).getDrawable());
		view.findViewById(R.id.rl_update_notification).performClick();
		idle();
		assertNull(shadowOf(nm).getNotification(20140827));
		Intent home = shadowOf(app).getNextStartedActivity();
		assertTrue(home.getBooleanExtra(IdianStoreActivity.TAG_FROM_UPDATE, false));
		IdianStoreActivity again = Robolectric.buildActivity(IdianStoreActivity.class, home).setup().get();
		PageManage manage = Robolectric.buildActivity(PageManage.class, shadowOf(again).getNextStartedActivity()).setup().get();
		until(manage, "全部更新");
		assertEquals(1, ((ViewPager) manage.findViewById(R.id.viewPager)).getCurrentItem());

		installed("com.fake.torch", "手电筒", 1);
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.fake.torch")));
		Notification fake = null;
		for (int i = 0; i < 100 && (fake = shadowOf(nm).getNotification(120930)) == null; i++) {
			idle(50);
			Thread.sleep(50);
		}
		assertNotNull(notifications(), fake);
		assertEquals("手电筒是山寨版!|发现非官方版本应用|", Waits.texts(fake.contentView.apply(app, null)));
		assertEquals("com.fake.torch", ((Game) GameManager.getIns().getGameList("update_list", null).get(0)).getPackageName());
	}

	/** With every installed app up to date there is no reminder, and the updates tab says so. */
	@Test
	public void upToDateAppsGetNoReminder() throws Exception {
		installed("com.demo.files", "文件管家", 5);
		IdianStoreActivity store = Waits.startApp();
		relay();
		idle(10000);
		assertEquals("", notifications());
		store.findViewById(R.id.btn_kuaihuwifi_manage).performClick();
		PageManage manage = Robolectric.buildActivity(PageManage.class, shadowOf(store).getNextStartedActivity()).setup().get();
		until(manage, "竟然都更新了！你酷毙了");
		assertTrue(GameManager.getIns().getGameList("update_list", null).isEmpty());
	}

	/** A package as the platform keeps it once installed. */
	private void installed(String pkg, String label, int version) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.versionCode = version;
		info.versionName = version + ".0";
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		info.applicationInfo.nonLocalizedLabel = label;
		shadowOf(app.getPackageManager()).installPackage(info);
		shadowOf(app.getPackageManager()).setApplicationIcon(pkg, new BitmapDrawable(app.getResources(), Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888)));
	}

	/** The view of the manage screen's tab at index. */
	private static View tab(PageManage manage, int index) {
		ViewPager pager = (ViewPager) manage.findViewById(R.id.viewPager);
		return ((FragmentPagerAdapter) pager.getAdapter()).getItem(index).getView();
	}

	/** Hands every intent the app sent to the download service to it, as the platform would. */
	private void relay() {
		Intent i;
		while ((i = shadowOf(app).getNextStartedService()) != null) {
			if ("com.dradelin.shichang.action.down.service".equals(i.getAction())) {
				if (service == null) {
					service = Robolectric.buildService(DownloadAdavanceService.class, i).create();
				}
				service.get().onStart(i, ++startId);
			}
		}
		idle();
	}

	/** Runs the main looper; Robolectric finishes a receiver's result twice when a plain broadcast overtakes an ordered one, which a device never does. */
	private static void idle(long ms) {
		for (;;) {
			try {
				shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
				return;
			} catch (IllegalStateException e) {
				if (!"Broadcast already finished".equals(e.getMessage())) {
					throw e;
				}
				ms = 0;
			}
		}
	}

	private static void idle() {
		idle(0);
	}

	/** Waits.untilShown, with the looper run as idle() runs it. */
	private static String until(final Activity a, final String text) throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			idle(50);
			View root = a.getWindow().getDecorView();
			root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
			root.layout(0, 0, 480, 800);
			String all = Waits.texts(root);
			if (all.contains(text)) {
				return all;
			}
			Thread.sleep(50);
		}
		throw new AssertionError(text + " not shown; the screen shows: " + Waits.texts(a.getWindow().getDecorView()));
	}

	private String notifications() {
		StringBuilder sb = new StringBuilder();
		for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
			sb.append(shadowOf(n).getContentTitle()).append(':').append(shadowOf(n).getContentText()).append('|');
		}
		return sb.toString();
	}

	/** The list row that shows the given name. */
	private static View row(View root, String name) {
		View v = Waits.find(root, name);
		assertNotNull(name, v);
		while (!(v.getParent() instanceof ListView)) {
			v = (View) v.getParent();
		}
		return v;
	}

	private static void click(View root, String text) {
		View v = Waits.find(root, text);
		assertNotNull(text, v);
		v.performClick();
	}
}
