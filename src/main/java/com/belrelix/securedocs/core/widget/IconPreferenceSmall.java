/*
 * Adds nothing to Preference but the layout-inflation constructor, so its icon and size come from
 * its layout attributes or from code.
 */
package com.belrelix.securedocs.core.widget;

import android.content.Context;
import android.support.v7.preference.Preference;
import android.util.AttributeSet;

/**
 * A settings row with an icon before its title: the account row, whose icon the settings
 * presenter sets (a small letter icon, or an empty one of the same size).
 */
public class IconPreferenceSmall extends Preference {

    public IconPreferenceSmall(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
