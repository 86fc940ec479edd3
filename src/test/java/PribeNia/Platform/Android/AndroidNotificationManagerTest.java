package PribeNia.Platform.Android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.TestDriver;
import androidx.work.testing.WorkManagerTestInitHelper;

import PelteLor.Platform.Android.LandingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.List;

/** Notifications now, later through WorkManager, and cancelled. */
@RunWith(RobolectricTestRunner.class)
public class AndroidNotificationManagerTest {
    private static final String SMALL_ICON = "notification/small_icon.png";
    private static final String BIG_PICTURE = "notification/big_picture.png";
    /**
     * One hour in milliseconds, far enough ahead that the work stays pending until the test driver
     * marks its delay as met.
     */
    private static final long LATER = 60 * 60 * 1000;

    private final Application mApp = RuntimeEnvironment.getApplication();
    private ShadowNotificationManager mNotifications;
    private WorkManager mWorkManager;

    @Before
    public void setUp() {
        WorkManagerTestInitHelper.initializeTestWorkManager(mApp,
                new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
        mWorkManager = WorkManager.getInstance(mApp);
        mNotifications = shadowOf(mApp.getSystemService(NotificationManager.class));
    }

    /**
     * Every posted notification must use the "common" channel, carry a big picture, and open
     * LandingActivity when tapped.
     */
    private void assertShown(int id, String title, String text) {
        Notification notification = mNotifications.getNotification(id);
        assertEquals(title, shadowOf(notification).getContentTitle());
        assertEquals(text, shadowOf(notification).getContentText());
        assertEquals("common", notification.getChannelId());
        assertNotNull(shadowOf(notification).getBigPicture());
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(LandingActivity.class.getName(), tap.getComponent().getClassName());
    }

    private List<WorkInfo> pending(int id) throws Exception {
        return mWorkManager.getWorkInfosForUniqueWork("work://" + id).get();
    }

    @Test
    public void notifyNowPostsAtOnce() {
        assertTrue(AndroidNotificationManager.notify(mApp, 1, SMALL_ICON, "Reward", "Collect it", BIG_PICTURE,
                System.currentTimeMillis()));
        assertShown(1, "Reward", "Collect it");
    }

    @Test
    public void notifyLaterPostsWhenDueAndRescheduleReplaces() throws Exception {
        long when = System.currentTimeMillis() + LATER;
        assertTrue(AndroidNotificationManager.notify(mApp, 2, SMALL_ICON, "Old", "Old text", BIG_PICTURE, when));
        WorkInfo first = pending(2).get(0);
        // Rescheduling the same id replaces the unique work with a new request with a different id
        // instead of adding a second one, and nothing is posted yet.
        assertTrue(AndroidNotificationManager.notify(mApp, 2, SMALL_ICON, "Raid", "Your base is attacked", BIG_PICTURE, when));
        assertEquals(0, mNotifications.size());
        List<WorkInfo> replaced = pending(2);
        assertEquals(1, replaced.size());
        WorkInfo second = replaced.get(0);
        assertNotEquals(first.getId(), second.getId());
        TestDriver driver = WorkManagerTestInitHelper.getTestDriver(mApp);
        // With the synchronous executor, setInitialDelayMet runs the work at once, so SUCCEEDED
        // and the posted notification can be checked right after.
        driver.setInitialDelayMet(second.getId());
        assertEquals(WorkInfo.State.SUCCEEDED, mWorkManager.getWorkInfoById(second.getId()).get().getState());
        assertEquals(1, mNotifications.size());
        assertShown(2, "Raid", "Your base is attacked");
    }

    @Test
    public void cancelRemovesShownAndPending() throws Exception {
        // Time 0 is in the past, so this posts at once. The next call schedules work for the same
        // id with no big picture, and cancel removes both.
        AndroidNotificationManager.notify(mApp, 3, SMALL_ICON, "Now", "Shown", BIG_PICTURE, 0);
        AndroidNotificationManager.notify(mApp, 3, SMALL_ICON, "Later", "Pending", null, System.currentTimeMillis() + LATER);
        AndroidNotificationManager.cancel(mApp, 3);
        assertNull(mNotifications.getNotification(3));
        assertEquals(WorkInfo.State.CANCELLED, pending(3).get(0).getState());
    }

    @Test
    public void missingArtPostsNothing() {
        // A missing small icon or a missing big picture each make notify return false, and nothing
        // is posted.
        assertFalse(AndroidNotificationManager.notify(mApp, 4, "notification/missing.png", "T", "C", null, 0));
        assertFalse(AndroidNotificationManager.notify(mApp, 5, SMALL_ICON, "T", "C", "notification/missing.png", 0));
        assertEquals(0, mNotifications.size());
    }
}
