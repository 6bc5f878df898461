package com.quarania.ome;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.android.providers.media.MediaStoreProvider;
import com.quarania.ome.utils.EmotionUtils;
import com.quarania.ome.utils.FrameUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The host's part for the tests: the device's media store, the splash screen's copy and load of
 * frames and emotions, and background tasks that run when they are started.
 */
public class Host {

	public static Application install() {
		Application app = RuntimeEnvironment.getApplication();
		Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		FrameUtils.moveAssetFrames(app);
		EmotionUtils.moveAssetEmotions(app);
		FrameUtils.loadFrames(app);
		EmotionUtils.loadEmotions(app);
		return app;
	}

	/**
	 * Runs what is due on the main looper, again while a task posts more.
	 */
	public static void idle() {
		for (int i = 0; i < 5; i++) {
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
