/*
 * Runs one disk-cache clear per intent on the IntentService worker thread. Callers start it with
 * the intent from newIntent, because clearDiskCache must not run on the main thread.
 */
package com.belrelix.securedocs.core.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.bumptech.glide.Glide;

/**
 * Clears the image loader's disk cache, which holds decrypted thumbnails, off the main thread.
 */
public class ClearCacheService extends IntentService {

    public ClearCacheService() {
        super("ClearCacheService");
    }

    public static Intent newIntent(Context context) {
        return new Intent(context, ClearCacheService.class);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Glide.get(this).clearDiskCache();
    }
}
