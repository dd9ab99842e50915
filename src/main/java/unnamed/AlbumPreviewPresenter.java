/*
 * Drives the screen that shows one album's files: it loads all albums, picks the one whose id
 * matches, and pushes its title, header, layout mode and files to the view. File actions (remove,
 * export, move, share, trash, reorder and layout change) run as background tasks whose callbacks
 * report to the view and mostly reload the album. The presenter listens on the default EventBus
 * between view attach and detach, and reloads on move and sync events. A sign-in screen may open
 * on resume, and its result decides whether the album stays open.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.belrelix.securedocs.R;
import com.belrelix.securedocs.core.model.MetaAlbum;
import com.belrelix.securedocs.core.model.MetaAlbumList;
import com.belrelix.securedocs.core.model.MetaFileList;
import com.belrelix.securedocs.core.model.ShareFileList;
import com.belrelix.securedocs.core.model.User;
import com.belrelix.securedocs.core.model.cover.CoverPhoto;
import com.belrelix.securedocs.core.mvp.MVPActivity;
import com.belrelix.securedocs.core.service.SyncFileService;
import com.belrelix.securedocs.impl.SecureApp;
import com.belrelix.securedocs.impl.album.list.preview.AlbumPreviewFragment;
import com.belrelix.securedocs.impl.enter.signin.SignInActivity;
import com.belrelix.securedocs.impl.file.move.FileMoveBottomFragment;
import com.belrelix.securedocs.impl.file.preview.PreviewPagerFragment;
import com.belrelix.securedocs.impl.inapp.InAppActivity;
import com.octo.android.robospice.persistence.DurationInMillis;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AlbumPreviewPresenter extends BasePresenter<AlbumPreviewView> {

    private final AlbumPreviewFragment fragment;
    /**
     * Set at construction; every task and screen opened here is keyed by it.
     */
    String albumId;
    /**
     * Set true by applyAlbumState when the album is the trash, and nothing here sets it back. It
     * is passed to the preview pager and stops confirmDelete from offering the trash move.
     */
    boolean isTrash;
    /**
     * Becomes true after a layout mode change succeeds; from then on showAlbum calls showGridMode
     * instead of applying the album's stored mode.
     */
    boolean reloadAfterChange = false;
    /**
     * True from a state restore until the next attach, where it skips the in-app screen once.
     */
    boolean isRestoring = false;

    public AlbumPreviewPresenter(MVPActivity activity, AlbumPreviewFragment fragment, String albumId) {
        super(activity);
        this.fragment = fragment;
        this.albumId = albumId;
    }

    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
        isRestoring = true;
    }

    @Override
    protected void onViewAttached(AlbumPreviewView view, Bundle savedInstanceState) {
        attachView(view, savedInstanceState);
    }

    protected void attachView(AlbumPreviewView view, Bundle savedInstanceState) {
        // Registration must pair with the unregister in onViewDetached; EventBus throws if the
        // same subscriber registers twice, so attaching again without a detach fails here.
        EventBus.getDefault().register(this);
        loadAlbum();
        if (isRestoring) {
            isRestoring = false;
            return;
        }
        // 4 hours since the last in-app screen
        if (!User.isPremium() && System.currentTimeMillis() - SecureApp.getInstance().getLastInAppShownTime() > 14400000) {
            getActivity().startActivity(InAppActivity.newIntent(getActivity()));
        }
    }

    @Override
    protected void onViewDetached() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        // When the preference stored under this album's id is true, sign-in is started for a
        // result under code 113 on every resume; onActivityResult closes the album unless the
        // result is RESULT_OK.
        if (SecureApp.getPreferences().getBooleanPreference(albumId)) {
            fragment.startActivityForResult(SignInActivity.createIntent(getActivity(), albumId, 6), 113);
        }
    }

    void loadAlbum() {
        // Results go to albumCallback; ALWAYS_RETURNED is RoboSpice's cache duration that never
        // expires.
        getTaskManager().execute(new LoadAlbumsTask(), LoadAlbumsTask.TAG, DurationInMillis.ALWAYS_RETURNED, albumCallback);
    }

    /**
     * Scans for the first album whose id matches; when none matches, the view is left as it was.
     * The empty state is set on every match, so it also clears once files arrive.
     */
    public void showAlbum(MetaAlbumList albumList) {
        for (MetaAlbum album : albumList) {
            if (album.id.equals(albumId)) {
                applyAlbumState(album);
                getView().setTitle(album.title);
                if (!reloadAfterChange) {
                    getView().setListMode(album.isList);
                } else {
                    getView().showGridMode();
                }
                if (album.fileList.isEmpty()) {
                    getView().setEmptyState(true);
                } else {
                    getView().setEmptyState(false);
                }
                getView().showFiles(album.fileList);
                break;
            }
        }
    }

    /**
     * Trash albums get the trash header, mode and actions, plus the empty-trash state when no
     * files remain; other albums get a header image. Example: coverPhotoId "3" picks
     * CoverPhoto.values()[3].coverResId, while null, "" or a non-number such as "x" falls back to
     * coverType.bigThumb.
     */
    private void applyAlbumState(MetaAlbum album) {
        if (album.isTrash) {
            isTrash = true;
            getView().showTrashHeader();
            getView().setTrashMode(isTrash);
            getView().showTrashActions();
            if (album.fileList.isEmpty()) {
                getView().showEmptyTrash();
            }
        } else {
            int resource;
            if (TextUtils.isEmpty(album.coverPhotoId)) {
                resource = album.coverType.bigThumb;
            } else {
                try {
                    int coverId = Integer.parseInt(album.coverPhotoId);
                    CoverPhoto photo = CoverPhoto.values()[coverId];
                    resource = photo.coverResId;
                } catch (NumberFormatException e) {
                    resource = album.coverType.bigThumb;
                }
            }
            getView().setHeaderImage(resource);
        }
    }

    public void openAlbumSettings() {
        // commitAllowingStateLoss lets the replace go through after the activity has saved its
        // state, at the cost of losing the transaction if that state is restored; the back stack
        // entry makes Back return to this album.
        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, AlbumSettingsFragment.newInstance(albumId))
                .addToBackStack("AlbumPreviewFragment")
                .commitAllowingStateLoss();
    }

    public void closeAlbum() {
        getView().closeScreen();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed sign-in closes the album.
        // Every other request code goes to the import helper, which reloads the album through
        // loadAlbum.
        if (requestCode == 113) {
            if (resultCode != Activity.RESULT_OK) {
                closeAlbum();
            }
        } else {
            PhotoImportHelper.handleActivityResultForAlbum(fragment, albumId, requestCode, resultCode, data,
                    this::loadAlbum);
        }
    }

    public void requestTakePhoto() {
        PhotoImportHelper.takePhoto(fragment);
    }

    public void requestRecordVideo() {
        PhotoImportHelper.recordVideo(fragment);
    }

    public void requestImport() {
        PhotoImportHelper.openFolderPickerForAlbum(fragment, albumId);
    }

    public void requestRecordAudio() {
        PhotoImportHelper.recordAudio(fragment);
    }

    /**
     * The pager gets the album id, the tapped position and the trash flag as set by the last load.
     */
    public void openPreview(int position) {
        PreviewPagerFragment pagerFragment = PreviewPagerFragment.newInstance(albumId, position, isTrash);
        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, pagerFragment)
                .addToBackStack("PreviewPagerFragment")
                .commitAllowingStateLoss();
    }

    public void removeFiles(List<String> fileIds) {
        getTaskManager().execute(new RemoveFilesTask(albumId, fileIds), removeFilesCallback);
    }

    /**
     * On success it shows a message, reloads and calls finishWithSuccess; on error it shows only a
     * general message and nothing reloads.
     */
    private Callback<Boolean> removeFilesCallback = new Callback<Boolean>() {
        @Override
        public void onSuccess(Boolean data) {
            getView().showMessage(getActivity().getString(R.string.remove_success));
            loadAlbum();
            getView().finishWithSuccess();
        }

        @Override
        public void onError(ApiException e) {
            Log.e(AlbumPreviewPresenter.class.getSimpleName(), e.getMessage(), e);
            getView().showMessage(getActivity().getString(R.string.error_general));
        }
    };

    /**
     * Only shows a yes/cancel dialog identified by 111; this method removes no file.
     */
    public void confirmRemoveFromTrash() {
        AlertDialogFragment.showPositiveNegative(
                getActivity().getString(R.string.remove_file_from_trash),
                getActivity().getString(R.string.yes),
                getActivity().getString(com.cmcm.adsdk.R.string.cancel),
                getActivity().getSupportFragmentManager(), 111);
    }

    /**
     * Export runs a RestoreFilesTask; exportCallback hides the progress shown here on success and
     * on error alike.
     */
    public void exportFiles(List<String> fileIds) {
        getView().showProgress(R.string.exporting);
        getTaskManager().execute(new RestoreFilesTask(albumId, fileIds), exportCallback);
    }

    private Callback<Boolean> exportCallback = new Callback<Boolean>() {
        @Override
        public void onSuccess(Boolean data) {
            EventReporter.reportEvent("ShowAlbumItems", "ExportItem");
            getView().hideLoading();
            loadAlbum();
            getView().finishWithSuccess();
        }

        @Override
        public void onError(ApiException e) {
            Log.e(AlbumPreviewPresenter.class.getSimpleName(), e.getMessage(), e);
            getView().hideLoading();
            getView().showMessage(getActivity().getString(R.string.error_general));
        }
    };

    public void showMoveDialog(List<String> selectedIds) {
        // An empty selection opens nothing.
        if (!selectedIds.isEmpty()) {
            FileMoveBottomFragment.show(getActivity().getSupportFragmentManager(), albumId, selectedIds);
        }
    }

    public void shareFiles(List<String> selectedIds) {
        if (!selectedIds.isEmpty()) {
            getView().showProgress(R.string.prepare_files);
            // Progress is shown only when a task starts; shareCallback hides it once the files are
            // prepared or the task fails.
            getTaskManager().execute(new PrepareShareFilesTask(selectedIds), shareCallback);
        }
    }

    private Callback<ShareFileList> shareCallback = new Callback<ShareFileList>() {
        @Override
        public void onSuccess(ShareFileList data) {
            startShareIntent(data);
            getView().hideLoading();
        }

        @Override
        public void onError(ApiException e) {
            Log.e(AlbumPreviewPresenter.class.getSimpleName(), e.getMessage(), e);
            getView().hideLoading();
            getView().showMessage(getActivity().getString(R.string.error_general));
        }
    };

    /**
     * Builds one send intent for the files, then one copy per installed target outside this app's
     * package, sorted by app label ignoring case. The last copy becomes the chooser's main intent
     * and the rest go in EXTRA_INITIAL_INTENTS. When no app resolves, or only this app does, a
     * share error is shown instead.
     */
    public void startShareIntent(ShareFileList files) {
        Intent shareIntent = new Intent();
        // One file uses ACTION_SEND with its own type; any other count, including zero, uses
        // ACTION_SEND_MULTIPLE with the list attached.
        if (files.size() == 1) {
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setType(FileUtils.getMimeType(getActivity(), files.get(0)));
            shareIntent.putExtra(Intent.EXTRA_STREAM, files.get(0));
        } else {
            shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
            String commonType = "image/*";
            for (int i = 0; i < files.size(); i++) {
                commonType = FileUtils.getCommonMimeType(commonType, FileUtils.getMimeType(getActivity(), files.get(i)));
            }
            shareIntent.setType(commonType);
            shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
        }
        // Lets the receiving app read the shared content URIs.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        PackageManager pm = getActivity().getPackageManager();
        List<ResolveInfo> activities = pm.queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY);
        if (!activities.isEmpty()) {
            Collections.sort(activities, (resolveInfo1, resolveInfo2) -> pm
                    .getApplicationLabel(resolveInfo1.activityInfo.applicationInfo).toString()
                    .compareToIgnoreCase(pm
                            .getApplicationLabel(resolveInfo2.activityInfo.applicationInfo).toString()));

            List<Intent> extraIntents = new ArrayList<>();

            for (ResolveInfo info : activities) {
                Intent targetIntent = new Intent(shareIntent);
                // Targets in this app's own package are skipped, so this app never appears as a
                // share target.
                if (!info.activityInfo.packageName.equalsIgnoreCase("com.belrelix.securedocs")) {
                    targetIntent.setPackage(info.activityInfo.packageName);
                    extraIntents.add(targetIntent);
                }
            }

            if (!extraIntents.isEmpty()) {
                // remove takes the last target out of the list, so EXTRA_INITIAL_INTENTS holds the
                // others without it. Example: four targets give one main intent and three initial
                // ones.
                Intent chooserIntent = Intent.createChooser(extraIntents.remove(extraIntents.size() - 1),
                        getActivity().getString(R.string.share_files));
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents.toArray(new Parcelable[0]));

                Analytics.flush();
                // A failed start logs how many initial intents were left and shows the import
                // selection error.
                try {
                    getActivity().startActivity(chooserIntent);
                } catch (Exception e) {
                    ErrorLogger.log("List size = " + extraIntents.size());
                    getView().showMessage(getActivity().getString(R.string.import_select_error));
                }
            } else {
                getView().showMessage(getActivity().getString(R.string.share_files_error));
            }
        } else {
            getView().showMessage(getActivity().getString(R.string.share_files_error));
        }
    }

    private Callback<MetaAlbumList> albumCallback = new Callback<MetaAlbumList>() {
        @Override
        public void onSuccess(MetaAlbumList data) {
            // The album screen may have closed while its albums loaded.
            if (getView() != null) {
                showAlbum(data);
            }
        }

        @Override
        public void onError(ApiException e) {
            Log.e(AlbumPreviewPresenter.class.getSimpleName(), e.getMessage(), e);
            // On a load failure the view gets an empty file list rather than an error message.
            getView().showFiles(new MetaFileList());
        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final MoveFilesToAlbumTask.ContentChangedEvent event) {
        if (event.changed) {
            getView().finishWithSuccess();
            loadAlbum();
        } else {
            Log.d(AlbumPreviewPresenter.class.getSimpleName(), "Move failure");
        }
    }

    /**
     * Runs on the main thread, since the sync posts from its own and a message is shown here. Type
     * 1 reloads, type 2 shows the message, and other types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SyncFileService.SyncProgressEvent event) {
        switch (event.code) {
            case 1:
                loadAlbum();
                break;
            case 2:
                getView().showMessage(event.message);
                break;
        }
    }

    /**
     * With no thread mode, EventBus calls this on the posting thread, and loadAlbum then starts
     * the task from there.
     */
    @Subscribe
    public void onMessageEvent(SyncFileService.SyncStatusEvent event) {
        loadAlbum();
    }

    public void reorderFiles(MetaFileList files) {
        // No callback is passed, so neither success nor failure of the new order is reported.
        getTaskManager().execute(new ReorderFilesTask(albumId, files), null);
    }

    public void updateAlbumMode(boolean isGrid) {
        // The flag is passed to the task as isGrid. On success onAlbumChanged is called and
        // showAlbum stops using the stored mode; an error shows the cause's message.
        getTaskManager().execute(new SetAlbumListModeTask(albumId, isGrid), listModeCallback);
    }

    private Callback<Boolean> listModeCallback = new Callback<Boolean>() {
        @Override
        public void onSuccess(Boolean data) {
            reloadAfterChange = true;
            getView().onAlbumChanged();
        }

        @Override
        public void onError(ApiException e) {
            getView().showMessage(e.getCause().getLocalizedMessage());
        }
    };

    /**
     * Offers the trash move only when the user is premium, the trash alert was not dismissed and
     * this album is not the trash; that case uses alert type 110 with the trash message, any other
     * case uses 103 with the plain removal message. Example: count 3 inserts the plural form of
     * "file" for 3 into the chosen message.
     */
    public void confirmDelete(int count) {
        boolean moveToTrash = User.isPremium() && !SecureApp.getInstance().isTrashAlertDismissed() && !isTrash;
        int messageId = moveToTrash ? R.string.remove_file_trash_alert : R.string.remove_file_alert;
        int alertType = moveToTrash ? 110 : 103;
        AlertDialogFragment.showPositiveNegative(
                getActivity().getString(messageId,
                        getActivity().getResources().getQuantityString(R.plurals.file, count, count)),
                getActivity().getString(R.string.yes),
                getActivity().getString(com.cmcm.adsdk.R.string.cancel),
                getActivity().getSupportFragmentManager(), alertType);
    }

    public void moveToTrash(List<String> fileIds) {
        getTaskManager().execute(new MoveToTrashTask(albumId, fileIds), moveToTrashCallback);
    }

    /**
     * Public, unlike the other callbacks; on success it reports DeleteItem, shows the trash
     * message, reloads and finishes.
     */
    public Callback<Boolean> moveToTrashCallback = new Callback<Boolean>() {
        @Override
        public void onSuccess(Boolean data) {
            EventReporter.reportEvent("ShowAlbumItems", "DeleteItem");
            getView().showMessage(getActivity().getString(R.string.move_to_trash_success));
            loadAlbum();
            getView().finishWithSuccess();
        }

        @Override
        public void onError(ApiException e) {
            Log.e(AlbumPreviewPresenter.class.getSimpleName(), e.getMessage(), e);
            getView().showMessage(getActivity().getString(R.string.error_general));
        }
    };

    public void clearTrash() {
        getTaskManager().execute(new ClearTrashTask(albumId), clearTrashCallback);
    }

    private Callback<Boolean> clearTrashCallback = new Callback<Boolean>() {
        @Override
        public void onSuccess(Boolean data) {
            EventReporter.reportEvent("ShowAlbumItems", "ClearTrash");
            getView().showMessage(getActivity().getString(R.string.remove_success));
            getView().finishWithSuccess();
            loadAlbum();
        }

        @Override
        public void onError(ApiException e) {
            Log.e(AlbumPreviewPresenter.class.getSimpleName(), e.getMessage(), e);
            getView().showMessage(getActivity().getString(R.string.error_general));
        }
    };

}
