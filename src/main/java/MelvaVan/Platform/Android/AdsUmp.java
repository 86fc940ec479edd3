/*
 * Wraps Google's User Messaging Platform consent SDK for an activity. request refreshes consent
 * information and reports the status. loadAndShowForm shows the consent form when the SDK says one
 * is required, then reports ad permissions from before and after the form. showUmp opens the
 * privacy options form. The SDK expects a completed consent info update before the form step, so
 * request comes first; getTCString reads the IAB TCF string the SDK leaves in the app's default
 * preferences, and resetUmp clears stored consent so the flow can be run again.
 */
package MelvaVan.Platform.Android;

import TorleVia.Platform.Android.Logger;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import com.google.android.ump.ConsentDebugSettings;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.atomic.AtomicBoolean;

public class AdsUmp {

    private static final Logger sLogger = new Logger(AdsUmp.class.getSimpleName());
    /**
     * Process-wide guard shared by every loadAndShowForm call; the first form listener invocation
     * sets it, any later one returns without calling back, and nothing in this class clears it.
     */
    private static final AtomicBoolean sIsShowFormCallbackTriggered = new AtomicBoolean(false);

    @UiThread
    public static void request(@NonNull final Activity activity, final boolean debugUmp, @NonNull final RequestCallback callback) {
        // runOnUiThread runs the work at once when already on the UI thread and posts it
        // otherwise, so callers on any thread get the same behaviour.
        activity.runOnUiThread(() -> doRequest(activity, debugUmp, callback));
    }

    private static void doRequest(@NonNull final Activity activity, final boolean debugUmp, @NonNull final RequestCallback callback) {
        ConsentRequestParameters.Builder builder = new ConsentRequestParameters.Builder();
        // In debug mode the SDK treats this device as being in the EEA, so the consent form
        // appears even elsewhere; the debug settings apply only to the device registered by the
        // hashed id from getAdmobTestDeviceId.
        if (debugUmp) {
            ConsentDebugSettings consentDebugSettings = new ConsentDebugSettings.Builder(activity)
                    .setDebugGeography(ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA)
                    .addTestDeviceHashedId(getAdmobTestDeviceId(activity))
                    .build();
            builder.setConsentDebugSettings(consentDebugSettings);
        }
        ConsentRequestParameters requestParameters = builder
                .setTagForUnderAgeOfConsent(false)
                .build();

        ConsentInformation consentInformation = UserMessagingPlatform.getConsentInformation(activity);
        // On success the refreshed ConsentStatus int goes to onComplete; on failure the FormError
        // code goes to onError.
        consentInformation.requestConsentInfoUpdate(activity, requestParameters, () -> {
            sLogger.d("Got consent status " + consentInformation.getConsentStatus());
            callback.onComplete(consentInformation.getConsentStatus());

        }, formError -> {
            sLogger.e("Fail to request consent info update, errorCode: " + formError.getErrorCode()
                    + ", errorMsg: " + formError.getMessage());
            callback.onError(formError.getErrorCode());

        });
    }

    @UiThread
    public static void loadAndShowForm(@NonNull Activity activity, @NonNull ShowFormCallback callback) {
        activity.runOnUiThread(() -> doLoadAndShowForm(activity, callback));
    }

    private static void doLoadAndShowForm(@NonNull Activity activity, @NonNull ShowFormCallback callback) {
        ConsentInformation consentInformation = UserMessagingPlatform.getConsentInformation(activity);
        // Snapshot taken before the form is shown, so the callback can compare the states before
        // and after; personalized ads count as allowed only when ads may be requested and the
        // status is OBTAINED.
        final boolean alreadyCanRequestAds = consentInformation.canRequestAds();
        final boolean alreadyCanPersonalizedAds = consentInformation.canRequestAds()
                && consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.OBTAINED;

        UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity, formError -> {
            if (formError != null) {
                sLogger.e("Fail to get load consent, errorCode: " + formError.getErrorCode()
                        + ", errorMsg: " + formError.getMessage());
            }
            if (sIsShowFormCallbackTriggered.getAndSet(true)) {
                // The callback is delivered only once.
                return;
            }

            // Read again after the form step, because the user's choice may have changed
            // canRequestAds and the status; the listener also runs when no form was needed or
            // loading failed, so the callback reports the current state in every case.
            ConsentInformation ci = UserMessagingPlatform.getConsentInformation(activity);
            callback.onComplete(
                    isUmpRequired(activity),
                    ci.canRequestAds(),
                    alreadyCanRequestAds,
                    alreadyCanPersonalizedAds,
                    ci.getConsentStatus()
            );

        });
    }

    /**
     * Reads the status stored by the most recent consent information update and compares it
     * against REQUIRED.
     */
    public static boolean isUmpRequired(@NonNull Context context) {
        return UserMessagingPlatform.getConsentInformation(context).getPrivacyOptionsRequirementStatus()
                == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED;
    }

    @UiThread
    public static void showUmp(@NonNull Activity activity) {
        activity.runOnUiThread(() -> {
            // Errors are only logged and there is no callback, so callers cannot tell whether the
            // form appeared.
            UserMessagingPlatform.showPrivacyOptionsForm(activity, formError -> {
                if (formError != null) {
                    sLogger.e("Fail to showPrivacyOptionsForm, errorCode: " + formError.getErrorCode()
                            + ", errorMsg: " + formError.getMessage());
                }
            });
        });
    }

    public static void resetUmp(@NonNull Activity activity) {
        ConsentInformation consentInformation = UserMessagingPlatform.getConsentInformation(activity);
        consentInformation.reset();
    }

    /**
     * The TCF values sit in the default preferences file, named after the package plus
     * "_preferences"; null comes back when no TC string has been stored yet.
     */
    public static String getTCString(@NonNull Context context) {
        final SharedPreferences preferences = context.getSharedPreferences(
                context.getPackageName() + "_preferences",
                Context.MODE_PRIVATE
        );
        if (preferences == null) {
            return null;
        }
        return preferences.getString("IABTCF_TCString", null);
    }

    @Nullable
    private static String getAdmobTestDeviceId(@NonNull final Context context) {
        // The ads test device id is the upper-case MD5 hex of the device's ANDROID_ID.
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return md5(androidId);
    }

    @Nullable
    private static String md5(@Nullable final String string) {
        try {
            MessageDigest digester = MessageDigest.getInstance("MD5");
            byte[] bytes = digester.digest(string.getBytes());

            StringBuilder builder = new StringBuilder();
            for (byte b : bytes) {
                // ORing with 0x100 forces three hex digits and substring drops the first, keeping
                // any leading zero: byte 0x0A becomes 0x10A, "10a", then "0a"; the 16 digest bytes
                // give 32 characters, upper-cased afterwards.
                builder.append(Integer.toHexString((b & 0xFF) | 0x100).substring(1, 3));
            }
            return builder.toString().toUpperCase();
        } catch (NoSuchAlgorithmException ex) {
            sLogger.e("Fail to md5", ex);
        }
        return null;
    }

    /**
     * Receives the outcome of request; consentStatus holds a ConsentInformation.ConsentStatus
     * value and errorCode a FormError code.
     */
    public interface RequestCallback {
        void onComplete(int consentStatus);
        void onError(int errorCode);
    }

    /**
     * requestAdsAllowed and consentStatus describe the state after the form step; the two already
     * flags hold the state captured before it.
     */
    public interface ShowFormCallback {
        void onComplete(
                boolean isUmpRequired,
                boolean requestAdsAllowed,
                boolean alreadyCanRequestAds,
                boolean alreadyCanPersonalizedAds,
                int consentStatus);
    }
}
