// Stand-in for Firebase's Unity messaging activity: Unity's player activity, nothing more.
package com.google.firebase;

import com.unity3d.player.UnityPlayerActivity;

/**
 * Empty here, while Firebase's version forwards incoming message intents to messaging.
 */
public class MessagingUnityPlayerActivity extends UnityPlayerActivity {
}
