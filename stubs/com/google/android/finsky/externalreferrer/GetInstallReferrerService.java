package com.google.android.finsky.externalreferrer;

import android.os.Binder;
import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Stand-in for the Play Store's install-referrer service, which only the store app has: the Binder
 * that the installreferrer client binds to. It answers the client's one call with the referrer the
 * store was given when this was made, and that moment as the click and install-begin times.
 * The host registers it for the store's package (see the README).
 */
public class GetInstallReferrerService extends Binder {
    public static final String DESCRIPTOR = "com.google.android.finsky.externalreferrer.IGetInstallReferrerService";
    private static final int TRANSACTION_GET_INSTALL_REFERRER = 1;

    private final String mReferrer;
    private final long mTimestampSeconds = System.currentTimeMillis() / 1000;

    public GetInstallReferrerService(String referrer) {
        mReferrer = referrer;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code != TRANSACTION_GET_INSTALL_REFERRER) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface(DESCRIPTOR);
        // This Bundle holds only the referrer and the two client timestamps, whereas the store's
        // reply also carries keys such as install_version and google_play_instant.
        Bundle details = new Bundle();
        details.putString("install_referrer", mReferrer);
        details.putLong("referrer_click_timestamp_seconds", mTimestampSeconds);
        details.putLong("install_begin_timestamp_seconds", mTimestampSeconds);
        reply.writeNoException();
        reply.writeInt(1);
        details.writeToParcel(reply, 0);
        return true;
    }
}
