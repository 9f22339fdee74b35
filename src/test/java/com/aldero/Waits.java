package com.aldero;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.TextView;

import com.aldero.coolhu.IdianStoreActivity;
import com.aldero.coolhu.PageLogo;
import com.aldero.manager.BannerManger;
import com.aldero.manager.GameManager;

import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/** Runs the main looper while the app's background threads answer, until a screen shows what a test waits for. */
public class Waits {

	public interface Find<T> {
		T find(Activity a);
	}

	public static <T> T until(Activity a, Find<T> find) throws InterruptedException {
		// 200 rounds with 50 ms sleeps give about 10 s plus idle time before failing.
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			View root = a.getWindow().getDecorView();
			// Measuring and laying out at 480×800 makes lists create their row views. Without
			// this, texts() and find() would not see the rows.
			root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
			root.layout(0, 0, 480, 800);
			T t = find.find(a);
			if (t != null) {
				return t;
			}
			// The sleep gives the app's background threads time to post their answers.
			Thread.sleep(50);
		}
		// The failure message lists the screen's texts to show what was there instead.
		throw new AssertionError("not shown in time; the screen shows: " + texts(a.getWindow().getDecorView()));
	}

	/** Waits until the screen shows the given text, and returns all its texts. */
	public static String untilShown(Activity a, final String text) throws InterruptedException {
		return until(a, new Find<String>() {
			public String find(Activity a) {
				String all = texts(a.getWindow().getDecorView());
				return all.contains(text) ? all : null;
			}
		});
	}

	/** Starts the app as the launcher does, in a fresh process: PageLogo until its banner prefetch answered, then the store it opens after 2 s. */
	public static IdianStoreActivity startApp() throws InterruptedException {
		// A fresh start needs empty singletons, or earlier banners would end the wait at once.
		BannerManger.getIns().release();
		GameManager.getIns().release();
		PageLogo logo = Robolectric.buildActivity(PageLogo.class).setup().get();
		until(logo, new Find<Object>() {
			public Object find(Activity a) {
				return BannerManger.getIns().getBannerList().size() > 0 ? a : null;
			}
		});
		// Three seconds covers the logo's 2 s delay before it starts the store.
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		return Robolectric.buildActivity(IdianStoreActivity.class, shadowOf(logo).getNextStartedActivity()).setup().get();
	}

	public static String texts(View v) {
		StringBuilder sb = new StringBuilder();
		collect(v, sb);
		return sb.toString();
	}

	private static void collect(View v, StringBuilder sb) {
		// Hidden subtrees are skipped, so text in gone or invisible views never matches.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			// Every text ends with '|', for example "A|B|", so tests can match a whole text by
			// adding '|'.
			sb.append(((TextView) v).getText()).append('|');
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), sb);
			}
		}
	}

	/** Clicks the shown text, or the nearest view around it that takes clicks, as a tap would. */
	public static void click(View root, String text) {
		View v = find(root, text);
		// Climbs to the nearest ancestor with a click listener or a Checkable such as a tab
		// button. It stops at the root.
		while (v != null && !v.hasOnClickListeners() && !(v instanceof Checkable) && v.getParent() instanceof View) {
			v = (View) v.getParent();
		}
		// Null here means no shown view has exactly this text.
		assertNotNull(text, v);
		v.performClick();
	}

	/** The shown TextView with exactly this text. */
	public static View find(View v, String text) {
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View f = find(((ViewGroup) v).getChildAt(i), text);
			if (f != null) {
				return f;
			}
		}
		return null;
	}
}
