/*
 * Shows this app's photos from the device media store in a three-column grid and lets the user
 * pick some to share or delete. The select menu item slides a bottom bar in or out, and that bar's
 * visibility is the only record of whether selection mode is on. Loading starts from
 * onCreateOptionsMenu, so the menu items exist before the progress view or share button is
 * touched. Each change to the selection rewrites the streams of one shared ACTION_SEND_MULTIPLE
 * intent held by the share provider. Deletion removes the selected URIs through the content
 * resolver and then reloads the grid.
 */
package com.quarania.ome.app;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ShareActionProvider;

import com.quarania.android.task.OffyAbstractAsyncTask;
import com.quarania.android.ui.utils.AlertMessage;
import com.quarania.android.ui.utils.ConfirmationMessage;
import com.quarania.ome.R;
import com.quarania.ome.ex.ImageAdaptor;

import java.util.ArrayList;
import java.util.List;

/**
 * One object serves as grid click, select-all checkbox, share target and delete button listener,
 * so all of them update the same adaptor selection and share intent.
 */
public class GalleryActivity extends Activity implements AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener, ShareActionProvider.OnShareTargetSelectedListener, View.OnClickListener {

	private final static String TAG = GalleryActivity.class.getSimpleName(); 
	
	private GridView gridView;
	private ImageAdaptor imageAdaptor;
	private MenuItem btnSelect;
	private MenuItem btnShare;
	private ShareActionProvider shareActionProvider;
	/**
	 * Created in onCreateOptionsMenu and reused; its EXTRA_STREAM is replaced on each selection
	 * change.
	 */
	private Intent shareIntent;
	/**
	 * Display size in pixels, used only to size grid cells.
	 */
	private Point size;
	/**
	 * Visible means selection mode is on; see inSelectionMode.
	 */
	private ViewGroup bottomBar;
	private Animation slideUpFromBottomAnimation;
	private Animation slideDownFromBottomAnimation;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        
        setContentView(R.layout.grid_gallery_view);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        
        Display display = getWindowManager().getDefaultDisplay();
        size = new Point();
        display.getSize(size);
        
        bottomBar = (ViewGroup) findViewById(R.id.bottom_bar);
        // Selection mode starts off, so grid clicks do nothing until the select button is pressed.
        bottomBar.setVisibility(View.GONE);
        slideUpFromBottomAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_up_bottom);
        slideDownFromBottomAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_down_bottom);
        
        gridView = (GridView) findViewById(R.id.gallery_grid);
        gridView.setNumColumns(3);
        // Cells are a third of the screen width to fill the three columns, e.g. 1080 px wide gives
        // 360 px cells. The list starts empty and loadGallery fills it.
        imageAdaptor = new ImageAdaptor(this, new ArrayList<Integer>(), size.x / 3);
        gridView.setAdapter(imageAdaptor);
        gridView.setOnItemClickListener(this);

        ((CheckBox)findViewById(R.id.cbox_select_all)).setOnCheckedChangeListener(this);
        findViewById(R.id.btn_delete).setOnClickListener(this);
    }
    
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.btn_select:
            	toggleBottomBar();
            	break;
        }
        // Returns true for every item, including ones no case matches.
        return true;
    }
    
    private void toggleBottomBar() {
    	if(bottomBar.getVisibility() == View.GONE) {
    		bottomBar.startAnimation(slideUpFromBottomAnimation);
    		bottomBar.setVisibility(View.VISIBLE);
    	} else {
    		// Unchecks every selection before the bar hides, so leaving selection mode also
    		// empties the share intent and hides the share button.
    		onCheckedChanged(null, false);
    		bottomBar.startAnimation(slideDownFromBottomAnimation);
    		bottomBar.setVisibility(View.GONE);
    	}
    }
	
	private void setActionViewProgress(boolean on) {
    	if(on) {
    		// While loading, the select item shows a progress layout instead of its icon;
    		// btnSelect must already be set by onCreateOptionsMenu.
    		btnSelect.setActionView(R.layout.progress_bar);
    		btnSelect.expandActionView();
    	} else {
    		btnSelect.collapseActionView();
    		btnSelect.setActionView(null);
    	}
    }


	private void loadGallery() {
		setActionViewProgress(true);
		new OffyAbstractAsyncTask<GalleryActivity, Void, List<Integer>>(this, false) {

			@Override
			protected List<Integer> run(Void params) throws Exception {
				List<Integer> result = new ArrayList<Integer>();
				// Query all photos stored in this app's bucket
                String[] projection = {
                        MediaStore.Images.Media._ID,
                        MediaStore.Images.Media.DATA,
                        MediaStore.Images.Media.BUCKET_DISPLAY_NAME
                };
                
                Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                // Keeps only images whose bucket name matches the app name under SQL LIKE; the
                // argument has no wildcards, so it acts as an equality test.
                Cursor cursor = MediaStore.Images.Media.query(context.getContentResolver(), images, projection, MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " like ?", new String[] {context.getString(R.string.app_name)}, null); 
            	
            	// A null cursor yields an empty list, which clears the grid on success.
            	if(cursor != null) {
            		int idColumnIndex = cursor.getColumnIndex(MediaStore.Images.Media._ID);
            		int dataColumnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            		// Collects the _ID of each row in cursor order; the DATA column is read only
            		// for logging.
            		for(cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            			// Add each gallery id to our List
                    	result.add(cursor.getInt(idColumnIndex)); 
                    	
                    	Log.i(TAG, "uri:" + cursor.getString(dataColumnIndex));
            		}
            		
            		cursor.close();
            		return result;
            	}
            	
            	return result;
			}
			
			@Override
			protected void succeed(List<Integer> result) {
				// Swaps in the new ids and redraws, then drops the progress view.
				context.imageAdaptor.setItems(result);
				context.imageAdaptor.notifyDataSetChanged();
				context.setActionViewProgress(false);
			}
			
			@Override
			protected void failed(Exception result) {
				super.failed(result);
				// The progress view is removed on failure too, so the select button comes back
				// either way.
				context.setActionViewProgress(false);
			}
		}.execute();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// Clicks outside selection mode do nothing.
		if(inSelectionMode()) {
			imageAdaptor.toggle(v, id);
			shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageAdaptor.getSelectedUri());
			// The share button is shown only while at least one image is selected.
			btnShare.setVisible(!imageAdaptor.getSelectedImages().isEmpty());
		}
	}
	
	private boolean inSelectionMode() {
		return bottomBar.getVisibility() == View.VISIBLE;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.gallery_menu, menu);
		// Must be assigned before loadGallery, which reads it in setActionViewProgress.
		btnSelect = menu.findItem(R.id.btn_select);
		loadGallery();
		
		btnShare = menu.findItem(R.id.btn_share);
		// Hidden until something is selected.
		btnShare.setVisible(false);
		// Locate MenuItem with ShareActionProvider
        shareActionProvider = (ShareActionProvider)btnShare.getActionProvider();
        // The provider needs a share history file to record a picked target; its own, so the
        // editor's share intent is kept apart.
        shareActionProvider.setShareHistoryFileName("gallery_share_history.xml");
        // The provider starts a copy of this intent, so its streams follow each change of the
        // selection.
        shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
		// Receivers are granted read access to the content URIs in EXTRA_STREAM.
		shareIntent.setType("image/jpeg");
		shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
	    shareActionProvider.setShareIntent(shareIntent);
	    shareActionProvider.setOnShareTargetSelectedListener(this);
		
		return true;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton v, boolean checked) {
		// Applies the check state to each child view the grid currently holds, then rebuilds the
		// share streams from the resulting selection.
		for(int i=0; i<gridView.getChildCount(); i++) {
			imageAdaptor.selectAll(gridView.getChildAt(i), checked);
		}
		shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageAdaptor.getSelectedUri());
		
		btnShare.setVisible(!imageAdaptor.getSelectedImages().isEmpty());
	}
	
	@Override
	public boolean onShareTargetSelected(ShareActionProvider source, Intent intent) {
		// The provider itself starts the target with the share intent, which holds the selection.
    	return true;
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_delete: {
			// An empty selection only shows a prompt; otherwise deletion waits for the user to
			// confirm.
			if(imageAdaptor.getSelectedImages().isEmpty()) {
				new AlertMessage(this, R.string.select_photo_first).alert();
			} else {
				new ConfirmationMessage(this, getString(R.string.delete_photo), getString(R.string.delete_confirm)).setPositiveAction(new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						deleteSelectedPhoto();
					}
				}).confirm();
			}
			break;
		}
		default:
			break;
		}
	}


	private void deleteSelectedPhoto() {
		new OffyAbstractAsyncTask<GalleryActivity, Void, Boolean>(this, "Deleting, please wait...") {

			@Override
			protected Boolean run(Void params) throws Exception {
				// Deletes each selected URI in turn; an exception stops the loop, leaving later
				// URIs in place, and succeed is not reached.
				for(Uri uri : context.imageAdaptor.getSelectedUri()) {
					context.getContentResolver().delete(uri, null, null);
				}
				return true;
			}
			
			@Override
			protected void succeed(Boolean result) {
				// Clears the selection and hides share before reloading, so the new grid starts
				// with nothing selected.
				context.imageAdaptor.clearSelected();
				context.btnShare.setVisible(false);
				context.loadGallery();
			}
			
		}.execute();
	}
	
}
