/*
 * Shows a plain message dialog and hands it back, so the caller can dismiss it later.
 */
package com.brivavex.qrcode.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

public class DialogMessageUtil {

    public static Dialog showDialog(Context context, String title, String message) {
        Dialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .create();
        dialog.show();
        return dialog;
    }
}
