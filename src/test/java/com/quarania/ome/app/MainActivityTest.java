/*
 * Drives MainActivity under Robolectric with an intent that may carry the path of a 400×200 JPEG,
 * left half cyan and right half purple, which setUp writes to the cache folder. Tests act through
 * menu items, clicks, pager pages or raw touch events, usually call Host.idle() before checking,
 * and then read pixels from the editor's exportBitmap() or rows from the media store. Photo
 * colours are compared through near() because JPEG coding shifts them, while areas the photo
 * leaves empty are expected to be exactly 0, fully transparent.
 */
package com.quarania.ome.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ActivityChooserModel;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.quarania.ome.Host;
import com.quarania.ome.R;
import com.quarania.ome.ex.SectionsPagerAdapter;
import com.quarania.ome.ui.PhotoEditorView;
import com.quarania.ome.utils.FrameUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Read back from the lossy JPEG, these colours are only matched within near()'s tolerance,
	 * never exactly.
	 */
	private static final int CYAN = Color.rgb(0, 200, 200);
	private static final int PURPLE = Color.rgb(128, 0, 128);

	private Application app;
	private File photo;

	@Before
	public void setUp() throws Exception {
		app = Host.install();
		photo = new File(app.getCacheDir(), "photo.jpg");
		FileOutputStream out = new FileOutputStream(photo);
		// left half cyan, right half purple
		Bitmap bitmap = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(CYAN);
		int[] purple = new int[200 * 200];
		Arrays.fill(purple, PURPLE);
		// setPixels with offset 0, stride 200, at x 200 and y 0, 200 wide and 200 high, overwrites
		// exactly the right half of the 400×200 bitmap.
		bitmap.setPixels(purple, 0, 200, 200, 0, 200, 200);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
		out.close();
	}

	/**
	 * withPhoto adds the path and camera extras; with camera true the activity turns the photo
	 * once, as the openedPhoto test checks. setup() takes the activity through create, start and
	 * resume before Host.idle().
	 */
	private ActivityController<MainActivity> open(boolean withPhoto, boolean camera) {
		Intent intent = new Intent(app, MainActivity.class);
		if (withPhoto) {
			intent.putExtra(HomeActivity.IMAGE_PATH, photo.getAbsolutePath()).putExtra("camera", camera);
		}
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
		Host.idle();
		return controller;
	}

	private static PhotoEditorView view(MainActivity activity) {
		// The editor must be the first child of the photo_view container, or this cast fails.
		return (PhotoEditorView) ((ViewGroup) activity.findViewById(R.id.photo_view)).getChildAt(0);
	}

	/**
	 * Each RGB channel must differ by under 40 and alpha must exceed 200; a decoded (10, 190, 215)
	 * still matches CYAN (0, 200, 200), while a transparent pixel never matches.
	 */
	private static boolean near(int colour, int expected) {
		return Math.abs(Color.red(colour) - Color.red(expected)) < 40 && Math.abs(Color.green(colour) - Color.green(expected)) < 40
				&& Math.abs(Color.blue(colour) - Color.blue(expected)) < 40 && Color.alpha(colour) > 200;
	}

	/**
	 * Decodes the whole file on each call; tests take pixel (0,0) of a frame file as that frame's
	 * colour and compare it with (5,5) of the exported image.
	 */
	private static int colourOf(String path, int x, int y) {
		return BitmapFactory.decodeFile(path).getPixel(x, y);
	}

	private static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Builds a one-pointer event whose down and event times are equal and calls onTouchEvent
		// directly, so dispatch and any touch listener are skipped.
		view.onTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	private static GridView page(ViewPager pager, int page) {
		// The page's view must already exist, so callers show the panel or pager and call
		// Host.idle() before this.
		return (GridView) ((SectionsPagerAdapter<?>) pager.getAdapter()).getItem(page).getView().findViewById(R.id.gird_view);
	}

	/**
	 * Closes the cursor after counting, so repeated queries in one test leave no cursor open.
	 */
	private static int count(Cursor cursor) {
		int result = cursor.getCount();
		cursor.close();
		return result;
	}

	@Test
	public void saveWritesTheJpegInsertsOneRowAndSharesItsUriThenOverwrites() {
		MainActivity activity = open(true, false).get();
		shadowOf(activity).clickMenuItem(R.id.btn_save);
		Host.idle();

		// Saved images go to an Ome folder on external storage; one save must leave exactly one
		// .jpg there.
		File folder = new File(Environment.getExternalStorageDirectory(), "Ome");
		assertEquals(1, folder.list().length);
		File saved = folder.listFiles()[0];
		assertTrue(saved.getName().endsWith(".jpg"));
		Cursor row = app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { "_id", "_data", "bucket_display_name" }, null, null, null);
		assertEquals(1, row.getCount());
		row.moveToFirst();
		assertEquals(saved.getAbsolutePath(), row.getString(1));
		assertEquals("Ome", row.getString(2));
		// The shared URI must be the media row's own URI: the images collection URI with the row's
		// _id appended.
		Uri uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row.getString(0));
		row.close();
		// The share history model under share_history.xml holds the intent the activity set for
		// sharing.
		Intent share = ActivityChooserModel.get(activity, "share_history.xml").getIntent();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals(uri, share.getParcelableExtra(Intent.EXTRA_STREAM));

		long firstLength = saved.length();
		// Deleting the file first shows that the second save writes it again, while the single row
		// and unchanged URI below show that the existing media row is reused, not duplicated.
		saved.delete();
		shadowOf(activity).clickMenuItem(R.id.btn_save);
		Host.idle();
		assertEquals(1, folder.list().length);
		assertTrue(saved.length() > 0 && firstLength > 0);
		assertEquals(1, count(app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null)));
		assertEquals(uri, ActivityChooserModel.get(activity, "share_history.xml").getIntent().getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void saveWithoutPhotoAlerts() {
		MainActivity activity = open(false, false).get();
		shadowOf(activity).clickMenuItem(R.id.btn_save);
		// The alert is checked without Host.idle(), so it must appear straight from the menu
		// click, and no media row may be written.
		assertEquals(activity.getString(R.string.no_photo), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertEquals(0, count(app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null)));
	}

	@Test
	public void openedPhotoIsShownHalfSizeUnderTheDefaultFrameAndACameraPhotoIsTurnedOnce() {
		// The 400×200 photo is shown at half size, 200×100 from (0,0): (50,50) is in the cyan
		// half, (150,50) in the purple half, (100,140) below the photo and transparent, and (5,5)
		// lies under the frame.
		Bitmap shown = view(open(true, false).get()).exportBitmap();
		assertTrue(near(shown.getPixel(5, 5), colourOf(FrameUtils.loadDefaultFrame(app), 0, 0)));
		assertTrue(near(shown.getPixel(50, 50), CYAN));
		assertTrue(near(shown.getPixel(150, 50), PURPLE));
		assertEquals(0, shown.getPixel(100, 140));

		// turned about its centre (100,50) into the box (50,-50)-(150,150): left half up, right half down
		shown = view(open(true, true).get()).exportBitmap();
		assertTrue(near(shown.getPixel(100, 40), CYAN));
		assertTrue(near(shown.getPixel(100, 140), PURPLE));
		assertEquals(0, shown.getPixel(40, 40));
	}

	@Test
	public void stripAndPanelApplyAFrameKeepItsCategoryAndBackClosesThePanelFirst() {
		MainActivity activity = open(true, false).get();
		LinearLayout strip = (LinearLayout) activity.findViewById(R.id.current_frame_view);
		// The strip starts with one child per frame of the first category; each child's tag holds
		// its frame file path.
		assertEquals(FrameUtils.getFrames(app, null, FrameUtils.getFrameCategories(app, null).get(0)).size(), strip.getChildCount());
		strip.getChildAt(1).performClick();
		Host.idle();
		assertTrue(near(view(activity).exportBitmap().getPixel(5, 5), colourOf((String) strip.getChildAt(1).getTag(), 0, 0)));

		View panel = activity.findViewById(R.id.menu_frame);
		activity.findViewById(R.id.btn_frame_select).performClick();
		Host.idle();
		assertEquals(View.VISIBLE, panel.getVisibility());
		ViewPager pager = (ViewPager) activity.findViewById(R.id.frame_pager);
		// Page titles are the category names in capitals, classic first, then modern.
		assertEquals("CLASSIC", pager.getAdapter().getPageTitle(0));
		assertEquals("MODERN", pager.getAdapter().getPageTitle(1));
		pager.setCurrentItem(1);
		Host.idle();
		GridView grid = page(pager, 1);
		String frame = (String) grid.getAdapter().getItem(1);
		// Picking a frame in the panel closes it, applies that frame and refills the strip with
		// its category's frames, two for modern.
		grid.performItemClick(null, 1, 1);
		Host.idle();
		assertEquals(View.GONE, panel.getVisibility());
		assertTrue(near(view(activity).exportBitmap().getPixel(5, 5), colourOf(frame, 0, 0)));
		assertEquals(2, strip.getChildCount());
		assertTrue(((String) strip.getChildAt(0).getTag()).contains("/modern/"));

		activity.findViewById(R.id.btn_frame_select).performClick();
		// The first back only hides the open panel; the second one finishes the activity.
		activity.onBackPressed();
		assertEquals(View.GONE, panel.getVisibility());
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void stickerTapAddsItTouchSelectsAndDragsItAndDeleteRemovesIt() {
		MainActivity activity = open(true, false).get();
		activity.findViewById(R.id.btn_frame_select).performClick();
		Host.idle();
		GridView grid = page((ViewPager) activity.findViewById(R.id.emotion_pager), 0);
		// The sticker's colour is taken at (32,32) of its file and expected at (40,40) of the
		// exported image once the tap has added it.
		int sticker = colourOf((String) grid.getAdapter().getItem(0), 32, 32);
		grid.performItemClick(null, 0, 0);
		Host.idle();
		assertEquals(View.GONE, activity.findViewById(R.id.menu_frame).getVisibility());
		PhotoEditorView view = view(activity);
		assertTrue(near(view.exportBitmap().getPixel(40, 40), sticker));

		touch(view, MotionEvent.ACTION_DOWN, 40, 40);
		// Down on the sticker selects it and the move drags it by (100,100); the spot it left
		// shows the cyan photo again.
		touch(view, MotionEvent.ACTION_MOVE, 140, 140);
		touch(view, MotionEvent.ACTION_UP, 140, 140);
		assertTrue(near(view.exportBitmap().getPixel(140, 140), sticker));
		assertTrue(near(view.exportBitmap().getPixel(40, 40), CYAN));

		// btn_delete removes the selected sticker, so (140,140) no longer shows it.
		activity.findViewById(R.id.btn_delete).performClick();
		assertFalse(near(view.exportBitmap().getPixel(140, 140), sticker));
	}

	@Test
	public void flipRotateAndOneFingerDragChangeThePhoto() {
		MainActivity activity = open(true, false).get();
		PhotoEditorView view = view(activity);
		activity.findViewById(R.id.btn_flip).performClick();
		// Flip mirrors the photo left to right, bringing purple to (50,50).
		assertTrue(near(view.exportBitmap().getPixel(50, 50), PURPLE));
		activity.findViewById(R.id.btn_rotation).performClick();
		// Turning the flipped photo about its centre (100,50) gives the box (50,-50)-(150,150);
		// the cyan half, now on the right, ends at the bottom, so (100,140) is cyan.
		assertTrue(near(view.exportBitmap().getPixel(100, 140), CYAN));

		touch(view, MotionEvent.ACTION_DOWN, 100, 140);
		touch(view, MotionEvent.ACTION_MOVE, 120, 160);
		// A one-finger drag by (20,20) moves the box to (70,-30)-(170,170): (165,165) is inside
		// and cyan, (60,140) is left of it and transparent.
		assertTrue(near(view.exportBitmap().getPixel(165, 165), CYAN));
		assertEquals(0, view.exportBitmap().getPixel(60, 140));
	}

	@Test
	public void recreationKeepsThePhotoViewTheSavedImageTheThumbnailsAndTheCategories() {
		ActivityController<MainActivity> controller = open(true, false);
		PhotoEditorView view = view(controller.get());
		shadowOf(controller.get()).clickMenuItem(R.id.btn_save);
		Host.idle();
		Uri uri = ActivityChooserModel.get(controller.get(), "share_history.xml").getIntent().getParcelableExtra(Intent.EXTRA_STREAM);
		controller.get().findViewById(R.id.btn_flip).performClick();
		controller.get().findViewById(R.id.btn_frame_select).performClick();
		// After pause and resume the strip thumbnails must have a positive height, which
		// recreation must then keep.
		controller.pause().resume();
		Host.idle();
		int thumbnail = ((LinearLayout) controller.get().findViewById(R.id.current_frame_view)).getChildAt(0).getLayoutParams().height;
		assertTrue(thumbnail > 0);

		controller.recreate();
		Host.idle();
		MainActivity again = controller.get();
		// Recreation keeps the very same editor view object, so its flipped photo survives.
		assertSame(view, view(again));
		assertTrue(near(view.exportBitmap().getPixel(50, 50), PURPLE));
		assertEquals(thumbnail, ((LinearLayout) again.findViewById(R.id.current_frame_view)).getChildAt(0).getLayoutParams().height);
		assertEquals(2, ((ViewPager) again.findViewById(R.id.frame_pager)).getAdapter().getCount());
		shadowOf(again).clickMenuItem(R.id.btn_save);
		Host.idle();
		// Saving again after recreation reuses the earlier media row and share URI, so the
		// saved-image state outlives the activity instance.
		assertEquals(1, count(app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null)));
		assertEquals(uri, ActivityChooserModel.get(again, "share_history.xml").getIntent().getParcelableExtra(Intent.EXTRA_STREAM));

		// the restored grids get their cell size and tap listener again
		for (int pager : new int[] { R.id.frame_pager, R.id.emotion_pager }) {
			// The panel is reopened for each pager because tapping an item closes it.
			again.findViewById(R.id.btn_frame_select).performClick();
			Host.idle();
			GridView grid = page((ViewPager) again.findViewById(pager), 0);
			assertTrue(grid.getAdapter().getView(0, null, grid).getLayoutParams().height > 0);
			grid.performItemClick(null, 0, 0);
			Host.idle();
			assertEquals(View.GONE, again.findViewById(R.id.menu_frame).getVisibility());
		}
	}
}
