package com.google.android.ump;

import android.content.Context;
import android.provider.Settings;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the consent SDK's debug settings. As in the SDK, the debug geography counts only on
 * a test device: one whose upper-case MD5 hash of its ANDROID_ID was added.
 */
public class ConsentDebugSettings {
    public interface DebugGeography {
        int DEBUG_GEOGRAPHY_DISABLED = 0;
        int DEBUG_GEOGRAPHY_EEA = 1;
    }

    final int mDebugGeography;

    private ConsentDebugSettings(int debugGeography) {
        mDebugGeography = debugGeography;
    }

    public static class Builder {
        private final Context mContext;
        private final List<String> mTestDeviceHashedIds = new ArrayList<>();
        private int mDebugGeography = DebugGeography.DEBUG_GEOGRAPHY_DISABLED;

        public Builder(Context context) {
            mContext = context.getApplicationContext();
        }

        public Builder setDebugGeography(int debugGeography) {
            mDebugGeography = debugGeography;
            return this;
        }

        public Builder addTestDeviceHashedId(String hashedId) {
            mTestDeviceHashedIds.add(hashedId);
            return this;
        }

        public ConsentDebugSettings build() {
            String androidId = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
            // Only a listed hash makes a test device here, so an emulator without one gets
            // DISABLED, whereas the SDK treats emulators as test devices by default.
            boolean isTestDevice = androidId != null && mTestDeviceHashedIds.contains(md5(androidId));
            return new ConsentDebugSettings(isTestDevice ? mDebugGeography : DebugGeography.DEBUG_GEOGRAPHY_DISABLED);
        }

        private static String md5(String value) {
            try {
                byte[] digest = MessageDigest.getInstance("MD5").digest(value.getBytes(StandardCharsets.UTF_8));
                return String.format("%032X", new BigInteger(1, digest));
            } catch (NoSuchAlgorithmException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
