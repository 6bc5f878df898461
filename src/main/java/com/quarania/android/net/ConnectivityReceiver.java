/*
 * A broadcast receiver that, on each broadcast, reads the NetworkInfo extra stored under
 * ConnectivityManager's network-info key.
 */
package com.quarania.android.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectivityReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // getParcelableExtra returns null when the intent has no such extra.
        NetworkInfo networkInfo = intent
                .getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
    }
}
