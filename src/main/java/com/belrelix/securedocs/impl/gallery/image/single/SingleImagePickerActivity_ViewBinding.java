/*
 * Fills the single-image picker's toolbar, grid and import button fields by looking up their ids
 * in the given root view and checking each view's type. A missing view or a wrong type fails
 * during construction. unbind sets those fields back to null and refuses to run a second time.
 */
package com.belrelix.securedocs.impl.gallery.image.single;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belrelix.securedocs.R;

public class SingleImagePickerActivity_ViewBinding implements Unbinder {
    private SingleImagePickerActivity target;

    public SingleImagePickerActivity_ViewBinding(SingleImagePickerActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is absent or the view is not of the given class,
        // and the quoted name appears in that error.
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'",
                Toolbar.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'",
                RecyclerView.class);
        target.mImportButton = Utils.findRequiredViewAsType(source, R.id.import_button, "field 'mImportButton'",
                Button.class);
    }

    @Override
    public void unbind() {
        // The target is kept in a local variable so its fields can still be cleared after the
        // stored reference is nulled.
        SingleImagePickerActivity target = this.target;
        // A second unbind throws, because the stored target has already been cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mToolbar = null;
        target.mRecyclerView = null;
        target.mImportButton = null;
    }
}
