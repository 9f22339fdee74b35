package com.aldero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.aldero.broadcast.NotifiReceiver;
import com.aldero.constants.AlderoApplication;
import com.aldero.constants.GlobalSetting;
import com.aldero.coolhu.IdianStoreActivity;
import com.aldero.coolhu.PageSetting;
import com.aldero.down.InstallManager;
import com.aldero.down.utils.StorageUtils;
import com.aldero.manager.GameManager;
import com.aldero.model.Game;
import com.aldero.service.DownloadFileService;
import com.aldero.service.MatchServerApp;
import com.aldero.service.PlayGameListenerService;
import com.aldero.service.ReportBannerService;
import com.aldero.service.ReportKuaihuService;
import com.aldero.service.ReportService;
import com.aldero.service.UploadService;
import com.aldero.util.AppUtil;
import com.aldero.util.HttpTool;
import com.aldero.util.PageUtil;
import com.aldero.util.ServiceUtil;
import com.aldero.util.Tool;
import com.dradelin.shichang.R;

import java.io.File;
import java.util.Calendar;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedSystemClock;
import org.robolectric.shadows.ShadowToast;

/** Settings (PageSetting from the "more" popup) and background services, reports and the reminder alarm. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SettingsBackgroundTest.DeviceSleep.class)
public class SettingsBackgroundTest {

	/**
	 * SystemClock.sleep blocks the calling thread as on a device, so the services' endless worker loops wait instead
	 * of spinning; a worker that wakes after its test stays asleep, as it would have died with the app's process.
	 */
	@Implements(SystemClock.class)
	public static class DeviceSleep extends ShadowPausedSystemClock {
		static volatile int test;

		@Implementation
		protected static void sleep(long ms) {
			int t = test;
			try {
				Thread.sleep(ms);
				while (t == 0 || t != test) {
					Thread.sleep(Long.MAX_VALUE);
				}
			} catch (InterruptedException e) {
			}
		}
	}

	@Rule
	public StandInServerRule server = new StandInServerRule();

	private static int runs;
	private final TimeZone zone = TimeZone.getDefault();
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void fresh() {
		DeviceSleep.test = ++runs;
		GameManager.getIns().getGameList("update_list", null).clear();
	}

	@After
	public void restore() {
		DeviceSleep.test = 0;
		TimeZone.setDefault(zone);
	}

	/** Puts the phone's clock in a zone where it is now the given hour. */
	private static void hourNow(int hour) {
		int off = ((hour - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY)) % 24 + 24) % 24;
		TimeZone.setDefault(new SimpleTimeZone((off > 12 ? off - 24 : off) * 3600000, "T"));
	}

	private void network(int type) {
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
	}

	private void install(String pkg, int version) {
		PackageInfo p = new PackageInfo();
		p.packageName = pkg;
		p.versionCode = version;
		p.applicationInfo = new ApplicationInfo();
		p.applicationInfo.packageName = pkg;
		p.applicationInfo.name = pkg;
		shadowOf(app.getPackageManager()).installPackage(p);
		shadowOf(app.getPackageManager()).setApplicationIcon(pkg,
				new BitmapDrawable(null, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
	}

	private static SharedPreferences prefs() {
		return ((AlderoApplication) AlderoApplication.getContext()).getAppPreferences();
	}

	/** The next service the app asked to start of that class (others are passed over), or null. */
	private static Intent started(Class<?> c) {
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null;) {
			if (i.getComponent() != null && i.getComponent().getClassName().equals(c.getName())) {
				return i;
			}
		}
		return null;
	}

	private static void waitFor(String what, Waits.Find<Object> f) throws InterruptedException {
		for (int i = 0; i < 300; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (f.find(null) != null) {
				return;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no " + what);
	}

	private List<JSONObject> records(String name) {
		return server.server().records(name);
	}

	private PageSetting openSettings(IdianStoreActivity store) {
		store.findViewById(R.id.rb_more).performClick();
		ShadowLooper.idleMainLooper();
		PopupWindow pop = shadowOf(app).getLatestPopupWindow();
		((ListView) pop.getContentView().findViewById(R.id.popLV)).getChildAt(0).performClick();
		return Robolectric.buildActivity(PageSetting.class, shadowOf(store).getNextStartedActivity()).setup().get();
	}

	private static boolean on(PageSetting page, int id) {
		return shadowOf(((ImageView) page.findViewById(id)).getBackground()).getCreatedFromResId() == R.drawable.toggle_on;
	}

	/** Switches flipped in the settings from "more" are shown again on return, and the mobile-data reminder switch lets a download start without asking. */
	@Test
	public void settingsSwitchesPersistAndTakeEffect() throws Exception {
		IdianStoreActivity store = Robolectric.buildActivity(IdianStoreActivity.class,
				new Intent(app, IdianStoreActivity.class)).setup().get();
		PageSetting page = openSettings(store);
		assertTrue(on(page, R.id.iv_wifi) && on(page, R.id.iv_update));
		assertFalse(on(page, R.id.iv_delete));
		page.findViewById(R.id.iv_wifi).performClick();
		page.findViewById(R.id.iv_update).performClick();
		page.findViewById(R.id.iv_delete).performClick();
		assertFalse(on(page, R.id.iv_wifi));
		page.findViewById(R.id.btn_back).performClick();
		assertTrue(page.isFinishing());

		page = openSettings(store);
		assertFalse(on(page, R.id.iv_wifi) || on(page, R.id.iv_update));
		assertTrue(on(page, R.id.iv_delete));
		assertFalse(prefs().getBoolean("update_sorftware", true));

		network(ConnectivityManager.TYPE_MOBILE);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		StorageUtils.initDir();
		Game game = new Game();
		game.setGameId("108");
		HttpTool.getGameDetail(game);
		shadowOf(app).clearStartedServices();
		new InstallManager(app, game, 0).goDown(false);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		Intent down = shadowOf(app).getNextStartedService();
		assertEquals("com.dradelin.shichang.action.down.service", down.getAction());
		assertEquals(6, down.getIntExtra("type", 0));
	}

	/** Clear cache empties the app's cache folders and its SystemCache folder, keeping the cache folders. */
	@Test
	public void clearCacheEmptiesCaches() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File system = new File(Tool.getRootFloder(app), "SystemCache");
		File[] files = { new File(app.getCacheDir(), "a/b.dat"), new File(app.getExternalCacheDir(), "c.dat"), new File(system, "d.dat") };
		for (File f : files) {
			f.getParentFile().mkdirs();
			assertTrue(f.createNewFile());
		}
		PageSetting page = Robolectric.buildActivity(PageSetting.class).setup().get();
		page.findViewById(R.id.btn_delete).performClick();
		waitFor("toast", new Waits.Find<Object>() {
			public Object find(android.app.Activity a) {
				return "删除成功".equals(ShadowToast.getTextOfLatestToast()) ? "" : null;
			}
		});
		for (File f : files) {
			assertFalse(f.getPath(), f.exists());
		}
		assertTrue(app.getCacheDir().isDirectory() && app.getExternalCacheDir().isDirectory());
		assertEquals(0, app.getCacheDir().list().length);
	}

	/** Without a SIM the Wi-Fi options show; disconnect disables the saved networks, forget removes them. */
	@Test
	public void wifiDisconnectAndForget() throws Exception {
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimState(TelephonyManager.SIM_STATE_ABSENT);
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		wifi.setWifiEnabled(true);
		WifiConfiguration c = new WifiConfiguration();
		c.SSID = "\"shop\"";
		int id = wifi.addNetwork(c);
		wifi.enableNetwork(id, false);
		PageSetting page = Robolectric.buildActivity(PageSetting.class).setup().get();
		assertEquals(View.VISIBLE, page.findViewById(R.id.ll_wifi).getVisibility());
		page.findViewById(R.id.btn_close_wifi).performClick();
		assertFalse(wifi.isWifiEnabled());
		assertFalse(shadowOf(wifi).isNetworkEnabled(id));
		assertEquals(1, wifi.getConfiguredNetworks().size());
		page.findViewById(R.id.btn_forget_wifi).performClick();
		assertEquals(0, wifi.getConfiguredNetworks().size());
		assertTrue(shadowOf(wifi).wasConfigurationSaved());
	}

	/** With a SIM ready the Wi-Fi options are hidden; without root the root-install switch stays off and says why. */
	@Test
	public void simHidesWifiOptionsAndRootSwitchNeedsRoot() throws Exception {
		GlobalSetting.getInstance().setHasRoot(false);
		PageSetting page = Robolectric.buildActivity(PageSetting.class).setup().get();
		assertEquals(View.GONE, page.findViewById(R.id.ll_wifi).getVisibility());
		assertFalse(on(page, R.id.iv_root_install));
		page.findViewById(R.id.iv_root_install).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("未获得ROOT权限", ShadowToast.getTextOfLatestToast());
		assertFalse(on(page, R.id.iv_root_install));
		assertTrue(prefs().getBoolean("root_auto_install", true));
	}

	/** The start's match service matches installed apps on the server; install, kuaihu and banner reports reach the server. */
	@Test
	public void matchAndReportsReachServer() throws Exception {
		install("com.demo.torch", 1);
		Waits.startApp();
		Robolectric.buildService(MatchServerApp.class, started(MatchServerApp.class)).create().startCommand(0, 1);
		waitFor("match", new Waits.Find<Object>() {
			public Object find(android.app.Activity a) {
				return HttpTool.arrayGameList.size() > 0 ? "" : null;
			}
		});
		assertEquals("101", ((Game) HttpTool.arrayGameList.get(0)).getGameId());

		ServiceUtil.startReport(app, "103", 1);
		Robolectric.buildService(ReportService.class, started(ReportService.class)).create().startCommand(0, 1);
		ServiceUtil.startReportKuaihu(app, "104", 2);
		Robolectric.buildService(ReportKuaihuService.class, started(ReportKuaihuService.class)).create().startCommand(0, 1);
		PageUtil.reportBannerSerive(app, "7");
		Robolectric.buildService(ReportBannerService.class, started(ReportBannerService.class)).create().startCommand(0, 1);
		waitFor("reports", new Waits.Find<Object>() {
			public Object find(android.app.Activity a) {
				return records("reportApp").size() + records("kuaihu.reportApp").size() + records("doBannerClickNums").size() == 3 ? "" : null;
			}
		});
		JSONObject r = records("reportApp").get(0);
		assertEquals("103", r.getString("appid"));
		assertEquals(1, r.getInt("state"));
		assertEquals(2, records("kuaihu.reportApp").get(0).getInt("state"));
		assertEquals("7", records("doBannerClickNums").get(0).getString("baID"));
	}

	/** On mobile data the store's upload service sends the installed apps once and counts the report. */
	@Test
	public void uploadServiceSendsInstalledApps() throws Exception {
		install("com.demo.torch", 1);
		network(ConnectivityManager.TYPE_MOBILE);
		UploadService.actionStart(app);
		Robolectric.buildService(UploadService.class, started(UploadService.class)).create();
		waitFor("upload", new Waits.Find<Object>() {
			public Object find(android.app.Activity a) {
				return AppUtil.getReportAppStatuTimes() == 1 ? "" : null;
			}
		});
		JSONObject up = records("kuaihu.uploadApps").get(0);
		assertEquals(1, up.getInt("uploadTimes"));
		assertTrue(up.getJSONArray("appList").toString().contains("com.demo.torch"));
		assertTrue(AppUtil.getAppStatu());
	}

	/** The second report goes three days after the first, and then the service stops and is not started again. */
	@Test
	public void secondUploadAfterThreeDaysThenStops() throws Exception {
		network(ConnectivityManager.TYPE_WIFI);
		prefs().edit().putBoolean("user_upload_apps", true).putInt("user_upload_apps_times", 1)
				.putLong("user_upload_apps_time", System.currentTimeMillis() - 4 * 24 * 3600 * 1000L).commit();
		UploadService.actionStart(app);
		UploadService service = Robolectric.buildService(UploadService.class, started(UploadService.class)).create().get();
		waitFor("second upload", new Waits.Find<Object>() {
			public Object find(android.app.Activity a) {
				return AppUtil.getReportAppStatuTimes() == 2 ? "" : null;
			}
		});
		waitFor("stop", new Waits.Find<Object>() {
			public Object find(android.app.Activity a) {
				return shadowOf(service).isStoppedBySelf() ? "" : null;
			}
		});
		assertEquals(2, records("kuaihu.uploadApps").get(0).getInt("uploadTimes"));
		UploadService.actionStart(app);
		assertNull(shadowOf(app).getNextStartedService());
	}

	/** In the afternoon the store's listener service checks for updates after an hour and notifies of them. */
	@Test
	public void hourlyUpdateCheckNotifies() throws Exception {
		hourNow(15);
		install("com.demo.torch", 1);
		network(ConnectivityManager.TYPE_MOBILE);
		PlayGameListenerService.actionStart(app);
		Robolectric.buildService(PlayGameListenerService.class, started(PlayGameListenerService.class)).create().startCommand(0, 1);
		ShadowLooper.idleMainLooper(59, TimeUnit.MINUTES);
		assertEquals(0, GameManager.getIns().getGameList("update_list", null).size());
		ShadowLooper.idleMainLooper(1, TimeUnit.MINUTES);
		waitFor("update notification", new Waits.Find<Object>() {
			public Object find(android.app.Activity a) {
				return shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(2012092701);
			}
		});
		assertEquals("101", ((Game) GameManager.getIns().getGameList("update_list", null).get(0)).getGameId());
		assertTrue(prefs().getLong("showUpdateNotifyTime", 0) > System.currentTimeMillis() - 60000);
	}

	/** The update reminder comes at most once a day: a check an hour after the last one asks nothing. */
	@Test
	public void updateCheckWaitsADay() throws Exception {
		hourNow(15);
		install("com.demo.torch", 1);
		prefs().edit().putLong("showUpdateNotifyTime", System.currentTimeMillis() - 3600000).commit();
		PlayGameListenerService.actionStart(app);
		Robolectric.buildService(PlayGameListenerService.class, started(PlayGameListenerService.class)).create().startCommand(0, 1);
		ShadowLooper.idleMainLooper(1, TimeUnit.HOURS);
		Thread.sleep(2000);
		assertEquals(0, GameManager.getIns().getGameList("update_list", null).size());
	}

	/** At night on Wi-Fi with a charged battery the listener service starts downloading the installed app's update. */
	@Test
	public void nightWifiDownloadsUpdate() throws Exception {
		hourNow(3);
		install("com.demo.torch", 1);
		network(ConnectivityManager.TYPE_WIFI);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 80));
		Waits.startApp();
		waitFor("update list", new Waits.Find<Object>() {
			public Object find(android.app.Activity a) {
				return GameManager.getIns().getGameList("update_list", null).size() == 1 ? "" : null;
			}
		});
		Robolectric.buildService(PlayGameListenerService.class, started(PlayGameListenerService.class)).create().startCommand(0, 1);
		Thread.sleep(5500);
		final Intent[] down = new Intent[1];
		waitFor("download", new Waits.Find<Object>() {
			public Object find(android.app.Activity a) {
				return down[0] = started(DownloadFileService.class);
			}
		});
		assertTrue(down[0].getExtras().toString(), down[0].getStringExtra("url").endsWith("/apk/101.apk"));
	}

	/** The reminder alarm PageLogo sets reaches the store, which shows the update reminder and sets the next alarm. */
	@Test
	public void reminderAlarmShowsUpdates() throws Exception {
		hourNow(11);
		install("com.demo.torch", 1);
		Waits.startApp();
		waitFor("update list", new Waits.Find<Object>() {
			public Object find(android.app.Activity a) {
				return GameManager.getIns().getGameList("update_list", null).size() == 1 ? "" : null;
			}
		});
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertNull(shadowOf(nm).getNotification(20140827));
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(alarm.triggerAtTime);
		assertEquals(12 * 60 + 30, at.get(Calendar.HOUR_OF_DAY) * 60 + at.get(Calendar.MINUTE));
		Intent fired = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(NotifiReceiver.class.getName(), fired.getComponent().getClassName());
		new NotifiReceiver().onReceive(app, fired);
		ShadowLooper.idleMainLooper();
		assertNotNull(shadowOf(nm).getNotification(20140827));
		assertNull(alarms.peekNextScheduledAlarm());
		ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
		assertNotNull(alarms.peekNextScheduledAlarm());
	}
}
