/*
 * Callback given a saved photo's entry: a string key with its Uri.
 */
package com.quarania.ome.app;

import android.net.Uri;

import java.util.Map;

public interface SavePhotoCallback {

  void onSaveSucceed(Map.Entry<String, Uri> entry);
}
