/*
 * Builds the whole pad in code: a row of dots, then four rows of three buttons from KEYS. The
 * digits typed so far are kept in a StringBuilder that the dots mirror. Each key press edits the
 * buffer, redraws the dots and, once the buffer holds four digits, hands the PIN to the listener.
 * The buffer is emptied only by clear, which playErrorAnimation calls when its shake ends.
 */
package com.belrelix.securedocs.core.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A PIN pad: four dots above the digit keys. The listener hears the PIN once four digits are in.
 */
public class PinView extends LinearLayout {

    public interface KeyListener {
        void onPinEntered(String pin);
    }

    private static final int PIN_LENGTH = 4;
    /**
     * Laid out three to a row in this order. The empty entry is a disabled spacer under 7, and the
     * last entry is backspace, which onKey finds by its index 11.
     */
    private static final String[] KEYS = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", "\u232b"};

    private final StringBuilder pin = new StringBuilder();
    private final TextView dots;
    private KeyListener keyListener;

    public PinView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        dots = new TextView(context);
        dots.setGravity(Gravity.CENTER);
        dots.setTextSize(32);
        dots.setTextColor(Color.WHITE);
        addView(dots);
        LinearLayout row = null;
        for (int i = 0; i < KEYS.length; i++) {
            // A new row starts at every third key: indices 0, 3, 6 and 9 each start one, giving
            // four rows.
            if (i % 3 == 0) {
                row = new LinearLayout(context);
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            Button key = new Button(context);
            key.setText(KEYS[i]);
            key.setTextSize(24);
            key.setEnabled(!KEYS[i].isEmpty());
            key.setOnClickListener(this::onKey);
            row.addView(key, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        showDots();
    }

    public void setKeyListener(KeyListener keyListener) {
        this.keyListener = keyListener;
    }

    public void clear() {
        pin.setLength(0);
        showDots();
    }

    /**
     * Shakes the dots, then clears them for the next try.
     */
    public void playErrorAnimation() {
        TranslateAnimation shake = new TranslateAnimation(0, 24, 0, 0);
        shake.setDuration(500);
        shake.setInterpolator(new CycleInterpolator(4));
        shake.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                clear();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        dots.startAnimation(shake);
    }

    private void onKey(View view) {
        String key = ((Button) view).getText().toString();
        // Backspace on an empty PIN does nothing, and a digit typed when four are already in is
        // dropped.
        if (KEYS[11].equals(key)) {
            if (pin.length() > 0) {
                pin.setLength(pin.length() - 1);
            }
        } else if (pin.length() < PIN_LENGTH) {
            pin.append(key);
        }
        showDots();
        // Checked after every press, so backspace followed by a new digit sends the new PIN.
        if (pin.length() == PIN_LENGTH && keyListener != null) {
            keyListener.onPinEntered(pin.toString());
        }
    }

    private void showDots() {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < PIN_LENGTH; i++) {
            // One character for each digit typed and another for each remaining place: after two
            // digits, two of the first then two of the second.
            text.append(i < pin.length() ? '\u25cf' : '\u25cb');
        }
        dots.setText(text);
    }
}
