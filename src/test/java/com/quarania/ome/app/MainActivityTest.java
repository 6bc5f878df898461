package com.quarania.ome.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ActivityChooserModel;

import com.quarania.ome.Host;
import com.quarania.ome.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private Application app;
	private File photo;

	@Before
	public void setUp() throws Exception {
		app = Host.install();
		photo = new File(app.getCacheDir(), "photo.jpg");
		FileOutputStream out = new FileOutputStream(photo);
		Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
	}

	private ActivityController<MainActivity> open(boolean withPhoto, boolean camera) {
		Intent intent = new Intent(app, MainActivity.class);
		if (withPhoto) {
			intent.putExtra(HomeActivity.IMAGE_PATH, photo.getAbsolutePath()).putExtra("camera", camera);
		}
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
		Host.idle();
		return controller;
	}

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

		File folder = new File(Environment.getExternalStorageDirectory(), "Ome");
		assertEquals(1, folder.list().length);
		File saved = folder.listFiles()[0];
		assertTrue(saved.getName().endsWith(".jpg"));
		Cursor row = app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { "_id", "_data", "bucket_display_name" }, null, null, null);
		assertEquals(1, row.getCount());
		row.moveToFirst();
		assertEquals(saved.getAbsolutePath(), row.getString(1));
		assertEquals("Ome", row.getString(2));
		Uri uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row.getString(0));
		row.close();
		Intent share = ActivityChooserModel.get(activity, "share_history.xml").getIntent();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals(uri, share.getParcelableExtra(Intent.EXTRA_STREAM));

		long firstLength = saved.length();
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
		assertEquals(activity.getString(R.string.no_photo), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertEquals(0, count(app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null)));
	}
}
