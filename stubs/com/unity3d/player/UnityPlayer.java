// Stand-in for the Unity engine's UnityPlayer (Unity is not rebuilt here): only the members the
// plug-in uses. UnitySendMessage logs what Unity would receive and does nothing else.
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {

    public static final String TAG = "Unity";

    /** The running UnityPlayerActivity, set when it is created. */
    public static Activity currentActivity;

    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        Log.i(TAG, gameObject + "." + methodName + "(" + message + ")");
    }
}
