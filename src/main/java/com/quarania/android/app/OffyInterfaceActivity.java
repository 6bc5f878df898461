/*
 * Hooks a base activity calls: the layout id, a setup step, and two behaviour flags.
 */
package com.quarania.android.app;

public interface OffyInterfaceActivity {
    void onCreate();

    boolean exitOnBackPressed();

    boolean isUseConnectivityReceiver();

    int getContentViewId();
}
