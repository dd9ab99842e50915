/*
 * A text view that posts events instead of calling the screen. Attaching it to a window posts
 * ShowAdEvent and a tap posts OpenInAppEvent; the screen answers by calling showAd, which sets the
 * placeholder text.
 */
package com.belrelix.securedocs.core.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.belrelix.securedocs.R;

import org.greenrobot.eventbus.EventBus;

/**
 * The ad banner of free users. No ad network is used: it shows a plain placeholder, tells the
 * screen when it is ready, and a tap offers the purchase screen.
 */
public class AppodealView extends TextView {

    public static class ShowAdEvent {
    }

    public static class OpenInAppEvent {
    }

    public AppodealView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setOnClickListener(view -> EventBus.getDefault().post(new OpenInAppEvent()));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Posted on every attach, so a view that is attached again asks again.
        EventBus.getDefault().post(new ShowAdEvent());
    }

    public void showAd() {
        setText(R.string.ad_placeholder);
    }
}
