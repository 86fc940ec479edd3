/*
 * Routes activity and permission results back to a handler supplied by the caller, matched by
 * request code. Each start method stores its request code and handler in static fields, then
 * launches the activity, intent sender or permission request. The hosting activity must forward
 * its onActivityResult and onRequestPermissionsResult calls here; the matching handler then runs
 * once and is cleared. Only one pending request of each kind is tracked, so starting a second one
 * before the first result arrives replaces the stored handler.
 */
package PelteLor.Platform.Android;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;

import com.safedk.android.utils.Logger;

public class ActivityResultHelper {
    public interface StartActivityResultHandler {
        void onResultHandler(int resultCode, Intent data);
    }

    public interface RequestPermissionResultHandler {
        void onResultHandler(String[] permissions, int[] grantResults);
    }

    //onlySupportOneRequest
    private static int sStartActivityRequestCode;
    private static StartActivityResultHandler sStartActivityResultHandler;

    /**
     * Permission requests have their own code and handler slot, so one activity launch and one
     * permission request can be pending at the same time.
     */
    private static int sRequestPermissionRequestCode;
    private static RequestPermissionResultHandler sRequestPermissionResultHandler;

    public static void startActivityForResult(Activity activity, Intent intent, int requestCode, StartActivityResultHandler handler) {
        sStartActivityRequestCode = requestCode;
        sStartActivityResultHandler = handler;
        // The code and handler are stored before launching so they are in place when the result
        // arrives; if the intent is null nothing launches, but the handler stays stored until
        // replaced.
        safedk_Activity_startActivityForResult_206f42f0b65887e835d87ee52d14d221(activity, intent, requestCode);
    }

    public static void startIntentSenderForResult(Activity activity, IntentSender intentSender,
                                                  int requestCode, Intent fillInIntent,
                                                  int flagsMask, int flagsValues, int extraFlags,
                                                  StartActivityResultHandler handler) throws IntentSender.SendIntentException {
        sStartActivityRequestCode = requestCode;
        sStartActivityResultHandler = handler;
        activity.startIntentSenderForResult(intentSender, requestCode, fillInIntent, flagsMask, flagsValues, extraFlags);
    }

    public static void requestPermissions(final Activity activity, final String[] permissions,
                                          int requestCode, RequestPermissionResultHandler handler) {
        sRequestPermissionRequestCode = requestCode;
        sRequestPermissionResultHandler = handler;
        activity.requestPermissions(permissions, requestCode);
    }

    /**
     * should call in Activity's onActivityResult()
     */
    public static boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both the code and a non-null handler must match: a result for code 5 while code 3 is
        // stored returns false and leaves the handler pending.
        if (sStartActivityRequestCode == requestCode && sStartActivityResultHandler != null) {
            // The slots are cleared before the handler runs, so a handler that starts a new
            // request from inside its callback keeps that new request registered.
            sStartActivityRequestCode = 0;
            StartActivityResultHandler handler = sStartActivityResultHandler;
            sStartActivityResultHandler = null;
            handler.onResultHandler(resultCode, data);
            return true;
        }

        return false;
    }

    /**
     * should call in Activity's onRequestPermissionsResult()
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (sRequestPermissionRequestCode == requestCode && sRequestPermissionResultHandler != null) {
            sRequestPermissionRequestCode = 0;
            RequestPermissionResultHandler handler = sRequestPermissionResultHandler;
            sRequestPermissionResultHandler = null;
            handler.onResultHandler(permissions, grantResults);
        }
    }

    /**
     * Logs the call and starts the activity; does nothing when the intent is null.
     */
    public static void safedk_Activity_startActivityForResult_206f42f0b65887e835d87ee52d14d221(Activity activity, Intent intent,
                                                                                              int requestCode) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivityForResult(Landroid/content/Intent;I)V");
        if (intent == null) {
            return;
        }
        activity.startActivityForResult(intent, requestCode);
    }
}
