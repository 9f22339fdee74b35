package com.aldero;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.aldero.net.ServerAddress;
import com.aldero.adapter.WallpaperAdapter;
import com.aldero.coolhu.IdianStoreActivity;
import com.aldero.coolhu.PageRing;
import com.aldero.coolhu.PageSetRing;
import com.aldero.coolhu.PageWallpaper;
import com.aldero.down.utils.StorageUtils;
import com.aldero.photo.PageImage;
import com.aldero.service.DownloadFileService;
import com.aldero.service.MusicService;
import com.dradelin.shichang.R;

import java.io.File;
import java.nio.file.Files;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWallpaperManager;
import org.robolectric.shadows.util.DataSource;

/** Wallpapers (list, download, set, enlarge and pinch) and ringtones (preview, download, set). */
@RunWith(RobolectricTestRunner.class)
public class WallpaperRingTest {

	private static final String RING = "http://ring-cdn.example/lingsheng/14/1545/1.mp3";

	@Rule
	public StandInServerRule server = new StandInServerRule();

	/** Store's wallpaper tab: newest list opens the browser on all images; a category's image downloads, is set, enlarges and zooms. */
	@Test
	public void wallpaperTabToImageDownloadSetAndPinch() throws Exception {
		sdCard();
		IdianStoreActivity store = Waits.startApp();
		store.findViewById(R.id.tv_type).performClick();
		assertEquals(4, ((ViewPager) store.findViewById(R.id.view_pager)).getCurrentItem());
		Waits.untilShown(store, "总共2个资源");
		View tab = (View) store.findViewById(R.id.wallpaper_viewpager).getParent();
		click(tab, "最新");
		newestImage(store).performClick();
		assertArrayEquals(new String[] { "127452", "127451", "117450", "117449" },
				next(store, PageImage.class).getStringArrayExtra(PageImage.EXTRA_IMAGE_IDS));

		click(tab, "风景");
		PageWallpaper cate = Robolectric.buildActivity(PageWallpaper.class, next(store, PageWallpaper.class)).setup().get();
		assertTrue(Waits.untilShown(cate, "热门").startsWith("风景|热门|最新|"));
		visibleImage(cate, R.id.iv_iconII).performClick();
		Intent open = next(cate, PageImage.class);
		assertEquals(1, open.getIntExtra(PageImage.EXTRA_IMAGE_INDEX, -1));
		PageImage image = Robolectric.buildActivity(PageImage.class, open).setup().get();
		click(image.getWindow().getDecorView(), "下载");
		File saved = runDownload(image);
		assertEquals(StorageUtils.WALLPAPER_ROOT + "117450.jpg", saved.getPath());
		File served = new File("stubs/server/data/wp/7450.jpg");
		assertArrayEquals(Files.readAllBytes(served.toPath()), Files.readAllBytes(saved.toPath()));
		click(image.getWindow().getDecorView(), "下载");
		assertEquals("文件已经存在", ShadowToast.getTextOfLatestToast());
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null;) {
			assertTrue(i.getComponent() == null || !DownloadFileService.class.getName().equals(i.getComponent().getClassName()));
		}

		click(image.getWindow().getDecorView(), "设为壁纸");
		runDownload(image);
		ShadowWallpaperManager wm = Shadow.extract(WallpaperManager.getInstance(image));
		assertEquals(BitmapFactory.decodeFile(served.getPath()).getWidth(), wm.getBitmap(WallpaperManager.FLAG_SYSTEM).getWidth());

		ImageView large = enlarge(image);
		float before = scale(large);
		pinch(large, 200, 400);
		assertEquals(before * 5 / 3, scale(large), 0.01f);
		click(image.getWindow().getDecorView(), "设为壁纸");
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		assertSame(((BitmapDrawable) large.getDrawable()).getBitmap(), wm.getBitmap(WallpaperManager.FLAG_SYSTEM));
		tap(large);
		assertFalse(large.isShown());
		assertTrue(image.findViewById(R.id.vp_fragmentImage).isShown());
	}

	/** A pinch zooms the large image at most threefold, and a pinch inwards never shrinks it below its fitted size. */
	@Test
	public void pinchZoomStaysWithinItsBounds() throws Exception {
		Intent open = new Intent(RuntimeEnvironment.getApplication(), PageImage.class)
				.putExtra(PageImage.EXTRA_IMAGE_URLS, new String[] { "http://wallpaper-cdn.example/bizhi/12/7451/2.png" })
				.putExtra(PageImage.EXTRA_IMAGE_LARGE_URLS, new String[] { "http://wallpaper-cdn.example/bizhi/12/7451/1.png" })
				.putExtra(PageImage.EXTRA_IMAGE_IDS, new String[] { "127451" });
		PageImage image = Robolectric.buildActivity(PageImage.class, open).setup().get();
		ImageView large = enlarge(image);
		float fitted = scale(large);
		pinch(large, 400, 200);
		assertEquals(fitted, scale(large), 0.01f);
		for (int i = 0; i < 3; i++) {
			pinch(large, 200, 400);
		}
		assertTrue(scale(large) + " vs " + fitted, scale(large) <= fitted * 3.001f && scale(large) > fitted * 2.5f);
	}

	/** Wallpaper categories and lists without network end empty, and the page stays. */
	@Test
	public void wallpaperListsWithoutNetworkEndEmpty() throws Exception {
		server.server().stop();
		PageWallpaper page = Robolectric.buildActivity(PageWallpaper.class,
				new Intent().putExtra("wallpaper_cate_id", "").putExtra("wallpaper_cate_name", "")).setup().get();
		final ViewPager pager = (ViewPager) page.findViewById(R.id.wallpaper_viewpager);
		Waits.until(page, new Waits.Find<Boolean>() {
			public Boolean find(Activity a) {
				int ended = 0;
				for (int i = 0; i < pager.getChildCount(); i++) {
					ListView l = (ListView) pager.getChildAt(i).findViewById(R.id.lst_wallpaper);
					ended += l.findViewById(R.id.loadmore_loading_bar).getVisibility() == View.GONE
							&& l.findViewById(R.id.loadmore_textview).getVisibility() == View.GONE
							&& ((HeaderViewListAdapter) l.getAdapter()).getWrappedAdapter().getCount() == 0 ? 1 : 0;
				}
				return ended == 2 ? true : null;
			}
		});
		assertFalse(page.isFinishing());
	}

	/** Home cell to rings: categories and newest, a category's hot list; preview plays and stops; download; set as each kind. */
	@Test
	public void ringsFromHomeCellPlayDownloadAndSet() throws Exception {
		sdCard();
		final MediaPlayer[] player = previewable();
		MediaStandIn media = Robolectric.setupContentProvider(MediaStandIn.class, "media");
		IdianStoreActivity store = Waits.startApp();
		store.findViewById(R.id.margketring).performClick();
		PageRing ring = Robolectric.buildActivity(PageRing.class, next(store, PageRing.class)).setup().get();
		String shown = Waits.untilShown(ring, "起床号");
		assertTrue(shown, shown.startsWith("铃声|分类|最新|") && shown.contains("|流行|总共2个资源|经典|总共2个资源|搞笑|总共2个资源|")
				&& shown.contains("|1|起床号|试听|下载|2|猫叫|试听|下载|3|卡农|"));
		click(ring.getWindow().getDecorView(), "流行");
		PageRing cate = Robolectric.buildActivity(PageRing.class, next(ring, PageRing.class)).setup().get();
		shown = Waits.untilShown(cate, "晚风");
		assertTrue(shown, shown.startsWith("流行|热门|最新|") && shown.contains("|1|夏日海风|试听|下载|2|晚风|试听|下载|"));

		Button play = (Button) cate.findViewById(R.id.btn_play);
		ServiceController<MusicService> music = preview(cate, play);
		assertTrue(player[0].isPlaying());
		assertEquals(ServerAddress.rewrite(RING), shadowOf(player[0]).getSourceUri().toString());
		play.performClick();
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		assertEquals("试听", play.getText().toString());
		music.withIntent(nextService(MusicService.class)).startCommand(0, 2);
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player[0]).getState());

		oneAtATime(cate, "com.dradelin.shichang.action.download.file.progress");
		Button down = (Button) cate.findViewById(R.id.btn_download);
		down.performClick();
		assertEquals("下载中", down.getText().toString());
		Robolectric.buildService(DownloadFileService.class, nextService(DownloadFileService.class)).create().startCommand(0, 1);
		untilText(cate, down, "设置");
		File file = new File(StorageUtils.MUSIC_ROOT + "夏日海风.mp3");
		assertArrayEquals(Files.readAllBytes(new File("stubs/server/data/ring.mp3").toPath()), Files.readAllBytes(file.toPath()));

		int[][] kinds = { { R.id.rb_ringtone, RingtoneManager.TYPE_RINGTONE }, { R.id.rb_notification, RingtoneManager.TYPE_NOTIFICATION },
				{ R.id.rb_alarm, RingtoneManager.TYPE_ALARM } };
		String[] flags = { MediaStore.Audio.AudioColumns.IS_RINGTONE, MediaStore.Audio.AudioColumns.IS_NOTIFICATION,
				MediaStore.Audio.AudioColumns.IS_ALARM };
		for (int i = 0; i < 3; i++) {
			down.performClick();
			PageSetRing set = Robolectric.buildActivity(PageSetRing.class, next(cate, PageSetRing.class)).setup().get();
			((RadioButton) set.findViewById(kinds[i][0])).setChecked(true);
			set.findViewById(R.id.btn_ensure).performClick();
			assertTrue(set.isFinishing());
			Uri chosen = RingtoneManager.getActualDefaultRingtoneUri(set, kinds[i][1]);
			ContentValues row = media.rows.get(chosen.getLastPathSegment());
			assertEquals(file.getPath(), row.getAsString(MediaStore.MediaColumns.DATA));
			assertTrue(flags[i], row.getAsBoolean(flags[i]));
		}
	}

	/** Previewing a second ring stops the first, and a preview that plays to its end offers "试听" again. */
	@Test
	public void previewYieldsToAnotherRingAndEnds() throws Exception {
		previewable();
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
				Uri.parse(ServerAddress.rewrite("http://ring-cdn.example/lingsheng/14/1546/1.mp3"))), new ShadowMediaPlayer.MediaInfo(3000, 0));
		PageRing cate = Robolectric.buildActivity(PageRing.class,
				new Intent().putExtra("ring_cate_id", "14").putExtra("ring_cate_name", "流行")).setup().get();
		Waits.untilShown(cate, "晚风");
		Button first = (Button) ((View) Waits.find(cate.getWindow().getDecorView(), "夏日海风").getParent()).findViewById(R.id.btn_play);
		Button second = (Button) ((View) Waits.find(cate.getWindow().getDecorView(), "晚风").getParent()).findViewById(R.id.btn_play);
		ServiceController<MusicService> music = preview(cate, first);
		// Robolectric hands an ordered broadcast's result over on the sending thread: the player waits until "stop" is delivered
		final CountDownLatch stopped = new CountDownLatch(1);
		IntentFilter last = new IntentFilter("com.dradelin.shichang.action.music.stop");
		last.setPriority(Integer.MIN_VALUE);
		cate.getApplicationContext().registerReceiver(new BroadcastReceiver() {
			public void onReceive(Context c, Intent i) {
				stopped.countDown();
			}
		}, last);
		ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
			public void onCreate(MediaPlayer p, ShadowMediaPlayer s) {
				try {
					stopped.await(10, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
					throw new AssertionError(e);
				}
			}
		});
		second.performClick();
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		music.withIntent(nextService(MusicService.class)).startCommand(0, 2);
		untilText(cate, second, "暂停");
		assertEquals("试听", first.getText().toString());
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertEquals("试听", second.getText().toString());
	}

	/** The preview media the platform would stream: registered for Robolectric's player; returns where the created player goes. */
	private static MediaPlayer[] previewable() {
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(ServerAddress.rewrite(RING))),
				new ShadowMediaPlayer.MediaInfo(3000, 0));
		final MediaPlayer[] player = new MediaPlayer[1];
		ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
			public void onCreate(MediaPlayer p, ShadowMediaPlayer s) {
				player[0] = p;
			}
		});
		return player;
	}

	/** Taps "试听" and runs the music service it starts until the button shows "暂停". */
	private static ServiceController<MusicService> preview(Activity a, Button play) throws InterruptedException {
		play.performClick();
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		assertEquals("等待...", play.getText().toString());
		ServiceController<MusicService> music = Robolectric.buildService(MusicService.class, nextService(MusicService.class)).create()
				.startCommand(0, 1);
		untilText(a, play, "暂停");
		return music;
	}

	/** MediaStore as the platform keeps it: audio rows by id, their type, deleted by their _data. */
	public static class MediaStandIn extends ContentProvider {
		final Map<String, ContentValues> rows = new LinkedHashMap<String, ContentValues>();
		int next;

		public boolean onCreate() {
			return true;
		}

		public Uri insert(Uri uri, ContentValues values) {
			rows.put(String.valueOf(++next), values);
			return ContentUris.withAppendedId(uri, next);
		}

		public int delete(Uri uri, String where, String[] args) {
			int n = 0;
			for (Iterator<ContentValues> it = rows.values().iterator(); it.hasNext();) {
				if (args[0].equals(it.next().getAsString(MediaStore.MediaColumns.DATA))) {
					it.remove();
					n++;
				}
			}
			return n;
		}

		public String getType(Uri uri) {
			ContentValues row = rows.get(uri.getLastPathSegment());
			return row == null ? null : row.getAsString(MediaStore.MediaColumns.MIME_TYPE);
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			return null;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** The phone has a mounted SD card with free space, at the one place the app's folder statics took in this process. */
	private static void sdCard() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File card = new File(StorageUtils.MUSIC_ROOT).getParentFile();
		card.mkdirs();
		ShadowEnvironment.setExternalStorageDirectory(card.toPath());
		ShadowStatFs.registerStats(card, 100000, 50000, 50000);
	}

	/** Runs the download service with the intent it was sent, until it stops itself after saving and reporting the file. */
	private static File runDownload(Activity a) throws Exception {
		Intent sent = nextService(DownloadFileService.class);
		Robolectric.buildService(DownloadFileService.class, sent).create().startCommand(0, 1);
		Waits.until(a, new Waits.Find<Intent>() {
			public Intent find(Activity a) {
				return shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
			}
		});
		shadowOf(Looper.getMainLooper()).idle();
		return new File(sent.getStringExtra("savePath"));
	}

	/**
	 * Robolectric sets an ordered broadcast's result on each receiver before that receiver runs, so a download thread's
	 * next broadcast can overwrite a result not yet taken and one result gets ended twice. The first receiver here holds
	 * the sending thread until it has taken its result, and lets the results on one broadcast at a time, each once the
	 * last receiver has had the one before.
	 */
	private static void oneAtATime(Activity a, String action) {
		final Semaphore taken = new Semaphore(0);
		final Handler main = new Handler(Looper.getMainLooper());
		final LinkedList<BroadcastReceiver.PendingResult> held = new LinkedList<BroadcastReceiver.PendingResult>();
		final Runnable release = new Runnable() {
			public void run() {
				taken.release();
			}
		};
		final Runnable next = new Runnable() {
			public void run() {
				held.removeFirst();
				if (!held.isEmpty()) {
					held.getFirst().finish();
				}
			}
		};
		IntentFilter first = new IntentFilter(action);
		first.setPriority(Integer.MAX_VALUE);
		a.getApplicationContext().registerReceiver(new BroadcastReceiver() {
			public void onReceive(Context c, Intent i) {
				held.add(goAsync());
				if (held.size() == 1) {
					held.getFirst().finish();
				}
				main.postAtFrontOfQueue(release);
			}
		}, first, null, new Handler(Looper.getMainLooper()) {
			public boolean sendMessageAtTime(Message m, long at) {
				boolean sent = super.sendMessageAtTime(m, at);
				try {
					if (Looper.myLooper() != Looper.getMainLooper()) {
						taken.tryAcquire(10, TimeUnit.SECONDS);
					}
				} catch (InterruptedException e) {
					throw new AssertionError(e);
				}
				return sent;
			}
		});
		IntentFilter last = new IntentFilter(action);
		last.setPriority(Integer.MIN_VALUE);
		a.getApplicationContext().registerReceiver(new BroadcastReceiver() {
			public void onReceive(Context c, Intent i) {
				main.post(next);
			}
		}, last);
	}

	private static Intent next(Activity from, Class<?> page) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull(intent);
		assertEquals(page.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private static Intent nextService(Class<?> cls) {
		Intent i;
		do {
			i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
			assertNotNull(cls.getName(), i);
		} while (i.getComponent() == null || !cls.getName().equals(i.getComponent().getClassName()));
		return i;
	}

	private static View visibleImage(Activity a, final int id) throws InterruptedException {
		return Waits.until(a, new Waits.Find<View>() {
			public View find(Activity a) {
				View v = a.findViewById(id);
				return v != null && v.isShown() ? v : null;
			}
		});
	}

	/** The first image of the store's newest-wallpapers list (the pager's list of single wallpapers). */
	private static View newestImage(Activity store) throws InterruptedException {
		final ViewGroup pager = (ViewGroup) store.findViewById(R.id.wallpaper_viewpager);
		return Waits.until(store, new Waits.Find<View>() {
			public View find(Activity a) {
				for (int i = 0; i < pager.getChildCount(); i++) {
					ListView l = (ListView) pager.getChildAt(i).findViewById(R.id.lst_wallpaper);
					if (((HeaderViewListAdapter) l.getAdapter()).getWrappedAdapter().getClass() == WallpaperAdapter.class
							&& l.findViewById(R.id.iv_icon) != null) {
						return l.findViewById(R.id.iv_icon);
					}
				}
				return null;
			}
		});
	}

	private static void untilText(Activity a, final TextView b, final String text) throws InterruptedException {
		Waits.until(a, new Waits.Find<Boolean>() {
			public Boolean find(Activity a) {
				return text.equals(b.getText().toString()) ? true : null;
			}
		});
	}

	/** Taps "查看大图" and waits for the large image to load and lay out. */
	private static ImageView enlarge(Activity image) throws InterruptedException {
		click(image.getWindow().getDecorView(), "查看大图");
		return Waits.until(image, new Waits.Find<ImageView>() {
			public ImageView find(Activity a) {
				ImageView v = (ImageView) a.findViewById(R.id.iv_large);
				return v != null && v.getDrawable() instanceof BitmapDrawable && v.getWidth() > 0 ? v : null;
			}
		});
	}

	private static float scale(ImageView v) {
		float[] m = new float[9];
		v.getImageMatrix().getValues(m);
		return m[Matrix.MSCALE_X];
	}

	private static void tap(View v) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, v.getWidth() / 2, v.getHeight() / 2, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, v.getWidth() / 2, v.getHeight() / 2, 0));
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
	}

	/** Two fingers on either side of the view's centre move from `from` to `to` pixels apart. */
	private static void pinch(View v, float from, float to) {
		float cx = v.getWidth() / 2f, cy = v.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		touch(v, t, MotionEvent.ACTION_DOWN, 1, cx, cy, from);
		touch(v, t + 10, MotionEvent.ACTION_POINTER_DOWN | second, 2, cx, cy, from);
		for (int i = 1; i <= 10; i++) {
			touch(v, t + 10 + 20 * i, MotionEvent.ACTION_MOVE, 2, cx, cy, from + (to - from) * i / 10);
		}
		touch(v, t + 300, MotionEvent.ACTION_POINTER_UP | second, 2, cx, cy, to);
		touch(v, t + 310, MotionEvent.ACTION_UP, 1, cx, cy, to);
	}

	private static void touch(View v, long t, int action, int n, float cx, float cy, float apart) {
		MotionEvent.PointerProperties[] p = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] c = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			p[i] = new MotionEvent.PointerProperties();
			p[i].id = i;
			c[i] = new MotionEvent.PointerCoords();
			c[i].x = cx + (i == 0 ? -apart : apart) / 2;
			c[i].y = cy;
			c[i].pressure = c[i].size = 1;
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t - 10, t, action, n, p, c, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	private static void click(View root, String text) {
		View v = Waits.find(root, text);
		while (v != null && !v.hasOnClickListeners() && v.getParent() instanceof View) {
			v = (View) v.getParent();
		}
		assertNotNull(text, v);
		v.performClick();
	}
}
