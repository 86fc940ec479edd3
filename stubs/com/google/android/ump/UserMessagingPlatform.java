package com.google.android.ump;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for the consent SDK for ads (User Messaging Platform), which is not served: one
 * ConsentInformation per app, kept in memory; the forms stand for the user closing them.
 */
public final class UserMessagingPlatform {
    private static ConsentInformation sConsentInformation;

    private UserMessagingPlatform() {
    }

    public static synchronized ConsentInformation getConsentInformation(Context context) {
        Context application = context.getApplicationContext();
        if (sConsentInformation == null || sConsentInformation.mContext != application) {
            sConsentInformation = new ConsentInformation(application);
        }
        return sConsentInformation;
    }

    /**
     * When consent is required, stands for the user accepting in the form: consent is obtained and
     * its TC string stored. Otherwise the listener is called at once.
     */
    public static void loadAndShowConsentFormIfRequired(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        ConsentInformation consentInformation = getConsentInformation(activity);
        if (consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED) {
            consentInformation.obtain();
        }
        listener.onConsentFormDismissed(null);
    }

    public static void showPrivacyOptionsForm(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        if (getConsentInformation(activity).getPrivacyOptionsRequirementStatus()
                != ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED) {
            listener.onConsentFormDismissed(new FormError(FormError.ErrorCode.INVALID_OPERATION,
                    "Privacy options form is not required."));
            return;
        }
        // No form is shown and consent is unchanged, whereas the SDK shows a form in which the
        // user may change consent.
        listener.onConsentFormDismissed(null);
    }
}
