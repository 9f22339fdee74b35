package com.aldero;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.aldero.convey.SendFileThread;
import com.aldero.coolhu.PageConveyMain;
import com.aldero.coolhu.PageReceive;
import com.aldero.coolhu.PageSend;
import com.aldero.down.utils.StorageUtils;
import com.aldero.util.SocketUtil;
import com.dradelin.shichang.R;

import java.io.File;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/** The zero-traffic transfer hub and two phones' request, transfer and exit over the message and file sockets. */
@RunWith(RobolectricTestRunner.class)
public class ConveyTest {

	@After
	public void closeSockets() {
		new SocketUtil().stopSocketServer();
	}

	/** Waits until the transfer servers (ports 64355 and 64444) take connections. */
	private static void untilListening() throws InterruptedException {
		for (int port : new int[] { 64355, 64444 }) {
			for (int i = 0;; i++) {
				try {
					new Socket("127.0.0.1", port).close();
					break;
				} catch (Exception e) {
					assertTrue("port " + port + " not listening", i < 100);
					Thread.sleep(50);
				}
			}
		}
	}

	/** Runs the main looper until the latest dialog shows the text, and returns it. */
	private static Dialog untilDialog(String text) throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Dialog d = ShadowDialog.getLatestDialog();
			if (d != null && d.isShowing()) {
				View root = d.getWindow().getDecorView();
				root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
						View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
				root.layout(0, 0, 480, 800);
				if (Waits.texts(root).contains(text)) {
					return d;
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no dialog shows " + text);
	}

	/** Runs the main looper one task at a time until each text has shown in one of the views at some moment. */
	private static void untilSeen(String[] texts, TextView... views) throws InterruptedException {
		Set<String> left = new HashSet<String>(Arrays.asList(texts));
		for (int i = 0; i < 3000 && !left.isEmpty(); i++) {
			if (shadowOf(Looper.getMainLooper()).isIdle()) {
				Thread.sleep(10);
			} else {
				shadowOf(Looper.getMainLooper()).runOneTask();
			}
			for (TextView v : views) {
				left.remove(v.getText().toString());
			}
		}
		assertTrue("never shown: " + left, left.isEmpty());
	}

	private static void untilToast(String text) throws InterruptedException {
		for (int i = 0; i < 200 && !String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(text); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertTrue(ShadowToast.getTextOfLatestToast(), String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(text));
	}

	/** Sends the restored network's connectivity change, as the platform does, until the pages close. */
	private static void untilBackOnNetwork(Activity... pages) throws InterruptedException {
		for (Activity p : pages) {
			for (int i = 0; i < 40 && !p.isFinishing(); i++) {
				shadowOf(Looper.getMainLooper()).idle();
				RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
				Thread.sleep(250);
				shadowOf(Looper.getMainLooper()).idle();
			}
			assertTrue(p.isFinishing());
		}
	}

	private static ArrayList<String> loopback() {
		return new ArrayList<String>(Arrays.asList("127.0.0.1"));
	}

	/** The hub opens from its launcher icon; its four buttons; the hotspot page waits with its servers up, the search page lists the app's hotspots and asks the chosen one to link. */
	@Test
	public void hubCreatesAndFindsHotspots() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		for (ResolveInfo icon : app.getPackageManager().queryIntentActivities(launch, 0)) {
			if ("零流量极速分享".equals(icon.loadLabel(app.getPackageManager()).toString())) {
				launch.setClassName(app, icon.activityInfo.name);
			}
		}
		assertEquals(PageConveyMain.class.getName(), launch.getComponent().getClassName());
		PageConveyMain hub = Robolectric.buildActivity(PageConveyMain.class, launch).setup().get();
		hub.findViewById(R.id.convey_btn_share_market_qrcode).performClick();
		assertEquals("扫描二维码分享应用市场", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		hub.findViewById(R.id.convey_btn_share_market_address).performClick();
		Intent share = shadowOf(hub).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		assertEquals("推荐一个好用的应用市场给你", ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

		hub.findViewById(R.id.convey_btn_create_hotap).performClick();
		PageSend send = Robolectric.buildActivity(PageSend.class, shadowOf(hub).getNextStartedActivity()).setup().get();
		Waits.untilShown(send, "正在等待接收方连接......");
		untilListening();

		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(Arrays.asList(
				ShadowScanResult.newInstance("ideal_PhoneA", "02:00:00:00:00:01", "[WPA2-PSK]", -50, 2437),
				ShadowScanResult.newInstance("HomeNet", "02:00:00:00:00:02", "[WPA2-PSK]", -40, 2412)));
		hub.findViewById(R.id.convey_btn_search_hotap).performClick();
		PageReceive receive = Robolectric.buildActivity(PageReceive.class, shadowOf(hub).getNextStartedActivity()).setup().get();
		Dialog list = untilDialog("请选择wifi热点连接：");
		ListView rows = (ListView) list.findViewById(R.id.lv_wifi_hotspot);
		assertEquals(1, rows.getCount());
		assertTrue(Waits.texts(rows).contains("手机型号: PhoneA"));
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		untilToast("已经向PhoneA发出连接请求!");
		assertTrue(Waits.texts(receive.getWindow().getDecorView()).contains("正在等待发送方连接......"));

		hub.findViewById(R.id.LEFT_BUTTON_ID).performClick();
		assertTrue(hub.isFinishing());
	}

	/** B asks, A agrees and lists B, sends a video that B stores (progress on both), leaves and B is told; both close. One JVM gives both phones one peer table, so B's handling of A's reply (it reads B's stored address under the ContextImpl lock) waits for A's turn. */
	@Test
	public void phonesLinkSendAndLeave() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		StorageUtils.initDir();
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 100, 100, 100);
		PageSend a = Robolectric.buildActivity(PageSend.class).setup().get();
		untilListening();
		PageReceive b = Robolectric.buildActivity(PageReceive.class).setup().get();
		byte[] clip = new byte[3000];
		Arrays.fill(clip, (byte) 7);
		File file = new File(app.getCacheDir(), "clip.mp4");
		Files.write(file.toPath(), clip);
		synchronized (Class.forName("android.app.ContextImpl")) {
			new SocketUtil(b).sendSocketMessage(loopback(), "request:127.0.0.1,PhoneB,imeiB");
			Dialog ask = untilDialog("手机型号: PhoneB");
			ask.findViewById(R.id.btn_agree).performClick();
			Waits.until(a, new Waits.Find<Object>() {
				public Object find(Activity a) {
					return a.findViewById(R.id.llSending).isShown() ? a : null;
				}
			});
			a.findViewById(R.id.btnSendApp).performClick();
			untilToast("请选择要发送的电影");
			PageSend.sendSelectedMsg("clip", PageSend.REFURBISH_SELECT_LIST, 1, file.getPath(), null);
			shadowOf(Looper.getMainLooper()).idle();
			a.findViewById(R.id.btnSendApp).performClick();
			untilSeen(new String[] { "正在发送 clip.mp4", ", 已经发送 100% .", "正在接收 clip.mp4", ", 已经接收 100% ." },
					(TextView) a.findViewById(R.id.tvSendingApp), (TextView) a.findViewById(R.id.tvSendingProgress),
					(TextView) b.findViewById(R.id.tv_receive_info), (TextView) b.findViewById(R.id.tv_receive_progress));
			File got = new File(StorageUtils.VIDEO_ROOT, "clip.mp4");
			for (int i = 0; i < 100 && got.length() < clip.length; i++) {
				Thread.sleep(50);
			}
			assertArrayEquals(clip, Files.readAllBytes(got.toPath()));

			a.findViewById(R.id.btnSendExit).performClick();
			untilToast("创建者");
			untilBackOnNetwork(a, b);
		}
		for (int i = 0; i < 40 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
			Thread.sleep(50);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A's reply lists A on the receiver; a file beyond its free space is refused with a warning; when A leaves, the receiver names it and closes. */
	@Test
	public void receiverNamesTheCreatorWhoLeaves() throws Exception {
		PageReceive b = Robolectric.buildActivity(PageReceive.class).setup().get();
		untilListening();
		SocketUtil a = new SocketUtil(b);
		a.sendSocketMessage("127.0.0.1", "ip_data:192.168.43.1&PhoneA&imeiA");
		Waits.until(b, new Waits.Find<Object>() {
			public Object find(Activity b) {
				return b.findViewById(R.id.ll_receive_info).isShown() ? b : null;
			}
		});
		File film = new File(b.getCacheDir(), "film.mp4");
		Files.write(film.toPath(), new byte[5000]);
		new SendFileThread(b, "127.0.0.1", film.getPath(), null, 3).start();
		untilToast("存储空间不足,请先清理");
		assertFalse(new File(StorageUtils.VIDEO_ROOT, "film.mp4").exists());
		a.sendSocketMessage("127.0.0.1", "s_disconnect:192.168.43.1");
		untilToast("创建者PhoneA 断开了连接");
		untilBackOnNetwork(b);
	}

	/** A phone that gives no device id can still ask to link, and is still listed. */
	@Test
	public void phoneWithoutDeviceIdAsksAndIsListed() throws Exception {
		Robolectric.buildActivity(PageSend.class).setup();
		untilListening();
		PageReceive b = Robolectric.buildActivity(PageReceive.class).setup().get();
		new SocketUtil(b).sendSocketMessage(loopback(), "request:127.0.0.1,PhoneB,");
		untilDialog("手机型号: PhoneB").findViewById(R.id.btn_refuse).performClick();
		untilToast("对方拒绝了连接申请.");
		new SocketUtil(b).sendSocketMessage("127.0.0.1", "ip_data:192.168.43.1&PhoneA&");
		Waits.until(b, new Waits.Find<Object>() {
			public Object find(Activity b) {
				return b.findViewById(R.id.ll_receive_info).isShown() ? b : null;
			}
		});
	}

	/** A refuses: B is told, and A, with nobody linked, has no one to send to. */
	@Test
	public void refusedRequestLinksNobody() throws Exception {
		PageSend a = Robolectric.buildActivity(PageSend.class).setup().get();
		untilListening();
		PageReceive b = Robolectric.buildActivity(PageReceive.class).setup().get();
		new SocketUtil(b).sendSocketMessage(loopback(), "request:127.0.0.1,PhoneB,imeiB");
		Dialog ask = untilDialog("手机型号: PhoneB");
		assertEquals("昵称: ", ((TextView) ask.findViewById(R.id.tvName)).getText().toString());
		ask.findViewById(R.id.btn_refuse).performClick();
		untilToast("对方拒绝了连接申请.");
		a.findViewById(R.id.btnSendApp).performClick();
		untilToast("没有连接上朋友!");
		assertTrue(a.findViewById(R.id.llWaitting).isShown());
	}
}
