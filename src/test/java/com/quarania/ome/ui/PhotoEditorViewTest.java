/*
 * Checks PhotoEditorView geometry on a bare view holding a 240×240 frame set at 320 and a 200×100
 * photo. drawn() captures the matrix onDraw passes along with the photo's bitmap and maps the
 * bitmap's bounds through it, so the painted rectangle can be compared with the box the Photo
 * reports. pinch() and touch() feed hand-built MotionEvents to onTouchEvent to check the scale
 * limits and how the crop rectangle moves and resizes.
 */
package com.quarania.ome.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PhotoEditorViewTest {

	private PhotoEditorView view;
	private Photo photo;

	@Before
	public void setUp() {
		view = new PhotoEditorView(RuntimeEnvironment.getApplication());
		Bitmap frame = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
		view.setFrame(frame, 320);
		photo = new Photo(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888), true);
		view.setPhoto(photo);
	}

	private void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		view.onTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	/** The first finger stays at (x, y), the second goes down, moves along x through the spans, and up. */
	private void pinch(float x, float y, float... spans) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		// i runs one past the spans: for (400, 500, 5000) it sends POINTER_DOWN at 400, MOVEs to
		// 500 and 5000, then POINTER_UP at the last span, 5000.
		for (int i = 0; i <= spans.length; i++) {
			MotionEvent.PointerProperties[] properties = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
			MotionEvent.PointerCoords[] coords = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
			properties[1].id = 1;
			coords[0].x = x;
			coords[0].y = coords[1].y = y;
			coords[1].x = x + spans[Math.min(i, spans.length - 1)];
			// The second pointer's index, 1, goes into the action's pointer-index bits so
			// POINTER_DOWN and POINTER_UP refer to that finger; MOVE carries no index.
			int action = i == 0 || i == spans.length ? (i == 0 ? MotionEvent.ACTION_POINTER_DOWN : MotionEvent.ACTION_POINTER_UP) | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT) : MotionEvent.ACTION_MOVE;
			long now = SystemClock.uptimeMillis();
			view.onTouchEvent(MotionEvent.obtain(now, now, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
		}
		touch(MotionEvent.ACTION_UP, x, y);
	}

	/** Where onDraw puts the photo's bitmap. */
	private RectF drawn() {
		final Matrix[] matrix = new Matrix[1];
		// Only the drawBitmap(Bitmap, Matrix, Paint) overload is intercepted; it records the
		// matrix used for the photo's bitmap and draws nothing. If onDraw painted the photo any
		// other way, matrix[0] would stay null and mapRect would throw.
		view.draw(new Canvas(Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawBitmap(Bitmap bitmap, Matrix m, Paint paint) {
				if (bitmap == photo.getBitmap()) {
					matrix[0] = new Matrix(m);
				}
			}
		});
		RectF result = new RectF(0, 0, photo.getBitmap().getWidth(), photo.getBitmap().getHeight());
		matrix[0].mapRect(result);
		return result;
	}

	private void assertDrawnOverItsBox(float left, float top, float right, float bottom) {
		// The Photo's own box and the painted rectangle are held to the same values, so they must
		// agree with each other as well as with the expected box.
		assertEquals(new RectF(left, top, right, bottom), new RectF(photo.getLeft(), photo.getTop(), photo.getRight(), photo.getBottom()));
		assertEquals(new RectF(left, top, right, bottom), drawn());
	}

	@Test
	public void aTurnedOrScaledPhotoIsDrawnExactlyOverItsBox() {
		assertDrawnOverItsBox(0, 0, 200, 100);
		photo.rotate();
		// A quarter turn about the centre (100,50) swaps width and height to 100×200, giving
		// (50,-50)-(150,150).
		assertDrawnOverItsBox(50, -50, 150, 150);
		// Two more quarter turns make three in all, whose box matches the one for a single turn.
		photo.rotate();
		photo.rotate();
		assertDrawnOverItsBox(50, -50, 150, 150);
		// Scaling by 2 keeps the top-left at (50,-50) and doubles the box to 200×400.
		photo.setScaleFactor(2);
		assertDrawnOverItsBox(50, -50, 250, 350);
	}

	@Test
	public void twoFingersScaleThePhotoWithinATenthAndFive() {
		// The asserted factors match the span change from the first move to the last: 5000/500 =
		// 10, capped at 5; then 5 × 400/4000 = 0.5; then 0.5 × 0.1 = 0.05, raised to 0.1.
		pinch(10, 10, 400, 500, 5000);
		assertEquals(5f, photo.getScaleFactor(), 0.001f);
		pinch(10, 10, 5000, 4000, 400);
		assertEquals(0.5f, photo.getScaleFactor(), 0.001f);
		pinch(10, 10, 5000, 4000, 400);
		assertEquals(0.1f, photo.getScaleFactor(), 0.001f);
	}

	@Test
	public void cropRectangleIsDrawnMovesInsideTheFrameAndResizesOverAHundredPixels() {
		// A 1×1 photo leaves the sampled pixels to the crop overlay.
		view.setPhoto(new Photo(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888), true));
		view.enableCropFunction(true);
		Bitmap shown = view.exportBitmap();
		// Outside the crop square the overlay is nearly opaque, inside it (200,200) is clear, and
		// (160,80), the middle of its top edge, is pure green.
		assertTrue(Color.alpha(shown.getPixel(40, 200)) >= 200);
		assertEquals(0, shown.getPixel(200, 200));
		assertEquals(Color.GREEN, shown.getPixel(160, 80));

		// the 160 px square at (80,80) is dragged by its body and stops at the frame's edge
		touch(MotionEvent.ACTION_DOWN, 100, 100);
		// The body is asked to move by (300,300) but ends at (160,160)-(320,320), so (120,120) is
		// now shaded and (300,300) clear.
		touch(MotionEvent.ACTION_MOVE, 400, 400);
		shown = view.exportBitmap();
		assertTrue(Color.alpha(shown.getPixel(120, 120)) >= 200);
		assertEquals(0, shown.getPixel(300, 300));

		// its left handle, now at (160,240), resizes it while the width stays over 100 px
		touch(MotionEvent.ACTION_DOWN, 160, 240);
		// Dragging the left handle to x 100 widens the square to 220, so (130,200) falls inside
		// and stays clear.
		touch(MotionEvent.ACTION_MOVE, 100, 240);
		assertEquals(0, view.exportBitmap().getPixel(130, 200));
		touch(MotionEvent.ACTION_DOWN, 100, 240);
		// Moving to x 230 would leave 90 px, under 100, so the square keeps its size and (130,200)
		// stays clear; x 210 leaves 110 px and is accepted, putting (130,200) outside.
		touch(MotionEvent.ACTION_MOVE, 230, 240);
		assertEquals(0, view.exportBitmap().getPixel(130, 200));
		touch(MotionEvent.ACTION_MOVE, 210, 240);
		assertTrue(Color.alpha(view.exportBitmap().getPixel(130, 200)) >= 200);
	}
}
