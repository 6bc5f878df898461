/*
 * Tests the gallery screen against an in-memory media store holding three JPEGs, two in the Ome
 * bucket and one in Camera, plus one installed share target that accepts several JPEGs. setUp
 * installs the host pieces, inserts the images and opens the screen, then idles so loading
 * finishes. The tests then drive selection, sharing and deleting through the grid, the menu and
 * the bottom bar, and check the store, the grid and the share item.
 */
package com.quarania.ome.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupMenu;

import com.quarania.ome.Host;
import com.quarania.ome.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {

	private Application app;
	private GalleryActivity activity;
	private GridView grid;
	private MenuItem share;
	private final ComponentName target = new ComponentName("com.example.share", "com.example.share.Share");

	@Before
	public void setUp() throws Exception {
		app = Host.install();
		// Widths 40, 50 and 60 tell the images apart by their decoded drawable width; inserted in
		// this order they get ids 1, 2 and 3.
		insert("Ome", "a.jpg", 40);
		insert("Camera", "b.jpg", 50);
		insert("Ome", "c.jpg", 60);
		// An exported activity with an ACTION_SEND_MULTIPLE image/jpeg filter gives the share item
		// a target to offer.
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(target).exported = true;
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(target, new IntentFilter(Intent.ACTION_SEND_MULTIPLE, "image/jpeg"));
		activity = Robolectric.buildActivity(GalleryActivity.class).setup().get();
		Host.idle();
		grid = (GridView) activity.findViewById(R.id.gallery_grid);
		// btnShare is private, so it is read by reflection to check its visibility.
		share = ReflectionHelpers.getField(activity, "btnShare");
	}

	private long insert(String bucket, String name, int width) throws Exception {
		File file = new File(app.getCacheDir(), name);
		FileOutputStream out = new FileOutputStream(file);
		Bitmap.createBitmap(width, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		ContentValues values = new ContentValues();
		values.put("_data", file.getAbsolutePath());
		values.put("bucket_display_name", bucket);
		values.put("mime_type", "image/jpeg");
		return Long.parseLong(app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values).getLastPathSegment());
	}

	private int rows() {
		// Counts every row of the images table, in all buckets.
		Cursor cursor = app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
		int count = cursor.getCount();
		cursor.close();
		return count;
	}

	private void tap(int position) {
		// Passes the adapter's own id, so the click carries the media row id as well as the
		// position.
		grid.performItemClick(grid.getChildAt(position), position, grid.getAdapter().getItemId(position));
	}

	@Test
	public void listsTheAppBucketWithThumbnailsAndSharesTheSelection() {
		// Only the Ome bucket is listed, so the grid holds a.jpg and c.jpg with ids 1 and 3, and
		// b.jpg is left out.
		assertEquals(2, grid.getAdapter().getCount());
		assertEquals(1L, grid.getAdapter().getItemId(0));
		assertEquals(3L, grid.getAdapter().getItemId(1));
		assertEquals(60, ((ImageView) grid.getChildAt(1)).getDrawable().getIntrinsicWidth());
		// a recycled cell shows the thumbnail of its new position
		ImageView cell = (ImageView) grid.getAdapter().getView(0, null, grid);
		// The cell built for position 0 (width 40) is reused for position 1 and must show c.jpg's
		// width, 60, once idling has run the pending load.
		grid.getAdapter().getView(1, cell, grid);
		Host.idle();
		assertEquals(60, cell.getDrawable().getIntrinsicWidth());

		tap(0);
		assertFalse("a tap outside selection mode does nothing", share.isVisible());
		shadowOf(activity).clickMenuItem(R.id.btn_select);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.bottom_bar).getVisibility());
		tap(1);
		assertTrue(share.isVisible());

		// a target picked from the share item's menu is started once, with the selection
		SubMenu targets = new PopupMenu(activity, grid).getMenu().addSubMenu("share");
		// The action provider fills the submenu with the installed targets, and id 0 picks the
		// registered one.
		share.getActionProvider().onPrepareSubMenu(targets);
		targets.performIdentifierAction(0, 0);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(target, started.getComponent());
		ArrayList<Uri> sent = started.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
		assertEquals(1, sent.size());
		assertEquals("content://media/external/images/media/3", sent.get(0).toString());
		// null here means the pick started one activity, not two.
		assertNull(shadowOf(activity).getNextStartedActivity());

		// Tapping the selected cell again clears it, and with nothing selected the share item
		// hides.
		tap(1);
		assertFalse(share.isVisible());
	}

	@Test
	public void deleteAlertsWithoutSelectionElseConfirmsDeletesAndReloads() {
		shadowOf(activity).clickMenuItem(R.id.btn_select);
		activity.findViewById(R.id.btn_delete).performClick();
		assertEquals(activity.getString(R.string.select_photo_first), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertEquals(3, rows());

		((CheckBox) activity.findViewById(R.id.cbox_select_all)).setChecked(true);
		// Select all selects every cell, which brings up the share item.
		assertTrue(share.isVisible());
		activity.findViewById(R.id.btn_delete).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.delete_confirm), shadowOf(confirm).getMessage());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.idle();

		// Only the Camera row is left: delete removed both Ome rows from the store, and the
		// reloaded grid is empty.
		assertEquals(1, rows());
		assertEquals(0, grid.getAdapter().getCount());
		assertFalse(share.isVisible());
		// The selection went with the deleted rows, so delete alerts again.
		activity.findViewById(R.id.btn_delete).performClick();
		assertEquals(activity.getString(R.string.select_photo_first), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}
}
