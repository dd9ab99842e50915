package com.belrelix.securedocs.impl.importing;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belrelix.securedocs.R;
import com.belrelix.securedocs.impl.base.BaseActivity;

import java.util.ArrayList;

import permissions.dispatcher.PermissionRequest;
import unnamed.ImportPermissions;
import unnamed.ImportPresenter;
import unnamed.ImportView;
import unnamed.PermissionDialogs;
import unnamed.PresenterHolder;

/**
 * Imports the given files into an album (the first album when none is given): once the storage
 * permission is granted, ImportPresenter writes each one encrypted; the activity then ends with
 * RESULT_OK, or RESULT_CANCELED after an error or a refusal.
 */
public class ImportingActivity extends BaseActivity<ImportView, ImportPresenter> implements ImportView {

    @BindView(R.id.vLlProgress) View progressView;

    public static Intent newIntent(Context context, Uri uri, String albumId) {
        ArrayList<Uri> uris = new ArrayList<>();
        uris.add(uri);
        return newIntent(context, uris, albumId);
    }

    public static Intent newIntent(Context context, ArrayList<Uri> uris, String albumId) {
        Intent intent = new Intent(context, ImportingActivity.class);
        intent.putParcelableArrayListExtra("photo_list", uris);
        intent.putExtra("ALBUM_ID", albumId);
        return intent;
    }

    @Override
    protected PresenterHolder<ImportView, ImportPresenter> createPresenter() {
        ArrayList<Uri> uris = getIntent().getParcelableArrayListExtra("photo_list");
        return new PresenterHolder<>(this, new ImportPresenter(this, uris, getIntent().getStringExtra("ALBUM_ID")));
    }

    @Override
    protected void initialize(Bundle savedInstanceState) {
        setContentView(R.layout.ac_importing);
        ButterKnife.bind(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getPresenter().checkMetaFile();
        // A recreated activity keeps the import it had started.
        if (savedInstanceState == null) {
            ImportPermissions.requestStoragePermission(this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        ImportPermissions.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    public void startImport() {
        getPresenter().importFiles();
    }

    public void showRationale(PermissionRequest callback) {
        PermissionDialogs.showPermissionDialog(this,
                R.string.need_access_storage,
                R.string.external_storage_permission_explain,
                callback,
                null);
    }

    public void showSettingsDialog() {
        PermissionDialogs.showSettingsDialog(this,
                R.string.need_access_storage,
                R.string.external_storage_denied_never_ask,
                (dialog, which) -> setProgressValue(RESULT_CANCELED));
    }

    public void onPermissionDenied() {
        showMessage(getString(R.string.external_storage_denied));
        setProgressValue(RESULT_CANCELED);
    }

    /**
     * The presenter's -1 (done) and 0 (failed) are RESULT_OK and RESULT_CANCELED: the screen ends
     * with that result.
     */
    @Override
    public void setProgressValue(int value) {
        setResult(value);
        finish();
    }

    @Override
    public void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showProgress() {
        progressView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        progressView.setVisibility(View.GONE);
    }
}
