package com.pelvedex.inappupdate;

import android.content.Intent;

import com.unity3d.player.UnityPlayerActivity;

public class InAppUpdateUnityPlayerActivity extends UnityPlayerActivity {

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 1232 must match the hub's update request code. Result 1 means the in-app update failed.
        if (requestCode == 1232 && resultCode == 1) {
            // If update is failed, restart the update flow.
            AppUpdateHub.getInstance().restartUpdateCheck(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes a started update whenever the activity returns to the foreground.
        AppUpdateHub.getInstance().resumeStartedUpdate();
    }
}
