/*
 * On each broadcast it is registered for, checks connectivity and starts a sync only when a
 * connection is present; a lost connection does nothing.
 */
package com.belrelix.securedocs.core.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belrelix.securedocs.core.service.SyncFileService;

import unnamed.NetworkUtils;

/**
 * Starts a sync whenever the device gets a connection.
 */
public class NetworkReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (NetworkUtils.isConnected(context)) {
            SyncFileService.start(context);
        }
    }
}
