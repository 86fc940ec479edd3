/*
 * Process-wide singleton that tells one callback whenever a network becomes available or is lost.
 * startMonitor first drops any earlier registration, then registers a network callback with the
 * connectivity service. Events are posted to the main looper, and the stored callback runs there.
 * stopMonitor unregisters and clears the callback, so events posted afterwards find it null and do
 * nothing.
 */
package PelteLor.Platform.Android;

import TorleVia.Platform.Android.Logger;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkRequest;
import android.os.Handler;
import android.os.Looper;

public class NetworkMonitor {
    private static final Logger sLogger = new Logger("NetworkMonitor");
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private NetworkStatusChangedCallback mNetworkStatusChangedCallback;

    /**
     * Double-checked locking: volatile makes a fully built instance visible to threads that skip
     * the synchronized block.
     */
    private static volatile NetworkMonitor sInstance;
    private static ConnectivityManager sConnectivityManager;

    public static NetworkMonitor getInstance() {
        if (sInstance == null) {
            synchronized (NetworkMonitor.class) {
                if (sInstance == null) {
                    sInstance = new NetworkMonitor();
                }
            }
        }
        return sInstance;
    }

    public interface NetworkStatusChangedCallback {
        void onChanged();
    }

    private final ConnectivityManager.NetworkCallback mNetworkCallback = new ConnectivityManager.NetworkCallback() {
        @Override
        public void onAvailable(Network network) {
            // The field is read when the posted task runs, not when the event arrives, so a
            // callback replaced or cleared in between is what gets used.
            mHandler.post(() -> {
                sLogger.d("==> onAvailable");
                if (mNetworkStatusChangedCallback != null) {
                    mNetworkStatusChangedCallback.onChanged();
                }
            });
        }

        @Override
        public void onLost(Network network) {
            mHandler.post(() -> {
                sLogger.d("==> onLost");
                if (mNetworkStatusChangedCallback != null) {
                    mNetworkStatusChangedCallback.onChanged();
                }
            });
        }
    };


    public void startMonitor(Context context, NetworkStatusChangedCallback callback) {
        // Called first because the same NetworkCallback object is reused for every registration.
        stopMonitor();

        sConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        mNetworkStatusChangedCallback = callback;
        NetworkRequest request = new NetworkRequest.Builder().build();
        try {
            sConnectivityManager.registerNetworkCallback(request, mNetworkCallback);
        } catch (Exception e) {
            sLogger.e("Exception happened", e);
            // Nothing was registered, so stopMonitor must not unregister.
            sConnectivityManager = null;
        }
    }

    public void stopMonitor() {
        if (sConnectivityManager != null) {
            sConnectivityManager.unregisterNetworkCallback(mNetworkCallback);
            sConnectivityManager = null;
        }
        mNetworkStatusChangedCallback = null;
    }
}
