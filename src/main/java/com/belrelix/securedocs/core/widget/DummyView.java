/*
 * Has only the code constructor, so it cannot be inflated from a layout.
 */
package com.belrelix.securedocs.core.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

/**
 * A list that is never shown. Attaching an ItemTouchHelper to it takes the helper off the list it
 * was on.
 */
public class DummyView extends RecyclerView {

    public DummyView(Context context) {
        super(context);
    }
}
