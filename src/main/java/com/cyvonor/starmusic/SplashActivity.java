/*
 * Splash screen that runs two chains at once. A background task reads the remote config; its
 * joined name text picks an update dialog or a new-app dialog, and its joined website text becomes
 * the link. Separately, each resume not yet handled checks Play services, then one second later
 * the storage directory, then the storage write permission, and finally loads data in the
 * background before opening MainActivity. The resumeHandled and proceedScheduled flags keep that
 * chain from running twice, and they are cleared where it must run again after the user returns
 * from a system screen. An interstitial ad is requested on create and shown once it loads.
 */
package com.cyvonor.starmusic;

import android.Manifest.permission;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.cyvonor.starmusic.view.CircularProgressBar;
import com.cyvonor.strmusic.R;

import unnamed.ActionCallback;
import unnamed.ApplicationUtils;
import unnamed.DataManager;
import unnamed.DebugLog;
import unnamed.LoadDataTask;
import unnamed.PermissionUtils;
import unnamed.SettingManager;
import unnamed.TaskListener;

public class SplashActivity extends DBFragmentActivity {
    public static final String TAG = SplashActivity.class.getSimpleName();

    private CircularProgressBar progressBar;
    private TextView copyrightView, versionView, appNameView;
    /**
     * Created with the activity on the main thread, so posted runnables run there; onDestroy
     * clears its queue.
     */
    private Handler handler = new Handler();
    private GoogleApiAvailability apiAvailability;
    /**
     * resumeHandled stops onResume from starting the Play services check again. proceedScheduled
     * stops a second delayed storage check from being posted.
     */
    private boolean resumeHandled, proceedScheduled;
    /**
     * Filled when the remote config read in onCreate arrives; the empty default stays until then.
     */
    public static String remoteStatus= "";
    /**
     * Static, so it outlives this activity. It is set to "AA" or "BB" when that status arrives and
     * otherwise keeps "CC".
     */
    public static String appVariant= "CC";
    /**
     * Joined website text from the config, used as the link of whichever dialog is shown.
     */
    public static String remoteUrl= "";
    private LoadDataTask loadTask, configTask;
    private InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // Lifts every StrictMode check on this thread, so disk or network calls made on the main
        // thread are not flagged.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        // The remote config is read in the background; the dialogs follow on the main thread
        final ConfigLoader configLoader = new ConfigLoader();
        configTask = new LoadDataTask(new TaskListener() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public void onDoInBackground() {
                // configLoader is final so that onPostExecute can read the lists this call fills.
                configLoader.loadConfig("https://updates.example/android/mart2018.xml");

                new ConfigLoader().loadConfig("https://updates.example/android/mart2018.xml");
            }

            @Override
            public void onPostExecute() {
                // Several name elements run together, so the status is "AA" only if their
                // concatenation is exactly that. A failed or empty load gives "", which matches
                // neither branch, and no dialog appears.
                remoteStatus= configLoader.joinNames();
                remoteUrl= configLoader.joinWebsites();

                // "AA" asks for an update, "BB" promotes another app
                if(remoteStatus.equals("AA"))
                {
                    appVariant="AA";
                    System.out.println("1. IFF girdi deger"+remoteStatus);
                    showUpdateDialog(remoteUrl);
                }
                else if(remoteStatus.equals("BB"))
                {
                    appVariant="BB";
                    System.out.println("2. IFF girdi deger"+remoteStatus);
                    showNewAppDialog(remoteUrl);
                }
            }
        });
        configTask.execute();

        progressBar = findViewById(R.id.progressBar1);
        copyrightView = findViewById(R.id.tv_copyright);
        versionView = findViewById(R.id.tv_version);
        appNameView = findViewById(R.id.tv_app_name);

        // typeface is not declared here; it comes from the base activity.
        copyrightView.setTypeface(typeface);
        versionView.setTypeface(typeface);
        appNameView.setTypeface(typeface);

        // Both stay hidden until scheduleStorageCheck shows the progress bar.
        progressBar.setVisibility(View.INVISIBLE);
        appNameView.setVisibility(View.INVISIBLE);

        interstitialAd = new InterstitialAd(this);
       interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

        AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);

        // Shows the ad as soon as it has loaded, through the one-second delay in
        // showInterstitialAd.
        interstitialAd.setAdListener(new AdListener() {
            public void onAdLoaded() {
                showInterstitialAd();
            }
        });

        initLayout();

        versionView.setText(String.format(
                getString(R.string.info_version_format),
                ApplicationUtils.getVersionName(SplashActivity.this)
        ));

        DebugLog.setDebug(false);
        SettingManager.saveStartFlag(this, true);
    }

    @Override
    public void onBackPressed() {
        // Ends the whole process rather than just finishing this activity.
        System.exit(0);
    }

    /**
     * Not cancelable, so only the two buttons close it. Download opens the url with whatever app
     * handles ACTION_VIEW, and Close ends the process.
     */
    public void showUpdateDialog(final String url) {
        new AlertDialog.Builder(this)
                .setTitle("Update")
                .setMessage("Update this app please")
                .setCancelable(false)
                .setPositiveButton("Download", new DialogInterface.OnClickListener() {
                    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(i);
                    }
                })
                .setNegativeButton("Close", new DialogInterface.OnClickListener() {
                    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                                System.exit(0);
                    }
                }).show();
    }

    /**
     * Also not cancelable. Look opens the url, while Close skips ahead to MainActivity and
     * finishes the splash.
     */
    public void showNewAppDialog(final String url) {
        new AlertDialog.Builder(this)
                .setTitle("New App")
                .setMessage("You can try our new app. We work for you!")
                .setCancelable(false)
                .setPositiveButton("Look", new DialogInterface.OnClickListener() {
                    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(i);
                        dialog.cancel();
                    }
                })
                .setNegativeButton("Close", new DialogInterface.OnClickListener() {
                    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                        SplashActivity.this.startActivity(intent);
                        SplashActivity.this.finish();
                    }
                }).show();
    }

    /**
     * Does nothing if the ad has not loaded; otherwise it shows the ad one second later through a
     * Handler on the calling thread's looper.
     */
    public void showInterstitialAd() {
        if (interstitialAd.isLoaded()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    interstitialAd.show();
                }
            }, 1000);
        }
    }

    /**
     * Runs one second after Play services pass. With no storage directory the user is sent to
     * memory card settings, and both flags are cleared so the checks run again on return.
     */
    private void checkStorage() {
        if (DataManager.getInstance().getStorageDirectory() == null) {

            createFullDialog(-1, R.string.title_info, R.string.title_settings, R.string.title_cancel,
                    getString(R.string.info_error_sdcard),
                    new ActionCallback() {
                        @Override
                        public void onAction() {
                            resumeHandled = false;
                            proceedScheduled = false;
                            startActivityForResult(new Intent(android.provider.Settings.ACTION_MEMORY_CARD_SETTINGS), 0);
                        }
                    }, new ActionCallback() {
                        @Override
                        public void onAction() {
                            stopLoading();
                            finish();
                        }
                    }).show();
        } else {
            progressBar.setVisibility(View.VISIBLE);

            // A true result means a permission dialog or request is pending, and
            // onRequestPermissionsResult will start loading. False means the permission is held or
            // not needed, so loading starts here.
            if (!checkWritePermission()) {
                startLoadTask();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs the check on the first resume and then only after a path that clears resumeHandled,
        // such as the Play services error dialog or the trip to memory card settings.
        if (!resumeHandled) {
            resumeHandled = true;
            checkPlayServices();
        }
    }

    /**
     * Loads data in the task's background step. finishLoading then runs the callback, which hides
     * the progress bar, opens MainActivity and finishes the splash.
     */
    public void startLoadTask() {
        loadTask = new LoadDataTask(new TaskListener() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public void onDoInBackground() {
                DataManager.getInstance().loadData(SplashActivity.this);
            }

            @Override
            public void onPostExecute() {
                finishLoading(new ActionCallback() {
                    @Override
                    public void onAction() {
                        progressBar.setVisibility(View.INVISIBLE);
                        Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                        SplashActivity.this.startActivity(intent);
                        SplashActivity.this.finish();
                    }
                });
            }
        });

        loadTask.execute();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending storage check and config result so they cannot run against a
        // destroyed activity.
        handler.removeCallbacksAndMessages(null);
        configTask.cancel(true);
    }

    @Override
    public void stopLoading() {
        super.stopLoading();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true marks the back key press as handled without passing it to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Only the success case and the non-resolvable case go on to the storage check. A resolvable
     * error waits for the user, and an exception here is printed and ends the chain for this
     * resume.
     */
    private void checkPlayServices() {
        apiAvailability = GoogleApiAvailability.getInstance();

        try {
            int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);

            if (resultCode == ConnectionResult.SUCCESS) {
                scheduleStorageCheck();
            } else if (apiAvailability.isUserResolvableError(resultCode)) {
                // Cleared so that the next onResume, after the error dialog (request code 1000)
                // closes, checks Play services again.
                resumeHandled = false;
                apiAvailability.showErrorDialogFragment(this, resultCode, 1000);
            } else {
                // The user cannot resolve this error, so it is only shown as a toast and startup
                // carries on.
                showToast(apiAvailability.getErrorString(resultCode));
                scheduleStorageCheck();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts checkStorage one second later; the flag makes this happen once until checkStorage
     * sends the user to settings.
     */
    private void scheduleStorageCheck() {
        if (!proceedScheduled) {
            proceedScheduled = true;

            progressBar.setVisibility(View.VISIBLE);

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    checkStorage();
                }
            }, 1000);
        }
    }

    /**
     * Returns true only when runtime permissions apply and storage write access is not granted.
     * Any exception is printed and falls through to false, so loading then proceeds.
     */
    private boolean checkWritePermission() {
        try {
            if (PermissionUtils.isRuntimePermissionNeeded()) {
                int permissionCheck = ContextCompat.checkSelfPermission(this, permission.WRITE_EXTERNAL_STORAGE);
                if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                    // When a rationale should be shown, the user first sees a confirm dialog.
                    // Grant requests both storage write and WRITE_SETTINGS, and Cancel finishes
                    // the activity.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission.WRITE_EXTERNAL_STORAGE)) {
                        showConfirmDialog(R.string.title_confirm, String.format(
                                getString(R.string.format_request_permision), getString(R.string.app_name)),
                                R.string.title_grant, R.string.title_cancel, new ActionCallback() {
                                    @Override
                                    public void onAction() {
                                        ActivityCompat.requestPermissions(SplashActivity.this,
                                                new String[]{
                                                        permission.WRITE_EXTERNAL_STORAGE,
                                                        permission.WRITE_SETTINGS
                                                }, 1001);
                                    }
                                }, new ActionCallback() {
                                    @Override
                                    public void onAction() {
                                        stopLoading();
                                        finish();
                                    }
                                });
                    } else {
                        ActivityCompat.requestPermissions(this, new String[]{permission.WRITE_EXTERNAL_STORAGE},
                                1001);
                    }
                    // A request is now pending under code 1001.
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        try {
            // Other request codes are ignored. Only grantResults[0] decides, which is the storage
            // write permission since it was requested first. An empty array, as when the request
            // is interrupted, counts as denial.
            if (requestCode == 1001) {
                if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.
                        PERMISSION_GRANTED) {
                    startLoadTask();
                } else {
                    showToastRes(R.string.info_permission_denied);
                    stopLoading();
                    finish();
                }

                return;
            }

        } catch (Exception e) {
            // An exception while handling the result is treated as a denial.
            e.printStackTrace();
            showToastRes(R.string.info_permission_denied);
            stopLoading();
            finish();
        }
    }
}
