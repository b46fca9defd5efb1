/*
 * Runs every test under TestApplication, which registers a Recorder next to the base application's
 * own interfaces. The tests check that lifecycle calls are forwarded, that interfaces can be
 * looked up, that connectivity is tracked, that each base activity type fills and then drops a
 * view prefetcher's cache, and that permission and activity results reach their listeners.
 */
package com.syvorix.android.utils.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.widget.TextView;

import com.syvorix.android.utils.application.ApplicationInterface;
import com.syvorix.android.utils.application.BaseApplication;
import com.syvorix.android.utils.application.commonImplementations.InternetApplicationInterface;
import com.syvorix.android.utils.view.ViewPrefetcher;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import fema.graphit.free.AppReset;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationAndActivitiesTest.TestApplication.class)
public class ApplicationAndActivitiesTest {

    /**
     * Records each forwarded callback by name, so the test can check both which callbacks arrived
     * and in what order.
     */
    public static class Recorder extends ApplicationInterface {
        final List<String> calls = new ArrayList<>();

        public Recorder(BaseApplication app) {
            super(app);
        }

        @Override
        public void onCreate() {
            calls.add("create");
        }

        @Override
        public void onLowMemory() {
            calls.add("lowMemory");
        }

        @Override
        public void onTrimMemory(int level) {
            calls.add("trim " + level);
        }

        @Override
        public void onConfigurationChanged(Configuration newConfig) {
            calls.add("configuration");
        }

        @Override
        public void onTerminate() {
            calls.add("terminate");
        }
    }

    public static class TestApplication extends BaseApplication {
        @Override
        protected void addApplications(List<ApplicationInterface> list) {
            // super runs first so the base interfaces stay registered; the test later finds
            // InternetApplicationInterface among them.
            super.addApplications(list);
            list.add(new Recorder(this));
        }

        @Override
        public int getAppIcon() {
            return 0;
        }

        @Override
        public int getNotificationSmallIcon() {
            return 0;
        }
    }

    public static class PlainActivity extends BaseActivity {
    }

    public static class FragmentActivity extends BaseFragmentActivity {
    }

    public static class PreferenceActivity extends BasePreferenceActivity {
    }

    public static class CompatActivity extends BaseAppCompatActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // An AppCompat activity needs an AppCompat theme, and it must be set before
            // super.onCreate builds the window.
            setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light);
            super.onCreate(savedInstanceState);
        }
    }

    @After
    public void tearDown() throws Exception {
        AppReset.reset();
    }

    @Test
    public void interfacesGetTheLifecycleAndAreFound() {
        // The recorded calls start with "create" from application startup. terminate is never
        // called, so it does not appear.
        BaseApplication app = BaseApplication.get();
        Recorder recorder = app.getApplicationInterface(Recorder.class);
        app.onLowMemory();
        app.onTrimMemory(5);
        app.onConfigurationChanged(new Configuration());
        assertEquals(List.of("create", "lowMemory", "trim 5", "configuration"), recorder.calls);
        assertTrue(app.hasApplicationInterface(InternetApplicationInterface.class));
        assertThrows(BaseApplication.ApplicationInterfaceNotFoundException.class, () -> app.getApplicationInterface(Unregistered.class));
        assertFalse(app.isRTL());

        List<String> ran = new ArrayList<>();
        // The list is checked without idling the looper, so the runnable must already have run on
        // this, the main thread.
        BaseApplication.runOnUIThread(() -> ran.add("main"));
        assertEquals(List.of("main"), ran);
    }

    public static class Unregistered extends ApplicationInterface {
        public Unregistered(BaseApplication app) {
            super(app);
        }
    }

    @Test
    public void internetFollowsConnectivity() {
        Context app = BaseApplication.get();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Each connectivity change is broadcast and then the main looper is idled, so the receiver
        // has run before the interface is read.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        assertFalse(InternetApplicationInterface.get().isCurrentlyInternetUp());
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        assertTrue(InternetApplicationInterface.get().isCurrentlyInternetUp());
    }

    @Test
    public void everyBaseActivityFeedsThePrefetcherWhileStarted() {
        // For each activity type, a new prefetcher is made that keeps 2 views and counts how many
        // its factory builds. After setup and 100 ms of looper time, both views have been built in
        // advance. getInstance then takes one without building another. After pause and stop
        // nothing more is built, and the next getInstance has to build a third view.
        for (Class<? extends Activity> type : List.of(PlainActivity.class, FragmentActivity.class, PreferenceActivity.class, CompatActivity.class)) {
            int[] built = {0};
            ViewPrefetcher<TextView> prefetcher = new ViewPrefetcher<>(2, context -> {
                built[0]++;
                return new TextView(context);
            }).register();
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type).setup();
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            assertEquals(type.getSimpleName(), 2, built[0]);
            assertNotNull(prefetcher.getInstance(controller.get()));
            assertEquals(2, built[0]);
            controller.pause().stop();
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            assertEquals(2, built[0]);
            // a stopped activity's cached views are dropped, so they do not keep it alive
            prefetcher.getInstance(controller.get());
            assertEquals(3, built[0]);
            controller.destroy();
        }
    }

    @Test
    public void permissionAndActivityResultsReachTheirListeners() {
        PlainActivity activity = Robolectric.buildActivity(PlainActivity.class).setup().get();
        List<String> heard = new ArrayList<>();
        OnPermissionListener listener = new OnPermissionListener.Adapter(activity, android.R.string.ok) {
            @Override
            public void onPermissionGranted() {
                heard.add("granted");
            }

            @Override
            public void onPermissionDenied() {
                heard.add("denied");
            }
        };
        // The denial is delivered using the request code the shadow recorded, so only the listener
        // tied to that request hears it.
        ActivityUtils.requestPermissions(activity, listener, Manifest.permission.CAMERA);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(List.of("denied"), heard);

        // with a rationale, the explanation comes first
        activity = Robolectric.buildActivity(PlainActivity.class).setup().get();
        // With a rationale wanted, an explanation dialog appears and no permission request is made
        // until its positive button is clicked.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        ActivityUtils.requestPermissions(activity, listener, Manifest.permission.CAMERA);
        AlertDialog explanation = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertNull(shadowOf(activity).getLastRequestedPermission());
        explanation.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        request = shadowOf(activity).getLastRequestedPermission();
        // The same result is delivered twice, but "granted" is heard only once, so a request's
        // listener is used a single time. The same listener serves both activities.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(List.of("denied", "granted"), heard);

        Intent pick = new Intent(Intent.ACTION_PICK);
        PlainActivity current = activity;
        // receiveResult passes RESULT_OK, which is -1, and an intent with the action "picked",
        // giving the third entry "result -1 picked".
        ActivityUtils.startActivityForResult(activity, pick, (code, data) -> heard.add("result " + code + " " + data.getAction()));
        shadowOf(current).receiveResult(pick, Activity.RESULT_OK, new Intent("picked"));
        assertEquals("result -1 picked", heard.get(2));
    }
}
