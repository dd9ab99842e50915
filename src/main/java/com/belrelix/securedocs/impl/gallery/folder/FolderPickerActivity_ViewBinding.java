package com.belrelix.securedocs.impl.gallery.folder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belrelix.securedocs.R;

/**
 * Binds the folder list.
 */
public class FolderPickerActivity_ViewBinding implements Unbinder {
    private FolderPickerActivity target;

    public FolderPickerActivity_ViewBinding(FolderPickerActivity target, View source) {
        this.target = target;

        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        FolderPickerActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
    }
}
