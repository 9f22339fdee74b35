package com.aldero;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Looper;

import com.aldero.coolhu.IdianStoreActivity;
import com.aldero.coolhu.PageLogo;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Test
	public void logoOpensStore() {
		ActivityController<PageLogo> logo = Robolectric.buildActivity(PageLogo.class).setup();
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		Intent next = shadowOf(logo.get()).getNextStartedActivity();
		assertEquals(IdianStoreActivity.class.getName(), next.getComponent().getClassName());
	}
}
