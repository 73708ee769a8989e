/*
 * Plain Unity player activity with the update hooks. A failed flow result carrying
 * REQUEST_CODE_UPDATE reruns the check with the stored update type, and every onResume lets the
 * hub resume an update it recorded.
 */
package com.pelvedex.inappupdate;

import android.content.Intent;

import com.google.android.play.core.install.model.ActivityResult;
import com.unity3d.player.UnityPlayerActivity;

public class InAppUpdateUnityPlayerActivity extends UnityPlayerActivity {

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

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
