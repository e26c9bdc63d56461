/*
 * Keeps one lazily created instance that wraps the private SharedPreferences store
 * "openservice_sharedpreferences". getInstance builds and opens it on first use, using the context
 * passed at that time. close drops both the shared instance and the store handle, so the next
 * getInstance opens a new one. Every read and write checks the handle first; when it is null,
 * getters return false, null or 0 instead of the caller's default, and writes do nothing.
 */
package com.drabetro.ctmediacloud.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * <p/>
 * 离线存储工具类
 */
public class XmlUtils {
    private static XmlUtils sInstance = null;
    /**
     * The context given to the first getInstance call is kept for as long as the instance lives
     * and is used by open.
     */
    private Context context;
    public static final String Pref_Name = "openservice_sharedpreferences";
    private SharedPreferences mSharePrefs = null;
    /**
     * Replaced by a fresh editor on every write, so it holds no pending state between calls.
     */
    private SharedPreferences.Editor editor;

    /**
     * A directly constructed object is not opened; its reads and writes hit the null-handle
     * fallbacks until open is called.
     */
    public XmlUtils(Context context) {
        this.context = context;
    }

    public static XmlUtils getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new XmlUtils(context);
            sInstance.open();
        }
        return sInstance;
    }

    /**
     * 清除所有数据
     */
    public void clearALlData() {
        if (mSharePrefs != null) {
            // commit writes synchronously, so the store is empty on disk when this returns.
            mSharePrefs.edit().clear().commit();
        }
    }

    public void close() {
        // Because sInstance is cleared along with the handle, this object stays closed while the
        // next getInstance creates a separate, opened instance.
        sInstance = null;
        mSharePrefs = null;
    }

    @Override
    protected void finalize() throws Throwable {
        // Closes the shared instance only when it is this object, so a newer instance stays open.
        if (sInstance == this) {
            close();
        }
        super.finalize();
    }

    public boolean getKeyBooleanValue(String key, boolean defaultV) {
        if (mSharePrefs != null) {
            return mSharePrefs.getBoolean(key, defaultV);
        } else {
            return false;
        }
    }

    /**
     * The int default is widened to float. A closed store returns null, which callers must check
     * before unboxing.
     */
    public Float getKeyFloatValue(String key, int defaultV) {
        if (mSharePrefs != null) {
            return mSharePrefs.getFloat(key, defaultV);
        } else {
            return null;
        }
    }

    public int getKeyIntValue(String key, int defaultV) {
        if (mSharePrefs != null) {
            return mSharePrefs.getInt(key, defaultV);
        } else {
            return 0;
        }
    }

    public long getKeyLongValue(String key, long defaultV) {
        if (mSharePrefs != null) {
            return mSharePrefs.getLong(key, defaultV);
        } else {
            return 0;
        }
    }

    public String getKeyStringValue(String key, String defaultV) {
        if (mSharePrefs != null) {
            return mSharePrefs.getString(key, defaultV);
        } else {
            return null;
        }
    }

    public void open() {
        mSharePrefs = context.getSharedPreferences(Pref_Name, Context.MODE_PRIVATE);
    }

    public void removeKey(String key) {
        if (mSharePrefs != null) {
            editor = mSharePrefs.edit();
            editor.remove(key);
            // apply returns at once and writes to disk in the background; reads through the same
            // store already see the change.
            editor.apply();
        }
    }

    public void saveKey(String key, String value) {
        if (mSharePrefs != null) {
            editor = mSharePrefs.edit();
            editor.putString(key, value);
            editor.apply();
        }
    }

    public void saveKey(String key, int value) {
        if (mSharePrefs != null) {
            editor = mSharePrefs.edit();
            editor.putInt(key, value);
            editor.apply();
        }
    }

    public void saveKey(String key, boolean value) {
        if (mSharePrefs != null) {
            editor = mSharePrefs.edit();
            editor.putBoolean(key, value);
            editor.apply();
        }
    }

    /**
     * value must not be null, because putFloat takes a primitive and unboxing null throws.
     */
    public void saveKey(String key, Float value) {
        if (mSharePrefs != null) {
            editor = mSharePrefs.edit();
            editor.putFloat(key, value);
            editor.apply();
        }
    }

    public void saveKey(String key, long value) {
        if (mSharePrefs != null) {
            editor = mSharePrefs.edit();
            editor.putLong(key, value);
            editor.apply();
        }
    }
}
