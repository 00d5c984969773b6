/*
 * Gives subclasses one loading dialog, created on first showDialog and reused after that;
 * dismissDialog does nothing until a dialog exists.
 */
package com.taltalio.paysdk.activity;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * An Activity with one loading dialog.
 */
public class BaseActivity extends Activity {
    private ProgressDialog dialog;

    public void showDialog() {
        if (dialog == null)
            dialog = new ProgressDialog(this);
        dialog.show();
    }

    public void dismissDialog() {
        if (dialog != null)
            dialog.dismiss();
    }
}
