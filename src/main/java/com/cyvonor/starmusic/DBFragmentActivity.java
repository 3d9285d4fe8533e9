/*
 * Gives screens shared helpers: dialogs whose two buttons forward to ActionCallback objects,
 * toasts from text or a string resource, and a one-way loading flag. createFullDialog returns an
 * unshown dialog, and showConfirmDialog builds one without an icon and shows it. The flag only
 * ever goes from false to true, so once stopLoading runs, every later finishLoading on that
 * instance skips its callback.
 */
package com.cyvonor.starmusic;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import unnamed.ActionCallback;

/**
 * Base screen: the typeface its text views take, not cancelable dialogs, short toasts, and a
 * loading flag that stopLoading sets so that finishLoading opens nothing once a screen is closing.
 */
public class DBFragmentActivity extends FragmentActivity {
    public Typeface typeface = Typeface.DEFAULT;

    private boolean loadingStopped;

    public void initLayout() {

    }

    /**
     * An iconId of -1 leaves the dialog without an icon. The caller shows the dialog.
     */
    public AlertDialog createFullDialog(int iconId, int titleId, int positiveId, int negativeId, String message,
                                        final ActionCallback positiveCallback, final ActionCallback negativeCallback) {
        // Not cancelable, so back or a touch outside leaves it open and it closes only through its
        // buttons.
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(titleId)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(positiveId, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The callback is read only on the click, so a null one fails then, not
                        // when the dialog is built.
                        positiveCallback.onAction();
                    }
                })
                .setNegativeButton(negativeId, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        negativeCallback.onAction();
                    }
                });
        // Only -1 skips the icon; any other value, 0 included, goes to setIcon.
        if (iconId != -1) {
            builder.setIcon(iconId);
        }
        return builder.create();
    }

    public void showConfirmDialog(int titleId, String message, int positiveId, int negativeId,
                                  ActionCallback positiveCallback, ActionCallback negativeCallback) {
        // The arguments come in a different order from createFullDialog's: the message is third
        // here but fifth there.
        createFullDialog(-1, titleId, positiveId, negativeId, message, positiveCallback, negativeCallback).show();
    }

    public void stopLoading() {
        loadingStopped = true;
    }

    public void finishLoading(ActionCallback callback) {
        // Example: stopLoading() then finishLoading(cb) runs nothing; finishLoading(cb) alone runs
        // cb at once on the calling thread.
        if (!loadingStopped) {
            callback.onAction();
        }
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void showToastRes(int messageId) {
        showToast(getString(messageId));
    }
}
