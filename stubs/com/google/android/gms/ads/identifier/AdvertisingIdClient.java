package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import java.util.UUID;

/**
 * Stand-in for the advertising-id service of Google Play services, which only binds to a host
 * signed by Google. This device's id is a random UUID made once and kept in the app's private
 * storage. As the real client, it refuses the main thread.
 */
public class AdvertisingIdClient {
    private static final String PREFERENCES_NAME = "advertising_id";
    private static final String ID_KEY = "id";

    public static Info getAdvertisingIdInfo(Context context) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Calling this from your main thread can lead to deadlock");
        }
        synchronized (AdvertisingIdClient.class) {
            // The id is kept per app, so each app and each data wipe gets a new id, whereas Google
            // Play services gives every app one device id.
            SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
            String id = preferences.getString(ID_KEY, null);
            if (id == null) {
                id = UUID.randomUUID().toString();
                preferences.edit().putString(ID_KEY, id).commit();
            }
            return new Info(id);
        }
    }

    public static final class Info {
        private final String mId;

        Info(String id) {
            mId = id;
        }

        public String getId() {
            return mId;
        }
    }
}
