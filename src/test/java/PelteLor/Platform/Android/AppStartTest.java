/*
 * Checks the start-up wiring declared in the manifest. The application Robolectric creates is
 * MainApplication, and a hook logs before its onCreate. The launcher intent resolves to
 * LandingActivity, which starts MainActivity and finishes, or only finishes when it is not the
 * task root.
 */
package PelteLor.Platform.Android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** The app the host starts from the manifest, and its launcher activity. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void hostCreatesMainApplicationAfterSafeDkHookInMainProcess() {
        Application application = RuntimeEnvironment.getApplication();
        assertTrue(application instanceof MainApplication);
        // The log must hold the hook entry naming MainApplication, which shows the hook ran for
        // the application class.
        assertTrue(ShadowLog.getLogsForTag("SafeDK").stream()
                .anyMatch(log -> log.msg.equals("appClassOnCreateBefore " + MainApplication.class.getName())));
        // In the main process, the process name equals the package name.
        assertEquals(application.getPackageName(), MainApplication.getCurrentProcessName(application));
    }

    @Test
    public void launcherAsTaskRootStartsMainActivityAndFinishes() {
        LandingActivity activity = Robolectric.buildActivity(LandingActivity.class, launchIntent()).setup().get();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(new ComponentName(activity, MainActivity.class), started.getComponent());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void launcherNotTaskRootOnlyFinishes() {
        ActivityController<LandingActivity> controller = Robolectric.buildActivity(LandingActivity.class, launchIntent());
        // isTaskRoot is set to false before setup, so onCreate already sees it.
        shadowOf(controller.get()).setIsTaskRoot(false);
        LandingActivity activity = controller.setup().get();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }

    /**
     * Gets the manifest's launch intent and asserts it targets LandingActivity, so these tests
     * fail if the launcher entry moves.
     */
    private static Intent launchIntent() {
        Application application = RuntimeEnvironment.getApplication();
        Intent intent = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
        assertEquals(LandingActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }
}
