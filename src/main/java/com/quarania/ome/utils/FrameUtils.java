/*
 * Keeps a static, sorted map from frame category folder name to the absolute paths of its frame
 * files. It copies bundled frame assets to the frame directory and can delete that directory's
 * contents. The lookups prefer lists saved in a Bundle, then the map, and load from disk when the
 * map is empty or a lookup throws.
 */
package com.quarania.ome.utils;

import android.content.Context;
import android.os.Bundle;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class FrameUtils {
	/**
	 * The sorted keys make "first" mean the category that comes first alphabetically.
	 */
	private static TreeMap<String,ArrayList<String>> frames=new TreeMap<String,ArrayList<String>>();
	public static void loadFrames(Context context) {
		File frameDir = IOSupport.getFrameDir(context);
		for (File folder : frameDir.listFiles()) {
			if (folder.isDirectory()) {
				ArrayList<String> result = new ArrayList<String>();
				for (File frame : new File(IOSupport.getFrameDir(context), folder.getName()).listFiles()) {
					result.add(frame.getAbsolutePath());
				}
				frames.put(folder.getName(), result);
			}
		}
	}
	
	public static List<String> getFramesInFirstCategory(Context context) {
		// firstEntry is null when nothing is loaded, so an empty map makes this throw
		// NullPointerException.
		return frames.firstEntry().getValue();
	}
	
	public static ArrayList<String> getFrames(Context context, Bundle savedInstanceState, String category) {
		// Saved state wins: a list stored under "frame-" plus the category name is returned before
		// the map is checked.
		if (savedInstanceState != null) {
			ArrayList<String> fr=savedInstanceState.getStringArrayList("frame-"+category);
			if (fr!=null)
				return fr;
		}
		ArrayList<String> result=null;
		try {
			result=frames.get(category);
		} catch (Exception ex) {
			loadFrames(context);
			result=frames.get(category);
		}
		return result;
	}
	
	public static ArrayList<String> getFrameCategories(Context context, Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			ArrayList<String> fr=savedInstanceState.getStringArrayList("frame-category");
			if (fr!=null)
				return fr;
		}
		// The directory is scanned only when the map is empty; otherwise the names already loaded
		// are returned.
		if (frames.isEmpty())
		loadFrames(context);
		return new ArrayList<String>(frames.keySet());
	}
	
	public static String loadDefaultFrame(Context context) {
		String result=null;
		try {
			result= frames.firstEntry().getValue().get(0);
		} catch (Exception ex) {
			FrameUtils.loadFrames(context);
			// This retry runs after the empty-map failure; if it fails again, the exception
			// reaches the caller. "First" within a category follows the order listFiles returns.
			result= frames.firstEntry().getValue().get(0);
		}
		return result;
	}
	
	public static void moveAssetFrames(Context context) {
		try {
			File frameDir = IOSupport.getFrameDir(context);
			for (String folder : context.getAssets().list("frames")) {
				File categoryDir = new File(frameDir, folder);
				if (!categoryDir.exists()) {
					categoryDir.mkdirs();
				}
				for (String file : context.getAssets().list("frames" + File.separator +folder)) {
					// Each call writes every asset again, over any existing file of the same name.
					IOSupport.writeFile(new File(categoryDir,file), context.getAssets().open("frames" + File.separator +folder + File.separator +file));
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Deletes recursively: each subfolder is emptied and then deleted, but f itself is kept.
	 */
	public static void deleteFolder(File f){
        for (File c : f.listFiles()) {
            if (c.isDirectory()){ 
                deleteFolder(c);
                c.delete();
            }
            else{
                c.delete();
            }
        }
    }
	
	public static void deleteOldFrames(Context context){
		File frameDir = IOSupport.getFrameDir(context);
		// The frame directory remains, now empty, while the in-memory map still holds the old
		// paths.
		FrameUtils.deleteFolder(frameDir);
	}
}
