/*
 * Static helpers that store and read values in named private SharedPreferences of the application
 * instance. Writers check the value's type, call the matching put method, queue the change with
 * apply(), and return whether a write was queued. Readers go through getPrefs, which returns null
 * only for a null name. Each reader has its own fallback for that case, so a null name gives -100,
 * null, false or the caller's default depending on the type.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.evmenia.vssq.SettingsApplication;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 偏好设置存取工具类
 */
public class PrefsUtil {

    private static String TAG = PrefsUtil.class.getSimpleName();

    public static boolean removePref(String prefsName, String key) {
        // Returns true once the removal is queued, so a key that was never present still counts as
        // success.
        boolean success = false;
        SharedPreferences prefs = SettingsApplication.getInstance()
                .getSharedPreferences(prefsName, Context.MODE_PRIVATE);

        if (prefs != null) {
            prefs.edit().remove(key).apply();
        } else {
            return success;
        }
        success = true;
        return success;
    }

    public static boolean putPref(String prefsName, String key, Object value) {
        boolean success = false;
        // A null value writes nothing and returns false; it does not remove the key.
        if (value == null)
            return success;
        SharedPreferences prefs = SettingsApplication.getInstance()
                .getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        if (prefs != null) {
            // Each branch opens its own editor and applies once. Integer, String, Boolean, Set and
            // Long are supported, and anything else, such as a Float, returns false with nothing
            // written.
            if (value instanceof Integer) {
                prefs.edit().putInt(key, (Integer) value).apply();
            } else if (value instanceof String) {
                prefs.edit().putString(key, (String) value).apply();
            } else if (value instanceof Boolean) {
                prefs.edit().putBoolean(key, (Boolean) value).apply();
            } else if (value instanceof Set) {
                // This cast is unchecked, so the Set must hold only strings.
                prefs.edit().putStringSet(key, (Set<String>) value).apply();
            } else if (value instanceof Long) {
                prefs.edit().putLong(key, (Long) value).apply();
            } else {
                return success;
            }
        } else {
            return success;
        }
        success = true;
        return success;
    }


    public static boolean putAllPrefs(String prefsName, HashMap<String, Object> value) {
        boolean success = false;
        if (prefsName == null || value == null) {
            return success;
        }
        SharedPreferences prefs = SettingsApplication.getInstance()
                .getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        if (prefs != null) {
            // One editor collects every entry and applies once, so all accepted values are written
            // together.
            SharedPreferences.Editor editor = prefs.edit();
            for (String key : value.keySet()) {
                Object val = value.get(key);
                // Only Integer, String, Boolean and Long values are written. Other values,
                // including sets and floats, are skipped silently and the call still returns true;
                // for {a:1, b:2.5f} only a is stored.
                if (val instanceof Integer) {
                    editor.putInt(key, (Integer) val);
                } else if (val instanceof String) {
                    editor.putString(key, (String) val);
                } else if (val instanceof Boolean) {
                    editor.putBoolean(key, (Boolean) val);
                } else if (val instanceof Long) {
                    editor.putLong(key, (Long) val);
                }
            }
            editor.apply();
        } else {
            return success;
        }
        success = true;
        return success;
    }

    public static int getIntPref(String prefsName, String key, int defValue) {
        SharedPreferences prefs = getPrefs(prefsName);
        // Reached only for a null name, which returns -100 instead of defValue.
        if (prefs == null)
            return -100;
        return prefs.getInt(key, defValue);
    }

    public static String getStringPref(String prefsName, String key,
            String defValue) {
        SharedPreferences prefs = getPrefs(prefsName);
        if (prefs == null)
            return null;
        return prefs.getString(key, defValue);
    }

    public static boolean getBooleanPref(String prefsName, String key,
            boolean defValue) {
        SharedPreferences prefs = getPrefs(prefsName);
        if (prefs == null)
            return false;
        return prefs.getBoolean(key, defValue);
    }

    public static Set<String> getStringSetPref(String prefsName, String key,
            Set<String> defValue) {
        SharedPreferences prefs = getPrefs(prefsName);
        if (prefs == null)
            return null;
        return prefs.getStringSet(key, defValue);
    }

    public static long getLongPref(String prefsName, String key, long defValue) {
        SharedPreferences prefs = getPrefs(prefsName);
        if (prefs == null){
            // Unlike the int reader, this one returns the caller's default when the name is null.
            return defValue;
        }
        return prefs.getLong(key, defValue);
    }

    public static Map<String, ?> getAllPrefs(String prefsName) {
        SharedPreferences prefs = getPrefs(prefsName);
        if (prefs == null)
            return null;
        // getAll covers every key in the named file, whatever its type.
        return prefs.getAll();
    }

    /**
     * A null name is the only case that returns null.
     */
    private static SharedPreferences getPrefs(String prefsName) {
        if (prefsName == null) {
            return null;
        }

        return SettingsApplication.getInstance().getSharedPreferences(
                prefsName, Context.MODE_PRIVATE);
    }

}
