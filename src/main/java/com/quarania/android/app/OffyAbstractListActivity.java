/*
 * A generic list-screen base: it sets the layout the subclass names, runs the subclass's
 * no-argument setup hook, then the platform's onCreate. Back presses either open the home screen
 * or act as usual, depending on exitOnBackPressed, which returns false unless overridden.
 */
package com.quarania.android.app;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public abstract class OffyAbstractListActivity<T> extends ListActivity implements OffyInterfaceActivity {

    protected T adapter;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // The layout and the hook both run before super.onCreate, so the content view already
        // exists when the hook runs.
        setContentView(getContentViewId());
        onCreate();
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean exitOnBackPressed() {
        return false;
    }

    @Override
    public boolean isUseConnectivityReceiver() {
        return false;
    }

    @Override
    public void onBackPressed() {
        if (this.exitOnBackPressed()) {
            // The home screen is started in a new task, and this activity is not finished, so it
            // stays in its task.
            Log.i("Finish App", "Finishing");
            Intent upIntent = new Intent(Intent.ACTION_MAIN);
            upIntent.addCategory(Intent.CATEGORY_HOME);
            upIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            OffyAbstractListActivity.this.startActivity(upIntent);
        } else {
            super.onBackPressed();
        }

    }



}
