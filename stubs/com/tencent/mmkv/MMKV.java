package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Replacement for MMKV, whose served AAR is native code for Android only: each mmapID is one
 * SharedPreferences file, so values persist as MMKV's do. Like MMKV it keeps no value types:
 * a value read as another type than it was written gives the default. Doubles are kept as their
 * long bits.
 */
public class MMKV {
    private static Context sContext;

    private final SharedPreferences mPreferences;

    private MMKV(SharedPreferences preferences) {
        mPreferences = preferences;
    }

    public static String initialize(Context context) {
        sContext = context.getApplicationContext();
        // Nothing is created at this path and no file is kept there, whereas MMKV stores its files
        // under it.
        return sContext.getFilesDir().getAbsolutePath() + "/mmkv";
    }

    public static MMKV mmkvWithID(String mmapID) {
        if (sContext == null) {
            throw new IllegalStateException("You should Call MMKV.initialize() first.");
        }
        return new MMKV(sContext.getSharedPreferences("mmkv_" + mmapID, Context.MODE_PRIVATE));
    }

    public boolean encode(String key, String value) {
        mPreferences.edit().putString(key, value).apply();
        // Every encode gives true here, even if the later disk write fails, whereas MMKV returns
        // false when it cannot store the value.
        return true;
    }

    public boolean encode(String key, boolean value) {
        mPreferences.edit().putBoolean(key, value).apply();
        return true;
    }

    public boolean encode(String key, int value) {
        mPreferences.edit().putInt(key, value).apply();
        return true;
    }

    public boolean encode(String key, long value) {
        mPreferences.edit().putLong(key, value).apply();
        return true;
    }

    public boolean encode(String key, double value) {
        return encode(key, Double.doubleToRawLongBits(value));
    }

    public String decodeString(String key, String defaultValue) {
        return decode(key, String.class, defaultValue);
    }

    public boolean decodeBool(String key, boolean defaultValue) {
        return decode(key, Boolean.class, defaultValue);
    }

    public int decodeInt(String key, int defaultValue) {
        return decode(key, Integer.class, defaultValue);
    }

    public long decodeLong(String key, long defaultValue) {
        return decode(key, Long.class, defaultValue);
    }

    public double decodeDouble(String key, double defaultValue) {
        return Double.longBitsToDouble(decode(key, Long.class, Double.doubleToRawLongBits(defaultValue)));
    }

    public boolean containsKey(String key) {
        return mPreferences.contains(key);
    }

    public void removeValueForKey(String key) {
        mPreferences.edit().remove(key).apply();
    }

    /**
     * Returns once every earlier write is on disk.
     */
    public void sync() {
        mPreferences.edit().commit();
    }

    private <T> T decode(String key, Class<T> type, T defaultValue) {
        Object value = mPreferences.getAll().get(key);
        return type.isInstance(value) ? type.cast(value) : defaultValue;
    }
}
