/*
 * Callers invoke timeClick after a send; the button gets its old label back and is enabled again
 * when the timer ends.
 */
package com.taltalio.paysdk.weight;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * SMS button: after a send it stays disabled for 60 s, showing the seconds left.
 */
public class IdentifyCode extends Button {

    public IdentifyCode(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void timeClick() {
        // Captured before the countdown overwrites the text, so onFinish can put it back.
        CharSequence text = getText();
        setEnabled(false);
        new CountDownTimer(60_000, 1_000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Whole seconds, truncated: 59,999 ms left shows "59s".
                setText(millisUntilFinished / 1000 + "s");
            }

            @Override
            public void onFinish() {
                setText(text);
                setEnabled(true);
            }
        }.start();
    }
}
