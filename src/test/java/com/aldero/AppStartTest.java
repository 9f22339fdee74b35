package com.aldero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.aldero.coolhu.IdianStoreActivity;
import com.aldero.coolhu.PageLogo;

import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The README's start: PageLogo, after its 2 s logo, opens the store's home feed. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Rule
	public StandInServerRule server = new StandInServerRule();

	@Test
	public void logoOpensStoreWithCatalogue() throws Exception {
		PageLogo logo = Robolectric.buildActivity(PageLogo.class).setup().get();
		// Three seconds of main-looper time passes the logo's 2 s delay, so the next activity has
		// been started.
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		Intent next = shadowOf(logo).getNextStartedActivity();
		assertEquals(IdianStoreActivity.class.getName(), next.getComponent().getClassName());

		IdianStoreActivity store = Robolectric.buildActivity(IdianStoreActivity.class, next).setup().get();
		assertTrue(Waits.untilShown(store, "天气通").contains("手电筒"));
	}
}
