/*
 * Lists the images of one MediaStore bucket, or of all buckets, newest first. Attaching the view
 * starts loader 0, and the finished cursor is turned into file Uris for the view. startImagePicker
 * opens a further screen with request code 101, and an OK result from it ends this activity with
 * an OK result.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

import com.belrelix.securedocs.R;
import com.belrelix.securedocs.core.mvp.MVPActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageListPresenter extends BasePresenter
        implements LoaderManager.LoaderCallbacks {
    private final String bucketName;
    private final String albumId;

    public ImageListPresenter(MVPActivity activity, String bucketName, String albumId) {
        super(activity);
        this.bucketName = bucketName;
        this.albumId = albumId;
    }

    @Override
    protected void attachView(MvpView view, Bundle savedState) {
        attachView((ImageListView) view, savedState);
    }

    protected void attachView(ImageListView view, Bundle savedState) {
        super.attachView(view, savedState);
        getActivity().getSupportLoaderManager().initLoader(0, null, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        String selection = null;
        String[] selectionArgs = null;
        // A bucket name equal to the localized "all" label, the label ImageFolderPresenter gives
        // its aggregate entry, leaves the query unfiltered; any other name becomes a parameterized
        // exact match on the bucket name.
        if (!getActivity().getString(R.string.all).equals(bucketName)) {
            selection = MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME + "=?";
            selectionArgs = new String[]{bucketName};
        }
        return new CursorLoader(
                getActivity(),
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA},
                selection,
                selectionArgs,
                MediaStore.Images.Media.DATE_ADDED + " DESC"
        );
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        onImagesLoaded((Loader<Cursor>) loader, (Cursor) data);
    }

    public void onImagesLoaded(Loader<Cursor> loader, Cursor data) {
        List<ImageItem> images = new ArrayList<>();
        if (data != null && data.moveToFirst()) {
            do {
                int dataIndex = data.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                String filePath = data.getString(dataIndex);
                images.add(new ImageItem(Uri.fromFile(new File(filePath))));
            } while (data.moveToNext());
        }
        ((ImageListView) getView()).showImages(images);
    }

    @Override
    public void onLoaderReset(Loader loader) {
    }

    public String getBucketName() {
        return bucketName;
    }

    public void startImagePicker(Intent intent, int size) {
        try {
            // Any failure to start the activity, such as no matching handler, is logged with the
            // list size and shown as the view's title instead of crashing.
            getActivity().startActivityForResult(intent, 101);
        } catch (Exception e) {
            ErrorLogger.log("List size = " + size);
            ((ImageListView) getView()).showTitle(getActivity().getString(R.string.import_select_error));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 101) {
            if (resultCode == Activity.RESULT_OK) {
                // Unlike ImageFolderPresenter, no result data is passed on, only RESULT_OK.
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
            }
        }
    }

    public String getAlbumId() {
        return albumId;
    }
}
