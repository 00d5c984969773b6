/*
 * Shows the text as a short toast; tests read failures back through ShadowToast.
 */
package com.taltalio.paysdk.weight;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
    public static void showWarn(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
