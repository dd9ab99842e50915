/*
 * Binds an image cell's ImageView into its view holder by id and type, and clears that field again
 * when unbound. A missing or mistyped view fails during construction. A second unbind throws.
 */
package com.belrelix.securedocs.impl.gallery.image.single;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belrelix.securedocs.R;

public class SingleImagePickerAdapter$ImageViewHolder_ViewBinding
        implements Unbinder {
    private SingleImagePickerAdapter.ImageViewHolder target;

    public SingleImagePickerAdapter$ImageViewHolder_ViewBinding(
            SingleImagePickerAdapter.ImageViewHolder target, View source) {
        this.target = target;

        // Throws if the cell layout has no ImageView with the id image.
        target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
    }

    @Override
    public void unbind() {
        SingleImagePickerAdapter.ImageViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulling the stored target is what makes a repeated unbind throw.
        this.target = null;

        target.image = null;
    }
}
