/*
 * Dialog button handler whose onClick is empty, so a press changes no state of its own.
 */
package com.we.wewei.ui.activity;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {

    final MoreActivity activity;

    CancelDialogListener(MoreActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int what) {
        // do nothing
    }
}
