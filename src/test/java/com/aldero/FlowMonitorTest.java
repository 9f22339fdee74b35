package com.aldero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.aldero.constants.AlderoApplication;
import com.aldero.coolhu.IdianStoreActivity;
import com.aldero.flowhelper.PageCityOperatorSetting;
import com.aldero.flowhelper.PageFlowratePackageSetting;
import com.aldero.flowhelper.PageIdleFavorableSetting;
import com.aldero.flowhelper.PageLeftFlowrateSetting;
import com.aldero.flowhelper.PageMonitor;
import com.aldero.flowhelper.PageSetting;
import com.aldero.flowrate.bean.ConfigController;
import com.aldero.flowrate.customview.MyFloatView;
import com.aldero.flowrate.db.manager.AppsFlowrateManager;
import com.aldero.flowrate.db.manager.DailyFlowrateManager;
import com.aldero.flowrate.db.manager.NotificationProviderManager;
import com.aldero.flowrate.service.MonitorService;
import com.aldero.flowrate.util.LowFlowrateNotification;
import com.dradelin.shichang.R;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowTrafficStats;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** The mobile-data monitor, its screens and settings, SMS calibration and the status provider. */
@RunWith(RobolectricTestRunner.class)
public class FlowMonitorTest {

	@Rule
	public StandInServerRule server = new StandInServerRule();

	private static final int MB = 1024 * 1024;
	private static final Uri STATUS = Uri.parse("content://com.dradelin.shichang.notificationprovider/monitorNotificationShowStatus");

	private IdianStoreActivity store;

	/** A fresh process: the monitor's singletons forget the last test's application; the platform clock (Time) reads today, as java.util does. */
	@Before
	public void freshProcess() throws Exception {
		SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
		for (Class<?> c : new Class<?>[] { DailyFlowrateManager.class, AppsFlowrateManager.class, NotificationProviderManager.class }) {
			clear(c, "manager");
		}
		clear(MyFloatView.class, "myFloatView");
		clear(LowFlowrateNotification.class, "notificationManager");
	}

	private static void clear(Class<?> c, String name) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, null);
	}

	private static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	private static ConfigController cc() {
		return ((AlderoApplication) app()).getConfigController();
	}

	private static SharedPreferences prefs(String name) {
		return app().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	private static String today() {
		Calendar c = Calendar.getInstance();
		return (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DAY_OF_MONTH);
	}

	private static void mobileNet() {
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
		shadowOf(cm).setActiveNetworkInfo(mobile);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
	}

	private static void mobileBytes(int tx, int rx) {
		ShadowTrafficStats.setMobileTxBytes(tx);
		ShadowTrafficStats.setMobileRxBytes(rx);
		ShadowTrafficStats.setTotalTxBytes(tx);
		ShadowTrafficStats.setTotalRxBytes(rx);
	}

	/** Starts the store as the launcher does, and the monitor service it starts; the phone has used 2000 bytes on mobile. */
	private MonitorService startMonitor() throws Exception {
		mobileNet();
		mobileBytes(1000, 1000);
		store = Waits.startApp();
		Intent started;
		while ((started = shadowOf(store).getNextStartedService()) != null
				&& !new Intent(app(), MonitorService.class).filterEquals(started)) {
		}
		assertNotNull(started);
		return Robolectric.buildService(MonitorService.class, started).create().startCommand(0, 1).get();
	}

	/** Lets the service's 3 s loop read the counters after the phone used tx and rx more bytes on mobile. */
	private static void use(int tx, int rx) {
		mobileBytes(1000 + tx, 1000 + rx);
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
	}

	private static long monthUsed() {
		return prefs("traffic_setting").getLong("month_gprs_all", -1);
	}

	private static <T extends Activity> ActivityController<T> next(Activity from, Class<T> cls) {
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(cls, i).setup();
	}

	/** Opens the store's "more" popup and taps 流量助手. */
	private PageMonitor openMonitor() {
		store.findViewById(R.id.rb_more).performClick();
		ShadowLooper.idleMainLooper();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((ListView) pop.getContentView().findViewById(R.id.popLV)).getChildAt(3).performClick();
		return next(store, PageMonitor.class).get();
	}

	private ActivityController<PageSetting> openSettings() {
		PageMonitor monitor = openMonitor();
		monitor.findViewById(R.id.monitor_setting).performClick();
		return next(monitor, PageSetting.class);
	}

	private static Notification notification(int id) {
		return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
	}

	@Test
	public void monitorCountsUsageNotifiesAndWarnsWhenLow() throws Exception {
		cc().setDataAmount(10L * MB);
		cc().setShowFloat(true);
		startMonitor();
		use(5 * MB, 4 * MB);
		assertEquals(9L * MB, monthUsed());
		assertEquals(9L * MB, prefs("total_traffic").getLong("gprs_today", 0));
		assertEquals(9L * MB, DailyFlowrateManager.getInstance(app()).getDailyFlowrateByDate(today()));
		assertTrue(Waits.texts(notification(1371643).contentView.apply(app(), null)).contains("今天: 9M, 剩余: 1M"));
		assertEquals("您的流量剩余1MB", shadowOf(notification(LowFlowrateNotification.lowFlowrateNotificationId)).getContentText());
		String floatText = null;
		for (View v : ((ShadowWindowManagerImpl) Shadow.extract(app().getSystemService(Context.WINDOW_SERVICE))).getViews()) {
			if (v instanceof MyFloatView) {
				floatText = ((TextView) v.findViewById(R.id.tv_float_view)).getText().toString();
			}
		}
		assertEquals("3M/s", floatText);
	}

	/** A stop from outside starts the monitor again at once; after its own stop message it stays stopped. */
	@Test
	public void monitorRestartsUnlessItsStopWasAsked() throws Exception {
		MonitorService service = startMonitor();
		while (shadowOf(service.getApplication()).getNextStartedService() != null) {
		}
		service.onDestroy();
		assertTrue(new Intent(app(), MonitorService.class).filterEquals(shadowOf(service.getApplication()).getNextStartedService()));
		service = Robolectric.buildService(MonitorService.class).create().startCommand(0, 2).get();
		MonitorService.sendMessage(MonitorService.STOP_SERVICE);
		ShadowLooper.idleMainLooper();
		assertTrue(shadowOf(service).isStoppedBySelf());
		service.onDestroy();
		assertNull(shadowOf(service.getApplication()).getNextStartedService());
	}

	private static SharedPreferences.Editor lastCountedYesterday() {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, -1);
		return prefs("traffic_setting").edit().putInt("year", c.get(Calendar.YEAR))
				.putInt("mouth", c.get(Calendar.MONTH) + 1).putInt("day", c.get(Calendar.DAY_OF_MONTH));
	}

	/** A new day before the settle day carries the month on; the day change onto the settle day starts a new month. */
	@Test
	public void monthResetsOnSettleDayOnly() throws Exception {
		lastCountedYesterday().putLong("month_gprs_all", 5L * MB).commit();
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, 1);
		cc().setSettleDay(c.get(Calendar.DAY_OF_MONTH));
		startMonitor();
		use(MB, 0);
		assertEquals(6L * MB, monthUsed());
		lastCountedYesterday().commit();
		cc().setSettleDay(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
		use(2 * MB, 0);
		assertEquals(0, monthUsed());
		use(3 * MB, 0);
		assertEquals(MB, monthUsed());
	}

	@Test
	public void monitorScreenShowsUsageChartAndApps() throws Exception {
		cc().setDataAmount(10L * MB);
		startMonitor();
		use(2 * MB, MB);
		AppsFlowrateManager apps = AppsFlowrateManager.getInstance(app());
		apps.update(app().getPackageName(), "应用市场", 0, 0, 0, 0);
		apps.update(app().getPackageName(), "应用市场", MB, 2 * MB, MB, 2 * MB);
		PageMonitor monitor = openMonitor();
		String shown = Waits.untilShown(monitor, "今天|");
		assertTrue(shown, shown.contains("套餐剩余流量|7M|本月已用: 3M|套餐流量: 10M|今日已用: 3M|"));
		assertTrue(shown, shown.contains("今天|3M|"));
		monitor.findViewById(R.id.monitor_tab_apps).performClick();
		assertEquals("应用市场|1M|2M|3M|", Waits.texts(Waits.until(monitor, new Waits.Find<ListView>() {
			public ListView find(Activity a) {
				ListView apps = (ListView) a.findViewById(R.id.lv_flowrate_apps);
				return apps.getChildCount() > 0 ? apps : null;
			}
		}).getChildAt(0)));
		monitor.findViewById(R.id.monitor_setting).performClick();
		assertEquals(PageSetting.class.getName(), shadowOf(monitor).getNextStartedActivity().getComponent().getClassName());
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static void select(Activity a, final int id, final int position, final String shown) throws Exception {
		Waits.until(a, new Waits.Find<Object>() {
			public Object find(Activity a) {
				return ((Spinner) a.findViewById(id)).getCount() > position ? a : null;
			}
		});
		((Spinner) a.findViewById(id)).setSelection(position);
		Waits.untilShown(a, shown);
	}

	@Test
	public void settingsSetPlanCityRemainderIdleHoursAndClear() throws Exception {
		startMonitor();
		ActivityController<PageSetting> settings = openSettings();
		PageSetting setting = settings.get();
		setting.findViewById(R.id.llSetPackageSettleDay).performClick();
		PageFlowratePackageSetting plan = next(setting, PageFlowratePackageSetting.class).get();
		type(plan, R.id.et_flowrate_package, "100");
		type(plan, R.id.et_settle_day, "5");
		plan.findViewById(R.id.btn_confirm).performClick();
		assertTrue(plan.isFinishing());
		assertEquals(100L * MB, cc().getDataAmount());
		assertEquals(5, cc().getSettleDay());

		setting.findViewById(R.id.llChangeCityOperator).performClick();
		PageCityOperatorSetting city = next(setting, PageCityOperatorSetting.class).get();
		select(city, R.id.sp_set_province, 2, "广东");
		select(city, R.id.sp_set_city, 1, "深圳");
		select(city, R.id.sp_set_cardtype, 0, "移动全球通");
		city.findViewById(R.id.confirm).performClick();
		assertEquals(4403, prefs("log").getInt("cityCode", 0));
		assertEquals(10000, prefs("log").getInt("operatorCode", 0));

		setting.findViewById(R.id.llChangeLeftFlowrate).performClick();
		PageLeftFlowrateSetting left = next(setting, PageLeftFlowrateSetting.class).get();
		type(left, R.id.left_flowrate, "60");
		left.findViewById(R.id.btn_set_left_data).performClick();
		assertEquals(40L * MB, monthUsed());

		setting.findViewById(R.id.llFavorableWay).performClick();
		PageIdleFavorableSetting idle = next(setting, PageIdleFavorableSetting.class).get();
		idle.findViewById(R.id.iv_isStatisticsIdle).performClick();
		idle.findViewById(R.id.btn_ok).performClick();
		settings.pause().resume();
		String shown = Waits.untilShown(setting, "深圳  移动全球通");
		assertTrue(shown, shown.contains("套餐剩余流量|60M|") && shown.contains("100M  5日") && shown.contains("折半流量包"));

		setting.findViewById(R.id.buttonClear).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(0, monthUsed());
		settings.pause().resume();
		Waits.untilShown(setting, "套餐剩余流量|100M|");
	}

	/** An SMS-DELIVER PDU from the number, with the text in UCS-2. */
	private static byte[] pdu(String from, String text) {
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		o.write(0);
		o.write(4);
		o.write(from.length());
		o.write(0x81);
		for (int i = 0; i < from.length(); i += 2) {
			o.write((i + 1 < from.length() ? from.charAt(i + 1) - '0' : 0xF) << 4 | from.charAt(i) - '0');
		}
		o.write(0);
		o.write(8);
		o.write(new byte[] { 0x41, 0x21, 0x51, 0, 0, 0, 0 }, 0, 7);
		byte[] ud = text.getBytes(StandardCharsets.UTF_16BE);
		o.write(ud.length);
		o.write(ud, 0, ud.length);
		return o.toByteArray();
	}

	private static void reply(String text) {
		Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
		sms.putExtra("pdus", new Object[] { pdu("10086", text) });
		app().sendBroadcast(sms);
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void smsCalibrationSendsQueryAndReadsReply() throws Exception {
		prefs("log").edit().putInt("cityCode", 4403).putInt("operatorCode", 10000).commit();
		cc().setDataAmount(50L * MB);
		shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE)).setSimState(TelephonyManager.SIM_STATE_READY);
		startMonitor();
		PageSetting setting = openSettings().get();
		setting.findViewById(R.id.buttonAdjustFlowrate).performClick();
		ShadowSmsManager.TextSmsParams sent = shadowOf(android.telephony.SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals("10086", sent.getDestinationAddress());
		assertEquals("CXLL", sent.getText());
		reply("尊敬的客户,您本月套餐总流量100.00MB,已使用流量70.00MB,剩余流量30.00MB。");
		for (int i = 0; i < 100 && cc().getDataAmount() != 100L * MB; i++) {
			Thread.sleep(50);
		}
		assertEquals(100L * MB, cc().getDataAmount());
		assertEquals(70L * MB, monthUsed());
		// units in lower case
		setting.findViewById(R.id.buttonAdjustFlowrate).performClick();
		reply("尊敬的客户,您本月套餐总流量200.00mb,已使用流量150.00mb,剩余流量50.00mb。");
		for (int i = 0; i < 100 && cc().getDataAmount() != 200L * MB; i++) {
			Thread.sleep(50);
		}
		assertEquals(200L * MB, cc().getDataAmount());
		assertEquals(150L * MB, monthUsed());
	}

	/** A reply that tells no data figures leaves the plan as it was. */
	@Test
	public void smsWithoutDataFiguresIsIgnored() throws Exception {
		cc().setDataAmount(50L * MB);
		reply("尊敬的客户,您的话费余额为30.00元。");
		Thread.sleep(500);
		assertEquals(50L * MB, cc().getDataAmount());
		assertEquals(-1, monthUsed());
	}

	@Test
	public void providerTellsSiblingWhetherStatusNotificationShows() throws Exception {
		startMonitor();
		PageSetting setting = openSettings().get();
		setting.findViewById(R.id.imageViewShowMonitionNotification).performClick();
		assertEquals(0, status());
		assertNull(notification(1371643));
		setting.findViewById(R.id.imageViewShowMonitionNotification).performClick();
		assertEquals(1, status());
		assertNull(app().getContentResolver().query(Uri.parse("content://com.dradelin.shichang.notificationprovider/other"), null, null, null, null));
	}

	private static int status() {
		ShadowLooper.idleMainLooper();
		Cursor c = app().getContentResolver().query(STATUS, null, null, null, null);
		assertTrue(c.moveToFirst());
		int s = c.getInt(0);
		c.close();
		return s;
	}
}
