// Stand-in for the ad SDK's touch detector: writes each reported touch to the Android log.
package com.safedk.android.analytics.brandsafety;

import android.util.Log;
import android.view.MotionEvent;

public class DetectTouchUtils {
    public static void activityOnTouch(String sdkPackage, MotionEvent event) {
        Log.d("DetectTouchUtils", sdkPackage + " " + MotionEvent.actionToString(event.getAction()));
    }
}
