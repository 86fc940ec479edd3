/*
 * Fetches the install referrer string through the Play install referrer library and reports it to
 * a callback. requestInstallReferrer builds a client and starts an asynchronous connection. When
 * setup finishes, the listener reads the referrer on success or reports failure for every other
 * response code, then ends the connection. Each finished setup calls one of onSuccess or onFailed;
 * a disconnect before setup finishes calls neither.
 */
package PelteLor.Platform.Android;

import TorleVia.Platform.Android.Logger;

import android.content.Context;
import android.os.RemoteException;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;

public class InstallReferrer {
    private static final Logger sLogger = new Logger("InstallReferrer");

    private InstallReferrer() {

    }

    public interface InstallReferrerCallback {
        void onSuccess(String referrer);

        void onFailed();
    }

    /**
     * Connects asynchronously. OK gives onSuccess; any other response code or a read error gives
     * onFailed.
     */
    public static void requestInstallReferrer(Context context, InstallReferrerCallback callback) {
        // Final so the anonymous listener can read the referrer through it and close it after
        // setup.
        final InstallReferrerClient referrerClient = InstallReferrerClient.newBuilder(context).build();
        referrerClient.startConnection(new InstallReferrerStateListener() {
            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {
                switch (responseCode) {
                    case InstallReferrerClient.InstallReferrerResponse.OK:
                        //连接成功
                        try {
                            // The read happens inside the setup callback, so the connection is
                            // open here; only RemoteException is caught.
                            ReferrerDetails response = referrerClient.getInstallReferrer();
                            callback.onSuccess(response.getInstallReferrer());
                        } catch (RemoteException e) {
                            sLogger.e("Fail to get installReferrer", e);
                            callback.onFailed();
                        }
                        break;
                    case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                        //不支持的API
                        sLogger.e("onInstallReferrerSetupFinished: FEATURE_NOT_SUPPORTED");
                        callback.onFailed();
                        break;
                    case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
                        //连接失败
                        sLogger.e("onInstallReferrerSetupFinished: SERVICE_UNAVAILABLE");
                        callback.onFailed();
                        break;
                    default:
                        callback.onFailed();
                }

                // Ended after every response code, so each client serves one read, and a new
                // request builds a new client.
                referrerClient.endConnection();
            }

            // A disconnect is ignored: there is no retry and no callback.
            @Override
            public void onInstallReferrerServiceDisconnected() {

            }
        });
    }
}
