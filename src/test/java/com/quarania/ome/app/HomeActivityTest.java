/*
 * Tests the home screen's ways out: the camera button, the gallery button's document picker and
 * the side menu's rows. Each test starts from a fresh screen after Host.install, feeds results
 * back with receiveResult, and reads the next started intent to see what the screen opened, if
 * anything.
 */
package com.quarania.ome.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.providers.media.MediaStoreProvider;
import com.quarania.ome.Host;
import com.quarania.ome.R;
import com.quarania.ome.utils.IOSupport;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

	private Application app;
	private HomeActivity activity;
	private ShadowActivity home;

	@Before
	public void setUp() {
		app = Host.install();
		activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
		Host.idle();
		home = shadowOf(activity);
	}

	@Test
	public void cameraResultOpensTheEditorWithTheCachedImageAndCancelOpensNothing() {
		activity.findViewById(R.id.btn_camera).performClick();
		Intent camera = home.getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera is told to write to the cache image file, the same path later handed to the
		// editor.
		assertEquals(Uri.fromFile(new File(IOSupport.getCacheImage(app))), camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));

		// A cancelled capture starts nothing; only RESULT_OK opens the editor.
		home.receiveResult(camera, Activity.RESULT_CANCELED, null);
		assertNull(home.getNextStartedActivity());
		home.receiveResult(camera, Activity.RESULT_OK, null);
		Intent editor = home.getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), editor.getComponent().getClassName());
		assertEquals(IOSupport.getCacheImage(app), editor.getStringExtra(HomeActivity.IMAGE_PATH));
		assertTrue(editor.getBooleanExtra("camera", false));
	}

	@Test
	public void pickedDocumentIsLookedUpInTheMediaStoreAndOpened() {
		ComponentName documents = new ComponentName("com.android.providers.media", "com.android.providers.media.MediaDocumentsProvider");
		// A provider with this authority and the documents-provider filter makes Uris under that
		// authority count as document Uris for DocumentsContract.
		shadowOf(app.getPackageManager()).addProviderIfNotPresent(documents).authority = "com.android.providers.media.documents";
		shadowOf(app.getPackageManager()).addIntentFilterForProvider(documents, new IntentFilter(DocumentsContract.PROVIDER_INTERFACE));
		ContentValues values = new ContentValues();
		values.put("_data", "/sdcard/DCIM/one.jpg");
		// These two rows get ids 1 and 2, which the document and media Uris below point to.
		app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		values.put("_data", "/sdcard/DCIM/two.jpg");
		app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

		activity.findViewById(R.id.btn_gallery).performClick();
		Intent picker = home.getNextStartedActivity();
		assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
		assertEquals("image/*", picker.getType());

		home.receiveResult(picker, Activity.RESULT_OK, new Intent());
		Host.idle();
		assertNull("no Uri opens nothing", home.getNextStartedActivity());

		// The id part of image:2 selects the second media row, so the editor gets two.jpg's path.
		home.receiveResult(picker, Activity.RESULT_OK, new Intent().setData(DocumentsContract.buildDocumentUri("com.android.providers.media.documents", "image:2")));
		Host.idle();
		Intent editor = home.getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), editor.getComponent().getClassName());
		assertEquals("/sdcard/DCIM/two.jpg", editor.getStringExtra(HomeActivity.IMAGE_PATH));

		// a media Uri is read directly; a document id with no type prefix is asked of its provider,
		// here one without that file, and opens nothing without an alert
		home.receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		Host.idle();
		assertEquals("/sdcard/DCIM/one.jpg", home.getNextStartedActivity().getStringExtra(HomeActivity.IMAGE_PATH));
		// Makes the documents authority answer queries, so the lookup for the bare id has a
		// provider to ask.
		Robolectric.setupContentProvider(MediaStoreProvider.class, "com.android.providers.media.documents");
		home.receiveResult(picker, Activity.RESULT_OK, new Intent().setData(DocumentsContract.buildDocumentUri("com.android.providers.media.documents", "1")));
		Host.idle();
		assertNull(home.getNextStartedActivity());
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void sideMenuShowsNameVersionAndRowsThatRunTheirItems() {
		View menu = activity.getSlidingMenu();
		// The side menu starts hidden, and the settings menu item opens it.
		assertEquals(View.GONE, menu.getVisibility());
		home.clickMenuItem(R.id.menu_settings);
		assertEquals(View.VISIBLE, menu.getVisibility());
		assertEquals("Ome(1.0)", ((TextView) menu.findViewById(R.id.txt_appname)).getText().toString());

		ListView list = (ListView) menu.findViewById(R.id.list_view);
		ListAdapter rows = list.getAdapter();
		// Four rows in order: gallery, store page, mail and about, each clicked by position below.
		assertEquals(4, rows.getCount());
		View row = rows.getView(3, null, list);
		assertEquals(activity.getString(R.string.about_us), ((TextView) row.findViewById(R.id.row_title)).getText().toString());
		assertTrue(((ImageView) row.findViewById(R.id.row_icon)).getDrawable() != null);

		// No row view is passed; the click gives only the position and the adapter's id, so a
		// listener that dispatches on the item id still gets the right one.
		list.performItemClick(null, 0, rows.getItemId(0));
		assertEquals(GalleryActivity.class.getName(), home.getNextStartedActivity().getComponent().getClassName());
		// Opening the gallery also closes the side menu.
		assertEquals(View.GONE, menu.getVisibility());

		list.performItemClick(null, 1, rows.getItemId(1));
		assertEquals(Uri.parse("market://details?id=com.quarania.ome"), home.getNextStartedActivity().getData());

		list.performItemClick(null, 2, rows.getItemId(2));
		// The started intent wraps the mail intent in EXTRA_INTENT, as a chooser does, and the
		// wrapped intent has the message/rfc822 type.
		Intent mail = home.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("message/rfc822", mail.getType());

		list.performItemClick(null, 3, rows.getItemId(3));
		AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.about_us_msg), shadowOf(about).getMessage());
		// The about dialog's positive button starts a view intent, and the dialog is dismissed
		// once the looper runs.
		about.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.idle();
		assertEquals(Intent.ACTION_VIEW, home.getNextStartedActivity().getAction());
		assertFalse(about.isShowing());
	}
}
