package com.aldero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;

import com.aldero.broadcast.NotifiReceiver;
import com.aldero.coolhu.IdianStoreActivity;
import com.aldero.coolhu.PageLogo;
import com.aldero.down.utils.StorageUtils;
import com.aldero.flowrate.util.TrafficUtil;
import com.aldero.manager.BannerManger;
import com.aldero.manager.GameManager;
import com.aldero.model.Game;
import com.aldero.sqlite.GameProfitDao;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** What PageLogo prepares on start. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Rule
	public StandInServerRule server = new StandInServerRule();

	@Before
	public void freshProcess() {
		BannerManger.getIns().release();
		GameManager.getIns().release();
		GameManager.getIns().getGameList("profit_list", null).clear();
	}

	private static int shortcuts() {
		int n = 0;
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			n += "com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction()) ? 1 : 0;
		}
		return n;
	}

	/** Folders, one shortcut, banners, profit list, APK scan, alarm and start date; a second start adds no shortcut. */
	@Test
	public void firstStartPreparesTheApp() throws Exception {
		File apk = new File(Environment.getExternalStorageDirectory(), "Download/ledger.apk");
		apk.getParentFile().mkdirs();
		Files.copy(new File("stubs/server/data/apk/106.apk").toPath(), apk.toPath());
		PageLogo logo = Robolectric.buildActivity(PageLogo.class).setup().get();
		Waits.until(logo, new Waits.Find<Object>() {
			public Object find(Activity a) {
				return BannerManger.getIns().getBannerList().size() == 3 && GameManager.getIns().getGameList("profit_list", null).size() == 3
						&& GameManager.getIns().getGameList("apk_package_list", null).size() == 1 ? a : null;
			}
		});
		assertEquals("com.demo.ledger", ((Game) GameManager.getIns().getGameList("apk_package_list", null).get(0)).getAppInfo().getPkgName());
		assertEquals(3, GameProfitDao.getDao(logo).getData().size());
		assertTrue(new File(StorageUtils.APK_ROOT).isDirectory() && new File(StorageUtils.WALLPAPER_ROOT).isDirectory());
		assertEquals(1, shortcuts());
		AlarmManager am = (AlarmManager) logo.getSystemService(Context.ALARM_SERVICE);
		assertEquals(NotifiReceiver.class.getName(),
				shadowOf(shadowOf(am).peekNextScheduledAlarm().operation).getSavedIntent().getComponent().getClassName());
		SharedPreferences sp = logo.getSharedPreferences("traffic_setting", Context.MODE_PRIVATE);
		int[] now = TrafficUtil.getCurrentTime();
		assertEquals(now[0] + "-" + now[1] + "-" + now[2], sp.getInt("year", 0) + "-" + sp.getInt("mouth", 0) + "-" + sp.getInt("day", 0));
		Robolectric.buildActivity(PageLogo.class).setup();
		assertEquals(1, shortcuts());
	}

	/** Without the server the logo still opens the store after 2 s. */
	@Test
	public void startWithoutServerStillOpensStore() throws Exception {
		server.server().stop();
		PageLogo logo = Robolectric.buildActivity(PageLogo.class).setup().get();
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertEquals(IdianStoreActivity.class.getName(), shadowOf(logo).getNextStartedActivity().getComponent().getClassName());
	}
}
