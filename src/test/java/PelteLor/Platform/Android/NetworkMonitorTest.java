/*
 * NetworkMonitor is a singleton that registers one ConnectivityManager callback and forwards
 * network changes to the game's callback by posting to the main looper. The test checks that a
 * second startMonitor replaces the game callback without a second registration. It also checks
 * that events from another thread wait for the main looper, and that stopMonitor unregisters and
 * drops events already posted.
 */
package PelteLor.Platform.Android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetwork;

import java.util.ArrayList;
import java.util.List;

/** Network changes reach the game's callback on the main thread until the monitor stops. */
@RunWith(RobolectricTestRunner.class)
public class NetworkMonitorTest {

    @Test
    public void eventsReachTheLatestCallbackOnTheMainThreadUntilStopped() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowConnectivityManager connectivity = shadowOf(app.getSystemService(ConnectivityManager.class));
        List<String> calls = new ArrayList<>();
        NetworkMonitor monitor = NetworkMonitor.getInstance();

        monitor.startMonitor(app, () -> calls.add("first"));
        // This callback records which thread it runs on. The "first" callback must never be
        // called.
        monitor.startMonitor(app, () -> calls.add(Looper.myLooper() == Looper.getMainLooper() ? "main" : "other"));
        assertEquals(1, connectivity.getNetworkCallbacks().size());
        ConnectivityManager.NetworkCallback registered = connectivity.getNetworkCallbacks().iterator().next();

        Network network = ShadowNetwork.newInstance(1);
        // Events arrive on another thread, and nothing runs until the main looper idles.
        Thread host = new Thread(() -> {
            registered.onAvailable(network);
            registered.onLost(network);
        });
        host.start();
        host.join();
        assertTrue(calls.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("main", "main"), calls);

        // This event is posted, but stopMonitor runs before the looper idles, so it must not reach
        // the callback and the count stays at 2.
        registered.onAvailable(network);
        monitor.stopMonitor();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(connectivity.getNetworkCallbacks().isEmpty());
        assertEquals(2, calls.size());
    }
}
