// Stand-in for Firebase's instance id (Firebase is not available here): a push token made once
// per install and kept in the app's private preferences.
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import com.belrelix.securedocs.impl.SecureApp;

import java.util.UUID;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId instance = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    /**
     * Never null here, whereas Firebase's getToken can give null until a token exists.
     */
    public synchronized String getToken() {
        SharedPreferences preferences = SecureApp.getInstance().getSharedPreferences("instance_id", Context.MODE_PRIVATE);
        String token = preferences.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            preferences.edit().putString("token", token).apply();
        }
        return token;
    }
}
