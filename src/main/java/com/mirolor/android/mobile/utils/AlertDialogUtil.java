package com.mirolor.android.mobile.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

/**
 * Builds and shows the app's alert dialogs.
 */
public class AlertDialogUtil {

    private static DialogInterface.OnClickListener running(final Runnable runnable) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (runnable != null) {
                    runnable.run();
                }
            }
        };
    }

    /**
     * Shows a message with a single button that closes it.
     */
    public void presentDialog(Activity activity, int titleId, int messageId, int okId) {
        new AlertDialog.Builder(activity)
                .setTitle(titleId)
                .setMessage(messageId)
                .setPositiveButton(okId, null)
                .show();
    }

    /**
     * Asks a question: the positive button runs onPositive, the negative one only closes.
     */
    public void presentDialog(Activity activity, int messageId, int positiveId, int negativeId, Runnable onPositive) {
        new AlertDialog.Builder(activity)
                .setMessage(messageId)
                .setPositiveButton(positiveId, running(onPositive))
                .setNegativeButton(negativeId, null)
                .show();
    }

    /**
     * A dialog around a view, for the caller to show later.
     */
    public AlertDialog createDialog(Activity activity, View view, int titleId, int positiveId, Runnable onPositive,
                                    int negativeId, Runnable onNegative) {
        return new AlertDialog.Builder(activity)
                .setTitle(titleId)
                .setView(view)
                .setPositiveButton(positiveId, running(onPositive))
                .setNegativeButton(negativeId, running(onNegative))
                .create();
    }
}
