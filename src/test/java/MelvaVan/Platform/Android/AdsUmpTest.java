/*
 * Drives AdsUmp through the UMP consent SDK under Robolectric. Each test builds a MainActivity,
 * fixes ANDROID_ID, and calls AdsUmp.request with debug mode on or off. Callback results are
 * recorded as strings in mResults, so a whole sequence is checked with one assertEquals. The debug
 * test then runs request, loadAndShowForm, showUmp and resetUmp in that order, because each step
 * reads the consent state the step before it left behind.
 */
package MelvaVan.Platform.Android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.provider.Settings;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;

import PelteLor.Platform.Android.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Consent through the consent SDK stand-in. AdsUmp reports only the first form completion
 * in the process, so only one test shows the form, clearing that flag to show it again.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsUmpTest {
    private MainActivity mActivity;
    /**
     * Collects callback output in arrival order. It starts empty in every test because JUnit
     * builds a new test instance for each test method.
     */
    private final List<String> mResults = new ArrayList<>();
    /**
     * Encodes both outcomes as text with different prefixes, so a status and an error can never be
     * mistaken for one another in the list.
     */
    private final AdsUmp.RequestCallback mRequestCallback = new AdsUmp.RequestCallback() {
        @Override
        public void onComplete(int consentStatus) {
            mResults.add("status " + consentStatus);
        }

        @Override
        public void onError(int errorCode) {
            mResults.add("error " + errorCode);
        }
    };

    @Before
    public void setUp() {
        mActivity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Writes a fixed ANDROID_ID before any request, so every AdsUmp call in a test sees the
        // same device identifier.
        Settings.Secure.putString(mActivity.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3a9c0e12b4d678");
    }

    @Test
    public void debugModeRequiresConsentThenFormObtainsIt() throws Exception {
        // With debug mode on, the SDK reports that consent is required. The assertion right after
        // reads the result without idling a looper, so the callback must already have run by the
        // time request returns.
        AdsUmp.request(mActivity, true, mRequestCallback);
        assertEquals(List.of("status " + ConsentInformation.ConsentStatus.REQUIRED), mResults);
        assertTrue(AdsUmp.isUmpRequired(mActivity));
        // Before any form has been shown, no TC string is stored and getTCString gives null.
        assertNull(AdsUmp.getTCString(mActivity));

        // Joins the five callback values with spaces, so one line reads as the two flags for now,
        // the two "already" flags, and then the status.
        AdsUmp.ShowFormCallback showFormCallback = (isUmpRequired, requestAdsAllowed, alreadyCanRequestAds,
                                                    alreadyCanPersonalizedAds, consentStatus) -> mResults.add(
                isUmpRequired + " " + requestAdsAllowed + " " + alreadyCanRequestAds + " "
                        + alreadyCanPersonalizedAds + " " + consentStatus);
        AdsUmp.loadAndShowForm(mActivity, showFormCallback);
        // On the first showing, consent was required and ads may now be requested, but neither was
        // allowed before the form, so both "already" flags are false. Afterwards a TC string is
        // stored.
        assertEquals("true true false false " + ConsentInformation.ConsentStatus.OBTAINED, mResults.get(1));
        assertNotNull(AdsUmp.getTCString(mActivity));

        // Opened again, as a new process would: consent was already given, so personalized ads were allowed.
        Field callbackTriggered = AdsUmp.class.getDeclaredField("sIsShowFormCallbackTriggered");
        callbackTriggered.setAccessible(true);
        ((AtomicBoolean) callbackTriggered.get(null)).set(false);
        AdsUmp.loadAndShowForm(mActivity, showFormCallback);
        // Now both "already" flags are true, because the consent stored by the first form is read
        // before the form is shown.
        assertEquals("true true true true " + ConsentInformation.ConsentStatus.OBTAINED, mResults.get(2));

        // With consent obtained, showUmp opens the privacy options form without error, so nothing
        // is logged under the AdsUmp tag.
        AdsUmp.showUmp(mActivity);
        assertTrue(ShadowLog.getLogsForTag("AdsUmp").isEmpty());

        // resetUmp returns the SDK state to UNKNOWN and drops the stored TC string, so
        // isUmpRequired turns false again.
        AdsUmp.resetUmp(mActivity);
        assertEquals(ConsentInformation.ConsentStatus.UNKNOWN,
                UserMessagingPlatform.getConsentInformation(mActivity).getConsentStatus());
        assertFalse(AdsUmp.isUmpRequired(mActivity));
        assertNull(AdsUmp.getTCString(mActivity));
    }

    @Test
    public void withoutDebugConsentIsNotRequiredAndPrivacyOptionsOnlyLogAnError() {
        // Without debug mode the SDK answers NOT_REQUIRED, and no form is needed.
        AdsUmp.request(mActivity, false, mRequestCallback);
        assertEquals(List.of("status " + ConsentInformation.ConsentStatus.NOT_REQUIRED), mResults);
        assertFalse(AdsUmp.isUmpRequired(mActivity));

        // In this state the privacy options form cannot be shown, so showUmp only logs the SDK's
        // error. The check matches error code 3 at the start of the first AdsUmp log line.
        AdsUmp.showUmp(mActivity);
        assertTrue(ShadowLog.getLogsForTag("AdsUmp").get(0).msg.startsWith("Fail to showPrivacyOptionsForm, errorCode: 3"));
    }

    @Test
    public void withoutNetworkTheErrorCodeArrives() {
        // Clearing the active network makes the request fail, so the callback gets onError with
        // code 2 and never a status.
        shadowOf(mActivity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        AdsUmp.request(mActivity, true, mRequestCallback);
        assertEquals(List.of("error 2"), mResults);
    }
}
