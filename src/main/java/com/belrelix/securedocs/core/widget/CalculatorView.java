/*
 * Hands one click listener to every key by walking the child tree: TextViews take the listener,
 * and nested groups are searched in turn. The walk happens once, at the time of the call, so keys
 * added later get no listener.
 */
package com.belrelix.securedocs.core.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The calculator's keypad: rows of keys, each a TextView with a text and a tag. A click listener
 * set on the keypad goes to every key, and not to the keypad itself.
 */
public class CalculatorView extends LinearLayout {

    public CalculatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        setKeyListener(this, listener);
    }

    private static void setKeyListener(ViewGroup group, OnClickListener listener) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView) {
                // Button extends TextView, so buttons get the listener here too.
                child.setOnClickListener(listener);
            } else if (child instanceof ViewGroup) {
                setKeyListener((ViewGroup) child, listener);
            }
        }
    }
}
