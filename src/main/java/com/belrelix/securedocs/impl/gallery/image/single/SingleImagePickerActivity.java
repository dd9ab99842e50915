/*
 * Shows a grid of images from one gallery folder and starts importing the tapped image into an
 * album. The presenter is built from the album id and folder name found in the launch intent. It
 * supplies the bucket name and the image list through showImages, and it starts the importing
 * screen. The grid cannot be sized until the list has a width, so a one-time layout listener picks
 * the column count and cell size, and only then attaches the layout manager and the adapter.
 * Subclasses supply their own adapter through createAdapter and override the click handling.
 */
package com.belrelix.securedocs.impl.gallery.image.single;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belrelix.securedocs.R;
import com.belrelix.securedocs.impl.base.BaseActivity;
import com.belrelix.securedocs.impl.importing.ImportingActivity;

import java.util.List;

import unnamed.ImageItem;
import unnamed.ImageListPresenter;
import unnamed.ImageListView;
import unnamed.ItemClickSupport;
import unnamed.PresenterHolder;

public class SingleImagePickerActivity<A extends SingleImagePickerAdapter>
        extends BaseActivity<ImageListView, ImageListPresenter>
        implements ImageListView, ItemClickSupport.OnItemClickListener {

    //region Members

    @BindView(R.id.toolbar)
     protected Toolbar mToolbar;

    /**
     * Filled by ButterKnife.bind in initialize, like the other bound views, and unusable before
     * that call.
     */
    @BindView(R.id.recycler_view)
    protected RecyclerView mRecyclerView;

    @BindView(R.id.import_button)
    protected Button mImportButton;

    /**
     * Created only on the first global layout, so it is null until the grid has been measured.
     */
    protected GridLayoutManager layoutManager;

    /**
     * Built in initialize through createAdapter, so its type is whichever adapter the subclass
     * returns.
     */
    protected A adapter;

    //endregion

    @Override
    protected PresenterHolder<ImageListView, ImageListPresenter> createPresenter() {

        // getStringExtra returns null when the intent lacks the extra, and that null is passed on
        // to the presenter as it is.
        String albumId = getIntent().getStringExtra("ALBUM_ID");
        String folderName = getIntent().getStringExtra("folderName");

        return new PresenterHolder<>(this, new ImageListPresenter(this, folderName, albumId));
    }

    @Override
    protected void initialize(Bundle savedInstanceState) {
        super.initialize(savedInstanceState);

        // The layout must be set before ButterKnife.bind, because binding looks up the toolbar,
        // grid and button in it.
        setContentView(R.layout.ac_image_picker);
        ButterKnife.bind(this);

        // The import button starts dimmed and disabled; the multi picker enables it once something
        // is selected.
        mImportButton.setAlpha(.5f);
        mImportButton.setEnabled(false);

        mToolbar.setTitle(getPresenter().getBucketName());
        setSupportActionBar(mToolbar);

        final ActionBar supportActionBar = getSupportActionBar();
        assert null != supportActionBar;
        supportActionBar.setDisplayHomeAsUpEnabled(true);

        // The adapter must exist before the layout listener below fires, because that listener
        // sizes it and attaches it.
        adapter = createAdapter();

        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                // Guards against setting up the grid twice if the listener fires again before it
                // is removed.
                if (mRecyclerView.getLayoutManager() == null) {

                    final int imageSize = getResources().getDimensionPixelSize(R.dimen.image_size);

                    // Fits whole columns of at least image_size, then stretches the cells to fill
                    // the width. Example: width 1080 and image_size 300 give 3 columns of 360 px.
                    // Integer division already rounds down; a list narrower than image_size gets
                    // one column as wide as the list, since the grid needs at least one.
                    final int count = Math.max(1, mRecyclerView.getWidth() / imageSize);
                    if (count > 0) {
                        final int squareSize = mRecyclerView.getWidth() / count;
                        adapter.setImageSize(squareSize);
                    }

                    layoutManager = new GridLayoutManager(SingleImagePickerActivity.this, count);
                    mRecyclerView.setLayoutManager(layoutManager);
                    mRecyclerView.setAdapter(adapter);
                }

                // Removes the listener after its first call, so the column count is fixed at the
                // width measured then.
                mRecyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        // Tap handling goes through ItemClickSupport, and the adapter's cells carry no click
        // listeners of their own.
        ItemClickSupport.from(mRecyclerView).setOnItemClickListener(this);
    }

    protected A createAdapter() {
        return (A) new SingleImagePickerAdapter();
    }

    @Override
    public void showImages(List<ImageItem> images) {
        // Replaces the adapter's whole list with the presenter's images.
        adapter.setItems(images);
    }

    @Override
    public void showTitle(String title) {
        // The presenter's title is shown as a short toast, not in the toolbar.
        Toast.makeText(this, title, Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;

        // The toolbar's up arrow just closes the picker.
        if (item.getItemId() == android.R.id.home) {
            finish();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    @Override
    public void onItemClick(RecyclerView parent, int position, View view) {

        // Imports only the tapped image, so the presenter is told the count is 1.
        final Intent intent = ImportingActivity.newIntent(this,
                                                  adapter.getItem(position).uri,
                                                  getPresenter().getAlbumId());
        getPresenter().startImagePicker(intent, 1);
    }
}
