package com.google.firebase;

import com.unity3d.player.UnityPlayerActivity;

/**
 * Stand-in for Firebase's Unity messaging activity: a plain subclass of the Unity player stand-in.
 */
public class MessagingUnityPlayerActivity extends UnityPlayerActivity {
}
