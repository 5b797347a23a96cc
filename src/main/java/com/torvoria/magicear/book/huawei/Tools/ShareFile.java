/*
 * Reads and writes single values in one app-private SharedPreferences file named "share_file", so
 * every key used anywhere shares that file. Reading a key with the getter for a different type
 * fails.
 */
package com.torvoria.magicear.book.huawei.Tools;

import android.content.Context;
import android.content.SharedPreferences;

public final class ShareFile {
    /**
     * Only String, Boolean, Integer and Float are stored; any other type, or null, writes nothing
     * and raises no error. apply saves to disk in the background, while the new value is readable
     * at once in this process.
     */
    public static void put(Context context, String key, Object object) {
        SharedPreferences sp = context.getSharedPreferences("share_file", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        if (object instanceof String) {
            edit.putString(key, (String) object).apply();
        } else if (object instanceof Boolean) {
            edit.putBoolean(key, (Boolean) object).apply();
        } else if (object instanceof Integer) {
            edit.putInt(key, (Integer) object).apply();
        } else if (object instanceof Float) {
            edit.putFloat(key, (Float) object).apply();
        }
    }

    /**
     * The default is returned only when the key is absent; a stored empty string comes back as is.
     */
    public static String getString(Context context, String key, String defaultValue) {
        SharedPreferences sp = context.getSharedPreferences("share_file", Context.MODE_PRIVATE);
        return sp.getString(key, defaultValue);
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        SharedPreferences sp = context.getSharedPreferences("share_file", Context.MODE_PRIVATE);
        return sp.getBoolean(key, defaultValue);
    }

    public static int getInt(Context context, String key, int defaultValue) {
        SharedPreferences sp = context.getSharedPreferences("share_file", Context.MODE_PRIVATE);
        return sp.getInt(key, defaultValue);
    }

    public static float getFloat(Context context, String key, float defaultValue) {
        SharedPreferences sp = context.getSharedPreferences("share_file", Context.MODE_PRIVATE);
        return sp.getFloat(key, defaultValue);
    }

    public static void remove(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences("share_file", Context.MODE_PRIVATE);
        sp.edit().remove(key).apply();
    }
}
