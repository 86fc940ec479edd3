/*
 * Typed wrapper over a private SharedPreferences file named in the constructor; every call takes a
 * Context instead of the object holding one. Getters read straight from the file and fall back to
 * the given default. Setters open an editor, make one change and apply it asynchronously, while
 * clearData and flush commit synchronously. Doubles have no native SharedPreferences type, so
 * setDouble stores String.valueOf and getDouble parses it back. getAllKeys groups stored keys by
 * the runtime type of their values into a JSON string.
 */
package PelroDex.Platform.Android;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unused")
public class NativePreferences {

    private final String mFileName;

    public NativePreferences(@NonNull final String fileName) {
        mFileName = fileName;
    }

    public boolean containsKey(@NonNull final Context context, @NonNull final String key) {
        // When the context returns no preferences object, the key is reported absent.
        SharedPreferences preferences = context.getSharedPreferences(mFileName, Context.MODE_PRIVATE);
        if (preferences == null) {
            return false;
        }
        return preferences.contains(key);
    }

    public void removeKey(@NonNull final Context context, @NonNull final String key) {
        SharedPreferences.Editor editor = createPreferenceEditor(context);
        if (editor == null) {
            return;
        }
        // apply updates the in-memory copy at once and writes to disk in the background, so a
        // following read sees the change before it is persisted.
        editor.remove(key);
        editor.apply();
    }

    public String getString(
            @NonNull final Context context,
            @NonNull final String key,
            @Nullable final String defaultValue
    ) {
        SharedPreferences preferences = context.getSharedPreferences(mFileName, Context.MODE_PRIVATE);
        if (preferences == null) {
            return defaultValue;
        }
        // SharedPreferences throws ClassCastException when a key holds a value of another type, so
        // each key must be read with the type it was written with.
        return preferences.getString(key, defaultValue);
    }

    public void setString(
            @NonNull final Context context,
            @NonNull final String key,
            @Nullable final String value
    ) {
        SharedPreferences.Editor editor = createPreferenceEditor(context);
        if (editor == null) {
            return;
        }
        // Putting a null string removes the key, as SharedPreferences does for a null value.
        editor.putString(key, value);
        editor.apply();
    }

    public boolean getBool(
            @NonNull final Context context,
            @NonNull final String key,
            final boolean defaultValue
    ) {
        SharedPreferences preferences = context.getSharedPreferences(mFileName, Context.MODE_PRIVATE);
        if (preferences == null) {
            return defaultValue;
        }
        return preferences.getBoolean(key, defaultValue);
    }

    public void setBool(
            @NonNull final Context context,
            @NonNull final String key,
            final boolean value
    ) {
        SharedPreferences.Editor editor = createPreferenceEditor(context);
        if (editor == null) {
            return;
        }
        editor.putBoolean(key, value);
        editor.apply();
    }

    public long getLong(
            @NonNull final Context context,
            @NonNull final String key,
            final long defaultValue
    ) {
        SharedPreferences preferences = context.getSharedPreferences(mFileName, Context.MODE_PRIVATE);
        if (preferences == null) {
            return defaultValue;
        }
        // Long and int are distinct stored types, so a value written with setInt cannot be read
        // with getLong.
        return preferences.getLong(key, defaultValue);
    }

    public void setLong(
            @NonNull final Context context,
            @NonNull final String key,
            final long value
    ) {
        SharedPreferences.Editor editor = createPreferenceEditor(context);
        if (editor == null) {
            return;
        }
        editor.putLong(key, value);
        editor.apply();
    }

    public int getInt(
            @NonNull final Context context,
            @NonNull final String key,
            final int defaultValue
    ) {
        SharedPreferences preferences = context.getSharedPreferences(mFileName, Context.MODE_PRIVATE);
        if (preferences == null) {
            return defaultValue;
        }
        return preferences.getInt(key, defaultValue);
    }

    public void setInt(
            @NonNull final Context context,
            @NonNull final String key,
            final int value
    ) {
        SharedPreferences.Editor editor = createPreferenceEditor(context);
        if (editor == null) {
            return;
        }
        editor.putInt(key, value);
        editor.apply();
    }

    public double getDouble(
            @NonNull final Context context,
            @NonNull final String key,
            final double defaultValue
    ) {
        SharedPreferences preferences = context.getSharedPreferences(mFileName, Context.MODE_PRIVATE);
        if (preferences == null) {
            return defaultValue;
        }
        // Reads back the text setDouble wrote: 0.1 is stored as "0.1" and parsed back to 0.1; a
        // key holding non-numeric text from setString makes parseDouble throw
        // NumberFormatException.
        String raw = preferences.getString(key, null);
        if (raw == null) {
            return defaultValue;
        }
        return Double.parseDouble(raw);
    }

    public void setDouble(
            @NonNull final Context context,
            @NonNull final String key,
            final double value
    ) {
        SharedPreferences.Editor editor = createPreferenceEditor(context);
        if (editor == null) {
            return;
        }
        // Stored as text because SharedPreferences has no double type; the text from
        // String.valueOf parses back to the same double.
        editor.putString(key, String.valueOf(value));
        editor.apply();
    }

    public Set<String> getStringSet(
            @NonNull final Context context,
            @NonNull final String key,
            @NonNull final Set<String> defaultValues
    ) {
        SharedPreferences preferences = context.getSharedPreferences(mFileName, Context.MODE_PRIVATE);
        if (preferences == null) {
            return defaultValues;
        }
        // SharedPreferences returns its stored set here; the platform contract forbids modifying
        // that set.
        return preferences.getStringSet(key, defaultValues);
    }

    public void setStringSet(
            @NonNull final Context context,
            @NonNull final String key,
            @NonNull final Set<String> value
    ) {
        SharedPreferences.Editor editor = createPreferenceEditor(context);
        if (editor == null) {
            return;
        }
        editor.putStringSet(key, value);
        editor.apply();
    }

    public void remove(
            @NonNull final Context context,
            @NonNull final String key
    ) {
        // Same effect as removeKey.
        SharedPreferences.Editor editor = createPreferenceEditor(context);
        if (editor == null) {
            return;
        }
        editor.remove(key);
        editor.apply();
    }

    /**
     * Returns null only when no preferences object is available, and every caller then returns
     * without doing anything.
     */
    private SharedPreferences.Editor createPreferenceEditor(@NonNull final Context context) {
        SharedPreferences preferences = context.getSharedPreferences(mFileName, Context.MODE_PRIVATE);
        if (preferences == null) {
            return null;
        }
        return preferences.edit();
    }

    public void clearData(@NonNull final Context context) {
        SharedPreferences.Editor editor = createPreferenceEditor(context);
        if (editor == null) {
            return;
        }
        editor.clear();
        // commit writes synchronously and blocks until the clear is on disk, unlike the apply used
        // by the setters.
        editor.commit();
    }

    public void flush(@NonNull final Context context) {
        SharedPreferences.Editor editor = createPreferenceEditor(context);
        if (editor == null) {
            return;
        }
        // The editor holds no changes, so no key is added or removed; commit runs synchronously
        // and its result is not used.
        editor.commit();
    }

    public boolean doesKeyExist(@NonNull final Context context, @NonNull final String key) {
        // Same check as containsKey.
        SharedPreferences preferences = context.getSharedPreferences(mFileName, Context.MODE_PRIVATE);
        if (preferences == null) {
            return false;
        }
        return preferences.contains(key);
    }

    public String getAllKeys(@NonNull final Context context) {
        SharedPreferences preferences = context.getSharedPreferences(mFileName, Context.MODE_PRIVATE);
        if (preferences == null) {
            // Without preferences the result is an empty object with no category arrays, unlike
            // the five-array shape returned otherwise.
            return "{}";
        }
        List<String> stringKeys = new ArrayList<>();
        List<String> intKeys = new ArrayList<>();
        List<String> longKeys = new ArrayList<>();
        List<String> doubleKeys = new ArrayList<>();
        List<String> boolKeys = new ArrayList<>();
        // getAll returns every stored entry; the instanceof chain sorts them, and values of any
        // other type, such as string sets, go into no list.
        Map<String, ?> all = preferences.getAll();
        for (Map.Entry<String, ?> item : all.entrySet()) {
            String key = item.getKey();
            Object value = item.getValue();
            // Values written by setDouble are Strings, so their keys land in stringKeys;
            // doubleKeys gains only keys whose stored value is a Double.
            if (value instanceof String) {
                stringKeys.add(key);
            } else if (value instanceof Integer) {
                intKeys.add(key);
            } else if (value instanceof Long) {
                longKeys.add(key);
            } else if (value instanceof Double) {
                doubleKeys.add(key);
            } else if (value instanceof Boolean) {
                boolKeys.add(key);
            }
        }
        // Example result:
        // {"stringKeys":["name"],"intKeys":[],"longKeys":["ts"],"doubleKeys":[],"boolKeys":["on"]}.
        JSONObject json = new JSONObject();
        try {
            json.put("stringKeys", listToJsonArray(stringKeys));
            json.put("intKeys", listToJsonArray(intKeys));
            json.put("longKeys", listToJsonArray(longKeys));
            json.put("doubleKeys", listToJsonArray(doubleKeys));
            json.put("boolKeys", listToJsonArray(boolKeys));
        } catch (JSONException ex) {
            return "{}";
        }
        return json.toString();
    }

    private static JSONArray listToJsonArray(List<String> items) {
        JSONArray array = new JSONArray();
        for (String item : items) {
            array.put(item);
        }
        return array;
    }
}
