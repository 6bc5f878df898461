/*
 * Checks that FrameUtils takes frame lists and categories from a saved Bundle, under "frame-" plus
 * the category name and under "frame-category", ahead of anything cached for the installed host.
 * Given an empty Bundle rather than null, it returns the host's two classic frames and the
 * categories classic and modern.
 */
package com.quarania.ome.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Bundle;

import com.quarania.ome.Host;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FrameUtilsTest {

	@Test
	public void savedListsComeBeforeTheCache() {
		Application app = Host.install();
		Bundle saved = new Bundle();
		saved.putStringArrayList("frame-classic", new ArrayList<String>(Arrays.asList("/saved/one.png")));
		saved.putStringArrayList("frame-category", new ArrayList<String>(Arrays.asList("saved")));
		assertEquals(Arrays.asList("/saved/one.png"), FrameUtils.getFrames(app, saved, "classic"));
		assertEquals(Arrays.asList("saved"), FrameUtils.getFrameCategories(app, saved));

		assertEquals(2, FrameUtils.getFrames(app, new Bundle(), "classic").size());
		assertEquals(Arrays.asList("classic", "modern"), FrameUtils.getFrameCategories(app, new Bundle()));
	}
}
