/*
 * Dialog button handler with an empty onClick, so a press changes no state of its own.
 */
package com.we.wewei.ui.activity;

import android.content.DialogInterface;

class NoopDialogListener implements DialogInterface.OnClickListener {

    final MoreActivity activity;

    NoopDialogListener(MoreActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        // do nothing
    }
}
