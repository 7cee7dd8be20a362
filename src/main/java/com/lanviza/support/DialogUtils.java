/*
 * Creates themed Android dialogs and applies optional button colours stored in a private
 * preferences file. Alert builders get a theme chosen from the running SDK level, while the
 * progress dialog always uses the device-default dialog theme. Errors from dismissing or colouring
 * are swallowed, so they never reach the caller.
 */
package com.lanviza.support;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.widget.Button;

import com.lanviza.LogTags;

public class DialogUtils {
    private static int themeForSdk(int sdkVersion) {
        // Checks run from the newest level down and the first match wins. For example, SDK 19
        // fails the first test and gets Theme_DeviceDefault_Dialog.
        if (sdkVersion >= 21) {
            // Lollipop+
            return android.R.style.Theme_Material_Dialog_Alert;
        } else if (sdkVersion >= 14) {
            // ICS+
            return android.R.style.Theme_DeviceDefault_Dialog;
        } else if (sdkVersion >= 11) {
            // Honeycomb+
            return android.R.style.Theme_Holo_Dialog;
        } else {
            // Older versions
            return android.R.style.Theme_Dialog;
        }
    }

    public static ProgressDialog createProgressDialog(Context context) {
        return new ProgressDialog(new ContextThemeWrapper(context, android.R.style.Theme_DeviceDefault_Dialog));
    }

    /**
     * Null is ignored and any Throwable from dismiss is swallowed, so this can be called on a
     * dialog that may already be gone.
     */
    public static void dismissQuietly(DialogInterface dialog) {
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (Throwable e) {
            }
        }
    }

    public static AlertDialog.Builder createAlertDialogBuilder(Context context) {
        int theme = themeForSdk(Build.VERSION.SDK_INT);
        return new AlertDialog.Builder(new ContextThemeWrapper(context, theme));
    }

    public static void applyDialogTheme(AlertDialog dialog) {
        try {
            SharedPreferences sp = dialog.getContext().getSharedPreferences("lanviza.prefs.dialog", Context.MODE_PRIVATE);

            // 1 marks a color that has not been set
            int textColor = sp.getInt("textColor", 1);
            // Because 1 is the unset marker, a stored colour whose int value is exactly 1 is
            // treated as unset.
            int backgroundColor = sp.getInt("backgroundColor", 1);

            // Both colours must be stored for either to be applied. A single stored colour leaves
            // both buttons at their defaults.
            if (textColor != 1 && backgroundColor != 1) {
                // getButton can return null, for instance before the dialog is shown, so each
                // button is checked before use.
                Button pbutton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                if (pbutton != null) {
                    pbutton.setTextColor(textColor);
                    pbutton.setBackgroundColor(backgroundColor);
                }

                Button nbutton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                if (nbutton != null) {
                    nbutton.setTextColor(textColor);
                    nbutton.setBackgroundColor(backgroundColor);
                }
            } else {
                Log.d(LogTags.TAG, "Using default theme for auto-update dialog");
            }

        } catch (Throwable t) {
        }
    }
}
