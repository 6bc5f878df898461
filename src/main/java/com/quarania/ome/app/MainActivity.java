/*
 * Runs the photo editor screen. A square PhotoEditorView, as wide as the display, shows a photo
 * under a chosen frame, and sticker images can be added on top of it. Frame categories and emotion
 * categories each feed a ViewPager of grid fragments inside a sliding panel that toggleFrame shows
 * and hides. Picking a frame also refills a strip of thumbnails for that category under the photo.
 * Photos come from the launching intent, the camera or the gallery. Photo loads, the frame list
 * and saving run in OffyAbstractAsyncTask subclasses whose succeed step updates the views. Saving
 * keeps the path and Uri of the result in imageUri, across saves and state restores, and points
 * the share action at it.
 */
package com.quarania.ome.app;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ShareActionProvider;

import com.quarania.android.task.OffyAbstractAsyncTask;
import com.quarania.android.ui.utils.AlertMessage;
import com.quarania.android.ui.utils.OptionMessage;
import com.quarania.ome.R;
import com.quarania.ome.ex.EmotionAdapter;
import com.quarania.ome.ex.EmotionGridFragment;
import com.quarania.ome.ex.FrameAdapter;
import com.quarania.ome.ex.FrameGirdFragment;
import com.quarania.ome.ex.GridFragment;
import com.quarania.ome.ex.SectionsPagerAdapter;
import com.quarania.ome.ui.Photo;
import com.quarania.ome.ui.PhotoEditorView;
import com.quarania.ome.utils.EmotionUtils;
import com.quarania.ome.utils.FrameUtils;
import com.quarania.ome.utils.IOSupport;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.AbstractMap;
import java.util.List;
import java.util.Map;

public class MainActivity extends FragmentActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

  /**
   * Request codes for startActivityForResult. onActivityResult sends REQUEST_CAMERA to setPicture
   * and any other successful code to onGalleryActivityResult, which tells the two gallery codes
   * apart.
   */
  private static final int REQUEST_CAMERA = 100;
  private static final int REQUEST_GALLERY = 101;
  public static final int REQUEST_GALLERY_KITKAT = 102;
  private static final String TAG = MainActivity.class.getSimpleName();
  /**
   * Intent extra key for the frame category picked last. setFrame(int, int, boolean) writes it and
   * onResume reads it to choose the thumbnail strip.
   */
  private static final String CURRENT_CATEGORY = "CURRENT_CATEGORY";

  private SectionsPagerAdapter<GridFragment<FrameAdapter>> frameAdapter;
  private PhotoEditorView photoView;
  private MenuItem btnSave;
  private ShareActionProvider shareActionProvider;
  /**
   * Path and content Uri of the last saved export. savePhoto sets it, passes it back to
   * IOSupport.saveBitmap on the next save, and onSaveInstanceState carries it through recreation.
   */
  private Map.Entry<String, Uri> imageUri;
  private SectionsPagerAdapter<GridFragment<EmotionAdapter>> emotionAdapter;
  /**
   * Created during field setup of an activity instance, so its posts run on that thread's looper;
   * frame changes are posted through it.
   */
  private Handler mHandler = new Handler();
  /**
   * Display size in pixels, read once in onCreate. size.x sets the square photo view and the frame
   * and sticker cell sizes.
   */
  private Point size;
  /**
   * Side of each thumbnail in the frame strip: the height left in photo_view_container below the
   * square photo. A value of 0 or less means not yet measured. It is saved across recreation so a
   * strip built before layout can reuse it.
   */
  private int frameHeight;
  private FrameAdapter currentFrameAdapter;
  private Animation slideInFromRight;
  private Animation slideOutFromRight;

  private FrameLayout getFrameGridView() {
    return (FrameLayout) findViewById(R.id.menu_frame);
  }

  private LinearLayout getCurrentFrameView() {
    return (LinearLayout) findViewById(R.id.current_frame_view);
  }

  private ViewPager getFramePager() {
    return (ViewPager) findViewById(R.id.frame_pager);
  }

  private ViewPager getEmotionPager() {
    return (ViewPager) findViewById(R.id.emotion_pager);
  }

  /**
   * After recreation the FragmentManager has already restored the pager's pages under the tags that
   * FragmentPagerAdapter gives them, and the pager shows those. The restored page is reused, so the
   * listener and sizes set in onCreate reach the grid that is shown; otherwise created is used.
   */
  @SuppressWarnings("unchecked")
  private <T extends Fragment> T restoredPage(int pagerId, int position, T created) {
    // The tag comes from the pager id and the page index, so pages must be added in the same order
    // on every creation for each restored page to match its category.
    Fragment restored = getSupportFragmentManager().findFragmentByTag("android:switcher:" + pagerId + ":" + position);
    return restored != null ? (T) restored : created;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_main);

    // The frame and sticker panel starts hidden; toggleFrame slides it in.
    getFrameGridView().setVisibility(View.GONE);

    slideInFromRight = AnimationUtils.loadAnimation(this, R.anim.slide_in_from_right);
    slideOutFromRight = AnimationUtils.loadAnimation(this, R.anim.slide_out_from_right);

    findViewById(R.id.btn_rotation).setOnClickListener(this);
    findViewById(R.id.btn_flip).setOnClickListener(this);
    findViewById(R.id.btn_delete).setOnClickListener(this);
    findViewById(R.id.btn_frame_select).setOnClickListener(this);

    getActionBar().setDisplayHomeAsUpEnabled(true);

    Display display = getWindowManager().getDefaultDisplay();
    size = new Point();
    display.getSize(size);

    // One grid page per frame category, each with two columns. The category list is asked for with
    // the saved state, which onSaveInstanceState fills with a frame-category list.
    frameAdapter = new SectionsPagerAdapter<GridFragment<FrameAdapter>>(getSupportFragmentManager());
    for (String category : FrameUtils.getFrameCategories(this, savedInstanceState)) {
      FrameGirdFragment fragment = restoredPage(R.id.frame_pager, frameAdapter.getCount(), new FrameGirdFragment());
      fragment.setOnItemClickListener(onFrameClickListener);
      fragment.setColumn(2);
      // Each frame cell is half the display width, for example 540 pixels on a 1080-pixel-wide
      // display.
      fragment.setFrameSize(size.x / 2);
      fragment.setCategory(category);
      frameAdapter.addItem(category, fragment);
    }
    getFramePager().setAdapter(frameAdapter);

    // One sticker grid per emotion category, in the same panel under the frames.
    emotionAdapter = new SectionsPagerAdapter<GridFragment<EmotionAdapter>>(getSupportFragmentManager());
    for (String category : EmotionUtils.getEmotionCategories(this)) {
      EmotionGridFragment fragment = restoredPage(R.id.emotion_pager, emotionAdapter.getCount(), new EmotionGridFragment());
      fragment.setOnItemClickListener(onEmotionClickListener);
      // Each sticker cell is a quarter of the display width, for example 270 pixels on a
      // 1080-pixel display.
      fragment.setEmotionSize(size.x / 4);
      fragment.setCategory(category);
      emotionAdapter.addItem(category, fragment);
    }
    getEmotionPager().setAdapter(emotionAdapter);

    // A retained view keeps the current photo, frame and emotions across a configuration change;
    // it moves from the old layout into the new one. Only a fresh start loads the default frame.
    if (getLastCustomNonConfigurationInstance() != null) {
      photoView = (PhotoEditorView) getLastCustomNonConfigurationInstance();
      ((ViewGroup) photoView.getParent()).removeView(photoView);
      ((LinearLayout) findViewById(R.id.photo_view)).addView(photoView);
    } else {
      // The view is square with side size.x, so a 1080-pixel-wide display gives 1080 by 1080.
      photoView = new PhotoEditorView(this);
      photoView.setLayoutParams(new LinearLayout.LayoutParams(size.x, size.x));
      ((LinearLayout) findViewById(R.id.photo_view)).addView(photoView);
      BitmapFactory.Options options = new BitmapFactory.Options();
      options.outHeight = size.x;
      options.outWidth = size.x;
      // The default frame path comes from FrameUtils. It is decoded on the main thread and handed
      // to setFrame with size.x as its side.
      Bitmap bitmap = BitmapFactory.decodeFile(FrameUtils.loadDefaultFrame(this), options);
      photoView.setFrame(bitmap, size.x);
    }

    Log.i(TAG, "onCreate");
  }

  @Override
  protected void onResume() {
    super.onResume();
    String category;
    // Chooses the category for the thumbnail strip: the one last picked, which setFrame stores in
    // the intent extras, or else the first frame category. This runs on every resume, so the strip
    // is rebuilt each time.
    if (getIntent().hasExtra(CURRENT_CATEGORY)) {
      category = getIntent().getExtras().getString(CURRENT_CATEGORY);
    } else {
      category = FrameUtils.getFrameCategories(this, getIntent().getExtras()).get(0);
    }
    loadFrameList(category);
  }

  @Override
  protected void onStop() {
    super.onStop();
    Log.i(TAG, "onStop");
  }

  @Override
  protected void onPause() {
    super.onPause();
    Log.i(TAG, "onPause");
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    Log.i(TAG, "onDestroy");
    System.gc();
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.main, menu);
    btnSave = menu.findItem(R.id.btn_save);
    MenuItem item = menu.findItem(R.id.btn_share);
    // The share provider gets an intent only after a successful save in savePhoto.
    shareActionProvider = (ShareActionProvider) item.getActionProvider();
    shareActionProvider.setShareHistoryFileName("share_history.xml");

    // A photo passed in by the launching intent is loaded here, once: a retained view that already
    // holds a photo keeps it and its edits. The "camera" flag makes it get the same one-time
    // rotation as a camera capture.
    String image = getIntent().getStringExtra("image-path");
    if (image != null && !photoView.hasPhoto()) {
      setPicture(image, getIntent().getBooleanExtra("camera", false));
    }
    return true;
  }

  /**
   * Loads the frame file paths for the category off the main thread. It then rebuilds the strip
   * under the photo with one ImageView per path, each tagged with its path so onCurrentFrameClick
   * can apply it. Each call starts a new task.
   */
  private void loadFrameList(String category) {
    Log.i(TAG, "loadFrameList");
    new OffyAbstractAsyncTask<MainActivity, String, List<String>>(this, false) {

      @Override
      protected List<String> run(String category) throws Exception {
        return FrameUtils.getFrames(MainActivity.this, context.getIntent().getExtras(), category);
      }

      @Override
      protected void succeed(List<String> frames) {
        // Measured the first time a list arrives without a saved height: container height minus
        // the square photo. For example, a 1500-pixel container on a 1080-pixel display gives
        // 420-pixel thumbnails. Before layout the measured height is 0, which gives a negative
        // value that the check recomputes on the next load.
        if (context.frameHeight <= 0) {
          context.frameHeight = findViewById(R.id.photo_view_container).getMeasuredHeight() - size.x;
        }
        Log.i(TAG, "Size:" + context.frameHeight);
        LinearLayout frameView = context.getCurrentFrameView();
        // The strip is cleared first, so repeated loads (one per resume or frame pick) do not
        // stack thumbnails.
        frameView.removeAllViews();
        for (String path : frames) {
          ImageView imageView = new ImageView(context);
          imageView.setLayoutParams(new AbsListView.LayoutParams(context.frameHeight, context.frameHeight));
          imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
          imageView.setPadding(0, 8, 8, 8);
          BitmapFactory.Options options = new BitmapFactory.Options();
          // A sample size of 5 is rounded down by BitmapFactory to the power of two 4, so each
          // side decodes at about a quarter.
          options.inSampleSize = 5;
          options.outHeight = context.frameHeight;
          options.outWidth = context.frameHeight;
          imageView.setImageBitmap(BitmapFactory.decodeFile(path, options));
          // The path in the tag is what onCurrentFrameClick reads back to set the frame.
          imageView.setTag(path);
          imageView.setOnClickListener(onCurrentFrameClick);
          frameView.addView(imageView);
        }
      }

    }.execute(category);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      // Up in the action bar acts like Back, so an open panel closes before the activity does.
      case android.R.id.home:
        onBackPressed();
        break;
      case R.id.btn_save:
        savePhoto();
        break;
    }
    // Every item counts as handled, including those the switch does not list.
    return true;
  }

  /**
   * The camera writes its capture to a cache path from IOSupport. onActivityResult reads the image
   * back from that same path rather than from the result intent.
   */
  private void openCameraIntent() {
    String cache = IOSupport.getCacheImage(this);
    Log.i(TAG, "Camera cache: " + cache);
    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cache)));
    startActivityForResult(intent, REQUEST_CAMERA);
  }

  /**
   * Decodes the file at half size in the background and makes it the photo. When camera is true it
   * adds one rotatePhoto call, both for camera results and for a launching intent that has the
   * camera flag.
   */
  private void setPicture(String path, final boolean camera) {
    Log.i(TAG, "Camera result: " + path);
    new OffyAbstractAsyncTask<MainActivity, String, Bitmap>(this, true) {

      @Override
      protected Bitmap run(String path) throws Exception {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A sample size of 2 halves each side, so a 4000 by 3000 file decodes to 2000 by 1500, a
        // quarter of the pixels.
        options.inSampleSize = 2;
        return BitmapFactory.decodeFile(path, options);
      }

      @Override
      protected void succeed(Bitmap result) {
        context.photoView.setPhoto(new Photo(result, true));
        if (camera) {
          context.photoView.rotatePhoto();
        }
      }
    }.execute(path);
  }

  /**
   * Before KitKat a chooser over ACTION_GET_CONTENT is used. From KitKat on, ACTION_OPEN_DOCUMENT
   * may return a document Uri, so the two request codes tell onGalleryActivityResult which case it
   * has.
   */
  @SuppressLint("NewApi")
  private void openGalleryIntent() {

    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
      Intent intent = new Intent();
      intent.setType("image/*");
      intent.setAction(Intent.ACTION_GET_CONTENT);
      startActivityForResult(Intent.createChooser(intent, getString(R.string.gallery)), REQUEST_GALLERY);
    } else {
      Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
      intent.addCategory(Intent.CATEGORY_OPENABLE);
      intent.setType("image/*");
      startActivityForResult(intent, REQUEST_GALLERY_KITKAT);
    }
  }

  /**
   * Turns the picked Uri into a file path by querying the MediaStore DATA column, then decodes
   * that file at half size in the background and sets it as the photo. A null Uri, a null cursor
   * or a failed decode leaves the result null, and then succeed changes nothing.
   */
  private void onGalleryActivityResult(final Intent data, final int requestCode) {
    new OffyAbstractAsyncTask<MainActivity, Intent, Bitmap>(this, true) {

      @Override
      protected Bitmap run(Intent data) throws Exception {
        Uri uri = data.getData();
        Bitmap result = null;
        if (uri != null) {
          Log.i(TAG, "Gallery:" + uri.toString());
          Cursor cursor = null;
          // A media Uri, or a document whose id has no "type:" part, is asked for its own DATA.
          if (requestCode == REQUEST_GALLERY || !DocumentsContract.isDocumentUri(context, uri) || !DocumentsContract.getDocumentId(uri).contains(":")) {
            cursor = context.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
          } else if (requestCode == REQUEST_GALLERY_KITKAT && DocumentsContract.isDocumentUri(context, uri)) {
            String wholeID = DocumentsContract.getDocumentId(uri);
            // A document id of the form type:number, such as image:42, gives the part after the
            // colon as the _ID of a row in external images.
            String id = wholeID.split(":")[1];
            String sel = MediaStore.Images.Media._ID + "=?";
            Uri contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            cursor = context.getContentResolver().query(contentUri, new String[] { MediaStore.Images.Media.DATA }, sel, new String[] { id }, null);
          }
          if (cursor == null) {
            return null;
          }
          // Only the first row is read; column 0 is DATA, the only column requested. On an empty
          // cursor, getString throws inside the try, the error is printed and the result stays
          // null.
          cursor.moveToFirst();
          try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 2;
            result = BitmapFactory.decodeFile(cursor.getString(0), options);
          } catch (Exception e) {
            e.printStackTrace();
          } finally {
            cursor.close();
          }
          System.gc();
        }
        return result;
      }

      @Override
      protected void succeed(Bitmap result) {
        if (result != null) {
          context.photoView.setPhoto(new Photo(result, true));
        }
      }
    }.execute(data);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    Log.i(TAG, "onActivityResult");
    // Any result code other than RESULT_OK, such as a cancelled pick, is ignored.
    if (resultCode == RESULT_OK && requestCode == REQUEST_CAMERA) {
      setPicture(IOSupport.getCacheImage(this), true);
    } else if (resultCode == RESULT_OK) {
      onGalleryActivityResult(data, requestCode);
    }
  }

  /**
   * Applies a frame by file path, from a strip thumbnail or from the activity's own onItemClick.
   * The decode is posted to mHandler, so it runs after the current event. If the file cannot be
   * opened, the error is printed and the old frame stays.
   */
  private void setFrame(final String frame) {
    mHandler.post(new Runnable() {

      @Override
      public void run() {
        Bitmap bitmap;
        try {
          FileInputStream in = new FileInputStream(frame);
          bitmap = BitmapFactory.decodeStream(in);
          in.close();
          photoView.setFrame(bitmap, size.x);
        } catch (IOException e) {
          e.printStackTrace();
        }

      }
    });
  }

  /**
   * Applies the frame at the given position on the given frame page, records that page's category,
   * and reloads the strip for it. When init is false it also closes the panel once the frame is
   * set.
   */
  private void setFrame(int page, final int position, final boolean init) {
    final GridFragment<FrameAdapter> frame = frameAdapter.getItem(page);
    // Written into the activity's own intent, so that onResume reloads the same category.
    getIntent().putExtra(CURRENT_CATEGORY, frame.getAdapter().getCategory());
    loadFrameList(getIntent().getExtras().getString(CURRENT_CATEGORY));
    mHandler.post(new Runnable() {

      @Override
      public void run() {
        Bitmap bitmap;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.outHeight = size.x;
        options.outWidth = size.x;
        // The adapter is read inside the Runnable, so it must still hold this position when the
        // post runs.
        bitmap = BitmapFactory.decodeFile(frame.getAdapter().getItem(position), options);
        photoView.setFrame(bitmap, size.x);
        if (!init) {
          toggleFrame();
        }
      }
    });
  }

  /**
   * Decodes the sticker at the given position on the given emotion page, on the calling thread. It
   * wraps the bitmap in a Photo with false as its second argument, where the main photo passes
   * true. invalidate then redraws the editor with the new sticker.
   */
  private void addEmotion(int page, final int position) {
    final GridFragment<EmotionAdapter> emotion = emotionAdapter.getItem(page);
    Bitmap bitmap;
    try {
      FileInputStream in = new FileInputStream(emotion.getAdapter().getItem(position));
      bitmap = BitmapFactory.decodeStream(in);
      in.close();
      photoView.addEmotion(new Photo(bitmap, false));
      photoView.invalidate();
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.btn_rotation:
        photoView.rotatePhoto();
        break;
      case R.id.btn_flip:
        photoView.flipPhoto();
        break;
      case R.id.btn_delete:
        photoView.removeSelectedEmotion();
        break;
      case R.id.btn_frame_select:
        toggleFrame();
        break;
    }
  }

  /**
   * Offers camera or gallery in a two-button dialog: the positive button opens the camera and the
   * negative button opens the picker.
   */
  private void selectImageSource() {
    OptionMessage message = new OptionMessage(this);
    message.setTitle("Select image source");
    message.setPositiveAction(getString(R.string.camera), new DialogInterface.OnClickListener() {

      @Override
      public void onClick(DialogInterface dialog, int which) {
        openCameraIntent();
      }
    });
    message.setNegativeAction(getString(R.string.gallery), new DialogInterface.OnClickListener() {

      @Override
      public void onClick(DialogInterface dialog, int which) {
        openGalleryIntent();
      }
    });
    message.options();
  }

  /**
   * With no photo loaded, shows an alert and saves nothing. Otherwise it swaps the Save item for a
   * progress bar and exports and writes the bitmap in the background. It restores the item on
   * success or failure; on success it also stores the returned entry and sets the share intent to
   * the saved JPEG.
   */
  private void savePhoto() {
    if (!photoView.hasPhoto()) {
      new AlertMessage(this, R.string.no_photo).alert();
    } else {
      btnSave.setActionView(R.layout.progress_bar);
      btnSave.expandActionView();
      new OffyAbstractAsyncTask<MainActivity, Void, Map.Entry<String, Uri>>(this, false) {

        @Override
        protected Map.Entry<String, Uri> run(Void params) throws Exception {
          // The entry from the last save is passed in, null on the first save, and the returned
          // entry replaces it.
          return IOSupport.saveBitmap(context, photoView.exportBitmap(), imageUri);
        }

        @Override
        protected void succeed(Map.Entry<String, Uri> result) {
          imageUri = result;
          Log.i(TAG, result.getValue().toString());
          btnSave.collapseActionView();
          btnSave.setActionView(null);
          Intent shareIntent = new Intent(Intent.ACTION_SEND);
          shareIntent.setType("image/jpeg");
          shareIntent.putExtra(Intent.EXTRA_STREAM, result.getValue());
          // Grants the receiving app read access to the content Uri.
          shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
          shareActionProvider.setShareIntent(shareIntent);
        }

        @Override
        protected void failed(Exception result) {
          super.failed(result);
          btnSave.collapseActionView();
          btnSave.setActionView(null);
        }
      }.execute();
    }
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    // Saves the strip height and the last saved image. The frame category list goes under
    // frame-category only if it is not already present, and onCreate passes it back to
    // FrameUtils.getFrameCategories.
    outState.putInt("frame-height", frameHeight);
    if (imageUri != null) {
      outState.putString("image-path", imageUri.getKey());
      outState.putString("image-uri", imageUri.getValue().toString());
    }
    if (!outState.containsKey("frame-category")) {
      outState.putStringArrayList("frame-category", FrameUtils.getFrameCategories(this, null));
    }
    super.onSaveInstanceState(outState);
  }

  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);
    // image-uri is written only together with image-path, so checking one key is enough before
    // parsing both.
    if (savedInstanceState.containsKey("image-path")) {
      imageUri = new AbstractMap.SimpleEntry<String, Uri>(savedInstanceState.getString("image-path"), Uri.parse(savedInstanceState.getString("image-uri")));
    }
    if (savedInstanceState.containsKey("frame-height")) {
      frameHeight = savedInstanceState.getInt("frame-height");
    }
  }

  @Override
  public Object onRetainCustomNonConfigurationInstance() {
    // Hands the whole PhotoEditorView, with its photo, frame and stickers, to the next instance,
    // which onCreate takes back.
    return photoView != null ? photoView : super.onRetainCustomNonConfigurationInstance();
  }

  @Override
  public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
    // Takes the frame path from the clicked grid's adapter, which must be a FrameAdapter or the
    // cast fails.
    String frame = ((FrameAdapter) adapterView.getAdapter()).getItem(position);
    setFrame(frame);
  }

  private AdapterView.OnItemClickListener onLeftMenuClickListener = new AdapterView.OnItemClickListener() {

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      // Matches on the row id rather than the position, so a row is picked by the view id value it
      // reports.
      switch ((int) id) {
        case R.id.btn_my_gallery:
          startActivity(new Intent(MainActivity.this, GalleryActivity.class));
          break;

        default:
          break;
      }
    }

  };

  private AdapterView.OnItemClickListener onEmotionClickListener = new AdapterView.OnItemClickListener() {

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      // Adds the sticker from the page now shown, then closes the panel it was picked from.
      addEmotion(getEmotionPager().getCurrentItem(), position);
      toggleFrame();
    }
  };

  private View.OnClickListener onCurrentFrameClick = new View.OnClickListener() {

    @Override
    public void onClick(View view) {
      setFrame((String) view.getTag());
    }
  };

  private AdapterView.OnItemClickListener onFrameClickListener = new AdapterView.OnItemClickListener() {

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      // The pager's current page is the one whose grid was clicked, so its adapter holds the item
      // at position.
      setFrame(getFramePager().getCurrentItem(), position, false);
    }
  };

  @Override
  public void onBackPressed() {
    // Back first closes an open panel; the activity finishes only when the panel is closed.
    if (getFrameGridView().getVisibility() == View.VISIBLE) {
      toggleFrame();
    } else {
      super.onBackPressed();
    }
  }

  /**
   * Shows or hides the frame and sticker panel based on its current visibility, with the matching
   * slide animation.
   */
  private void toggleFrame() {
    FrameLayout frameGridView = getFrameGridView();
    if (frameGridView.getVisibility() == View.VISIBLE) {
      frameGridView.startAnimation(slideOutFromRight);
      frameGridView.setVisibility(View.GONE);
    } else {

      frameGridView.startAnimation(slideInFromRight);
      frameGridView.setVisibility(View.VISIBLE);
    }
  }
}
