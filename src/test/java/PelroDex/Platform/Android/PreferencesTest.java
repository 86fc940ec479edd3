/*
 * Checks NativePreferences, which writes to SharedPreferences as the game.xml file under
 * shared_prefs shows, and NativeMmkvPreferences. Each value type is written through one instance
 * and read back through a second instance with the same name, which shows the values live in the
 * named store and not in the object. Both classes report their stored keys grouped by type as a
 * JSON object with stringKeys, intKeys, longKeys, doubleKeys and boolKeys arrays. The two classes
 * differ in how they keep and list doubles.
 */
package PelroDex.Platform.Android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;

/** The game's typed preferences on SharedPreferences and on MMKV. */
@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {
    private final Application mApp = RuntimeEnvironment.getApplication();

    /**
     * Reads one typed array of the getAllKeys JSON into a set, for groups holding more than one
     * key whose order is not fixed. Single-key groups are compared as JSON text instead. Throws
     * JSONException if the type name is absent.
     */
    private static Set<String> keys(JSONObject allKeys, String type) throws JSONException {
        JSONArray array = allKeys.getJSONArray(type);
        Set<String> keys = new HashSet<>();
        for (int i = 0; i < array.length(); i++) {
            keys.add(array.getString(i));
        }
        return keys;
    }

    @Test
    public void nativePreferencesRoundTripEachTypeAndGroupKeys() throws Exception {
        NativePreferences preferences = new NativePreferences("game");
        preferences.setString(mApp, "name", "hunter");
        preferences.setBool(mApp, "music", true);
        preferences.setInt(mApp, "level", 12);
        // 5_000_000_000 is above Integer.MAX_VALUE (2_147_483_647), so reading it back whole shows
        // the long path keeps all 64 bits.
        preferences.setLong(mApp, "coins", 5_000_000_000L);
        // In double arithmetic 0.1 + 0.2 is 0.30000000000000004, so the exact comparison with
        // delta 0 below shows no precision is lost in storage.
        preferences.setDouble(mApp, "speed", 0.1 + 0.2);
        preferences.setStringSet(mApp, "skins", Set.of("red", "blue"));

        NativePreferences again = new NativePreferences("game");
        assertEquals("hunter", again.getString(mApp, "name", null));
        assertTrue(again.getBool(mApp, "music", false));
        assertEquals(12, again.getInt(mApp, "level", 0));
        assertEquals(5_000_000_000L, again.getLong(mApp, "coins", 0));
        assertEquals(0.1 + 0.2, again.getDouble(mApp, "speed", 0), 0);
        // The double is stored as its String.valueOf text, so getString on the same key returns
        // that text. That is also why getAllKeys lists speed under stringKeys and leaves
        // doubleKeys empty.
        assertEquals(String.valueOf(0.1 + 0.2), again.getString(mApp, "speed", null));
        assertEquals(Set.of("red", "blue"), again.getStringSet(mApp, "skins", Set.of()));

        // The string set under skins appears in none of the five groups: stringKeys is exactly
        // name and speed, and the other arrays hold one key or none.
        JSONObject keys = new JSONObject(again.getAllKeys(mApp));
        assertEquals(Set.of("name", "speed"), keys(keys, "stringKeys"));
        assertEquals("[\"level\"]", keys.getJSONArray("intKeys").toString());
        assertEquals("[\"coins\"]", keys.getJSONArray("longKeys").toString());
        assertEquals("[]", keys.getJSONArray("doubleKeys").toString());
        assertEquals("[\"music\"]", keys.getJSONArray("boolKeys").toString());

        // flush comes before the file is read from disk, because the check reads the XML content
        // directly.
        preferences.flush(mApp);
        String file = new String(Files.readAllBytes(new File(mApp.getDataDir(), "shared_prefs/game.xml").toPath()));
        assertTrue(file.contains("hunter"));
    }

    @Test
    public void nativePreferencesDefaultsAndRemoval() {
        // A store name of its own keeps these keys apart from the other tests' stores.
        NativePreferences preferences = new NativePreferences("removal");
        // A missing key returns the caller's default for each type, including a negative double
        // and a set.
        assertEquals("none", preferences.getString(mApp, "a", "none"));
        assertEquals(-1.5, preferences.getDouble(mApp, "a", -1.5), 0);
        assertEquals(Set.of("x"), preferences.getStringSet(mApp, "a", Set.of("x")));

        preferences.setInt(mApp, "a", 1);
        preferences.setInt(mApp, "b", 2);
        preferences.setString(mApp, "c", "3");
        assertTrue(preferences.containsKey(mApp, "a"));
        preferences.removeKey(mApp, "a");
        // Both removal names, removeKey and remove, delete a key, and both checks, containsKey and
        // doesKeyExist, report it gone.
        preferences.remove(mApp, "b");
        assertFalse(preferences.containsKey(mApp, "a"));
        assertFalse(preferences.doesKeyExist(mApp, "b"));
        // Setting a string to null deletes the key instead of storing null.
        preferences.setString(mApp, "c", null);
        assertFalse(preferences.doesKeyExist(mApp, "c"));

        preferences.setBool(mApp, "d", true);
        // clearData empties the store. getAllKeys then gives all five arrays empty, in this fixed
        // order.
        preferences.clearData(mApp);
        assertFalse(preferences.containsKey(mApp, "d"));
        assertEquals("{\"stringKeys\":[],\"intKeys\":[],\"longKeys\":[],\"doubleKeys\":[],\"boolKeys\":[]}",
                preferences.getAllKeys(mApp));
    }

    @Test
    public void mmkvPreferencesRoundTripEachTypeAndIndexKeys() throws Exception {
        // Here flush comes before the store is reopened, unlike the SharedPreferences test, which
        // reopens without it.
        NativeMmkvPreferences preferences = new NativeMmkvPreferences("mmkv_game");
        preferences.setString(mApp, "name", "hunter");
        preferences.setBool(mApp, "music", true);
        preferences.setInt(mApp, "level", 12);
        preferences.setLong(mApp, "coins", 5_000_000_000L);
        preferences.setDouble(mApp, "speed", 0.1 + 0.2);
        // title is written first as an int and then as a string. The later value wins, and the
        // index must list title only under stringKeys.
        preferences.setInt(mApp, "title", 3);
        preferences.setString(mApp, "title", "captain");
        preferences.flush(mApp);

        NativeMmkvPreferences again = new NativeMmkvPreferences("mmkv_game");
        assertEquals("hunter", again.getString(mApp, "name", null));
        assertTrue(again.getBool(mApp, "music", false));
        assertEquals(12, again.getInt(mApp, "level", 0));
        assertEquals(5_000_000_000L, again.getLong(mApp, "coins", 0));
        assertEquals(0.1 + 0.2, again.getDouble(mApp, "speed", 0), 0);
        assertEquals("captain", again.getString(mApp, "title", null));

        JSONObject keys = new JSONObject(again.getAllKeys(mApp));
        assertEquals(Set.of("name", "title"), keys(keys, "stringKeys"));
        assertEquals("[\"level\"]", keys.getJSONArray("intKeys").toString());
        assertEquals("[\"coins\"]", keys.getJSONArray("longKeys").toString());
        // Unlike NativePreferences, the MMKV store lists doubles under doubleKeys.
        assertEquals("[\"speed\"]", keys.getJSONArray("doubleKeys").toString());
        assertEquals("[\"music\"]", keys.getJSONArray("boolKeys").toString());
    }

    @Test
    public void mmkvPreferencesRemovalLeavesTheIndex() {
        NativeMmkvPreferences preferences = new NativeMmkvPreferences("mmkv_removal");
        // The default 7 comes back for a key never written.
        assertEquals(7, preferences.getInt(mApp, "a", 7));
        preferences.setInt(mApp, "a", 1);
        preferences.setString(mApp, "b", "2");
        assertTrue(preferences.containsKey(mApp, "a"));

        // Both ways of removing, removeKey and setString with null, also drop the key from the
        // type index, so getAllKeys is empty afterwards.
        preferences.removeKey(mApp, "a");
        preferences.setString(mApp, "b", null);
        assertFalse(preferences.containsKey(mApp, "a"));
        assertFalse(preferences.containsKey(mApp, "b"));
        assertNull(preferences.getString(mApp, "b", null));
        assertEquals("{\"stringKeys\":[],\"intKeys\":[],\"longKeys\":[],\"doubleKeys\":[],\"boolKeys\":[]}",
                preferences.getAllKeys(mApp));
    }
}
