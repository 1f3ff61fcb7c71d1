/*
 * Shows a dialog with the given message and an OK button whose null listener only dismisses it;
 * the context must be one that can host a dialog, such as an activity.
 */
package com.zenlelix.suedtirolFM.view;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Dialog with a message and an OK button.
 */
public class InformationAlert {
    protected Context context;
    private String message;

    public InformationAlert(Context context, String message) {
        this.context = context;
        this.message = message;
    }

    public void show() {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
