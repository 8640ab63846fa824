/*
 * Static helpers that read and write single typed values in one private SharedPreferences file.
 * Setters commit synchronously on the calling thread. Getters return "", 0 or false (or the given
 * default) when a key is absent.
 */
package co.wellafen.famous.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class LocalPreferenceManager {

  /**
   * Every type shares this one file, so a key written as one type and read as another makes
   * SharedPreferences throw ClassCastException.
   */
  private static final String PREF_KEY = "stolen_preferences";

  public static void setStringValue(Context context, String key, String value) {
    SharedPreferences setting = context.getSharedPreferences(PREF_KEY, Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = setting.edit();

    // A null value deletes the key, so a later getStringValue returns "" rather than null.
    if (value == null) {
      editor.remove(key);
    } else {
      editor.putString(key, value);
    }

    // commit blocks until the write is on disk; its boolean success result is ignored.
    editor.commit();
  }

  public static String getStringValue(Context context, String key) {

    SharedPreferences setting = context.getSharedPreferences(PREF_KEY, Context.MODE_PRIVATE);
    // The empty-string fallback matches the default used for a missing key, so callers cannot tell
    // an absent key from one storing "".
    if (setting == null) {
      return "";
    }
    return setting.getString(key, "");
  }

  public static void setLongValue(Context context, String key, long value) {
    SharedPreferences setting = context.getSharedPreferences(PREF_KEY, Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = setting.edit();

    editor.putLong(key, value);
    editor.commit();
  }

  public static long getLongValue(Context context, String key) {

    SharedPreferences setting = context.getSharedPreferences(PREF_KEY, Context.MODE_PRIVATE);
    if (setting != null) {
      // An absent key and a stored zero both read as 0.
      return setting.getLong(key, 0);
    }
    return 0;
  }

  public static void setIntValue(Context context, String key, int value) {
    SharedPreferences setting = context.getSharedPreferences(PREF_KEY, Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = setting.edit();

    editor.putInt(key, value);
    editor.commit();
  }

  public static int getIntValue(Context context, String key) {

    SharedPreferences setting = context.getSharedPreferences(PREF_KEY, Context.MODE_PRIVATE);
    if (setting != null) {
      return setting.getInt(key, 0);
    }
    return 0;
  }

  public static void setBooleanValue(Context context, String key, boolean value) {
    SharedPreferences setting = context.getSharedPreferences(PREF_KEY, Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = setting.edit();

    editor.putBoolean(key, value);
    editor.commit();
  }

  public static boolean getBooleanValue(Context context, String key, boolean bDefault) {

    SharedPreferences setting = context.getSharedPreferences(PREF_KEY, Context.MODE_PRIVATE);
    if (setting != null) {
      return setting.getBoolean(key, bDefault);
    }
    return bDefault;
  }

  /**
   * Same lookup as the three-argument overload with a default of false.
   */
  public static boolean getBooleanValue(Context context, String key) {

    SharedPreferences setting = context.getSharedPreferences(PREF_KEY, Context.MODE_PRIVATE);
    if (setting != null) {
      return setting.getBoolean(key, false);
    }
    return false;
  }

  /**
   * Has the same effect as setStringValue with a null value, for a key of any type.
   */
  public static void removeKey(Context context, String key) {
    SharedPreferences setting = context.getSharedPreferences(PREF_KEY, Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = setting.edit();
    editor.remove(key);
    editor.commit();
  }
}
