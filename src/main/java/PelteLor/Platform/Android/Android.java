/*
 * Static helpers for device and platform facts and a few system actions: country from the
 * telephony service, screen density, battery temperature, thermal status, installer, signing
 * certificate, OS version and advertising ID. Most lookups catch exceptions, log them through the
 * shared logger and return -1 or null instead of throwing. Toasts are moved onto the main thread
 * through a main-looper handler. The advertising ID is fetched on a new background thread. Store
 * and URL opening go through the logged start helper at the end.
 */
package PelteLor.Platform.Android;

import TorleVia.Platform.Android.Logger;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.lang.reflect.Method;

public class Android {
    private static final Logger sLogger = new Logger("AndroidNative");

    public interface GetAdvertisingIdCallback {
        void onResult(String advertisingId);
    }

    /**
     * Bound to the main looper so showToast can post from any thread.
     */
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    /**
     * Not meant to be instantiated; every member is static.
     */
    private Android() {
    }

    /**
     * Returns the upper-case country code of the SIM card, else that of the registered network.
     *
     * @param context to get system service
     * @return The returned value is null if there is no SIM country and no network country
     */
    public static String getSimCardRegion(Context context) {
        String simCountry;

        TelephonyManager tm = (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null) {
            return null;
        }

        // 用于获取手机的国家编号，需要 SIM 卡有网络信号时才能获取到手机的国家编号。
        simCountry = tm.getSimCountryIso();
        // isEmpty covers both null and the empty string, so either falls through to the network
        // country; a SIM country of "us" is returned as "US".
        if (!TextUtils.isEmpty(simCountry)) {
            return simCountry.toUpperCase();
        }

        // 用于获取手机所注册网络运营商所在的国家编号， 可以在无 SIM 卡的情况下获取国家编号
        simCountry = tm.getNetworkCountryIso();
        if (!TextUtils.isEmpty(simCountry)) {
            return simCountry.toUpperCase();
        }

        return null;
    }

    public static float getScreenDensity() {
        return Resources.getSystem().getDisplayMetrics().density;
    }

    /**
     * 获取手机温度
     * 单位为摄氏度
     */
    public static float getDeviceTemperatureCelsius(Context context) {
        try {
            // Registering a null receiver for the sticky battery broadcast returns the last
            // battery intent without subscribing to later ones.
            Intent batteryStatus = context.getApplicationContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            if (batteryStatus == null) {
                return -1;
            }
            // MIN_VALUE serves as the missing marker so it can be told apart from any real
            // reading.
            int temperature = batteryStatus.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, Integer.MIN_VALUE);
            if (temperature == Integer.MIN_VALUE) {
                return -1;
            }
            // The extra is in tenths of a degree, so a value of 352 gives 35.2.
            return (float) temperature / 10;
        } catch (Exception exception) {
            sLogger.e("Fail to get device temperature", exception);
            return -1;
        }
    }

    /**
     * whole device thermal state
     * only available on Android 29 and above, returns -1 otherwise.
     */
    public static int getDeviceThermalState(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return -1;
        }

        try {
            PowerManager powerManager = (PowerManager) context.getApplicationContext().getSystemService(Context.POWER_SERVICE);
            if (powerManager == null) {
                return -1;
            }
            // The method is looked up by reflection at run time; a missing method or a failed
            // invocation lands in the catch and gives -1.
            Method method = PowerManager.class.getMethod("getCurrentThermalStatus");
            Object status = method.invoke(powerManager);
            // Any result that is not an Integer is treated as unavailable.
            if (status instanceof Integer) {
                return (int) status;
            }
            return -1;
        } catch (Exception exception) {
            sLogger.e("Fail to get device thermal state", exception);
            return -1;
        }
    }

    public static void showToast(final Context context, final String message, final boolean fixDuration) {
        if (context == null) {
            return;
        }

        // A true flag gives LENGTH_LONG and false gives LENGTH_SHORT; the toast is built from the
        // application context.
        Runnable r = () -> Toast.makeText(context.getApplicationContext(),
                message, fixDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
        // Runs inline when already on the main thread; otherwise it is posted so the toast is made
        // on the main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            sMainHandler.post(r);
        }
    }

    public static void crash(Activity activity) {
        // The exception is thrown inside a UI-thread runnable, outside any try block here, so
        // nothing in this method catches it.
        activity.runOnUiThread(() -> {
            throw new RuntimeException("Test Exception from Java");
        });
    }

    /**
     * 调用应用的应用商店
     */
    public static void openAppStore(Activity activity, String packageName) {
        Intent intent;
        try {
            // The market scheme is tried first; if no app handles it, startActivity throws
            // ActivityNotFoundException and the web store page is opened instead.
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
            safedk_Activity_startActivity_9d898b58165fa4ba0e12c3900a2b8533(activity, intent);
        } catch (ActivityNotFoundException e) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
            // An exception from this second attempt is not caught and reaches the caller.
            safedk_Activity_startActivity_9d898b58165fa4ba0e12c3900a2b8533(activity, intent);
        }
    }

    public static void getAdvertisingId(Context context, GetAdvertisingIdCallback callback) {
        // The lookup blocks, so it runs on a new thread, and the callback is invoked on that
        // background thread rather than the main thread.
        new Thread(() -> {
            try {
                AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
                callback.onResult(adInfo.getId());
            } catch (Exception e) {
                sLogger.e("Fail to get GAID", e);
                // Any failure is reported as a null ID, so the callback is still called exactly
                // once.
                callback.onResult(null);
            }
        }).start();
    }

    public static boolean openUrl(Activity activity, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // Any exception from starting the activity, such as no app for the URL, makes this
            // return false.
            safedk_Activity_startActivity_9d898b58165fa4ba0e12c3900a2b8533(activity, intent);
            return true;
        } catch (Exception e) {
            // intent not found
            return false;
        }
    }

    public static byte[] getSig(Context context) {
        try {
            // Reads the signing certificates of this app's own package through the package
            // manager.
            PackageInfo packageInfo = context.getApplicationContext().getPackageManager().getPackageInfo(
                    context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (packageInfo.signatures == null || packageInfo.signatures.length == 0) {
                sLogger.d("Signature is null or length is 0");
                return null;
            }
            // Only the first certificate is returned, as its encoded bytes.
            return packageInfo.signatures[0].toByteArray();
        } catch (Exception e) {
            sLogger.e("Fail to get sig", e);
            return null;
        }
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getAppInstaller(Context context) {
        final String market;

        //获取安装该程序的market的信息
        market = context.getPackageManager().getInstallerPackageName(context.getPackageName());

        // The installer name may be null; it is logged and returned unchanged.
        sLogger.d("app installer: " + market);

        return market;
    }

    /**
     * 获取系统版本
     */
    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getSDKInt() {
        // The API level as a decimal string: level 33 becomes "33".
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    /**
     * This directory will be backed by "/Android/data/YOUR_PACKAGE/files".
     *
     * @return the path to the app's external files directory.
     */
    public static String getExternalPersistentDataPath(Context context) {
        return context.getExternalFilesDir(null).getAbsolutePath();
    }

    /**
     * Logs the call and starts the activity; does nothing when the intent is null.
     */
    public static void safedk_Activity_startActivity_9d898b58165fa4ba0e12c3900a2b8533(Activity activity, Intent intent) {
        // The log line is written before the null check, so null intents are logged too.
        com.safedk.android.utils.Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }
}
