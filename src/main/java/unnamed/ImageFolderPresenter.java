/*
 * Groups the device's external images into folders for a picker. Attaching the view starts loader
 * 0, whose CursorLoader asks MediaStore for each image's path and bucket name, newest first.
 * onFoldersLoaded buckets paths by folder name and sends the view a list headed by an aggregate
 * "all" entry. Choosing a folder opens a single or multiple image picker with request code 32, and
 * an OK result from it becomes this activity's result before it finishes.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

import com.belrelix.securedocs.R;
import com.belrelix.securedocs.core.mvp.MVPActivity;
import com.belrelix.securedocs.impl.gallery.image.multi.MultipleImagePickerActivity;
import com.belrelix.securedocs.impl.gallery.image.single.SingleImagePickerActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImageFolderPresenter extends BasePresenter
        implements LoaderManager.LoaderCallbacks {
    private final String albumId;

    public ImageFolderPresenter(MVPActivity activity, String albumId) {
        super(activity);
        this.albumId = albumId;
    }

    @Override
    protected void attachView(MvpView view, Bundle savedState) {
        // Casts so the typed overload runs; a view of another type throws ClassCastException.
        attachView((ImageFolderView) view, savedState);
    }

    protected void attachView(ImageFolderView view, Bundle savedState) {
        // initLoader reuses an existing loader with id 0, so a reattach gets the loaded cursor
        // instead of a new query.
        getActivity().getSupportLoaderManager().initLoader(0, null, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return new CursorLoader(
                getActivity(),
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME},
                null,
                null,
                MediaStore.Images.Media.DATE_ADDED + " DESC"
        );
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        onFoldersLoaded((Loader<Cursor>) loader, (Cursor) data);
    }

    public void onFoldersLoaded(Loader<Cursor> loader, Cursor data) {
        List<ImageFolder> folders = new ArrayList<>();
        if (data != null && data.moveToFirst()) {
            Map<String, List<String>> dataMap = new HashMap<>();

            int dataIndex = data.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            int folderIndex = data.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
            do {
                String filePath = data.getString(dataIndex);
                String folderName = data.getString(folderIndex);
                // Rows arrive sorted by DATE_ADDED descending, so the first path added to a bucket
                // is its newest image and becomes its cover.
                if (!dataMap.containsKey(folderName)) {
                    dataMap.put(folderName, new ArrayList<String>());
                }
                dataMap.get(folderName).add(filePath);
            } while (data.moveToNext());

            ImageFolder allFolders = new ImageFolder();
            allFolders.name = getActivity().getString(R.string.all);
            allFolders.count = 0;

            // HashMap gives no iteration order, so folders after the first entry appear in
            // arbitrary order and the aggregate cover is the cover of whichever folder is visited
            // first. Example: buckets A with 3 images and B with 2 give all(5), then A(3) and B(2)
            // in map order.
            for (String folderName : dataMap.keySet()) {
                List<String> files = dataMap.get(folderName);
                ImageFolder folder = new ImageFolder();

                folder.name = folderName;
                folder.coverPath = files.get(0);
                folder.count = files.size();

                folders.add(folder);

                allFolders.count += folder.count;
                if (allFolders.coverPath == null) {
                    allFolders.coverPath = folder.coverPath;
                }
            }
            // The aggregate goes to index 0; with a null or empty cursor the list stays empty and
            // no aggregate is added.
            folders.add(0, allFolders);

        }
        ((ImageFolderView) getView()).showFolders(folders);
    }

    @Override
    public void onLoaderReset(Loader loader) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only an OK result from the picker opened by openPicker is forwarded, with its data, to
        // this activity's caller.
        if (requestCode == 32 && resultCode == Activity.RESULT_OK) {
            getActivity().setResult(Activity.RESULT_OK, data);
            getActivity().finish();
        }
    }


    public void openPicker(ImageFolder folder, boolean multiselect) {
        Intent intent = new Intent();
        Class<? extends Activity> activityClass = multiselect ?
                MultipleImagePickerActivity.class : SingleImagePickerActivity.class;
        intent.setClass(getActivity(), activityClass);
        intent.putExtra("folderName", folder.name);
        intent.putExtra("ALBUM_ID", albumId);
        getActivity().startActivityForResult(intent, 32);
    }
}
