/*
 * Stand-in for com.kpn.KPNMain, outside code that can't be had here: start only records that it
 * was started.
 */
package com.kpn;

import android.app.Activity;
import android.util.Log;

public enum KPNMain {
    INSTANCE;

    public void start(Activity activity) {
        Log.i("KPNMain", "started from " + activity.getClass().getSimpleName());
    }
}
