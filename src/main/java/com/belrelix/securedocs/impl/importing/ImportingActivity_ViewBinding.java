/*
 * Looks up the progress view in the given root and stores it on the activity. Unbind clears both
 * that field and this object's own reference to the activity, so a second unbind throws
 * IllegalStateException.
 */
package com.belrelix.securedocs.impl.importing;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belrelix.securedocs.R;

/**
 * Binds the import screen's progress view.
 */
public class ImportingActivity_ViewBinding implements Unbinder {
    private ImportingActivity target;

    public ImportingActivity_ViewBinding(ImportingActivity target, View source) {
        this.target = target;

        // The lookup fails with an exception when the root holds no view with this id, so the
        // import layout must contain it.
        target.progressView = Utils.findRequiredView(source, R.id.vLlProgress, "field 'progressView'");
    }

    @Override
    public void unbind() {
        ImportingActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.progressView = null;
    }
}
