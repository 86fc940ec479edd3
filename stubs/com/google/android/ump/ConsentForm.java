/*
 * There is no show method, unlike the SDK's ConsentForm.
 */
package com.google.android.ump;

/**
 * Stand-in for the consent SDK's form type: only its dismiss listener is used.
 */
public interface ConsentForm {
    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
