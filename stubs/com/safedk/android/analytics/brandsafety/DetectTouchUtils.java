package com.safedk.android.analytics.brandsafety;

import android.app.Activity;
import android.view.MotionEvent;

import com.safedk.android.utils.Logger;

/**
 * Stand-in for SafeDK's touch detection (an ad-monitoring SDK): it only logs each reported touch.
 */
public class DetectTouchUtils {
    public static void activityOnTouch(Activity activity, String sdkPackage, MotionEvent event) {
        Logger.d("activityOnTouch " + activity.getClass().getSimpleName() + " " + sdkPackage
                + " " + MotionEvent.actionToString(event.getAction()));
    }
}
