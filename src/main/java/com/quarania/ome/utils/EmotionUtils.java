/*
 * Keeps a static, sorted map from category folder name to the absolute paths of the emotion files
 * inside it. moveAssetEmotions copies the bundled "emotions" asset tree into the emotion
 * directory, and loadEmotions scans that directory to fill the map. The getters only read the map.
 */
package com.quarania.ome.utils;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class EmotionUtils {
	/**
	 * A TreeMap keeps the category names sorted, and it is filled only by loadEmotions.
	 */
	private static TreeMap<String,List<String>> emotions = new TreeMap<String,List<String>>();
	
	public static void loadEmotions(Context context) {
		File emotionDir = IOSupport.getEmotionDir(context);
		for (File folder : emotionDir.listFiles()) {
			if (folder.isDirectory()) {
				List<String> result = new ArrayList<String>();
				for (File emotion : new File(IOSupport.getEmotionDir(context), folder.getName()).listFiles()) {
					result.add(emotion.getAbsolutePath());
				}
				// put replaces a category's list when the directory is loaded again.
				emotions.put(folder.getName(), result);
			}
		}
	}
	
	public static void moveAssetEmotions(Context context) {
		try {
			File emotionDir = IOSupport.getEmotionDir(context);
			for (String folder : context.getAssets().list("emotions")) {
				File categoryDir = new File(emotionDir, folder);
				if (!categoryDir.exists()) {
					categoryDir.mkdirs();
				}
				for (String file : context.getAssets().list("emotions" + File.separator +folder)) {
					IOSupport.writeFile(new File(categoryDir,file), context.getAssets().open("emotions" + File.separator +folder + File.separator +file));
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	

	/**
	 * Returns the paths of the loaded emotion files in the given category.
	 */
	public static List<String> getEmotions(Context context, String category) {
		List<String> result=null;
		try {
			// An unknown category returns null; the reload in the catch runs only if get throws,
			// as TreeMap does for a null key.
			result=emotions.get(category);
		} catch (Exception ex) {
			loadEmotions(context);
			result=emotions.get(category);
		}
		return result;
	}
	
	public static List<String> getEmotionCategories(Context context) {
		// Returns a copy of the sorted category names, which stays empty until loadEmotions has
		// run.
		return new ArrayList<String>(emotions.keySet());
	}
}
