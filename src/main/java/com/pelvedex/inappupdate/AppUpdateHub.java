/*
 * Runs Google Play in-app updates for a Unity game through one shared hub. A caller starts a check
 * with an update type, and the Play update info goes, with the hub and that type, to
 * UpdateInfoListener. SharedPreferences keep a started flag and the update type across restarts,
 * so each player activity's onResume can show the install prompt for a finished flexible download
 * or reopen an immediate update in progress. The update manager, preferences and views all come
 * from UnityPlayer.currentActivity, so that activity must exist before these methods run.
 */
package com.pelvedex.inappupdate;

import update.ui.toast.UpdateInfoListener;
import update.ui.toast.UpdateToast;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.safedk.android.utils.Logger;
import com.unity3d.player.UnityPlayer;

public class AppUpdateHub implements InstallStateUpdatedListener {

    /**
     * Both player activities check this code in onActivityResult, so the results of every update
     * flow are seen.
     */
    public static final int REQUEST_CODE_UPDATE = 1232;
    /**
     * Preference key for the started-update flag; it is cleared to false once an INSTALLED status
     * is seen, and resumeStartedUpdate does nothing while it is false or missing.
     */
    public static final String IS_STARTED_UPDATE_KEY = "is_started_update";
    /**
     * Preference key for the AppUpdateType of the current update, read back through
     * currentUpdateTypeOf.
     */
    public static final String CURRENT_UPDATE_TYPE_KEY = "current_update_type";

    /**
     * Its only caller is startUpdateCheck, on devices below Lollipop where no check can run.
     */
    public interface OnAppUpdateListener {
        void onFetchAppUpdateFailed();
    }

    /**
     * Created lazily by startUpdateCheck or resumeStartedUpdate, so onStateUpdate and the Install
     * button rely on one of those having run first.
     */
    public AppUpdateManager appUpdateManager;
    public OnAppUpdateListener updateListener;
    public SharedPreferences preferences;

    public static AppUpdateHub instance;

    /**
     * The lock is taken only while instance is still null, and the inner check stops two threads
     * that both passed the outer one from each building a hub.
     */
    public static AppUpdateHub getInstance() {
        if (instance == null) {
            synchronized (AppUpdateHub.class) {
                if (instance == null) {
                    instance = new AppUpdateHub();
                }
            }
        }
        return instance;
    }

    public static SharedPreferences preferencesOf(AppUpdateHub hub) {
        return hub.getPreferences();
    }

    public static OnAppUpdateListener updateListenerOf(AppUpdateHub hub) {
        return hub.updateListener;
    }

    /**
     * A missing value is treated as a flexible update.
     */
    public static int currentUpdateTypeOf(AppUpdateHub hub) {
        return hub.getPreferences().getInt(CURRENT_UPDATE_TYPE_KEY, AppUpdateType.FLEXIBLE);
    }

    // Starts the activity after logging the call; a null intent is ignored.
    public static void startActivityLogged(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }

    /**
     * DOWNLOADED shows the install prompt, and INSTALLED unregisters this listener and clears the
     * started flag so the next onResume skips the resume work. Other statuses are ignored.
     */
    @Override
    public void onStateUpdate(InstallState state) {
        if (state.installStatus() == InstallStatus.DOWNLOADED) {
            showUpdateSnackbar();
        } else if (state.installStatus() == InstallStatus.INSTALLED) {
            appUpdateManager.unregisterListener(this);
            getPreferences().edit().putBoolean(IS_STARTED_UPDATE_KEY, false).apply();
        }
    }

    public final SharedPreferences getPreferences() {
        if (preferences == null) {
            // Built on first use from the activity current at that moment and reused afterwards,
            // under a private mode file that only this app can read.
            preferences = UnityPlayer.currentActivity.getSharedPreferences("inappupdate", Context.MODE_PRIVATE);
        }
        return preferences;
    }

    public void startUpdateCheck(int updateType) {
        // In-app updates are requested only on Lollipop or newer; older devices report
        // onFetchAppUpdateFailed, and nothing happens if no listener was set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (appUpdateManager == null) {
                appUpdateManager = AppUpdateManagerFactory.create(UnityPlayer.currentActivity);
            }
            // The lookup is asynchronous; only a successful result is handled, by
            // UpdateInfoListener, which gets this hub and the requested type.
            appUpdateManager.getAppUpdateInfo().addOnSuccessListener(new UpdateInfoListener(this, updateType));
        } else if (updateListener != null) {
            updateListener.onFetchAppUpdateFailed();
        }
    }

    public void resumeStartedUpdate() {
        // Guarded by the started flag so a normal onResume makes no Play query.
        if (getPreferences().getBoolean(IS_STARTED_UPDATE_KEY, false)) {
            if (appUpdateManager == null) {
                appUpdateManager = AppUpdateManagerFactory.create(UnityPlayer.currentActivity);
            }
            appUpdateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> {
                // The stored type picks the branch; if no type is stored it reads as FLEXIBLE, so
                // a started flag saved without a type follows the flexible path.
                int updateType = currentUpdateTypeOf(this);
                if (updateType == AppUpdateType.FLEXIBLE) {
                    if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
                        showUpdateSnackbar();
                    } else if (appUpdateInfo.installStatus() == InstallStatus.INSTALLED) {
                        getPreferences().edit().putBoolean(IS_STARTED_UPDATE_KEY, false).apply();
                        appUpdateManager.unregisterListener(this);
                    }
                } else {
                    // An immediate update already under way is relaunched so the user returns to
                    // the blocking update screen. Its result arrives with REQUEST_CODE_UPDATE.
                    if (appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                        try {
                            appUpdateManager.startUpdateFlowForResult(appUpdateInfo, updateType, UnityPlayer.currentActivity, REQUEST_CODE_UPDATE);
                        } catch (IntentSender.SendIntentException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    public final void showUpdateSnackbar() {
        Activity activity = UnityPlayer.currentActivity;
        // Inflated against the decor view for layout parameters but not attached (false), because
        // UpdateToast's parent adds it below.
        final View toastView = activity.getLayoutInflater()
                .inflate(R.layout.toast_view, (ViewGroup) activity.getWindow().getDecorView(), false);

        View completeButton = toastView.findViewById(R.id.btnAction);
        // Set a listener to restart the app if the Install button is pressed.
        completeButton.setOnClickListener((View v) -> appUpdateManager.completeUpdate());

        UpdateToast toast = new UpdateToast(activity, toastView);
        toast.duration = 6000L;
        // Shown by hand: the view is added and marked showing, then either the entrance animation
        // plays or hideRunnable is posted after six seconds (6000 ms). With an animation, no
        // delayed hide is posted here.
        if (!toast.isShowing()) {
            toast.parent.addView(toast.view);
            toast.showing = true;
            if (toast.inAnimation != null) {
                toast.view.startAnimation(toast.inAnimation);
            } else {
                toast.handler.postDelayed(toast.hideRunnable, toast.duration);
            }
        }
    }

    public void restartUpdateCheck(Context context) {
        // Repeats the check with the stored type, or FLEXIBLE when none is stored, and keeps the
        // listener set earlier.
        startUpdateCheck(currentUpdateTypeOf(this));
    }

    public void checkAppUpdateVersion(int updateType, OnAppUpdateListener listener) {
        // Stored before the check so the pre-Lollipop branch in startUpdateCheck can report to it;
        // each call replaces the previous listener.
        this.updateListener = listener;
        startUpdateCheck(updateType);
    }

    public void openPlayStore() {
        final String appPackageName = UnityPlayer.currentActivity.getPackageName();
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName));
            // Limiting the intent to the Play Store app opens this app's store page there; if that
            // app is missing, the ActivityNotFoundException is caught and nothing is shown.
            intent.setPackage("com.android.vending");
            startActivityLogged(UnityPlayer.currentActivity, intent);

        } catch (ActivityNotFoundException anfe) {
        }
    }
}
