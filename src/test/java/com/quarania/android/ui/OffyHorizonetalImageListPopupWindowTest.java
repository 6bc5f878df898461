/*
 * Checks that the popup lays its images out in one row of cells of the set size, with ids equal to
 * their indexes. It also checks that the tapped cell goes to the listener and that a new list
 * refills the same row.
 */
package com.quarania.android.ui;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OffyHorizonetalImageListPopupWindowTest {

	@Test
	public void buildsARowOfSizedImagesNumberedFromZeroAndReplacesIt() {
		Bitmap image = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		final List<Integer> clicked = new ArrayList<Integer>();
		OffyHorizonetalImageListPopupWindow popup = new OffyHorizonetalImageListPopupWindow(RuntimeEnvironment.getApplication(), 300, 80);
		popup.setImageSize(40, 30);
		popup.setImageList(Arrays.asList(image, image, image), view -> clicked.add(view.getId()));

		// The row is the content view's first child, and this same object is checked after the
		// second setImageList, which shows the list is replaced in place.
		ViewGroup row = (ViewGroup) ((ViewGroup) popup.getContentView()).getChildAt(0);
		assertEquals(3, row.getChildCount());
		for (int i = 0; i < 3; i++) {
			View cell = row.getChildAt(i);
			assertEquals(i, cell.getId());
			assertEquals(40, cell.getLayoutParams().width);
			assertEquals(30, cell.getLayoutParams().height);
		}
		row.getChildAt(2).performClick();
		assertEquals(Arrays.asList(2), clicked);

		// A null listener is accepted, and numbering starts again at 0 for the new list.
		popup.setImageList(Arrays.asList(image), null);
		assertEquals(1, row.getChildCount());
		assertEquals(0, row.getChildAt(0).getId());
	}
}
