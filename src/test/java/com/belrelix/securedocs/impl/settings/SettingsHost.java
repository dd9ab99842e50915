/*
 * Hosts one fragment in an activity under Robolectric. open builds and sets up the activity, then
 * puts the given fragment into the container that onCreate creates.
 */
package com.belrelix.securedocs.impl.settings;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.FrameLayout;

import com.belrelix.securedocs.R;
import com.belrelix.securedocs.core.mvp.MVPActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * The host's part for the settings screens: an activity without a window action bar whose
 * R.id.container takes a settings fragment, as the settings screen's openFragment puts it there.
 */
public class SettingsHost extends MVPActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so the window is built without an action bar; set
        // afterwards, it would come too late for the window decor.
        setTheme(R.style.AppTheme_NoActionBar);
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.container);
        setContentView(container);
    }

    public static ActivityController<SettingsHost> open(Fragment fragment) {
        ActivityController<SettingsHost> controller = Robolectric.buildActivity(SettingsHost.class).setup();
        // commitNow runs the transaction at once, so the fragment's view exists when the
        // controller is returned.
        controller.get().getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, fragment)
                .commitNow();
        return controller;
    }
}
