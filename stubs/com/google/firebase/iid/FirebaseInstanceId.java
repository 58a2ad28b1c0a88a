// Stand-in for Firebase Instance ID, which no registry serves (and Google's servers can't be had here):
// the token is a random id made on the device, kept for the process and, once a context is known, in SharedPreferences.
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class FirebaseInstanceId {
    private static final String PREFS = "firebase_instance_id";
    private static final String TOKEN = "token";
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private Context context;
    private String token;

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    /** Called by FirebaseInstanceIdService so the token is kept across runs. */
    synchronized void attach(Context appContext) {
        if (context != null) {
            return;
        }
        context = appContext;
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (token == null) {
            token = prefs.getString(TOKEN, null);
        } else {
            prefs.edit().putString(TOKEN, token).apply();
        }
    }

    public synchronized String getToken() {
        if (token == null) {
            token = UUID.randomUUID().toString();
            if (context != null) {
                context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(TOKEN, token).apply();
            }
        }
        return token;
    }
}
