/*
 * Entry activity that opens MainActivity with no transition animation, then closes itself. When it
 * is not the root of its task, it finishes without starting anything, so an existing task gets no
 * second MainActivity.
 */
package PelteLor.Platform.Android;

import TorleVia.Platform.Android.Logger;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public final class LandingActivity extends Activity {
    private static final Logger sLogger = new Logger("LandingActivity");


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        sLogger.d("==> onCreate");
        boolean isTaskRoot = isTaskRoot();
        sLogger.d("isTaskRoot: " + isTaskRoot);

        if (!isTaskRoot) {
            finish();
            // Passing 0 for both animations suppresses the transition as this activity closes.
            overridePendingTransition(0, 0);
            return;
        }


		Intent intent = new Intent(this, MainActivity.class);
		// The intent was just built and is not null, so the helper's null check never skips this
		// start.
		safedk_LandingActivity_startActivity_bb042844b4452f534426bbddfc17df98(this, intent);
        overridePendingTransition(0, 0);
        finish();
    }

    /**
     * Logs the call and starts the activity; does nothing when the intent is null.
     */
    public static void safedk_LandingActivity_startActivity_bb042844b4452f534426bbddfc17df98(LandingActivity activity,
            Intent intent) {
        com.safedk.android.utils.Logger.d("SafeDK-Special|SafeDK: Call> LPelteLor/Platform/Android/LandingActivity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }
}
