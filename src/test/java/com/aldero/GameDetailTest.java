package com.aldero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.aldero.Waits.click;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.text.ClipboardManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.aldero.coolhu.IdianStoreActivity;
import com.aldero.coolhu.PageGameDetail;
import com.aldero.coolhu.PageRank;
import com.aldero.coolhu.PageRate;
import com.aldero.down.advance.services.DownloadAdavanceService;
import com.aldero.down.utils.StorageUtils;
import com.aldero.model.MarketComment;
import com.aldero.photo.PageImage;
import com.aldero.util.HttpTool;
import com.aldero.util.PageUtil;
import com.dradelin.shichang.R;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.TimeUnit;

import org.junit.After;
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
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** The app detail page, its gifts, comments and rating, and recommendations. */
@RunWith(RobolectricTestRunner.class)
public class GameDetailTest {

	@Rule
	public StandInServerRule server = new StandInServerRule();

	/** The download folder outlives a test: leave no fetched APK to the next one. */
	@After
	public void dropFetchedApk() {
		new File(StorageUtils.APK_ROOT, "消消乐园.apk").delete();
	}

	/** A home-list game opens its detail: info, a tag opens PageRank, a screenshot PageImage; the main button downloads, pauses and continues through the download service. */
	@Test
	@Config(shadows = PlainOrderedBroadcasts.class)
	public void detailFromStoreDownloadsPausesAndContinues() throws Exception {
		wifi();
		IdianStoreActivity store = Waits.startApp();
		Waits.untilShown(store, "消消乐园");
		click(store.getWindow().getDecorView(), "消消乐园");
		PageGameDetail detail = Robolectric.buildActivity(PageGameDetail.class, next(store, PageGameDetail.class)).setup().get();
		View root = detail.getWindow().getDecorView();
		waitInOrder(detail, "消消乐园", "版本 2.3", "52万人安裝", "数百关卡，每周更新。", "新增 20 关", "消除", "休闲");
		click(root, "消除");
		PageRank rank = Robolectric.buildActivity(PageRank.class, next(detail, PageRank.class)).setup().get();
		assertTrue(Waits.untilShown(rank, "消消乐园").startsWith("标签：消除|"));
		ViewGroup pics = (ViewGroup) detail.findViewById(R.id.ll_pics);
		assertEquals(2, pics.getChildCount());
		pics.getChildAt(1).performClick();
		PageImage image = Robolectric.buildActivity(PageImage.class, next(detail, PageImage.class)).setup().get();
		Waits.untilShown(image, "2/2");

		Waits.untilShown(detail, "下载");
		detail.findViewById(R.id.btn_didian).performClick();
		assertEquals(2, ((ViewPager) detail.findViewById(R.id.vPager)).getCurrentItem());
		click(root, "详情");
		// the server holds the APK's ranged replies while its lock is held: the download stays in flight
		synchronized (server.server()) {
			Intent down = nextService(detail, 6);
			DownloadAdavanceService service = Robolectric.buildService(DownloadAdavanceService.class, down).create().get();
			service.onStart(down, 1);
			Waits.untilShown(detail, "暂停");
			click(root, "暂停");
			Waits.untilShown(detail, "开始");
			service.onStart(nextService(detail, 3), 2);
			click(root, "开始");
			assertEquals("http://down.market.example/apk/107.apk", nextService(detail, 6).getStringExtra("url"));
		}
	}

	/** By package: the detail of a package rates its game and follows what is on the phone: a fetched APK installs, the same version opens, an older one updates. */
	@Test
	public void detailByPackageFollowsInstallState() throws Exception {
		IdianStoreActivity store = Waits.startApp();
		StorageUtils.initDir();
		Files.copy(new File("stubs/server/data/apk/107.apk").toPath(), new File(StorageUtils.APK_ROOT, "消消乐园.apk").toPath(),
				StandardCopyOption.REPLACE_EXISTING);
		PageUtil.jump2GameDetailByPkgName(store, "com.demo.match3");
		ActivityController<PageGameDetail> controller = Robolectric.buildActivity(PageGameDetail.class, next(store, PageGameDetail.class)).setup();
		PageGameDetail detail = controller.get();
		waitInOrder(detail, "消消乐园", "版本 2.3", "安装");
		detail.findViewById(R.id.btn_rate).performClick();
		PageRate rate = Robolectric.buildActivity(PageRate.class, next(detail, PageRate.class)).setup().get();
		rate.findViewById(R.id.rate_submit).performClick();
		Waits.until(rate, toast("评论成功"));
		detail.findViewById(R.id.btn_didian).performClick();
		Intent install = Waits.until(detail, new Waits.Find<Intent>() {
			public Intent find(Activity a) {
				ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
				Intent i = shadowOf(a).getNextStartedActivity();
				return i != null && Intent.ACTION_VIEW.equals(i.getAction()) ? i : null;
			}
		});
		assertTrue(install.getData().getPath().endsWith("/应用/消消乐园.apk"));
		installed(14);
		controller.pause().resume();
		assertEquals("打开", button(detail));
		installed(13);
		controller.pause().resume();
		assertEquals("更新", button(detail));
	}

	/** A package the store does not list closes the detail page with a notice. */
	@Test
	public void unlistedPackageClosesDetail() throws Exception {
		IdianStoreActivity store = Waits.startApp();
		PageUtil.jump2GameDetailByPkgName(store, "com.not.listed");
		PageGameDetail detail = Robolectric.buildActivity(PageGameDetail.class, next(store, PageGameDetail.class)).setup().get();
		Waits.until(detail, new Waits.Find<Object>() {
			public Object find(Activity a) {
				return a.isFinishing() ? a : null;
			}
		});
		assertEquals("该软件未收录!", ShadowToast.getTextOfLatestToast());
	}

	/** The gift packs list; a claimed serial lands on the clipboard, a second claim is refused, an empty pack says so; a pack is shared. */
	@Test
	public void giftSerialClaimedCopiedAndShared() throws Exception {
		PageGameDetail detail = detail("107");
		View root = Waits.until(detail, new Waits.Find<View>() {
			public View find(Activity a) {
				View v = a.findViewById(R.id.ll_spree);
				return Waits.texts(v).contains("周末礼包") ? v : null;
			}
		});
		assertTrue(Waits.texts(root).startsWith("新手礼包|每台设备限领一次|领取|金币×1000，体力×5|"));
		click(root, "领取");
		Waits.until(detail, toast("获取礼包礼品号复制成功"));
		ClipboardManager clip = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("XXLY-7F3K-2M9Q", clip.getText().toString());
		click(root, "领取");
		Waits.until(detail, toast("您已经领取过礼包"));
		root.findViewById(R.id.btn_spree_share).performClick();
		Intent share = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("“消消乐园”的“新手礼包”"));

		PageGameDetail empty = detail("111");
		View spree = Waits.until(empty, new Waits.Find<View>() {
			public View find(Activity a) {
				View v = a.findViewById(R.id.ll_spree);
				return Waits.texts(v).contains("领取") ? v : null;
			}
		});
		click(spree, "领取");
		Waits.until(empty, toast("礼包数量不足"));
	}

	/** Comments come in pages; the rating page submits and the list reloads with the new comment first. */
	@Test
	public void commentsPageAndRatingReloadsThem() throws Exception {
		for (int i = 1; i <= 9; i++) {
			HttpTool.rate("107", 6, "第" + i + "条");
		}
		ActivityController<PageGameDetail> controller = controller("107");
		PageGameDetail detail = controller.get();
		View root = detail.getWindow().getDecorView();
		click(root, "评论");
		Waits.untilShown(detail, "我要评论");
		final ListView list = (ListView) detail.findViewById(R.id.lv_comment_list);
		Waits.until(detail, new Waits.Find<Object>() {
			public Object find(Activity a) {
				return list.getAdapter().getCount() == 12 ? a : null;
			}
		});
		list.setSelection(11);
		Waits.until(detail, new Waits.Find<View>() {
			public View find(Activity a) {
				return list.findViewById(R.id.loadmore_view);
			}
		}).performClick();
		Waits.until(detail, new Waits.Find<Object>() {
			public Object find(Activity a) {
				return list.getAdapter().getCount() == 14 ? a : null;
			}
		});
		click(root, "我要评论");
		Intent intent = next(detail, PageRate.class);
		assertEquals("107", intent.getStringExtra("strGoodsID"));
		PageRate rate = Robolectric.buildActivity(PageRate.class, intent).setup().get();
		assertEquals("消消乐园", ((TextView) rate.findViewById(R.id.btn_back)).getText().toString());
		((RatingBar) rate.findViewById(R.id.rate_bar)).setRating(4);
		((EditText) rate.findViewById(R.id.rate_content)).setText("画面清爽");
		rate.findViewById(R.id.rate_submit).performClick();
		Waits.until(rate, toast("评论成功"));
		assertTrue(rate.isFinishing());
		controller.pause().resume();
		Waits.until(detail, new Waits.Find<Object>() {
			public Object find(Activity a) {
				return list.getAdapter().getCount() == 12 && "画面清爽".equals(((MarketComment) list.getItemAtPosition(1)).getContent()) ? a : null;
			}
		});
		assertEquals(8f, ((MarketComment) list.getItemAtPosition(1)).getRating(), 0);
	}

	/** A rating the server does not take is reported and can be sent again. */
	@Test
	public void failedRatingStaysOpen() throws Exception {
		server.server().stop();
		PageRate rate = Robolectric.buildActivity(PageRate.class,
				new Intent(RuntimeEnvironment.getApplication(), PageRate.class).putExtra("strGoodsID", "107")).setup().get();
		rate.findViewById(R.id.rate_submit).performClick();
		Waits.until(rate, toast("评论失败"));
		assertTrue(rate.findViewById(R.id.rate_submit).isEnabled() && !rate.isFinishing());
	}

	/** The recommended apps of the same kind open their own detail; the share button sends the market's text. */
	@Test
	public void recommendedAppsAndShare() throws Exception {
		PageGameDetail detail = detail("107");
		View root = detail.getWindow().getDecorView();
		click(root, "猜您喜欢");
		final View list = detail.findViewById(R.id.listview);
		String shown = Waits.until(detail, new Waits.Find<String>() {
			public String find(Activity a) {
				String t = Waits.texts(list);
				return t.contains("中国象棋") ? t : null;
			}
		});
		assertTrue(shown, shown.indexOf("数独大师") < shown.indexOf("极速赛车") && !shown.contains("消消乐园"));
		click(list, "数独大师");
		assertEquals("108", next(detail, PageGameDetail.class).getStringExtra("strGoodsID"));
		click(root, "分享");
		Intent chooser = shadowOf(detail).getNextStartedActivity();
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals(detail.getString(R.string.app_recommend), share.getStringExtra(Intent.EXTRA_TEXT));
	}

	/** The detail page as a banner opens it: by id. */
	private static ActivityController<PageGameDetail> controller(String id) {
		return Robolectric.buildActivity(PageGameDetail.class,
				new Intent(RuntimeEnvironment.getApplication(), PageGameDetail.class).putExtra("strGoodsID", id)).setup();
	}

	private static PageGameDetail detail(String id) throws InterruptedException {
		PageGameDetail detail = controller(id).get();
		// the info fills in 500 ms after the reply when the page is new
		Waits.until(detail, new Waits.Find<Object>() {
			public Object find(Activity a) {
				ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
				return Waits.texts(a.getWindow().getDecorView()).contains("版本") ? a : null;
			}
		});
		return detail;
	}

	private static String button(Activity a) {
		return ((TextView) a.findViewById(R.id.tv_btn_didian)).getText().toString();
	}

	private static Waits.Find<Object> toast(final String text) {
		return new Waits.Find<Object>() {
			public Object find(Activity a) {
				return text.equals(ShadowToast.getTextOfLatestToast()) ? a : null;
			}
		};
	}

	/** Robolectric keeps one PendingResult per receiver, so an ordered broadcast overtaken by a plain one is finished twice; no receiver of the app's ordered actions aborts, so they go out plain. */
	@Implements(className = ShadowContextImpl.CLASS_NAME)
	public static class PlainOrderedBroadcasts extends ShadowContextImpl {
		@Implementation
		protected void sendOrderedBroadcast(Intent intent, String permission) {
			sendBroadcast(intent, permission);
		}
	}

	private static void wifi() {
		Application app = RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
	}

	private static void installed(int version) {
		PackageInfo info = new PackageInfo();
		info.packageName = "com.demo.match3";
		info.versionCode = version;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	/** The next request of the given type the app sent to the download service. */
	private static Intent nextService(Activity a, int type) {
		for (Intent i; (i = shadowOf(a.getApplication()).getNextStartedService()) != null;) {
			if ("com.dradelin.shichang.action.down.service".equals(i.getAction()) && i.getIntExtra("type", 0) == type) {
				return i;
			}
		}
		throw new AssertionError("no download service start");
	}

	private static String waitInOrder(Activity a, final String... texts) throws InterruptedException {
		return Waits.until(a, new Waits.Find<String>() {
			public String find(Activity a) {
				ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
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

	private static Intent next(Activity from, Class<?> page) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull(intent);
		assertEquals(page.getName(), intent.getComponent().getClassName());
		return intent;
	}
}
