/*
 * Key-value preference store backed by an MMKV instance named by the file name, with one typed
 * getter and setter per value kind. MMKV does not report the type of a stored value, so every
 * setter also records the key's type in a JSON object kept under a reserved key in the same store,
 * and removeKey deletes that entry too. getAllKeys reads only this index to group keys by type
 * into a JSON string. The first call that reaches getMmkv initializes MMKV once for the process.
 */
package PelroDex.Platform.Android;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.mmkv.MMKV;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unused")
public class NativeMmkvPreferences {

    /**
     * Reserved key holding a JSON object such as {"name":"string","count":"int"}; it is written
     * with encode directly, never through recordType, so it never lists itself.
     */
    private static final String TYPE_INDEX_KEY = "__dovi_preferences_type_index__";
    private static final String TYPE_STRING = "string";
    private static final String TYPE_BOOL = "bool";
    private static final String TYPE_INT = "int";
    private static final String TYPE_LONG = "long";
    private static final String TYPE_DOUBLE = "double";
    /**
     * Guarded by the synchronized initialize and shared by every instance, because MMKV setup
     * happens once per process.
     */
    private static boolean sInitialized = false;

    private final String mFileName;

    public NativeMmkvPreferences(@NonNull final String fileName) {
        mFileName = fileName;
    }

    public boolean containsKey(@NonNull final Context context, @NonNull final String key) {
        // Checks the value store, not the type index, so a key written without these setters is
        // found here but missing from getAllKeys.
        return getMmkv(context).containsKey(key);
    }

    public void removeKey(@NonNull final Context context, @NonNull final String key) {
        final MMKV mmkv = getMmkv(context);
        mmkv.removeValueForKey(key);
        removeType(mmkv, key);
    }

    public String getString(
            @NonNull final Context context,
            @NonNull final String key,
            @Nullable final String defaultValue
    ) {
        return getMmkv(context).decodeString(key, defaultValue);
    }

    public void setString(
            @NonNull final Context context,
            @NonNull final String key,
            @Nullable final String value
    ) {
        final MMKV mmkv = getMmkv(context);
        // A null string counts as a deletion and clears both the value and its type entry.
        if (value == null) {
            removeKey(context, key);
            return;
        }
        mmkv.encode(key, value);
        // Each setter rewrites the whole index by reading it, adding or replacing the key, and
        // encoding it back; setInt then setLong on "n" leaves "n" listed under longKeys only.
        recordType(mmkv, key, TYPE_STRING);
    }

    public boolean getBool(@NonNull final Context context, @NonNull final String key, final boolean defaultValue) {
        // Getters read the value directly and ignore the index; the default comes back when the
        // key is absent.
        return getMmkv(context).decodeBool(key, defaultValue);
    }

    public void setBool(@NonNull final Context context, @NonNull final String key, final boolean value) {
        final MMKV mmkv = getMmkv(context);
        mmkv.encode(key, value);
        recordType(mmkv, key, TYPE_BOOL);
    }

    public long getLong(@NonNull final Context context, @NonNull final String key, final long defaultValue) {
        return getMmkv(context).decodeLong(key, defaultValue);
    }

    public void setLong(@NonNull final Context context, @NonNull final String key, final long value) {
        final MMKV mmkv = getMmkv(context);
        mmkv.encode(key, value);
        recordType(mmkv, key, TYPE_LONG);
    }

    public int getInt(@NonNull final Context context, @NonNull final String key, final int defaultValue) {
        return getMmkv(context).decodeInt(key, defaultValue);
    }

    public void setInt(@NonNull final Context context, @NonNull final String key, final int value) {
        final MMKV mmkv = getMmkv(context);
        mmkv.encode(key, value);
        recordType(mmkv, key, TYPE_INT);
    }

    public double getDouble(@NonNull final Context context, @NonNull final String key, final double defaultValue) {
        return getMmkv(context).decodeDouble(key, defaultValue);
    }

    public void setDouble(@NonNull final Context context, @NonNull final String key, final double value) {
        final MMKV mmkv = getMmkv(context);
        mmkv.encode(key, value);
        recordType(mmkv, key, TYPE_DOUBLE);
    }

    public void flush(@NonNull final Context context) {
        // sync forces MMKV to write its memory-mapped data to disk.
        getMmkv(context).sync();
    }

    public String getAllKeys(@NonNull final Context context) {
        final MMKV mmkv = getMmkv(context);
        // Starts from five empty arrays, so every category is present in the result even when no
        // key of that type exists.
        JSONObject keys = createKeysResult();
        JSONObject typeJson = getTypeJson(mmkv);
        Iterator<String> iterator = typeJson.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            // An index entry with an unknown or non-string type yields "" here and is skipped.
            String type = typeJson.optString(key, "");
            if (TYPE_STRING.equals(type)) {
                keys.optJSONArray("stringKeys").put(key);
            } else if (TYPE_BOOL.equals(type)) {
                keys.optJSONArray("boolKeys").put(key);
            } else if (TYPE_INT.equals(type)) {
                keys.optJSONArray("intKeys").put(key);
            } else if (TYPE_LONG.equals(type)) {
                keys.optJSONArray("longKeys").put(key);
            } else if (TYPE_DOUBLE.equals(type)) {
                keys.optJSONArray("doubleKeys").put(key);
            }
        }
        return keys.toString();
    }

    private static synchronized void initialize(@NonNull final Context context) {
        if (sInitialized) {
            return;
        }
        MMKV.initialize(context.getApplicationContext());
        sInitialized = true;
    }

    private MMKV getMmkv(@NonNull final Context context) {
        initialize(context);
        // mmkvWithID returns the instance for this file name; MMKV must be initialized before
        // that, which is why every access goes through here.
        return MMKV.mmkvWithID(mFileName);
    }

    private static JSONObject getTypeJson(@NonNull final MMKV mmkv) {
        // A missing index becomes "{}"; an unparseable one is replaced by an empty object, so the
        // next recordType overwrites it with only the new key.
        String raw = mmkv.decodeString(TYPE_INDEX_KEY, "{}");
        try {
            return new JSONObject(raw);
        } catch (JSONException ex) {
            return new JSONObject();
        }
    }

    private static void recordType(@NonNull final MMKV mmkv, @NonNull final String key, @NonNull final String type) {
        JSONObject json = getTypeJson(mmkv);
        try {
            json.put(key, type);
            mmkv.encode(TYPE_INDEX_KEY, json.toString());
        } catch (JSONException ex) {
            // no-op
        }
    }

    private static void removeType(@NonNull final MMKV mmkv, @NonNull final String key) {
        JSONObject json = getTypeJson(mmkv);
        json.remove(key);
        mmkv.encode(TYPE_INDEX_KEY, json.toString());
    }

    private static JSONObject createKeysResult() {
        JSONObject result = new JSONObject();
        try {
            result.put("stringKeys", new JSONArray());
            result.put("intKeys", new JSONArray());
            result.put("longKeys", new JSONArray());
            result.put("doubleKeys", new JSONArray());
            result.put("boolKeys", new JSONArray());
        } catch (JSONException ex) {
            // no-op
        }
        return result;
    }
}
