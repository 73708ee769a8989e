/*
 * Walks through one flexible update as the game would see it. The game asks for a check, the fake
 * store shows its dialog and finishes the download, and the bar's restart button is pressed. Then
 * the store page is opened, and each step is printed. The main looper is paused, so each idle is
 * what lets posted results and the bar appear.
 */
package com.pelvedex.inappupdate;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;
import com.google.android.play.core.install.model.AppUpdateType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Plays the Unity game's part, with Play's FakeAppUpdateManager as the Play Store, and prints what
 * the plug-in does at each step. No test: run it with mvn -q test -Dtest=UnityGameExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityGameExample {

    @Test
    public void updateTheGame() {
        Activity game = Robolectric.setupActivity(InAppUpdateUnityPlayerActivity.class);
        FakeAppUpdateManager store = new FakeAppUpdateManager(game);
        store.setUpdateAvailable(2);
        AppUpdateHub hub = AppUpdateHub.getInstance();
        hub.appUpdateManager = store;

        System.out.println("game: checkAppUpdateVersion(FLEXIBLE)");
        hub.checkAppUpdateVersion(AppUpdateType.FLEXIBLE, () -> System.out.println("game: no update"));
        shadowOf(Looper.getMainLooper()).idle();
        // The fake reports its dialog as visible once startUpdateFlowForResult has been called on
        // it.
        System.out.println("Play's update dialog asked for: " + store.isConfirmationDialogVisible());

        System.out.println("user accepts, download completes");
        store.userAcceptsUpdate();
        store.downloadStarts();
        store.downloadCompletes();
        shadowOf(Looper.getMainLooper()).idle();
        TextView message = game.getWindow().getDecorView().findViewById(R.id.txtMessage);
        TextView restart = game.getWindow().getDecorView().findViewById(R.id.btnAction);
        System.out.println("bar: \"" + message.getText() + "\" [" + restart.getText() + "]");

        System.out.println("user presses " + restart.getText());
        restart.performClick();
        // The fake shows its install splash screen only after completeUpdate, so true here means
        // the button reached it.
        System.out.println("install started: " + store.isInstallSplashScreenVisible());

        System.out.println("game: openPlayStore()");
        hub.openPlayStore();
        // Gives the intent that openPlayStore sent, or null if it sent none.
        Intent intent = shadowOf(game.getApplication()).getNextStartedActivity();
        System.out.println("sent: " + intent.getAction() + " " + intent.getDataString() + " to " + intent.getPackage());
    }
}
