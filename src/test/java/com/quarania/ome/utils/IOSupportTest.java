/*
 * Tests IOSupport's file helpers. They cover the frame list kept as JSON in frames.json beside the
 * frame folder, a stream copy read back as UTF-8 text, and a list of frame bitmaps that is decoded
 * from the frame folder once and then kept in memory. The activity only serves as a Context and is
 * built without running its lifecycle.
 */
package com.quarania.ome.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IOSupportTest {

	private final Activity activity = Robolectric.buildActivity(Activity.class).get();

	@Test
	public void frameListRoundTripsAsJsonAndABrokenFileGivesAnEmptyList() throws Exception {
		List<String> frames = Arrays.asList("/a/one.png", "/a/two.png");
		IOSupport.setCurrentListFrame(activity, frames);
		assertEquals(frames, IOSupport.currentListFrame(activity));

		File list = new File(IOSupport.getFrameDir(activity).getParentFile(), "frames.json");
		// A truncated JSON array in frames.json makes currentListFrame return an empty list
		// instead of throwing.
		IOSupport.writeFile(list, new ByteArrayInputStream("[\"/a/one.png\", oops".getBytes(StandardCharsets.UTF_8)));
		assertTrue(IOSupport.currentListFrame(activity).isEmpty());
	}

	@Test
	public void writeFileCopiesAStreamThatReadTextFileReadsBackAsUtf8() throws Exception {
		StringBuilder text = new StringBuilder();
		// 500 repeats containing the two-byte é make several kilobytes, so a copy or read that
		// split a character between chunks could fail the comparison.
		for (int i = 0; i < 500; i++) {
			text.append("ramka é ").append(i);
		}
		File file = new File(activity.getCacheDir(), "text.txt");
		IOSupport.writeFile(file, new ByteArrayInputStream(text.toString().getBytes(StandardCharsets.UTF_8)));
		assertEquals(text.toString(), IOSupport.readTextFile(file));
	}

	@Test
	public void framesAreDecodedOnceThenCachedAndSetFramesAppends() throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
		for (String name : new String[] { "a.png", "b.png" }) {
			FileOutputStream out = new FileOutputStream(new File(IOSupport.getFrameDir(activity), name));
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		}
		List<Bitmap> frames = IOSupport.getFrames(activity);
		assertEquals(2, frames.size());
		assertEquals(20, frames.get(0).getWidth());

		new File(IOSupport.getFrameDir(activity), "b.png").renameTo(new File(IOSupport.getFrameDir(activity), "c.png"));
		new File(IOSupport.getFrameDir(activity), "a.png").delete();
		// Renaming and deleting the files changes nothing and the same list object comes back, so
		// the first decode is cached.
		assertSame(frames, IOSupport.getFrames(activity));
		IOSupport.setFrames(Arrays.asList(bitmap));
		// setFrames adds to the cached list: 2 + 1 = 3.
		assertEquals(3, IOSupport.getFrames(activity).size());
	}
}
