/*
 * Reports whether the device has an active network that is connected, reaching the connectivity
 * service through the context given at construction.
 */
package com.privotix.dreamsoft.smasoft;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class InterntCheck {

    Context context;

    public InterntCheck(Context context) {
        this.context = context;
    }

    public boolean isInternet() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // With no active network, getActiveNetworkInfo returns null, which counts as offline here.
        return info != null && info.isConnected();
    }
}
