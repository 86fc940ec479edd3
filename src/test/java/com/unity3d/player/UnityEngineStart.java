/*
 * Follows the app's launch path under Robolectric: the package manager's launch intent starts
 * LandingActivity, the activity it starts next is built as MainActivity, and that MainActivity is
 * the Context for the preference and notification calls. Nothing is asserted, so the run fails
 * only by an exception, such as a NullPointerException when there is no launch intent, next
 * activity or notification.
 */
package com.unity3d.player;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import PelroDex.Platform.Android.NativePreferences;
import PelteLor.Platform.Android.Android;
import PelteLor.Platform.Android.LandingActivity;
import PelteLor.Platform.Android.MainActivity;
import PribeNia.Platform.Android.AndroidNotificationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: Robolectric hosts the Android app from its manifest; this plays the Unity engine's
 * part, making a few of the calls the game makes and printing what each returned.
 * Run: mvn -B test -Dtest=UnityEngineStart
 */
@RunWith(RobolectricTestRunner.class)
public class UnityEngineStart {

    @Test
    public void start() {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("application: " + app.getClass().getName());

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup() runs create, start, postCreate, resume and visible, so any activity that
        // LandingActivity starts in those callbacks is recorded by its shadow.
        Activity landing = Robolectric.buildActivity(LandingActivity.class, launch).setup().get();
        // Takes the earliest recorded start, or null when LandingActivity started none.
        Intent next = shadowOf(landing).getNextStartedActivity();
        System.out.println("launcher " + launch.getComponent().getShortClassName() + " started "
                + next.getComponent().getShortClassName() + ", finishing: " + landing.isFinishing());
        // MainActivity is built from the intent LandingActivity sent, so it gets any extras the
        // landing screen put on it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();

        System.out.println("Android.getManufacturer: " + Android.getManufacturer());
        System.out.println("Android.getSDKInt: " + Android.getSDKInt());
        System.out.println("Android.getScreenDensity: " + Android.getScreenDensity());

        NativePreferences preferences = new NativePreferences("unity_prefs");
        preferences.setInt(main, "level", 7);
        preferences.setDouble(main, "score", 1234.5);
        // Reading back with defaults of 0 makes a lost write print 0 instead of 7 or 1234.5.
        System.out.println("NativePreferences level: " + preferences.getInt(main, "level", 0)
                + ", score: " + preferences.getDouble(main, "score", 0));
        System.out.println("NativePreferences.getAllKeys: " + preferences.getAllKeys(main));

        boolean posted = AndroidNotificationManager.notify(main, 42, "notification/small_icon.png",
                "Daily reward", "Your reward is waiting", "notification/big_picture.png", 0);
        // getNotification looks up the id 42 used when posting, with no tag, and gives null if
        // nothing was posted under it.
        Notification shown = shadowOf(main.getSystemService(NotificationManager.class)).getNotification(42);
        System.out.println("AndroidNotificationManager.notify: " + posted + ", shown: "
                + shown.extras.getString(Notification.EXTRA_TITLE) + " / " + shown.extras.getString(Notification.EXTRA_TEXT)
                + " on channel " + shown.getChannelId());
    }
}
