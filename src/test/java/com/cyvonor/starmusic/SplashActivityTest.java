/*
 * Drives SplashActivity under Robolectric through its start-up branches: the Play services check,
 * the storage check, the permission request, the remote config dialogs, the delayed interstitial
 * and the hand-off to MainActivity. Inputs come from static state:
 * ShadowGoogleApiAvailability.result, the feed string that a JVM-wide https handler serves, and
 * the shadowed storage state; setUp resets them before every test. idle() advances the main looper
 * one second so that posted and delayed work runs, and click() presses a dialog button and then
 * drains the looper. Screens are launched through the manifest's launcher intent, so the tests
 * also pin which activity starts first.
 */
package com.cyvonor.starmusic;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_SETTINGS;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.cyvonor.strmusic.R;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import unnamed.DataManager;
import unnamed.SettingManager;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = SplashActivityTest.ShadowGoogleApiAvailability.class)
public class SplashActivityTest {

    /** Stands in for a device with Play services, which Robolectric's device lacks. */
    @Implements(GoogleApiAvailability.class)
    public static class ShadowGoogleApiAvailability {
        static int result;

        @Implementation
        protected int isGooglePlayServicesAvailable(Context context) {
            return result;
        }
    }

    /** What the remote config URL answers inside this JVM; null fails the fetch as with no network. */
    static String feed;
    /** The thread that last opened the remote config URL. */
    static Thread fetchThread;

    static {
        // URL accepts a stream handler factory only once per JVM, so it is set in a static
        // initializer; returning null for other protocols leaves them on their default handlers,
        // so only https goes through feed.
        URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL url) throws IOException {
                // Recorded before the null check, so a failed fetch still shows which thread tried
                // it.
                fetchThread = Thread.currentThread();
                if (feed == null) {
                    // An IOException, so the fetch fails through the ordinary I/O error path.
                    throw new UnknownHostException(url.getHost());
                }
                return new URLConnection(url) {
                    @Override
                    public void connect() {
                    }

                    @Override
                    public InputStream getInputStream() {
                        // feed is read when the stream is opened, so each read serves its current
                        // value as UTF-8 bytes.
                        return new ByteArrayInputStream(feed.getBytes(StandardCharsets.UTF_8));
                    }
                };
            }
        });
    }

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Each test starts offline, with Play services reporting SUCCESS and storage mounted; a
        // test changes only the input it exercises.
        feed = null;
        ShadowGoogleApiAvailability.result = ConnectionResult.SUCCESS;
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Runnable::run runs each submitted task on the submitting thread, so AsyncTask background
        // work happens at once rather than on a pool thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** Starts the launcher activity that the manifest names, as a device would. */
    private SplashActivity launch() throws Exception {
        // getLaunchIntentForPackage finds the manifest's MAIN/LAUNCHER activity, and that intent
        // is handed to the activity as a device would hand it.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<?> launcher = Class.forName(intent.getComponent().getClassName());
        // asSubclass throws ClassCastException if the launcher is not a SplashActivity; setup()
        // takes the activity through create, start, resume and visible.
        return (SplashActivity) Robolectric.buildActivity(launcher.asSubclass(SplashActivity.class), intent)
                .setup().get();
    }

    private static void idle() {
        // One second of looper time runs due messages plus any delayed by up to a second, such as
        // the interstitial expected one second after launch.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static AlertDialog latestDialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void click(AlertDialog dialog, int button) {
        // The listener may post work or start activities; idling the main looper lets those land
        // before the test asserts.
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String title(AlertDialog dialog) {
        return shadowOf(dialog).getTitle().toString();
    }

    @Test
    public void launchOpensMainScreenListingTheStorageFolder() throws Exception {
        File folder = DataManager.getInstance().getStorageDirectory();
        // Made in reverse name order, so a sorted result shows that sorting happened rather than
        // creation order.
        assertTrue(new File(folder, "b song.mp3").createNewFile());
        assertTrue(new File(folder, "a song.mp3").createNewFile());
        // Granted up front, so the launch skips the permission request and goes straight on to
        // MainActivity.
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);

        SplashActivity splash = launch();
        idle();

        assertTrue(splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        idle();
        ViewPager pager = (ViewPager) main.findViewById(R.id.view_pager);
        // The pager's first child is SongListFragment's view, which fragment_songs inflates as the
        // ListView itself.
        ListAdapter songs = ((ListView) pager.getChildAt(0)).getAdapter();
        // Example: b song.mp3 was made first, yet the sorted names put a song.mp3 at position 0.
        assertEquals(2, songs.getCount());
        assertEquals("a song.mp3", songs.getItem(0));
        assertEquals("b song.mp3", songs.getItem(1));
        System.out.println("Main screen lists: " + DataManager.getInstance().getSongNames());
    }

    @Test
    public void splashShowsVersionCopyrightAndProgressAndSavesStartFlag() throws Exception {
        SplashActivity splash = launch();

        // Read right after launch with no idle, so the texts are set during setup; the expected
        // text assumes a version name of 1.0.
        assertEquals("Version 1.0", ((TextView) splash.findViewById(R.id.tv_version)).getText().toString());
        assertEquals(splash.getString(R.string.info_copyright),
                ((TextView) splash.findViewById(R.id.tv_copyright)).getText().toString());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.progressBar1).getVisibility());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean(SettingManager.KEY_START_FLAG, false));
    }

    @Test
    public void resolvablePlayServicesErrorShowsGoogleDialogAndRechecksOnResume() throws Exception {
        // A code the user can resolve: the test expects Google's error dialog, whose positive
        // button starts a resolution activity for result with request code 1000.
        ShadowGoogleApiAvailability.result = ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED;
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();

        AlertDialog dialog = latestDialog();
        assertTrue(dialog.isShowing());
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(1000, shadowOf(controller.get()).getNextStartedActivityForResult().requestCode);

        ShadowGoogleApiAvailability.result = ConnectionResult.SUCCESS;
        // Pausing and resuming reruns the check; with SUCCESS now returned, the flow reaches the
        // storage permission request.
        controller.pause().resume();
        idle();
        assertEquals(WRITE_EXTERNAL_STORAGE, shadowOf(controller.get()).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void otherPlayServicesErrorShowsToastAndGoesOn() throws Exception {
        // An error the user can't resolve: the expected toast is the library's error string for
        // this code, and the permission request still follows after idle.
        ShadowGoogleApiAvailability.result = ConnectionResult.INTERNAL_ERROR;
        SplashActivity splash = launch();

        assertEquals(GoogleApiAvailability.getInstance().getErrorString(ConnectionResult.INTERNAL_ERROR),
                ShadowToast.getTextOfLatestToast());
        idle();
        assertNotNull(shadowOf(splash).getLastRequestedPermission());
    }

    @Test
    public void unmountedStorageShowsInfoDialogWithSettingsThatRechecksOnReturnAndCancel() throws Exception {
        // With storage unmounted the test expects an info dialog instead of a permission request,
        // and its positive button opens the memory card settings.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = controller.get();
        idle();

        AlertDialog dialog = latestDialog();
        assertEquals(splash.getString(R.string.title_info), title(dialog));
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(Settings.ACTION_MEMORY_CARD_SETTINGS, shadowOf(splash).getNextStartedActivity().getAction());

        // The card is mounted in settings; back in the app the storage check runs again
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        controller.pause().resume();
        idle();
        assertNotNull(shadowOf(splash).getLastRequestedPermission());
        click(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void missingPermissionIsRequestedAndDenialClosesScreen() throws Exception {
        SplashActivity splash = launch();
        idle();

        assertEquals(View.VISIBLE, splash.findViewById(R.id.progressBar1).getVisibility());
        assertArrayEquals(new String[]{WRITE_EXTERNAL_STORAGE},
                shadowOf(splash).getLastRequestedPermission().requestedPermissions);
        // Answers with a denial under request code 1001; the test expects the permission-denied
        // toast and the screen finishing.
        splash.onRequestPermissionsResult(1001, new String[]{WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(splash.getString(R.string.info_permission_denied), ShadowToast.getTextOfLatestToast());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void permissionRationaleGrantRequestsAndCancelCloses() throws Exception {
        // With a rationale due, the test expects a confirm dialog first and no request until its
        // positive button is pressed.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE, true);
        SplashActivity splash = launch();
        idle();

        AlertDialog dialog = latestDialog();
        assertEquals(splash.getString(R.string.title_confirm), title(dialog));
        assertNull(shadowOf(splash).getLastRequestedPermission());
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        // Confirming asks for WRITE_EXTERNAL_STORAGE and WRITE_SETTINGS in that order, while the
        // plain request asks for storage alone.
        assertArrayEquals(new String[]{WRITE_EXTERNAL_STORAGE, WRITE_SETTINGS},
                shadowOf(splash).getLastRequestedPermission().requestedPermissions);
        click(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void remoteConfigAAShowsUpdateDialogWhoseDownloadOpensWebsite() throws Exception {
        feed = "<apps><app><name>AA</name><website>https://store.example/new</website></app></apps>";
        // A paused executor holds the config task; runAll then runs the background step on the
        // executor's own thread, and idling the main looper delivers its result.
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        SplashActivity splash = launch();

        // The splash is up before the config is read, and the read leaves the main thread
        assertNull(latestDialog());
        background.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(Looper.getMainLooper().getThread(), fetchThread);
        AlertDialog dialog = latestDialog();
        // The name AA brings the Update dialog, whose positive button opens the feed's website
        // with ACTION_VIEW.
        assertEquals("Update", title(dialog));
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        Intent view = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://store.example/new", view.getDataString());
    }

    @Test
    public void remoteConfigBBShowsNewAppDialogWithLookAndClose() throws Exception {
        // This test keeps the inline executor from setUp, so the dialog exists as soon as launch
        // returns.
        feed = "<apps><app><name>BB</name><website>https://store.example/other</website></app></apps>";
        SplashActivity splash = launch();

        AlertDialog dialog = latestDialog();
        assertEquals("New App", title(dialog));
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals("https://store.example/other", shadowOf(splash).getNextStartedActivity().getDataString());
        // Close starts MainActivity and finishes the splash; getNextStartedActivity pops its
        // queue, so this second call returns the MainActivity intent and not the website one.
        click(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(MainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void otherRemoteValueOrFailedFetchShowsNoDialogAndFlowGoesOn() throws Exception {
        // First a feed naming neither AA nor BB, then a failed fetch; each must show no dialog and
        // still reach the permission request.
        for (String answer : new String[]{"<apps><app><name>CC</name></app></apps>", null}) {
            feed = answer;
            // Both rounds share one test, so the latest dialog from round one is cleared before
            // round two.
            ShadowDialog.reset();
            SplashActivity splash = launch();

            assertNull(latestDialog());
            idle();
            assertNotNull(shadowOf(splash).getLastRequestedPermission());
        }
    }

    @Test
    public void loadedInterstitialIsShownOneSecondLater() throws Exception {
        launch();
        assertTrue(ShadowLog.getLogsForTag("InterstitialAd").isEmpty());
        idle();
        // Nothing is logged under this tag before the idle, and after one second of looper time
        // show() has logged exactly once.
        assertEquals(1, ShadowLog.getLogsForTag("InterstitialAd").size());
    }

    @Test
    public void backIsSwallowed() throws Exception {
        SplashActivity splash = launch();

        // A full back press, down then up, goes through dispatchKeyEvent, and the splash must stay
        // open.
        splash.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        splash.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(splash.isFinishing());
    }
}
