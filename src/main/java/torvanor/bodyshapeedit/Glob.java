package torvanor.bodyshapeedit;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * App name and store link for the share text, and the rate prompt's values kept in the default
 * preferences.
 */
public class Glob {

    public static final String app_name = "Body Shape Editor";
    public static final String app_link = "https://play.google.com/store/apps/details?id=torvanor.bodyshapeedit";
    public static boolean dialog = true;

    /**
     * Reads 1 when nothing was stored: the rate cycle starts at 1.
     */
    public static int getPref(Context context, String key) {
        // Default 1 only applies to keys never written.
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, 1);
    }

    public static void setPref(Context context, String key, int value) {
        // apply writes to disk in the background, but a read in this process sees the new value at
        // once.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(key, value).apply();
    }

    public static boolean getBoolPref(Context context, String key) {
        // False for a key never written.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, false);
    }

    public static void setBoolPref(Context context, String key, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).apply();
    }
}
