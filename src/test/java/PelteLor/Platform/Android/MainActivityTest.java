/*
 * Checks how ActivityResultHelper routes results through MainActivity. A request registers one
 * handler under a request code, and onActivityResult or onRequestPermissionsResult delivers to it
 * only when the code matches. The handler is dropped after one delivery. The last test checks that
 * MainActivity.dispatchTouchEvent logs each touch and passes the event on.
 */
package PelteLor.Platform.Android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** Results, permissions and touches through MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity mActivity;
    private ShadowActivity mShadow;
    private final List<String> mResults = new ArrayList<>();

    @Before
    public void setUp() {
        mActivity = Robolectric.buildActivity(MainActivity.class).setup().get();
        mShadow = shadowOf(mActivity);
    }

    private ActivityResultHelper.StartActivityResultHandler handler(String name) {
        // Tags each delivery with a name, the result code and the intent's action. For example,
        // handler "a" with RESULT_OK (-1) and action "picked" gives "a-1picked", and
        // RESULT_CANCELED (0) with "new" gives "b0new".
        return (resultCode, data) -> mResults.add(name + resultCode + data.getAction());
    }

    @Test
    public void activityResultReachesHandlerOnce() {
        ActivityResultHelper.startActivityForResult(mActivity, new Intent(Intent.ACTION_PICK), 7, handler("a"));
        ShadowActivity.IntentForResult started = mShadow.getNextStartedActivityForResult();
        assertEquals(7, started.requestCode);
        assertEquals(Intent.ACTION_PICK, started.intent.getAction());

        // Code 8 has no handler and is ignored. The first code-7 result reaches handler a. The
        // repeat finds no handler left, so only one entry appears.
        mShadow.callOnActivityResult(8, Activity.RESULT_OK, new Intent("other"));
        mShadow.callOnActivityResult(7, Activity.RESULT_OK, new Intent("picked"));
        mShadow.callOnActivityResult(7, Activity.RESULT_OK, new Intent("again"));
        assertEquals(List.of("a-1picked"), mResults);
    }

    @Test
    public void newerRequestReplacesOlderAndNullIntentStartsNothing() {
        ActivityResultHelper.startActivityForResult(mActivity, new Intent(Intent.ACTION_PICK), 7, handler("a"));
        // The second request replaces the first handler even though its intent is null. The null
        // intent starts nothing, so only one started activity is found.
        ActivityResultHelper.startActivityForResult(mActivity, null, 9, handler("b"));
        mShadow.getNextStartedActivityForResult();
        assertNull(mShadow.getNextStartedActivityForResult());

        // Code 7 no longer reaches handler a, because only the newest handler is kept. Code 9
        // reaches b with the cancel result.
        mShadow.callOnActivityResult(7, Activity.RESULT_OK, new Intent("old"));
        mShadow.callOnActivityResult(9, Activity.RESULT_CANCELED, new Intent("new"));
        assertEquals(List.of("b0new"), mResults);
    }

    @Test
    public void intentSenderResultReachesHandler() throws Exception {
        PendingIntent pending = PendingIntent.getActivity(mActivity, 0, new Intent(Intent.ACTION_VIEW), PendingIntent.FLAG_IMMUTABLE);
        // The intent-sender path registers its handler the same way, here under code 5, with a
        // null fill-in intent and zero flags passed on.
        ActivityResultHelper.startIntentSenderForResult(mActivity, pending.getIntentSender(), 5, null, 0, 0, 0, handler("s"));
        assertEquals(5, mShadow.getLastIntentSenderRequest().requestCode);

        mShadow.callOnActivityResult(5, Activity.RESULT_OK, new Intent("sent"));
        assertEquals(List.of("s-1sent"), mResults);
    }

    @Test
    public void permissionAnswerReachesHandlerOnce() {
        List<int[]> answers = new ArrayList<>();
        String[] permissions = {Manifest.permission.POST_NOTIFICATIONS};
        ActivityResultHelper.requestPermissions(mActivity, permissions, PermissionCode.NOTIFICATION,
                (asked, grantResults) -> answers.add(grantResults));
        ShadowActivity.PermissionsRequest request = mShadow.getLastRequestedPermission();
        assertEquals(PermissionCode.NOTIFICATION, request.requestCode);
        assertArrayEquals(permissions, request.requestedPermissions);

        int[] granted = {PackageManager.PERMISSION_GRANTED};
        // An answer under a different permission code is ignored, the first matching answer is
        // delivered, and the repeat finds no handler. The grant array reaches the handler as the
        // same object.
        mActivity.onRequestPermissionsResult(PermissionCode.ADVERTISING_ID, permissions, granted);
        mActivity.onRequestPermissionsResult(PermissionCode.NOTIFICATION, permissions, granted);
        mActivity.onRequestPermissionsResult(PermissionCode.NOTIFICATION, permissions, granted);
        assertEquals(1, answers.size());
        assertSame(granted, answers.get(0));
    }

    @Test
    public void touchIsReportedAndDispatchedUnchanged() {
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 300, 0);
        // With no view consuming the touch, dispatch returns false. After a content view that
        // consumes touches, the same event returns true, so the override returns the superclass
        // result unchanged.
        assertEquals(false, mActivity.dispatchTouchEvent(down));
        View view = new View(mActivity);
        view.setOnTouchListener((v, event) -> true);
        mActivity.setContentView(view);
        // Idling lets the new content view be attached before the second dispatch.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(true, mActivity.dispatchTouchEvent(down));

        // Both dispatches were logged, consumed or not, with the activity name, a package name and
        // the action.
        assertEquals(2, ShadowLog.getLogsForTag("SafeDK").stream()
                .filter(log -> log.msg.equals("activityOnTouch MainActivity com.google.firebase.messaging ACTION_DOWN"))
                .count());
    }
}
