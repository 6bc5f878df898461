/*
 * File and media helpers. Edited pictures are saved as JPEGs in an app-named folder on external
 * storage and registered with MediaStore. There are per-package external data directories for
 * frames and emotions, a JSON file that lists frame paths, a static cache of frame bitmaps and a
 * stream-to-file copy. Each directory getter creates its directory when it is missing.
 */
package com.quarania.ome.utils;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.quarania.ome.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class IOSupport {
	/**
	 * A static bitmap cache that stays null until getFrames or setFrames first runs.
	 */
	private static List<Bitmap> frames = null;

	/**
	 * With a null image, the picture goes to a new timestamp-named file and a new MediaStore row.
	 * Otherwise it overwrites the file at the entry's key and updates the row at its URI. The
	 * returned (path, URI) pair can be passed back so that later saves overwrite the same file and
	 * row.
	 */
	public static Map.Entry<String, Uri> saveBitmap(Context context, Bitmap bitmap, Map.Entry<String, Uri> image) throws IOException{
		Uri result = null;
		File f = null;
		if (image == null) {
			f = new File(getAppFolder(context), System.currentTimeMillis()+".jpg");
		} else {
			f = new File(image.getKey());
		}
		FileOutputStream ostream = new FileOutputStream(f);
		// The quality of 100 is the encoder's highest JPEG quality.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, ostream);
	    ostream.flush();
	    ostream.close();

	    ContentValues values = new ContentValues();
	    values.put(MediaStore.Images.Media.TITLE, context.getString(R.string.app_name));
	    values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
	    // The bucket id is the hash of the folder's path, so all saved images share one bucket.
	    values.put(MediaStore.Images.ImageColumns.BUCKET_ID, f.getParentFile().getAbsolutePath().hashCode());
	    values.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, context.getString(R.string.app_name));
	    values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
	    values.put(MediaStore.Images.Media.DESCRIPTION, context.getString(R.string.app_name));
	    // DATA points the media row at the file just written.
	    values.put(MediaStore.Images.Media.DATA, f.getAbsolutePath());

	    if (image == null) {
	    	result = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
	    } else {
	    	// With a null URI the file is still rewritten, but no media row changes and the
	    	// returned URI is null.
	    	if (image.getValue() != null) {
	    		result=image.getValue();
		    	context.getContentResolver().update(result, values, null, null);
	    	}
	    }
	    return new AbstractMap.SimpleEntry<String, Uri>(f.getAbsolutePath(), result);
	}

	public static File getAppFolder(Context context){
		// The folder is named after the app_name string and sits at the root of external storage.
		File result = new File(Environment.getExternalStorageDirectory(), context.getString(R.string.app_name));
		if (!result.exists()) result.mkdirs();
		return result;
	}
	
	private static File getExternalDataDir(Context context) {
		// Builds Android/data/<package>/files under the external storage root by hand.
		File result = new File(Environment.getExternalStorageDirectory(), "Android" + File.separator + "data" + File.separator + context.getPackageName() + File.separator+"files");
		if (!result.exists()) result.mkdirs();
		return result;
	}
	
	public static File getFrameDir(Context context) {
		File result = new File(getExternalDataDir(context), "frames");
		if (!result.exists()) result.mkdirs();
		return result;
	}
	
	public static File getEmotionDir(Context context) {
		File result = new File(getExternalDataDir(context), "emotions");
		if (!result.exists()) result.mkdirs();
		return result;
	}
	
	
	
	public static void setCurrentListFrame(Activity context, List<String> frames) throws IOException {
		JSONArray json=new JSONArray();
		for (String frame: frames){
			json.put(frame);
		}
		// The whole list is written as one JSON array, replacing any earlier frames.json.
		File curList = new File(getExternalDataDir(context), "frames.json");
		OutputStream out=new FileOutputStream(curList);
		out.write(json.toString().getBytes());
		out.flush();
		out.close();
	}
	
	public static List<String> currentListFrame(Context context) {
		List<String> result = new ArrayList<String>();
		File curList = new File(getExternalDataDir(context), "frames.json");
		try {
			String jsonString=readTextFile(curList);
			JSONArray json=new JSONArray(jsonString);
			for (int i=0; i<json.length(); i++) {
				String item=json.getString(i);
				result.add(item);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public static String readTextFile(File file) throws IOException {
	    InputStream inputStream = new FileInputStream(file);
	    Writer writer = new StringWriter();
	    char[] buffer = new char[1024];
	    try {
	        // Reads the file as UTF-8 in chunks of 1024 characters; closing the underlying stream
	        // in finally releases the file even if reading fails.
	        Reader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
	        int n;
	        while ((n = reader.read(buffer)) != -1) {
	            writer.write(buffer, 0, n);
	        }
	    } finally {
	        inputStream.close();
	    }
	    return writer.toString();
	}
	

	public static List<Bitmap> getFrames(Context context) {
		// Loads only once: later calls return the same cached list even if the directory changes.
		// An IOException stops the scan, and the bitmaps decoded so far stay cached.
		if (frames == null) {
			try {
				frames = new ArrayList<Bitmap>();
				File folder = getFrameDir(context);
				for (File file : folder.listFiles()) {
					InputStream in = new FileInputStream(file);
					frames.add(BitmapFactory.decodeStream(in));
					in.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return frames;
	}

	public static void setFrames(List<Bitmap> items) {
		if (frames == null) {
			frames = new ArrayList<Bitmap>();
		}
		// Appends to the cache and creates it first if needed; duplicates are not checked.
		frames.addAll(items);
	}
	
	public static void writeFile(File dst, InputStream in) throws IOException {
		byte[] buffer = new byte[8192];

		try {
			OutputStream out = new FileOutputStream(dst);
			try {
				// Copies in 8 KB chunks until read returns -1.
				for (int len = 0; (len = in.read(buffer)) != -1;) {
					out.write(buffer, 0, len);
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				out.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			in.close();
		}
	}

	public static String getCacheImage(Context context) {
		// The file name is fixed, so every call returns the same path in the external cache
		// directory.
		return context.getExternalCacheDir().getAbsolutePath()+File.separator+"camera_image_cache.jpg";
	}

	
	
}
