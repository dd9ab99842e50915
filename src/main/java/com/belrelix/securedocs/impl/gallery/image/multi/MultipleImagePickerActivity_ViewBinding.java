/*
 * Connects the import button's clicks to the multi-picker's clickImport, on top of the toolbar,
 * grid and button fields that the base binding fills. Clicks go through a debouncing listener, so
 * bursts of taps do not start several imports. Unbinding removes the listener, clears the held
 * references and then unbinds the base fields.
 */
package com.belrelix.securedocs.impl.gallery.image.multi;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belrelix.securedocs.R;
import com.belrelix.securedocs.impl.gallery.image.single.SingleImagePickerActivity_ViewBinding;

public class MultipleImagePickerActivity_ViewBinding
        extends SingleImagePickerActivity_ViewBinding {
    private MultipleImagePickerActivity target;

    private View importButtonView;

    public MultipleImagePickerActivity_ViewBinding(final MultipleImagePickerActivity target,
            View source) {
        super(target, source);

        this.target = target;

        View view;
        // Fails at once if the layout has no import_button, and names clickImport in the error.
        view = Utils.findRequiredView(source, R.id.import_button, "method 'clickImport'");
        importButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickImport();
            }
        });
    }

    @Override
    public void unbind() {
        // A second unbind throws, because the target reference has already been cleared.
        if (this.target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        importButtonView.setOnClickListener(null);
        importButtonView = null;

        // The base unbind runs last, after this class has dropped its own listener.
        super.unbind();
    }
}
