/*
 * Robolectric tests that drive AppUpdateHub against Play's FakeAppUpdateManager, with every
 * started flow recorded as text in flows. Each setup rebuilds the hub for the activity under test.
 * Results are posted to the paused main looper, so steps are followed by idle, which advances its
 * clock by a chosen time and so also reaches the bar's timed removal. Preferences are read back by
 * their raw key strings.
 */
package com.pelvedex.inappupdate;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;
import com.google.android.play.core.install.model.AppUpdateType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppUpdateHubTest {

    private ActivityController<InAppUpdateUnityPlayerActivity> controller;
    private FakeAppUpdateManager store;
    private AppUpdateHub hub;
    private int failures;
    private final List<String> flows = new ArrayList<>();

    @Before
    public void setUp() {
        controller = Robolectric.buildActivity(InAppUpdateUnityPlayerActivity.class).setup();
        startStore(controller.get());
    }

    private void startStore(Activity activity) {
        // Clears the singleton before getInstance, so the hub used is not one left from an earlier
        // test or activity.
        AppUpdateHub.instance = null;
        hub = AppUpdateHub.getInstance();
        // Play's own stand-in for the store, noting each update flow that is started.
        store = new FakeAppUpdateManager(activity) {
            @Override
            public boolean startUpdateFlowForResult(AppUpdateInfo info, int type, Activity on, int requestCode) {
                // Produces entries such as "0 on InAppUpdateUnityPlayerActivity for 1232"; in
                // AppUpdateType, FLEXIBLE is 0 and IMMEDIATE is 1.
                flows.add(type + " on " + on.getClass().getSimpleName() + " for " + requestCode);
                return super.startUpdateFlowForResult(info, type, on, requestCode);
            }
        };
        hub.appUpdateManager = store;
        // 2 is the available version code. With one argument, the fake allows both update types.
        store.setUpdateAvailable(2);
    }

    private void check(int updateType) {
        hub.checkAppUpdateVersion(updateType, () -> failures++);
        // Runs the tasks already posted without moving the clock, which delivers the fake's update
        // info.
        idle(0);
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private View bar(int id) {
        return controller.get().getWindow().getDecorView().findViewById(id);
    }

    /**
     * Takes the fake through acceptance, download start and completion. The final idle lets the
     * hub's reaction to the finished download, the bar, appear.
     */
    private void downloadFlexibleUpdate() {
        check(AppUpdateType.FLEXIBLE);
        store.userAcceptsUpdate();
        store.downloadStarts();
        store.downloadCompletes();
        idle(0);
    }

    @Test
    public void availableUpdateStartsFlowAndIsMarkedStarted() {
        check(AppUpdateType.FLEXIBLE);

        // Pins the request code to 1232 and the flow to Unity's current activity.
        assertEquals(List.of("0 on InAppUpdateUnityPlayerActivity for 1232"), flows);
        assertTrue(hub.getPreferences().getBoolean("is_started_update", false));
        assertEquals(AppUpdateType.FLEXIBLE, hub.getPreferences().getInt("current_update_type", -1));
        assertEquals(0, failures);
    }

    @Test
    public void missingOrDisallowedUpdateTellsListener() {
        // First an update that allows only FLEXIBLE is checked as IMMEDIATE, then no update at all
        // is offered. Each gives one failure and no flow.
        store.setUpdateAvailable(2, AppUpdateType.FLEXIBLE);
        check(AppUpdateType.IMMEDIATE);
        store.setUpdateNotAvailable();
        check(AppUpdateType.FLEXIBLE);

        assertEquals(2, failures);
        assertEquals(List.of(), flows);
        assertFalse(hub.getPreferences().getBoolean("is_started_update", false));
    }

    @Test
    public void belowLollipopTellsListenerAtOnce() {
        // Sets SDK_INT to KITKAT by reflection. There is no idle, so the failure must be reported
        // synchronously.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.KITKAT);
        hub.checkAppUpdateVersion(AppUpdateType.FLEXIBLE, () -> failures++);

        assertEquals(1, failures);
    }

    @Test
    public void downloadedUpdateShowsBarThatRestartsAndGoes() {
        downloadFlexibleUpdate();

        assertEquals("An update has been downloaded.", ((TextView) bar(R.id.txtMessage)).getText().toString());
        bar(R.id.btnAction).performClick();
        assertTrue(store.isInstallSplashScreenVisible());
        // By 6000 ms the bar's timed removal has run, so its button is gone.
        idle(6000);
        assertNull(bar(R.id.btnAction));
    }

    @Test
    public void installedUpdateClearsStartedMark() {
        downloadFlexibleUpdate();
        store.completeUpdate();
        store.installCompletes();

        // The default of true means the assertion passes only if the key was actually written as
        // false.
        assertFalse(hub.getPreferences().getBoolean("is_started_update", true));
    }

    @Test
    public void resumeShowsBarOfDownloadedUpdate() {
        downloadFlexibleUpdate();
        // Lets the first bar expire, so any bar found after resume comes from the resume path.
        idle(6000);
        controller.pause().resume();
        idle(0);

        assertTrue(bar(R.id.btnAction).isShown());
    }

    @Test
    public void resumeRelaunchesImmediateUpdateInProgress() {
        check(AppUpdateType.IMMEDIATE);
        store.userAcceptsUpdate();
        store.downloadStarts();
        // The download has started but not finished, so on resume a second IMMEDIATE flow (type 1)
        // is expected.
        controller.pause().resume();
        idle(0);

        assertEquals(2, flows.size());
        assertEquals("1 on InAppUpdateUnityPlayerActivity for 1232", flows.get(1));
    }

    @Test
    public void failedFlowStartsNewCheckInEitherActivity() {
        // Both activity classes must pass activity results on to the hub.
        for (Class<? extends Activity> type : List.of(InAppUpdateUnityPlayerActivity.class, InAppUpdateMessagingUnityPlayerActivity.class)) {
            Activity activity = Robolectric.setupActivity(type);
            startStore(activity);
            flows.clear();
            // commit writes synchronously, so the stored type is in place before the results
            // arrive.
            hub.getPreferences().edit().putInt("current_update_type", AppUpdateType.IMMEDIATE).commit();
            // Neither a cancel on 1232 nor result code 1 on another request code may start a
            // check.
            shadowOf(activity).callOnActivityResult(1232, Activity.RESULT_CANCELED, null);
            shadowOf(activity).callOnActivityResult(1, 1, null);
            idle(0);
            assertEquals(List.of(), flows);

            // Result code 1, Play's in-app update failed code, on 1232 starts a new flow of the
            // stored type, IMMEDIATE, on this activity.
            shadowOf(activity).callOnActivityResult(1232, 1, null);
            idle(0);
            assertEquals(List.of("1 on " + type.getSimpleName() + " for 1232"), flows);
        }
    }

    @Test
    public void openPlayStoreViewsGamePageInStoreAppOnly() {
        hub.openPlayStore();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.pelvedex.inappupdate", intent.getDataString());
        assertEquals("com.android.vending", intent.getPackage());

        // With checkActivities(true), Robolectric rejects intents that no activity resolves. The
        // second call must then start nothing and must not throw.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        hub.openPlayStore();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void messagingActivityReportsTouchThenDispatchesIt() {
        Activity activity = Robolectric.setupActivity(InAppUpdateMessagingUnityPlayerActivity.class);
        View content = new View(activity);
        // The listener consumes the touch, so a true result shows the event still reached the view
        // after it was reported.
        content.setOnTouchListener((v, event) -> true);
        activity.setContentView(content);

        assertTrue(activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0)));
        // The report arrives through the DetectTouchUtils stub, which logs the package and the
        // action name.
        assertEquals("com.google.firebase.messaging ACTION_DOWN", ShadowLog.getLogsForTag("DetectTouchUtils").get(0).msg);
    }
}
