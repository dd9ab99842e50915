/*
 * Adds nothing to Preference but the layout-inflation constructor; the icon comes from its
 * attributes or from code, as for any preference.
 */
package com.belrelix.securedocs.core.widget;

import android.content.Context;
import android.support.v7.preference.Preference;
import android.util.AttributeSet;

/**
 * A settings row with an icon before its title: the album settings' cover row, whose icon the
 * presenter sets to the album's cover.
 */
public class IconPreference extends Preference {

    public IconPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
