/*
 * The Builder copies the debug settings and under-age-of-consent flag into final fields on
 * build(); values never set stay null and false.
 */
package com.google.android.ump;

/**
 * Stand-in for the consent SDK's request parameters.
 */
public class ConsentRequestParameters {
    final ConsentDebugSettings mConsentDebugSettings;
    final boolean mTagForUnderAgeOfConsent;

    private ConsentRequestParameters(Builder builder) {
        mConsentDebugSettings = builder.mConsentDebugSettings;
        mTagForUnderAgeOfConsent = builder.mTagForUnderAgeOfConsent;
    }

    public static class Builder {
        private ConsentDebugSettings mConsentDebugSettings;
        private boolean mTagForUnderAgeOfConsent;

        public Builder setConsentDebugSettings(ConsentDebugSettings consentDebugSettings) {
            mConsentDebugSettings = consentDebugSettings;
            return this;
        }

        public Builder setTagForUnderAgeOfConsent(boolean tagForUnderAgeOfConsent) {
            mTagForUnderAgeOfConsent = tagForUnderAgeOfConsent;
            return this;
        }

        public ConsentRequestParameters build() {
            return new ConsentRequestParameters(this);
        }
    }
}
