/*
 * Main screen activity, built on the Unity player activity with Firebase messaging. It forwards
 * activity and permission results to ActivityResultHelper and reports each touch event before
 * normal dispatch.
 */
package PelteLor.Platform.Android;

import TorleVia.Platform.Android.Logger;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;

import com.google.firebase.MessagingUnityPlayerActivity;
import com.safedk.android.analytics.brandsafety.DetectTouchUtils;

public class MainActivity extends MessagingUnityPlayerActivity
{
	private static final Logger sLogger = new Logger("MainActivity");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	// 如果需要用 startActivityForResult 调用，在这里处理 onActivityResult，如果覆写 onActivityResult 要记得调用 super

	@Override
	protected void onActivityResult(int requestCode,
									int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The superclass sees every result first; the helper then claims only a result matching
		// its pending request code, and the boolean is used only for logging.
		if (ActivityResultHelper.onActivityResult(requestCode, resultCode, data)) {
			sLogger.d("Handled by ActivityResultHelper, requestCode: " + requestCode);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Permission results are passed to the helper, which acts only when the code matches its
		// pending request.
		ActivityResultHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}


	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Every touch is reported with the messaging package name, then dispatched as usual, and
		// the dispatch result is returned unchanged.
		DetectTouchUtils.activityOnTouch(this, "com.google.firebase.messaging", event);
		return super.dispatchTouchEvent(event);
	}
}
