package com.bm.starin.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences读写, bound to one preferences file (the app uses "user_info").
 */
public class SharedPreferencesUtil {

    private final SharedPreferences preferences;

    public SharedPreferencesUtil(Context context, String fileName) {
        preferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    /**
     * A key that was never saved (e.g. "user_info_id" when logged out) reads as "".
     */
    public String getStringByKey(String key) {
        return preferences.getString(key, "");
    }

    public void saveString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
