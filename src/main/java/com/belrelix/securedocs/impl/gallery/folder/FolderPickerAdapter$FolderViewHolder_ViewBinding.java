package com.belrelix.securedocs.impl.gallery.folder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belrelix.securedocs.R;

/**
 * Binds one folder row's cover, name and count.
 */
public class FolderPickerAdapter$FolderViewHolder_ViewBinding implements Unbinder {
    private FolderPickerAdapter.FolderViewHolder target;

    public FolderPickerAdapter$FolderViewHolder_ViewBinding(FolderPickerAdapter.FolderViewHolder target, View source) {
        this.target = target;

        target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
        target.name = Utils.findRequiredViewAsType(source, R.id.folder_name, "field 'name'", TextView.class);
        target.count = Utils.findRequiredViewAsType(source, R.id.folder_count, "field 'count'", TextView.class);
    }

    @Override
    public void unbind() {
        FolderPickerAdapter.FolderViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.image = null;
        target.name = null;
        target.count = null;
    }
}
