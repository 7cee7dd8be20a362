/*
 * Condition that reports whether the device has an active network that is connected or connecting,
 * read fresh on each evaluate call.
 */
package com.altadex.mymitsubishiconnect.extras;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.valrira.atsp.service.Condition;

public class NetworkStatus implements Condition {
    private Context context;

    public NetworkStatus(Context context) {
        this.context = context;
    }

    @Override
    public boolean evaluate() {
        ConnectivityManager conMgr = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // When there is no active network this is null, and evaluate then returns false.
        NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();

        return isConnected;
    }
}
