/*
 * Home screen with two entry points, camera and gallery, that each end by opening MainActivity
 * with a local file path under IMAGE_PATH. The camera writes to a cache file from IOSupport, and
 * onActivityResult hands that same path on with a "camera" flag. A gallery pick uses
 * ACTION_GET_CONTENT below KitKat and ACTION_OPEN_DOCUMENT from KitKat on; the returned URI is
 * turned into a file path by querying the DATA column in a task. A right-side sliding menu lists
 * the left_menu items, while the action bar shows home_menu.
 */
package com.quarania.ome.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.quarania.android.task.OffyAbstractAsyncTask;
import com.quarania.ome.R;
import com.quarania.ome.ex.MenuListAdapter;
import com.quarania.ome.utils.IOSupport;

import java.io.File;

public class HomeActivity extends SlidingFragmentActivity implements View.OnClickListener {

	private final static String TAG = HomeActivity.class.getSimpleName();
	
	/**
	 * The three request codes let onActivityResult tell a camera result from either gallery
	 * variant.
	 */
	public final static int REQUEST_CAMERA = 100;
	public final static int REQUEST_GALLERY = 101;
	public final static int REQUEST_GALLERY_KITKAT = 102;
	public final static String REQUEST_SOURCE = "request-source";
	/**
	 * Extra key under which MainActivity receives the image file path.
	 */
	public final static String IMAGE_PATH = "image-path";
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    	getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    	
        setContentView(R.layout.activity_home);
        // The sliding menu's content comes from the left_menu layout, which holds the app name
        // label and the list view filled in onCreateOptionsMenu.
        setBehindContentView(R.layout.left_menu);
        
        // customize the SlidingMenu
        getSlidingMenu().setMode(SlidingMenu.RIGHT);
        getSlidingMenu().setBehindOffsetRes(R.dimen.slidingmenu_offset);
        getSlidingMenu().setTouchModeAbove(1);
        getSlidingMenu().setShadowWidthRes(R.dimen.menu_width_shadow);
        getSlidingMenu().setShadowDrawable(R.drawable.shadowright);
        
        try {
			PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			String version = packageInfo.versionName;
			((TextView) getSlidingMenu().findViewById(R.id.txt_appname)).setText(new StringBuilder(getString(R.string.app_name)).append("(").append(version).append(")").toString());
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
        
        findViewById(R.id.btn_camera).setOnClickListener(this);
        findViewById(R.id.btn_gallery).setOnClickListener(this);
    }
    
    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// inflate menu
		getMenuInflater().inflate(R.menu.left_menu, menu);
		
		// Build the menu utilizing custom ListView
	    MenuListAdapter adapter = new MenuListAdapter(this);
	    // Each left_menu item is copied into the sliding list's adapter before the menu is
	    // cleared.
	    for (int i = 0; i < menu.size(); i++) {
	      adapter.add(menu.getItem(i));
	    }
	    
	    ListView listView = (ListView) getSlidingMenu().findViewById(R.id.list_view);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(onLeftMenuClickListener);
		
		// Clearing removes the left_menu items from the action bar so only home_menu shows there.
		menu.clear();
		
		// inflate action menu
		getMenuInflater().inflate(R.menu.home_menu, menu);
		return true;
	}
    
    private AdapterView.OnItemClickListener onLeftMenuClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The row id is compared with the left_menu item ids.
			switch ((int)id) {
			case R.id.btn_my_gallery: {
				// open gallery page
				startActivity(new Intent(HomeActivity.this, GalleryActivity.class));
				// Only the gallery entry closes the sliding menu after starting its screen.
				getSlidingMenu().toggle();
				break;
			}
			case R.id.btn_rate: {
				// rate this app
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
				break;
			}
			
			case R.id.btn_contact: {
				contactUs();
				break;
			}
			case R.id.btn_about_us: {
				AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity.this);
				builder.setTitle(R.string.about_us);
				builder.setMessage(R.string.about_us_msg);
				// OK has no listener, so it only dismisses the dialog.
				builder.setNegativeButton(android.R.string.ok, null);
				builder.setPositiveButton(R.string.more, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.vendor.example")));
					}
				});
				builder.create().show();
				break;
			}
			default: break;
			}
		}
    };
    
    private void contactUs() {
	    Intent intent = new Intent(Intent.ACTION_SEND);
	    intent.setType("message/rfc822");
	    intent.putExtra(Intent.EXTRA_EMAIL  , new String[] { "contact@vendor.example" });
	    intent.putExtra(Intent.EXTRA_SUBJECT, "Ome feedback");
	    intent.putExtra(Intent.EXTRA_TEXT   , "");
	    // A null title leaves the chooser with its default heading.
	    startActivity(Intent.createChooser(intent, null));
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case R.id.menu_settings:
            // The settings item opens or closes the sliding menu; every item returns true.
            toggle();
            break;
        }
        return true;
    }
    

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_camera: {
			openCameraIntent();
			break;
		}
		case R.id.btn_gallery: {
			openGalleryIntent();
			break;
		}
		default:
			break;
		}
	}
	
    private void openCameraIntent() {
		// onActivityResult calls getCacheImage again instead of keeping this path, so both calls
		// must give the same file.
		String filePath = IOSupport.getCacheImage(this);
		Log.i(TAG, "Camera cache: " + filePath);
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(filePath)));
	    startActivityForResult(cameraIntent, REQUEST_CAMERA);
    }
    
    @SuppressLint("NewApi") private void openGalleryIntent() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {	// not KitKat
        	Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(Intent.createChooser(intent, getString(R.string.gallery)), REQUEST_GALLERY);
        } else {	// KitKat +
        	 Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        	 // Filter to only show results that can be "opened", such as a
             // file (as opposed to a list of contacts or timezones)
             intent.addCategory(Intent.CATEGORY_OPENABLE);
             // Filter to show only images, using the image MIME data type.
             intent.setType("image/*");
             
             // The KitKat result code makes the task resolve document URIs through the media
             // store.
             startActivityForResult(intent, REQUEST_GALLERY_KITKAT);
        }
    }
    
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	Log.i(TAG, "onActivityResult");
    	// A successful camera result opens the editor on the cache file; any other successful
    	// result is treated as a gallery pick, and cancelled results do nothing.
    	if(resultCode == Activity.RESULT_OK && requestCode == REQUEST_CAMERA) {
    		Intent i = new Intent(this, MainActivity.class);
    		i.putExtra(IMAGE_PATH, IOSupport.getCacheImage(this));
    		i.putExtra("camera", true);
    		startActivity(i);
    	} else if(resultCode == Activity.RESULT_OK) {
    		onGalleryActivityResult(data, requestCode);
    	}
    }
    
    private void onGalleryActivityResult(Intent data, final int requestCode) {
		new OffyAbstractAsyncTask<HomeActivity, Intent, String>(this, true) {

			@SuppressLint("NewApi")
			@Override
			protected String run(Intent data) throws Exception {
				// An intent with no data URI makes run return null.
				Uri uri = data.getData();
				if (uri != null) {
					Log.i(TAG, "Gallery:" + uri.toString());
					Cursor cursor = null;
					// A media Uri, or a document whose id has no "type:" part, is asked for its own DATA.
					if(requestCode == REQUEST_GALLERY || !DocumentsContract.isDocumentUri(context, uri) || !DocumentsContract.getDocumentId(uri).contains(":")) {
						cursor = context.getContentResolver().query(uri, new String[] { MediaStore.Images.ImageColumns.DATA }, null, null, null);
					} else if(requestCode == REQUEST_GALLERY_KITKAT) {
				        // Rechecked here, so a non-document URI under the KitKat code leaves the
				        // cursor null.
				        if (DocumentsContract.isDocumentUri(context, uri)) {
				        	// Look up the file path in the media store by the id part of the document id
				        	String id = DocumentsContract.getDocumentId(uri);
				        	uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				        	// Takes the part after the first colon as the media row id, e.g. a
				        	// document id "image:42" queries _ID = 42.
				        	cursor = context.getContentResolver().query(uri, new String[] {MediaStore.Images.ImageColumns.DATA}, MediaStore.Images.Media._ID + "=?", new String[] {id.split(":")[1]}, null);
				        }
					}
					// A null cursor returns null, which succeed skips.
					if (cursor == null) {
						return null;
					}
					String filePath = null;
					try {
						// Index 0 is DATA, the only projected column; no row leaves the path null.
						if (cursor.moveToFirst()) filePath = cursor.getString(0);
					} finally {
						cursor.close();
					}
					System.gc();
					
					return filePath;
				}
				return null;
			}

			@Override
			protected void succeed(String result) {
				// Null means the result had no URI or no file path was found, so nothing is opened.
				if(result != null) {
					Intent i = new Intent(context, MainActivity.class);
					i.putExtra(IMAGE_PATH, result);
					context.startActivity(i);
				}
			}
			
		}.execute(data);
    }
}
