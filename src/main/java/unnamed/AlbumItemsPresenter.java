/*
 * Drives a paged view of one album's files. It loads the full album list through the task manager,
 * picks the album whose id matches albumId, and hands its files and the current page position to
 * the view. Delete, export and move-to-trash run as tasks whose callbacks report the result and
 * reload the list, while crop requests pass through a crop screen and an import task. While a
 * slide show plays, a java.util.Timer advances the view every 4 s. Between start and stop the
 * presenter is registered with EventBus for slide-show toggles and move results, and a boolean
 * preference keyed by the album id forces sign-in on resume.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.widget.Toast;

import com.belrelix.securedocs.R;
import com.belrelix.securedocs.core.model.MetaAlbum;
import com.belrelix.securedocs.core.model.MetaAlbumList;
import com.belrelix.securedocs.core.model.MetaFile;
import com.belrelix.securedocs.core.model.MetaFileList;
import com.belrelix.securedocs.core.model.User;
import com.belrelix.securedocs.core.mvp.MVPActivity;
import com.belrelix.securedocs.impl.SecureApp;
import com.belrelix.securedocs.impl.enter.signin.SignInActivity;
import com.yalantis.ucrop.UCrop;
import com.octo.android.robospice.persistence.DurationInMillis;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class AlbumItemsPresenter extends BasePresenter<AlbumItemsMvpView> {

    Fragment fragment;
    MetaAlbum album;
    /**
     * album and files stay null until onAlbumsLoaded finds a matching album; onPresenterStart uses
     * files == null to decide whether a load is still needed.
     */
    MetaFileList files;
    TimerTask slideShowTask;
    String albumId;
    /**
     * Page index passed to showFiles; delete, export and move-to-trash overwrite it before their
     * task runs, so the reload that follows reopens at that page.
     */
    int position;
    boolean isTrash;
    /**
     * Kept in saved state, so a recreated presenter resumes the show once files arrive.
     */
    boolean slideShowPlaying = false;
    private Timer slideShowTimer;
    /**
     * Set by requestCropIntent and read again in onActivityResult, so the cropped output is
     * imported against the same file.
     */
    private MetaFile selectedFile;

    /**
     * Launches the crop Intent built by CropIntentTask from the fragment with UCrop's request
     * code, so its result reaches the crop branch of onActivityResult.
     */
    private Callback<Intent> cropIntentCallback = new Callback<Intent>() {
        @Override
        public void onSuccess(Intent result) {
            fragment.startActivityForResult(result, UCrop.REQUEST_CROP);
        }

        @Override
        public void onError(ApiException exception) {
            getView().showMessage(getActivity().getString(R.string.error_general));
        }
    };

    /**
     * After the cropped image is imported, only the view's file display is refreshed; the album
     * list is not reloaded here.
     */
    private Callback<Boolean> cropResultCallback = new Callback<Boolean>() {
        @Override
        public void onSuccess(Boolean result) {
            getView().refreshFiles();
        }

        @Override
        public void onError(ApiException exception) {
            getView().showMessage(getActivity().getString(R.string.error_general));
        }
    };

    Callback<MetaAlbumList> albumListCallback = new Callback<MetaAlbumList>() {
        @Override
        public void onSuccess(MetaAlbumList list) {
            onAlbumsLoaded(list);
        }

        @Override
        public void onError(ApiException exception) {
            getView().showMessage(SecureApp.getInstance().getString(R.string.file_list_failed));
        }
    };
    /**
     * deleteCallback and moveToTrashCallback report the same event name, and both reload the album
     * list on success so the view shows the remaining files at the stored position.
     */
    Callback<Boolean> deleteCallback = new Callback<Boolean>() {
        @Override
        public void onSuccess(Boolean loaded) {
            EventReporter.reportEvent("ShowAlbumItems", "DeleteItem");
            getView().showMessage(getActivity().getString(R.string.remove_success));
            loadFiles();
        }

        @Override
        public void onError(ApiException exception) {
            Log.e(AlbumItemsPresenter.class.getSimpleName(), exception.getMessage(), exception);
            getView().showMessage(getActivity().getString(R.string.error_general));
        }
    };

    /**
     * Export is the only one of these operations that shows progress, so both outcomes hide it
     * before the message.
     */
    Callback<Boolean> exportCallback = new Callback<Boolean>() {
        @Override
        public void onSuccess(Boolean loaded) {
            EventReporter.reportEvent("ShowAlbumItems", "ExportItem");
            getView().hideProgress();
            getView().showMessage(SecureApp.getInstance().getString(R.string.export_success));
            loadFiles();
        }

        @Override
        public void onError(ApiException exception) {
            getView().hideProgress();
            Log.e(AlbumItemsPresenter.class.getSimpleName(), exception.getMessage(), exception);
            getView().showMessage(getActivity().getString(R.string.error_general));
        }
    };

    Callback<Boolean> moveToTrashCallback = new Callback<Boolean>() {
        @Override
        public void onSuccess(Boolean loaded) {
            EventReporter.reportEvent("ShowAlbumItems", "DeleteItem");
            getView().showMessage(getActivity().getString(R.string.move_to_trash_success));
            loadFiles();
        }

        @Override
        public void onError(ApiException exception) {
            Log.e(AlbumItemsPresenter.class.getSimpleName(), exception.getMessage(), exception);
            getView().showMessage(getActivity().getString(R.string.error_general));
        }
    };

    public AlbumItemsPresenter(MVPActivity activity, Fragment fragment, String albumId, int position, boolean isTrash) {
        super(activity);
        this.fragment = fragment;
        this.albumId = albumId;
        this.position = position;
        this.isTrash = isTrash;
    }

    @Override
    protected void onRestoreState(Bundle savedState) {
        super.onRestoreState(savedState);
        // Null on first creation, leaving the constructor values in place; a missing position
        // falls back to 0.
        if (null != savedState) {
            position = savedState.getInt("page_position", 0);
            slideShowPlaying = savedState.getBoolean("is_slide_show_playing");
            isTrash = savedState.getBoolean("is_trash");
        }
    }

    @Override
    protected void onSaveState(Bundle outState) {
        outState.putBoolean("is_slide_show_playing", slideShowPlaying);
        outState.putBoolean("is_trash", isTrash);
    }

    @Override
    protected void onPresenterStart() {
        super.onPresenterStart();
        // Paired with unregister in onPresenterStop; greenrobot EventBus refuses to register the
        // same subscriber twice, so start and stop must alternate.
        EventBus.getDefault().register(this);
        getView().setTrashMode(isTrash);
        // Loads once per presenter; a restart with files already set keeps the current list.
        if (null == files)
            loadFiles();
    }

    @Override
    protected void onResume() {
        // While this album's preference is true, every resume launches sign-in with request code
        // 113, handled in onActivityResult.
        if (SecureApp.getPreferences().getBooleanPreference(albumId)) {
            Intent intent = SignInActivity.createIntent(getActivity(), albumId, 6);
            fragment.startActivityForResult(intent, 113);
        }
    }

    public void onAlbumsLoaded(MetaAlbumList data) {
        // Linear scan by id, first match wins. If nothing matches, files and album keep their
        // earlier values: a previous list is shown again, and on first load nothing is shown.
        for (MetaAlbum album : data) {
            if (album.id.equals(albumId)) {
                files = album.fileList;
                this.album = album;
                break;
            }
        }
        if (null != files) {
            getView().showFiles(files, position);
            // Resumes a show restored from saved state; scheduleSlideShow does nothing if a Timer
            // already exists.
            if (!files.isEmpty() && slideShowPlaying)
                scheduleSlideShow();
        }
    }

    public void loadFiles() {
        getTaskManager().execute(new LoadAlbumsTask(), LoadAlbumsTask.TAG, DurationInMillis.ALWAYS_RETURNED, albumListCallback);
    }

    @Override
    protected void onPresenterStop() {
        super.onPresenterStop();
        // Clears slideShowPlaying and the Timer so no task fires after stop.
        cancelSlideShow();
        EventBus.getDefault().unregister(this);
    }

    public void deleteItems(int position, String albumId, List<String> ids) {
        // Stored before the task runs so the reload in deleteCallback reopens the view at this
        // page.
        this.position = position;
        getTaskManager().execute(new RemoveFilesTask(albumId, ids), deleteCallback);
    }

    public void exportItems(int position, String albumId, List<String> ids) {
        getView().showProgress();
        this.position = position;
        getTaskManager().execute(new RestoreFilesTask(albumId, ids), exportCallback);

    }

    @Subscribe
    public void onMessageEvent(ToggleSlideShowEvent event) {
        // A toggle while playing stops the show; otherwise it only toggles the controls and does
        // not start a show.
        if (slideShowPlaying)
            stopSlideShowAndNotify();
        else
            getView().toggleSlideShowControls();
    }

    @Subscribe
    public void onMessageEvent(MoveFilesToAlbumTask.ContentChangedEvent event) {
        // A successful move changes album contents, so the list is reloaded; a failed one is only
        // logged.
        if (event.changed)
            loadFiles();
        else
            Log.d(AlbumItemsPresenter.class.getSimpleName(), "Move failure");
    }

    public void startSlideShow() {
        EventReporter.reportEvent("ShowAlbumItems", "StartSlideShow");
        Toast.makeText(getActivity(), R.string.start_slide_show, Toast.LENGTH_SHORT).show();

        scheduleSlideShow();
    }

    void scheduleSlideShow() {
        // The guard prevents a second Timer from being created while a show is playing; a show
        // restored from saved state has no Timer yet. The first advance comes after 4 s, then
        // every 4 s.
        if (null == slideShowTimer) {
            slideShowPlaying = true;
            slideShowTimer = new Timer();
            slideShowTask = new SlideShowTask();
            slideShowTimer.schedule(slideShowTask, 4000L, 4000L);
        }
    }

    public void stopSlideShowAndNotify() {
        getView().toggleSlideShowControls();
        Toast.makeText(getActivity(), R.string.stop_slide_show, Toast.LENGTH_SHORT).show();
        cancelSlideShow();
    }

    /**
     * Also called from onPresenterStop, where no toast or control toggle is wanted.
     */
    public void cancelSlideShow() {
        slideShowPlaying = false;
        if (null != slideShowTimer) {
            // A cancelled java.util.Timer cannot be scheduled again, so the field is nulled to let
            // scheduleSlideShow create a fresh one.
            slideShowTimer.cancel();
            slideShowTimer = null;
        }
    }

    public void requestCropIntent(MetaFile file) {
        selectedFile = file;
        getTaskManager().execute(new CropIntentTask(selectedFile), cropIntentCallback);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 113 is the sign-in request started in onResume.
        if (requestCode == 113) {
            // Any non-OK sign-in result, cancel included, makes the view show sign-in.
            if (resultCode != Activity.RESULT_OK)
                onSignInRequired();
        } else if (requestCode == UCrop.REQUEST_CROP) {
            if (resultCode == Activity.RESULT_OK) {
                // The cropped image's Uri comes from the result Intent; cropResultCallback
                // refreshes the view once the import finishes.
                getTaskManager().execute(new ImportFileTask(selectedFile, UCrop.getOutput(data)), cropResultCallback);
            } else if (resultCode == UCrop.RESULT_ERROR) {
                Throwable error = UCrop.getError(data);
                if (null != error) {
                    Log.e(AlbumItemsPresenter.class.getSimpleName(), error.getMessage(), error);
                    getView().showMessage(error.getLocalizedMessage());
                }
            } else if (resultCode == 31 && SecureApp.getPreferences().getBooleanPreference(albumId)) {
                onSignInRequired();
            }
        }
    }

    private void onSignInRequired() {
        getView().showSignIn();
    }

    public void confirmRemove() {
        int messageRes;
        int actionId;
        // The trash alert and action 110 apply only to a premium user without auto-backup in a
        // non-trash album; every other case gets the plain alert and action 103. album must
        // already be set by onAlbumsLoaded, since album.isTrash is read.
        if (User.isPremium() && !SecureApp.getPreferences().isAutoBackup() && !album.isTrash) {
            messageRes = R.string.remove_file_trash_alert;
            actionId = 110;
        } else {
            messageRes = R.string.remove_file_alert;
            actionId = 103;
        }

        // The message is formatted with the quantity-1 plural form of the file noun.
        AlertDialogFragment.showPositiveNegative(
                getActivity().getString(messageRes,
                        getActivity().getResources().getQuantityString(R.plurals.file, 1, 1)),
                getActivity().getString(R.string.yes),
                getActivity().getString(com.cmcm.adsdk.R.string.cancel),
                getActivity().getSupportFragmentManager(),
                actionId
        );
    }

    public void moveToTrash(int position, String albumId, List<String> id) {
        this.position = position;
        getTaskManager().execute(new MoveToTrashTask(albumId, id), moveToTrashCallback);
    }

    public static class ToggleSlideShowEvent {
    }

    /**
     * run executes on the Timer's own thread; a NullPointerException is logged rather than thrown,
     * since an uncaught exception would end that thread and stop the Timer.
     */
    class SlideShowTask extends TimerTask {
        @Override
        public void run() {
            try {
                getView().nextSlide();
            } catch (NullPointerException e) {
                Log.e(AlbumItemsPresenter.class.getSimpleName(), e.getMessage(), e);
            }
        }
    }
}
