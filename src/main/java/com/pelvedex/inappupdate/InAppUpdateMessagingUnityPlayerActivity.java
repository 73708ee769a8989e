package com.pelvedex.inappupdate;

import android.content.Intent;
import android.view.MotionEvent;

public class InAppUpdateMessagingUnityPlayerActivity extends com.google.firebase.MessagingUnityPlayerActivity {
    /**
     * Reports each touch before passing it on to normal dispatch.
     */
    public boolean dispatchTouchEvent(MotionEvent event) {
        com.safedk.android.analytics.brandsafety.DetectTouchUtils.activityOnTouch("com.google.firebase.messaging", event);

        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 1232 is the update request code. 1 is the in-app update failed result, which starts a
        // new check with the stored type.
        if (requestCode == 1232 && resultCode == 1) {
            // If update is failed, restart the update flow.
            AppUpdateHub.getInstance().restartUpdateCheck(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes a started update each time the activity returns to the foreground.
        AppUpdateHub.getInstance().resumeStartedUpdate();
    }
}
