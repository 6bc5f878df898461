/*
 * Checks both start paths of SplashScreenActivity, chosen by the stored app version. When
 * SettingUtils reports the version as new, the frame and emotion assets are copied into their
 * folders, the version is stored, HomeActivity starts and the splash finishes. When the version is
 * already stored, nothing is copied and HomeActivity starts only after 3000 ms of main-looper
 * time.
 */
package com.quarania.ome.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;

import com.quarania.ome.utils.IOSupport;
import com.quarania.ome.utils.SettingUtils;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

	@Test
	public void newVersionCopiesAssetsStoresVersionAndOpensHome() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
		// Half a second of main-looper time is enough on the copy path, so this path does not wait
		// the three seconds.
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);

		File frames = IOSupport.getFrameDir(context);
		assertTrue(new File(frames, "classic/frame_red.png").isFile());
		assertTrue(new File(frames, "modern/frame_orange.png").isFile());
		assertTrue(new File(IOSupport.getEmotionDir(context), "smile/sticker_pink.png").isFile());
		String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		// Once the copy is done, the same version no longer counts as new.
		assertFalse(new SettingUtils(context).isNewVersion(version));
		assertEquals(HomeActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void sameVersionCopiesNothingAndWaitsThreeSeconds() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		new SettingUtils(context).setAppVersion(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
		// Only create() runs here, yet the delayed start still fires, so onCreate alone must
		// schedule it.
		Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).create().get();

		// At 2999 ms nothing has started and one more millisecond starts Home, pinning the delay
		// at exactly 3000 ms.
		ShadowLooper.idleMainLooper(2999, TimeUnit.MILLISECONDS);
		assertNull(shadowOf(splash).getNextStartedActivity());
		ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
		assertEquals(HomeActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		// Both folders list zero entries, so no asset was copied.
		assertEquals(0, IOSupport.getFrameDir(context).list().length);
		assertEquals(0, IOSupport.getEmotionDir(context).list().length);
	}
}
