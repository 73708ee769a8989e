/*
 * Firebase messaging Unity activity with in-app update hooks added. Each touch is passed to a
 * touch-detection utility before normal dispatch. A failed update flow carrying
 * REQUEST_CODE_UPDATE starts a fresh check, and every resume lets the hub continue an update it
 * recorded.
 */
package com.pelvedex.inappupdate;

import android.content.Intent;
import android.view.MotionEvent;

import com.google.android.play.core.install.model.ActivityResult;

public class InAppUpdateMessagingUnityPlayerActivity extends com.google.firebase.MessagingUnityPlayerActivity {
    public boolean dispatchTouchEvent(MotionEvent event) {
        com.safedk.android.analytics.brandsafety.DetectTouchUtils.activityOnTouch("com.google.firebase.messaging", event);

        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a failure restarts the check; other results with this code are left alone.
        if (requestCode == AppUpdateHub.REQUEST_CODE_UPDATE && resultCode == ActivityResult.RESULT_IN_APP_UPDATE_FAILED) {
            // If update is failed, restart the update flow.
            AppUpdateHub.getInstance().restartUpdateCheck(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AppUpdateHub.getInstance().resumeStartedUpdate();
    }
}
