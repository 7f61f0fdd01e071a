package com.melsalia.android.activities;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the login state and the logged-in user's id across launches. Android's own hidden
 * Context.getUserId() returns an int, so this is a plain class rather than the Application
 * itself: its Host, the manifest's application, makes the one instance at start.
 */
public class MyApplication {

    private static MyApplication instance;
    private final SharedPreferences preferences;

    public static class Host extends Application {
        @Override
        public void onCreate() {
            super.onCreate();
            // The instance is made before any activity starts, so activities always find it set.
            // Until then getInstance returns null.
            instance = new MyApplication(this);
        }
    }

    private MyApplication(Context context) {
        // One private preferences file, "user", holds both values.
        preferences = context.getSharedPreferences("user", Context.MODE_PRIVATE);
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public boolean isLoggedIn() {
        return preferences.getBoolean("logged_in", false);
    }

    public void setLoggedIn(boolean loggedIn) {
        // apply writes to disk in the background, but the new value reads back at once.
        preferences.edit().putBoolean("logged_in", loggedIn).apply();
    }

    public String getUserId() {
        // Gives an empty string until a user id has been stored.
        return preferences.getString("user_id", "");
    }

    public void setUserId(String userId) {
        preferences.edit().putString("user_id", userId).apply();
    }
}
