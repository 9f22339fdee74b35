package com.aldero;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;

import com.aldero.down.InstallManager;
import com.aldero.down.advance.services.DownloadAdavanceService;
import com.aldero.down.utils.StorageUtils;
import com.aldero.model.Game;
import com.aldero.util.HttpTool;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The download button's path: InstallManager hands the game to DownloadAdavanceService, which fetches the APK. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

	@Rule
	public StandInServerRule server = new StandInServerRule();

	/** Taps download on the catalogue game (on Wi-Fi), runs the service with the intent it was sent, and waits for the finished file. */
	private byte[] download(String id) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// External storage must read as mounted and the roots must exist before the service writes
		// the APK.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		StorageUtils.initDir();
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
		Game game = new Game();
		game.setGameId(id);
		HttpTool.getGameDetail(game);
		new InstallManager(app, game, 0).goDown(false);
		// goDown only sends the service intent, and Robolectric does not run services on its own,
		// so the service is built from that intent.
		Intent sent = shadowOf(app).getNextStartedService();
		Robolectric.buildService(DownloadAdavanceService.class, sent).create().startCommand(0, 1);
		File file = new File(StorageUtils.APK_ROOT, game.getGameName() + ".apk");
		// Up to 300 rounds of 100 ms, about 30 s, for the state to reach FINISHED.
		for (int i = 0; i < 300 && game.getDownState() != Game.FINISHED; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
		assertEquals(Game.FINISHED, game.getDownState());
		return Files.readAllBytes(file.toPath());
	}

	private static byte[] served(String id) throws Exception {
		return Files.readAllBytes(new File("stubs/server/data/apk/" + id + ".apk").toPath());
	}

	@Test
	public void downloadFetchesTheApk() throws Exception {
		assertArrayEquals(served("108"), download("108"));
	}

	@Test
	public void cutDownloadResumesFromStoredOffset() throws Exception {
		// The server drops the connection after 300 bytes, forcing a resume.
		server.server().cutAfterBytes = 300;
		assertArrayEquals(served("103"), download("103"));
		List<JSONObject> ranges = server.server().records("Range");
		// The first Range must name both ends: "bytes=0-4999" gives cut ["0", "4999"] and an
		// expected resume of "bytes=300-4999". An open range such as "bytes=0-" would throw here.
		String[] cut = ranges.get(0).getString("range").substring(6).split("-");
		String resumed = "bytes=" + (Integer.parseInt(cut[0]) + 300) + "-" + cut[1];
		boolean found = false;
		for (JSONObject r : ranges) {
			found |= r.getString("range").equals(resumed);
		}
		assertTrue(ranges + " lacks " + resumed, found);
	}
}
