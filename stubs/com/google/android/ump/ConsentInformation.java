package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Base64;

/**
 * Stand-in for the consent SDK's consent information, one per app (see UserMessagingPlatform).
 * An update fails without an active network; else a debug geography of EEA makes consent required
 * and no debug geography makes it not required. Obtained consent stores an IAB TCF v2 string in the
 * app's default preferences, as the SDK does.
 */
public class ConsentInformation {
    public interface ConsentStatus {
        int UNKNOWN = 0;
        int NOT_REQUIRED = 1;
        int REQUIRED = 2;
        int OBTAINED = 3;
    }

    public interface PrivacyOptionsRequirementStatus {
        int UNKNOWN = 0;
        int NOT_REQUIRED = 1;
        int REQUIRED = 2;
    }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError formError);
    }

    private static final String TC_STRING_KEY = "IABTCF_TCString";

    final Context mContext;
    /**
     * The status lives only in this object, so a new process starts at UNKNOWN, while the SDK
     * keeps the last status across launches.
     */
    private int mConsentStatus = ConsentStatus.UNKNOWN;
    private int mPrivacyOptionsRequirementStatus = PrivacyOptionsRequirementStatus.UNKNOWN;

    ConsentInformation(Context context) {
        mContext = context;
    }

    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                                         OnConsentInfoUpdateSuccessListener onSuccess,
                                         OnConsentInfoUpdateFailureListener onFailure) {
        // Both listeners run on the caller's thread before this method returns, whereas the SDK
        // makes a network request and calls back later.
        NetworkInfo network = activity.getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
        if (network == null || !network.isConnected()) {
            onFailure.onConsentInfoUpdateFailure(new FormError(FormError.ErrorCode.INTERNET_ERROR,
                    "Error making request: no internet connection."));
            return;
        }
        ConsentDebugSettings debugSettings = params.mConsentDebugSettings;
        if (debugSettings != null && debugSettings.mDebugGeography == ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA) {
            if (mConsentStatus != ConsentStatus.OBTAINED) {
                mConsentStatus = ConsentStatus.REQUIRED;
            }
            mPrivacyOptionsRequirementStatus = PrivacyOptionsRequirementStatus.REQUIRED;
        } else {
            // Without an EEA debug geography, consent is always not required here, whereas the SDK
            // decides from where the user is.
            mConsentStatus = ConsentStatus.NOT_REQUIRED;
            mPrivacyOptionsRequirementStatus = PrivacyOptionsRequirementStatus.NOT_REQUIRED;
        }
        onSuccess.onConsentInfoUpdateSuccess();
    }

    public int getConsentStatus() {
        return mConsentStatus;
    }

    public int getPrivacyOptionsRequirementStatus() {
        return mPrivacyOptionsRequirementStatus;
    }

    public boolean canRequestAds() {
        return mConsentStatus == ConsentStatus.OBTAINED || mConsentStatus == ConsentStatus.NOT_REQUIRED;
    }

    public void reset() {
        mConsentStatus = ConsentStatus.UNKNOWN;
        mPrivacyOptionsRequirementStatus = PrivacyOptionsRequirementStatus.UNKNOWN;
        defaultPreferences().edit().remove(TC_STRING_KEY).apply();
    }

    /**
     * The user accepted every purpose in the form.
     */
    void obtain() {
        mConsentStatus = ConsentStatus.OBTAINED;
        // Only IABTCF_TCString is written, while the SDK, as a TCF CMP, also stores keys such as
        // IABTCF_gdprApplies and IABTCF_PurposeConsents.
        defaultPreferences().edit().putString(TC_STRING_KEY, createTcString(System.currentTimeMillis())).apply();
    }

    private SharedPreferences defaultPreferences() {
        return mContext.getSharedPreferences(mContext.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    /**
     * The core segment of a TCF v2 string: created now, language EN, purposes 1 to 11 consented,
     * no vendors and no publisher restrictions.
     */
    private static String createTcString(long nowMillis) {
        long deciseconds = nowMillis / 100;
        StringBuilder bits = new StringBuilder();
        appendBits(bits, 2, 6);                         // version
        appendBits(bits, deciseconds, 36);              // created
        appendBits(bits, deciseconds, 36);              // last updated
        appendBits(bits, 0, 12 + 12 + 6);               // CMP id, CMP version, consent screen
        appendBits(bits, ('E' - 'A') << 6 | ('N' - 'A'), 12); // consent language EN
        appendBits(bits, 0, 12);                        // vendor list version
        appendBits(bits, 4, 6);                         // TCF policy version
        appendBits(bits, 0b10, 2);                      // service-specific, standard texts
        appendBits(bits, 0, 12);                        // special feature opt-ins
        appendBits(bits, 0xFFE000, 24);                 // purposes consented
        appendBits(bits, 0, 24 + 1);                    // legitimate interests, purpose one treatment
        appendBits(bits, 0, 12);                        // publisher country AA
        appendBits(bits, 0, 17 + 17 + 12);              // vendor consents, vendor LI, restrictions
        while (bits.length() % 8 != 0) {
            bits.append('0');
        }
        byte[] bytes = new byte[bits.length() / 8];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(bits.substring(i * 8, i * 8 + 8), 2);
        }
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    private static void appendBits(StringBuilder bits, long value, int count) {
        for (int i = count - 1; i >= 0; i--) {
            bits.append(i < 64 && (value >>> i & 1) == 1 ? '1' : '0');
        }
    }
}
