/*
 * Runs InstallReferrer.requestInstallReferrer against the installreferrer client, with the store
 * registered in Robolectric. installStore adds the store package, its referrer service and intent
 * filter, and answers the bind with a GetInstallReferrerService that holds a fixed referrer. Each
 * request is followed by idling the main looper, because the client's connection callbacks arrive
 * there. The callback appends either the referrer or "failed" to mResults.
 */
package PelteLor.Platform.Android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.google.android.finsky.externalreferrer.GetInstallReferrerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;
import java.util.List;

/** The install referrer through the real installreferrer client. */
@RunWith(RobolectricTestRunner.class)
public class InstallReferrerTest {
    private final Application mApp = RuntimeEnvironment.getApplication();
    private final List<String> mResults = new ArrayList<>();
    private final InstallReferrer.InstallReferrerCallback mCallback = new InstallReferrer.InstallReferrerCallback() {
        @Override
        public void onSuccess(String referrer) {
            mResults.add(referrer);
        }

        @Override
        public void onFailed() {
            mResults.add("failed");
        }
    };

    private void installStore() {
        ShadowPackageManager packageManager = shadowOf(mApp.getPackageManager());
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        store.setLongVersionCode(80837300);
        packageManager.installPackage(store);
        ComponentName service = new ComponentName(store.packageName,
                "com.google.android.finsky.externalreferrer.GetInstallReferrerService");
        packageManager.addServiceIfNotPresent(service);
        // The filter's action is the one the client binds with, so its bind resolves to this
        // service.
        packageManager.addIntentFilterForService(service,
                new IntentFilter("com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE"));
        // A bind to that component returns this service object, which answers with the query
        // string given here.
        shadowOf(mApp).setComponentNameAndServiceForBindService(service,
                new GetInstallReferrerService("utm_source=friend&utm_medium=invite"));
    }

    @Test
    public void storeAnswersWithTheReferrerAndConnectionEnds() {
        installStore();
        InstallReferrer.requestInstallReferrer(mApp, mCallback);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("utm_source=friend&utm_medium=invite"), mResults);
        // One unbound connection shows the helper ends the connection after the answer arrives.
        assertEquals(1, shadowOf(mApp).getUnboundServiceConnections().size());
    }

    @Test
    public void withoutStoreOrWithoutPermissionToBindItFails() {
        // With no store installed the client cannot connect, and the callback reports failed.
        InstallReferrer.requestInstallReferrer(mApp, mCallback);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("failed"), mResults);

        // The store is there, but binding to it is refused: the client answers PERMISSION_ERROR.
        installStore();
        shadowOf(mApp).setThrowInBindService(new SecurityException("Not allowed to bind"));
        InstallReferrer.requestInstallReferrer(mApp, mCallback);
        shadowOf(Looper.getMainLooper()).idle();
        // The list grows by exactly one entry, so each request calls back once, whichever way it
        // fails.
        assertEquals(List.of("failed", "failed"), mResults);
    }
}
