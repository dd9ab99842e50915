package com.belrelix.securedocs.impl.gallery.folder;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belrelix.securedocs.R;
import com.belrelix.securedocs.impl.base.BaseActivity;

import java.util.List;

import unnamed.ImageFolder;
import unnamed.ImageFolderPresenter;
import unnamed.ImageFolderView;
import unnamed.ItemClickSupport;
import unnamed.PresenterHolder;

/**
 * The device's image folders, "All" first; a tapped folder opens the image picker (the multiple
 * one when the "multiple" extra is set), whose import ends this screen with RESULT_OK.
 */
public class FolderPickerActivity extends BaseActivity<ImageFolderView, ImageFolderPresenter>
        implements ImageFolderView, ItemClickSupport.OnItemClickListener {

    @BindView(R.id.recycler_view) RecyclerView recyclerView;

    private final FolderPickerAdapter adapter = new FolderPickerAdapter();

    @Override
    protected PresenterHolder<ImageFolderView, ImageFolderPresenter> createPresenter() {
        return new PresenterHolder<>(this, new ImageFolderPresenter(this, getIntent().getStringExtra("ALBUM_ID")));
    }

    @Override
    protected void initialize(Bundle savedInstanceState) {
        setContentView(R.layout.ac_folder_picker);
        ButterKnife.bind(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        ItemClickSupport.from(recyclerView).setOnItemClickListener(this);
    }

    @Override
    public void showFolders(List<ImageFolder> folders) {
        adapter.setFolders(folders);
    }

    @Override
    public void onItemClick(RecyclerView parent, int position, View view) {
        getPresenter().openPicker(adapter.getItem(position), getIntent().getBooleanExtra("multiple", false));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
