package com.unity3d.player;

import android.app.Activity;

/**
 * Stand-in for the Unity engine's player activity, which hosts the game's screen. The engine is not
 * rebuilt here: this is a plain Activity so that the app's own activities run.
 */
public class UnityPlayerActivity extends Activity {
}
