package com.aldero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.aldero.constants.AlderoApplication;
import com.aldero.coolhu.IdianStoreActivity;
import com.aldero.coolhu.PageManage;
import com.aldero.coolhu.PageSearchApp;
import com.aldero.coolhu.PageSetting;
import com.aldero.coolhu.PageWebView;
import com.aldero.flowhelper.PageMonitor;
import com.aldero.manager.GameManager;
import com.dradelin.shichang.R;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The store's top bar: hot-word search, manage badge, the "more" popup, and Back. */
@RunWith(RobolectricTestRunner.class)
public class StoreMenuTest {

	@Rule
	public StandInServerRule server = new StandInServerRule();

	private static IdianStoreActivity store() {
		return Robolectric.buildActivity(IdianStoreActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), IdianStoreActivity.class)).setup().get();
	}

	/** Opens "more", taps row i, and checks the popup closed again. */
	private static Intent moreRow(IdianStoreActivity store, int i) {
		store.findViewById(R.id.rb_more).performClick();
		ShadowLooper.idleMainLooper();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		ListView rows = (ListView) pop.getContentView().findViewById(R.id.popLV);
		rows.setSelection(i);
		ShadowLooper.idleMainLooper();
		rows.getChildAt(i - rows.getFirstVisiblePosition()).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(pop.isShowing());
		return shadowOf(store).getNextStartedActivity();
	}

	/** The hot word from the server is searched, the badge opens the manager, each "more" row opens its page, Back asks to exit. */
	@Test
	public void topBarAndMoreMenu() throws Exception {
		IdianStoreActivity store = store();
		final Button search = (Button) store.findViewById(R.id.btn_search);
		Waits.until(store, new Waits.Find<Object>() {
			public Object find(Activity a) {
				return search.getText().toString().startsWith("大家都在搜:") ? a : null;
			}
		});
		String word = search.getText().toString().substring("大家都在搜:".length());
		assertTrue(word, Arrays.asList("消消乐园", "天气", "斗地主", "音乐", "象棋", "赛车", "工具", "记账").contains(word));
		search.performClick();
		Intent searched = shadowOf(store).getNextStartedActivity();
		assertEquals(PageSearchApp.class.getName(), searched.getComponent().getClassName());
		assertEquals(word, searched.getStringExtra("search_keyword"));

		store.findViewById(R.id.btn_kuaihuwifi_manage).performClick();
		assertEquals(PageManage.class.getName(), shadowOf(store).getNextStartedActivity().getComponent().getClassName());

		assertEquals(PageSetting.class.getName(), moreRow(store, 0).getComponent().getClassName());
		assertEquals(PageManage.class.getName(), moreRow(store, 1).getComponent().getClassName());
		Intent share = moreRow(store, 2);
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		assertEquals("推荐一个好用的应用市场给你", ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
		assertEquals(PageMonitor.class.getName(), moreRow(store, 3).getComponent().getClassName());
		assertNull(moreRow(store, 4));
		Intent forum = moreRow(store, 5);
		assertEquals(PageWebView.class.getName(), forum.getComponent().getClassName());
		assertEquals("快虎论坛", forum.getStringExtra("webview_title"));

		store.onBackPressed();
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定退出?", shadowOf(exit).getMessage().toString());
		assertFalse(store.isFinishing());
		exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(store.isFinishing());
	}

	private static void install(String pkg, int version) {
		PackageInfo p = new PackageInfo();
		p.packageName = pkg;
		p.versionCode = version;
		p.applicationInfo = new ApplicationInfo();
		p.applicationInfo.packageName = pkg;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(p);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setApplicationIcon(pkg,
				new BitmapDrawable(null, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
	}

	/** The badge counts the server's updates for installed apps, and counts down when one is installed. */
	@Test
	public void updateBadgeFollowsInstalls() throws Exception {
		install("com.demo.torch", 1);
		install("com.demo.weather", 1);
		IdianStoreActivity store = Waits.startApp();
		Waits.until(store, new Waits.Find<Object>() {
			public Object find(Activity a) {
				return GameManager.getIns().getGameList("update_list", null).size() == 2 ? a : null;
			}
		});
		ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
		final TextView badge = (TextView) store.findViewById(R.id.tv_update_tips);
		assertEquals("2", badge.getText().toString());
		assertTrue(Waits.texts(store.findViewById(R.id.list)).contains("推荐您更新2款应用"));
		install("com.demo.torch", 3);
		store.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.demo.torch")));
		Waits.until(store, new Waits.Find<Object>() {
			public Object find(Activity a) {
				return badge.getText().toString().equals("1") ? a : null;
			}
		});
	}

	/** On joining Wi-Fi the store reminds of the updates that can be fetched without mobile data. */
	@Test
	public void wifiChangeRemindsOfUpdates() throws Exception {
		install("com.demo.torch", 1);
		IdianStoreActivity store = Waits.startApp();
		Waits.until(store, new Waits.Find<Object>() {
			public Object find(Activity a) {
				return GameManager.getIns().getGameList("update_list", null).size() == 1 ? a : null;
			}
		});
		NotificationManager nm = (NotificationManager) store.getSystemService(Context.NOTIFICATION_SERVICE);
		ConnectivityManager cm = (ConnectivityManager) store.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		store.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		ShadowLooper.idleMainLooper();
		store.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		ShadowLooper.idleMainLooper();
		assertNotNull(shadowOf(nm).getNotification(20140825));
		// at most one reminder a minute
		nm.cancel(20140825);
		store.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		ShadowLooper.idleMainLooper();
		assertNull(shadowOf(nm).getNotification(20140825));
		((AlderoApplication) AlderoApplication.getContext()).getAppPreferences().edit()
				.putLong("check_time", System.currentTimeMillis() - 2 * 60 * 1000).commit();
		store.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		ShadowLooper.idleMainLooper();
		assertNotNull(shadowOf(nm).getNotification(20140825));
	}

	/** Back pressed by mistake: Cancel keeps the store open. */
	@Test
	public void cancelExitKeepsStore() throws Exception {
		IdianStoreActivity store = store();
		store.onBackPressed();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(store.isFinishing());
	}
}
