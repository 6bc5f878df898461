/*
 * Application subclass whose startup only runs the platform's default onCreate.
 */
package com.quarania.ome;

import android.app.Application;

public class LocalApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
	}
}
