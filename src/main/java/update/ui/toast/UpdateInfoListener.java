/*
 * Handles the update info that Play returns. When an update of the requested type can be
 * installed, it records in the hub's preferences that a flow began and which type it is, then
 * launches Play's flow on Unity's current activity. Otherwise it reports a failed fetch. For
 * flexible updates the hub is registered for install-state events before the flow starts, so it
 * hears the download progress that follows.
 */
package update.ui.toast;

import android.content.IntentSender;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.pelvedex.inappupdate.AppUpdateHub;
import com.unity3d.player.UnityPlayer;

/**
 * Starts Play's update flow when an update of the asked type is available; otherwise tells the
 * game's listener, if set, that the fetch failed.
 */
public class UpdateInfoListener implements OnSuccessListener<AppUpdateInfo> {

    private final AppUpdateHub hub;
    private final int updateType;

    public UpdateInfoListener(AppUpdateHub hub, int updateType) {
        this.hub = hub;
        this.updateType = updateType;
    }

    @Override
    public void onSuccess(AppUpdateInfo appUpdateInfo) {
        if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                && appUpdateInfo.isUpdateTypeAllowed(updateType)) {
            // Uses apply, so the write happens asynchronously. The two keys are what later code
            // reads to learn that a flow began and of which type.
            AppUpdateHub.preferencesOf(hub).edit()
                    .putBoolean(AppUpdateHub.IS_STARTED_UPDATE_KEY, true)
                    .putInt(AppUpdateHub.CURRENT_UPDATE_TYPE_KEY, updateType)
                    .apply();
            if (updateType == AppUpdateType.FLEXIBLE) {
                hub.appUpdateManager.registerListener(hub);
            }
            try {
                hub.appUpdateManager.startUpdateFlowForResult(appUpdateInfo, updateType, UnityPlayer.currentActivity, AppUpdateHub.REQUEST_CODE_UPDATE);
            } catch (IntentSender.SendIntentException e) {
                // A failure to send the intent is only printed; the game's listener is not called
                // on this path.
                e.printStackTrace();
            }
        } else {
            // This branch covers both a missing update and a disallowed type. For example, an
            // update that allows only FLEXIBLE, checked with IMMEDIATE, ends here.
            AppUpdateHub.OnAppUpdateListener listener = AppUpdateHub.updateListenerOf(hub);
            if (listener != null) {
                listener.onFetchAppUpdateFailed();
            }
        }
    }
}
