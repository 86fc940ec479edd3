/*
 * Exercises the static Android helper class the game calls. Each test shapes the Robolectric host
 * (build values, package manager, telephony, battery broadcast, power manager, toasts, resolvable
 * activities) and then checks what the helper returns or starts. setUp gives an application for
 * calls that only need a context and a started MainActivity for calls that need an activity. Some
 * helpers take no context at all, such as getScreenDensity and getManufacturer, so they read
 * global device state.
 */
package PelteLor.Platform.Android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

/** The static class Android that the game calls. */
@RunWith(RobolectricTestRunner.class)
public class AndroidTest {
    private Application mApp;
    private MainActivity mActivity;

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        mActivity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void deviceFactsComeFromTheHost() {
        // The ShadowBuild values are set before the calls read them. getSDKInt returns the level
        // as a string, not an int.
        ShadowBuild.setManufacturer("Acme");
        ShadowBuild.setVersionRelease("15");
        mApp.getPackageManager().setInstallerPackageName(mApp.getPackageName(), "com.android.vending");
        // Two signatures are stored, but getSig returns only the bytes of the first, as the check
        // against {1, 2, 3} shows.
        shadowOf(mApp.getPackageManager()).getInternalMutablePackageInfo(mApp.getPackageName()).signatures =
                new Signature[]{new Signature(new byte[]{1, 2, 3}), new Signature(new byte[]{4})};

        assertEquals(2.0f, Android.getScreenDensity(), 0f);
        assertEquals("Acme", Android.getManufacturer());
        assertEquals("15", Android.getSystemVersion());
        assertEquals("35", Android.getSDKInt());
        assertEquals(mApp.getExternalFilesDir(null).getAbsolutePath(), Android.getExternalPersistentDataPath(mApp));
        assertEquals("com.android.vending", Android.getAppInstaller(mApp));
        assertArrayEquals(new byte[]{1, 2, 3}, Android.getSig(mApp));
    }

    /**
     * The helper upper-cases the ISO code: SIM "fr" gives "FR". An empty SIM value falls back to
     * network "de", giving "DE". When both are empty the result is null, not an empty string.
     */
    @Test
    public void simCardRegionPrefersSimThenNetwork() {
        ShadowTelephonyManager telephony = shadowOf(mApp.getSystemService(TelephonyManager.class));
        telephony.setSimCountryIso("fr");
        telephony.setNetworkCountryIso("de");
        assertEquals("FR", Android.getSimCardRegion(mApp));
        telephony.setSimCountryIso("");
        assertEquals("DE", Android.getSimCardRegion(mApp));
        telephony.setNetworkCountryIso("");
        assertNull(Android.getSimCardRegion(mApp));
    }

    @Test
    public void noInstallerAndNoSignatureGiveNull() {
        // No installer is set in this test and signatures are null, so both helpers return null
        // instead of throwing.
        shadowOf(mApp.getPackageManager()).getInternalMutablePackageInfo(mApp.getPackageName()).signatures = null;
        assertNull(Android.getAppInstaller(mApp));
        assertNull(Android.getSig(mApp));
    }

    @Test
    public void temperatureFromStickyBatteryBroadcast() {
        // Before any battery broadcast has been sent, the helper returns -1.
        assertEquals(-1f, Android.getDeviceTemperatureCelsius(mApp), 0f);
        // EXTRA_TEMPERATURE is in tenths of a degree, so 312 becomes 31.2. The broadcast is
        // sticky, so the helper can read it after it was sent.
        mApp.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_TEMPERATURE, 312));
        assertEquals(31.2f, Android.getDeviceTemperatureCelsius(mApp), 0.0001f);
    }

    @Test
    public void thermalStateFromPowerManagerElseMinusOne() {
        shadowOf(mApp.getSystemService(PowerManager.class)).setCurrentThermalStatus(PowerManager.THERMAL_STATUS_SEVERE);
        assertEquals(PowerManager.THERMAL_STATUS_SEVERE, Android.getDeviceThermalState(mApp));

        // This wrapper returns itself as its application context and null from getSystemService.
        // The helper then finds no PowerManager whether it uses the context directly or its
        // application context, so it must return -1.
        Context noPowerService = new ContextWrapper(mApp) {
            @Override
            public Context getApplicationContext() {
                return this;
            }

            @Override
            public Object getSystemService(String name) {
                return null;
            }
        };
        assertEquals(-1, Android.getDeviceThermalState(noPowerService));
    }

    @Test
    public void toastFromMainThreadAndFromAnotherThread() throws Exception {
        // Called from the main thread, the toast shows at once, and true selects LENGTH_LONG.
        Android.showToast(mActivity, "long", true);
        assertEquals("long", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());

        // Called from another thread, the toast is posted to the main looper. After join only the
        // first toast is counted, until the looper is idled.
        Thread other = new Thread(() -> Android.showToast(mActivity, "short", false));
        other.start();
        other.join();
        assertEquals(1, ShadowToast.shownToastCount());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("short", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());

        // A null activity shows nothing, so the count stays at 2.
        Android.showToast(null, "none", true);
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void appStoreOpensMarketElseWebPage() {
        // With checkActivities(true), startActivity fails when no activity resolves the intent, so
        // what the helper does depends on the handlers registered below.
        shadowOf(mApp).checkActivities(true);
        ShadowPackageManager packageManager = shadowOf(mApp.getPackageManager());
        addViewHandler(packageManager, "browser", "https");
        // With only an https handler, openAppStore falls back to the web store page for the
        // package id.
        Android.openAppStore(mActivity, "com.example.game");
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.example.game"),
                shadowOf(mActivity).getNextStartedActivity().getData());

        // Once a market handler exists, the market URI is used instead.
        addViewHandler(packageManager, "store", "market");
        Android.openAppStore(mActivity, "com.example.game");
        assertEquals(Uri.parse("market://details?id=com.example.game"), shadowOf(mActivity).getNextStartedActivity().getData());
    }

    @Test
    public void openUrlTellsWhetherAnAppOpenedIt() {
        shadowOf(mApp).checkActivities(true);
        // With nothing to handle https, openUrl returns false. After a handler is added it returns
        // true, and the started intent carries the URL.
        assertFalse(Android.openUrl(mActivity, "https://example.com/news"));
        addViewHandler(shadowOf(mApp.getPackageManager()), "browser", "https");
        assertTrue(Android.openUrl(mActivity, "https://example.com/news"));
        assertEquals(Uri.parse("https://example.com/news"), shadowOf(mActivity).getNextStartedActivity().getData());
    }

    /**
     * Registers an activity in a made-up package that handles ACTION_VIEW for one scheme. The
     * DEFAULT category is needed because implicit startActivity intents only match filters that
     * declare it.
     */
    private static void addViewHandler(ShadowPackageManager packageManager, String app, String scheme) {
        ComponentName component = new ComponentName("com.example." + app, "com.example." + app + ".ViewActivity");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        packageManager.addActivityIfNotPresent(component);
        packageManager.addIntentFilterForActivity(component, filter);
    }

    @Test
    public void crashThrowsOnTheUiThread() {
        // crash throws a RuntimeException with a fixed message. It reaches the test thread, which
        // under Robolectric is the UI thread.
        RuntimeException e = assertThrows(RuntimeException.class, () -> Android.crash(mActivity));
        assertEquals("Test Exception from Java", e.getMessage());
    }

    @Test
    public void advertisingIdComesOnABackgroundThreadOrNullOnFailure() throws Exception {
        // Two calls give the same id, and a null context gives null through the callback instead
        // of an exception.
        String first = advertisingId(mApp);
        assertNotNull(first);
        assertEquals(first, advertisingId(mApp));
        assertNull(advertisingId(null));
    }

    /**
     * Waits up to 10 seconds for the callback and checks that it did not run on the main looper's
     * thread. A callback posted to the main looper would never run while this thread blocks, so
     * get would end in TimeoutException.
     */
    private static String advertisingId(Context context) throws Exception {
        CompletableFuture<String> result = new CompletableFuture<>();
        // A one-element array lets the lambda record its thread, since locals captured by a lambda
        // must be effectively final.
        Thread[] callbackThread = new Thread[1];
        Android.getAdvertisingId(context, id -> {
            callbackThread[0] = Thread.currentThread();
            result.complete(id);
        });
        String id = result.get(10, TimeUnit.SECONDS);
        assertNotEquals(Looper.getMainLooper().getThread(), callbackThread[0]);
        return id;
    }
}
