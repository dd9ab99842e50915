/*
 * Lets the user pick several gallery images and send them to import together, on top of the
 * single-image picker's grid, presenter and toolbar. The adapter's set of selected URIs is the one
 * shared state. Cell taps, select-all and the saved instance state all change or restore that set.
 * Each change is followed by updateImportButton and updateTitle, so the button and the "selected
 * n" title always follow the set's size. The import button hands a copy of the set to the
 * importing screen.
 */
package com.belrelix.securedocs.impl.gallery.image.multi;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;

import butterknife.OnClick;

import com.belrelix.securedocs.R;
import com.belrelix.securedocs.impl.gallery.image.single.SingleImagePickerActivity;
import com.belrelix.securedocs.impl.importing.ImportingActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import unnamed.ImageItem;
import unnamed.MultipleImagePickerAdapter;

public class MultipleImagePickerActivity
        extends SingleImagePickerActivity<MultipleImagePickerAdapter> {

    /**
     * Routes the base class's adapter hook to createSelectionAdapter, so subclasses can swap the
     * selection adapter through that one method.
     */
    @Override
    protected MultipleImagePickerAdapter createAdapter() {
        return createSelectionAdapter();
    }

    @Override
    protected void initialize(Bundle savedInstanceState) {
        super.initialize(savedInstanceState);

        // Runs only when the activity is being recreated, which restores the selection saved in
        // onSaveInstanceState under the same key.
        if (null != savedInstanceState) {
            final ArrayList<Uri> images = savedInstanceState.getParcelableArrayList(
                    "selected_images");
            // Duplicate URIs collapse in the HashSet before they are added back to the adapter's
            // selection.
            final HashSet<Uri> allItems = new HashSet<>(images);

            adapter.getSelectedUris().addAll(allItems);
            updateImportButton();
        }

        // Runs in both cases, replacing the bucket name that super.initialize put in the toolbar
        // with the selection count, which is 0 on a fresh start.
        updateTitle();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The selection is copied into an ArrayList because the Bundle only stores parcelable
        // lists.
        final ArrayList<Uri> images = new ArrayList<>(adapter.getSelectedUris());
        outState.putParcelableArrayList("selected_images", images);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.image_picker, menu);
        // Adds the select-all entry from R.menu.image_picker, then lets the base class add its own
        // entries.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;

        if (item.getItemId() == R.id.menu_select_all) {
            toggleSelectAll();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    @Override
    public void onItemClick(RecyclerView parent, int position, View view) {
        // Ignores positions outside the adapter, such as taps on a cell that is being removed.
        if (position >= 0 && position < adapter.getItemCount()) {
            final ImageItem item = adapter.getItem(position);

            final CheckBox checkBox = (CheckBox) view.findViewById(R.id.check);
            final View itemForeground = view.findViewById(R.id.image_foreground);
            // Reads the cell's checkbox as the current state and flips it, the selection set and
            // the foreground overlay together, so the visible cell changes without a rebind.
            if (checkBox.isChecked()) {
                checkBox.setChecked(false);
                adapter.getSelectedUris().remove(item.uri);

                itemForeground.setVisibility(View.INVISIBLE);
            } else {
                checkBox.setChecked(true);
                adapter.getSelectedUris().add(item.uri);

                itemForeground.setVisibility(View.VISIBLE);
            }

            updateImportButton();
            updateTitle();
        }
    }

    @OnClick(R.id.import_button)
    public void clickImport() {
        // With nothing selected the tap does nothing, which matches the disabled button.
        if (!adapter.getSelectedUris().isEmpty()) {
            final Intent intent = ImportingActivity.newIntent(this,
                                                new ArrayList<>(adapter.getSelectedUris()),
                                                getPresenter().getAlbumId());
            // Passes the number of selected images along with the intent, where the single picker
            // passes 1.
            getPresenter().startImagePicker(intent, adapter.getSelectedUris().size());
        }
    }

    public void toggleSelectAll() {
        final List<ImageItem> imagesItems = adapter.getItems();
        // Compares counts only: with 10 images and 4 selected, every image URI is added to give
        // 10, and a second call with 10 of 10 clears the set.
        if (imagesItems.size() != adapter.getSelectedUris().size()) {
            for (ImageItem item : imagesItems) {
                adapter.getSelectedUris().add(item.uri);
            }
        } else {
            adapter.getSelectedUris().clear();
        }

        updateImportButton();
        updateTitle();
        // A full rebind redraws every visible checkbox and overlay, because this path does not
        // touch the cells one by one.
        adapter.notifyDataSetChanged();
    }

    private void updateImportButton() {
        // Enabled at full opacity, or disabled at half opacity, which is the state the base class
        // starts with.
        if (adapter.getSelectedUris().size() > 0) {
            mImportButton.setEnabled(true);
            mImportButton.setAlpha(1f);
        } else {
            mImportButton.setEnabled(false);
            mImportButton.setAlpha(.5f);
        }
    }

    private void updateTitle() {
        mToolbar.setTitle(getString(R.string.selected_n, adapter.getSelectedUris().size()));
    }

    /**
     * Subclasses override this to supply a different selection adapter.
     */
    protected MultipleImagePickerAdapter createSelectionAdapter() {
        return new MultipleImagePickerAdapter();
    }
}
