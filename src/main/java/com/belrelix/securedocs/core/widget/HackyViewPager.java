/*
 * Catches IllegalArgumentException from the pager's touch interception and reports the event as
 * not intercepted.
 */
package com.belrelix.securedocs.core.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The preview pager. A multi-touch gesture on a page can hand the pager a pointer index it no
 * longer tracks; ViewPager then throws, and the gesture is dropped instead.
 */
public class HackyViewPager extends ViewPager {

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // Returning false lets the page keep the event instead of the pager starting a swipe.
            return false;
        }
    }
}
