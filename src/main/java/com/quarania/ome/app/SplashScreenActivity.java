/*
 * Shows a splash screen, then loads frames and emotions, opens HomeActivity and finishes itself.
 * When the stored app version differs from the installed one, it first deletes old frames, copies
 * frames and emotions from assets and records the new version, after a 500 ms delay. Otherwise it
 * waits 3 seconds. If the package info cannot be read, nothing is scheduled and the splash stays.
 */
package com.quarania.ome.app;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;

import com.quarania.ome.R;
import com.quarania.ome.utils.EmotionUtils;
import com.quarania.ome.utils.FrameUtils;
import com.quarania.ome.utils.SettingUtils;

public class SplashScreenActivity extends Activity {

  /**
   * Created in the constructor, so posts run on the main thread; onDestroy clears them.
   */
  private Handler handler;

  public SplashScreenActivity() {
    handler = new Handler();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.splash_screen);
    final SettingUtils settings = new SettingUtils(this);
    try {
      final String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
      if (settings.isNewVersion(version)) {
        handler.postDelayed(new Runnable() {

          @Override
          public void run() {
            FrameUtils.deleteOldFrames(SplashScreenActivity.this);
            FrameUtils.moveAssetFrames(SplashScreenActivity.this);
            EmotionUtils.moveAssetEmotions(SplashScreenActivity.this);
            settings.setAppVersion(version);
            SplashScreenActivity.this.run();
          }
        }, 500);
      } else {
        handler.postDelayed(new Runnable() {

          @Override
          public void run() {
            SplashScreenActivity.this.run();

          }
        }, 3000);
      }
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
  }

  /**
   * A splash left during its delay opens nothing.
   */
  @Override
  protected void onDestroy() {
    handler.removeCallbacksAndMessages(null);
    super.onDestroy();
  }

  /**
   * Called only from a posted Runnable, after any asset copying has finished.
   */
  private void run() {
    FrameUtils.loadFrames(this);
    EmotionUtils.loadEmotions(this);
    startActivity(new Intent(this, HomeActivity.class));
    finish();
  }
}
