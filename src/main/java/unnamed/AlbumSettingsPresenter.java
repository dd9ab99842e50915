/*
 * Loads the album list, picks the album whose id matches albumId, and pushes its name, lock state
 * and cover to the view. It also handles renaming, deleting, changing the password and opening the
 * cover screen for that album. Results come back by two routes: task callbacks (this class for the
 * album list, plus three Callback fields) and EventBus events, most of which trigger a reload or a
 * view update. album stays null until a load succeeds, and isEditable, renameAlbum and deleteAlbum
 * depend on it. Sign-in and password results come back through the host fragment's
 * onActivityResult.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;

import com.belrelix.securedocs.R;
import com.belrelix.securedocs.core.model.MetaAlbum;
import com.belrelix.securedocs.core.model.MetaAlbumList;
import com.belrelix.securedocs.core.model.MetaFile;
import com.belrelix.securedocs.core.model.User;
import com.belrelix.securedocs.core.model.cover.CoverPhoto;
import com.belrelix.securedocs.core.mvp.MVPActivity;
import com.belrelix.securedocs.impl.SecureApp;
import com.belrelix.securedocs.impl.album.rename.AlbumRenameFragment;
import com.belrelix.securedocs.impl.album.settings.cover.CoverAlbumFragment;
import com.belrelix.securedocs.impl.enter.signin.SignInActivity;
import com.belrelix.securedocs.impl.inapp.InAppActivity;
import com.belrelix.securedocs.impl.secretdoor.SecretDoorActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.signature.StringSignature;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AlbumSettingsPresenter extends BasePresenter<AlbumSettingsView>
        implements Callback<MetaAlbumList> {

    /**
     * albums is the whole list, used for name uniqueness checks; album is the matching entry of
     * that same list.
     */
    MetaAlbumList albums;
    MetaAlbum album;
    private String albumId;

    /**
     * Activities are started from this fragment so that their results reach onActivityResult here.
     */
    Fragment hostFragment;

    public AlbumSettingsPresenter(MVPActivity mvpActivity, String albumId, Fragment fragment) {
        super(mvpActivity);
        this.hostFragment = fragment;
        this.albumId = albumId;
    }

    @Override
    protected void onViewAttached(AlbumSettingsView view, Bundle savedState) {
        // Registered when the view attaches and unregistered only when the presenter is destroyed,
        // so events keep arriving between those two points. The view attaches again on the way
        // back from the cover screen, when it is still registered.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroyPresenter() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onStart() {
        super.onStart();

        // In limited mode the password and cover rows are hidden on every start; the albums still
        // load.
        if (SecureApp.getPreferences().isLimitedMode()) {
            getView().hidePasswordOption();
            getView().hideCoverOption();
        }

        loadAlbums();
    }

    @Override
    protected void onResume() {
        // A true flag stored under the album id forces a sign-in on each resume; a result other
        // than OK for request 113 closes the screen in onActivityResult.
        if (SecureApp.getPreferences().getBooleanPreference(albumId)) {
            Intent signInIntent = SignInActivity.createIntent(getActivity(), albumId, 6);
            hostFragment.startActivityForResult(signInIntent, 113);
        }
    }

    void loadAlbums() {
        // The result lands in this presenter's onSuccess or onError.
        getTaskManager().execute(new LoadAlbumsTask(), this);
    }

    /**
     * After passwords or covers are cleared elsewhere, a reload refreshes the lock summary and
     * cover icon.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ClearAllPasswordsTask.PasswordsClearedEvent event) {
        loadAlbums();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ClearCoverPhotosTask.ClearCoverResult event) {
        loadAlbums();
    }

    /**
     * With no threadMode, this runs on the posting thread. The event's name is the new name.
     */
    @Subscribe
    public void onMessageEvent(AlbumEventPresenter.AlbumNameEvent event) {
        // renameAlbum only validates and starts the task; the summary changes when
        // AlbumRenamedEvent arrives.
        renameAlbum(event.name);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RenameAlbumTask.AlbumRenamedEvent event) {
        // album is the same object as its entry in albums, so the new title also applies to later
        // uniqueness checks.
        setAlbumTitle(event.newTitle);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DeleteAlbumTask.AlbumDeletedEvent event) {
        // When deleted is false, no message is shown and the screen stays open.
        if (event.deleted) {
            getView().showMessage(getActivity().getString(R.string.album_delete_toast));
            getView().closeScreen();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DeleteAlbumRequest.DeleteAlbumEvent event) {
        // On this path the screen closes whenever the event arrives, with no result to check.
        getView().showMessage(getActivity().getString(R.string.album_delete_toast));
        getView().closeScreen();
    }

    @Subscribe
    public void onMessageEvent(AlertDialogFragment.ButtonClickEvent event) {
        // The dialog's request code picks the path that deleteAlbum chose: 110 runs
        // DeleteAlbumRequest and 113 runs DeleteAlbumTask. Other codes and non-positive buttons
        // are ignored, and this runs on the posting thread.
        if (event.type == AlertDialogFragment.ButtonClickEvent.ButtonType.POSITIVE) {
            if (event.requestCode == 110) {
                getTaskManager().execute(new DeleteAlbumRequest(albumId), deleteCallback);
            } else if (event.requestCode == 113) {
                getTaskManager().execute(new DeleteAlbumTask(albumId), trackDeleteCallback);
            }
        }
    }

    @Override
    public void onSuccess(MetaAlbumList result) {
        this.albums = result;
        // Only the first album with a matching id is applied; if none matches, album keeps its
        // previous value and the view is not touched.
        for (MetaAlbum album : result) {
            if (album.id.equals(albumId)) {
                this.album = album;
                applyAlbumCover(album);
                // This runs after album is set, so the rebuilt menu sees the real isEditable
                // value.
                getView().refreshOptionsMenu();
                getView().setNameSummary(album.title);
                // A null or empty password shows the unlocked summary; anything else shows locked.
                String passwordSummary = TextUtils.isEmpty(album.password) ?
                        getActivity().getString(R.string.album_unlocked) :
                        getActivity().getString(R.string.album_locked);
                getView().setPasswordSummary(passwordSummary);
                break;
            }
        }
    }

    @Override
    public void onError(ApiException e) {
        Log.e(AlbumSettingsPresenter.class.getSimpleName(), e.getMessage(), e);
    }

    private void applyAlbumCover(MetaAlbum album) {
        // A numeric id indexes CoverPhoto.values(), so "2" selects the third built-in cover; a
        // non-numeric id fails parseInt and is looked up as a file in this album.
        String coverId = album.coverPhotoId;
        if (!TextUtils.isEmpty(coverId)) {
            try {
                int coverIndex = Integer.parseInt(coverId);
                getView().setCoverIconRes(CoverPhoto.values()[coverIndex].coverResId);
            } catch (NumberFormatException e) {
                try {
                    MetaFile metaFile = MetaFile.getMetaFromId(getActivity(), coverId, album.id);
                    loadCoverThumbnail(metaFile);
                } catch (Exception ignored) {
                    applyDefaultCover(album);
                }
            }
        } else {
            applyDefaultCover(album);
        }
    }

    private void applyDefaultCover(MetaAlbum album) {
        // With no files, the cover is the album type's big thumbnail resource; otherwise it is the
        // first file's thumbnail.
        if (album.fileList.isEmpty()) {
            getView().setCoverIconRes(album.coverType.bigThumb);
        } else {
            MetaFile metaFile = album.fileList.get(0);
            loadCoverThumbnail(metaFile);
        }
    }

    private void loadCoverThumbnail(MetaFile metaFile) {
        // The size is the theme's listPreferredItemHeight in pixels; if the theme lacks it, 50dp
        // is converted to pixels, which gives 100px at density 2.0.
        int[] attr = new int[]{android.R.attr.listPreferredItemHeight};
        TypedArray ta = getActivity().obtainStyledAttributes(attr);
        int targetSize = ta.getDimensionPixelSize(0,
                (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 50, getActivity().getResources().getDisplayMetrics()));
        // Recycling the TypedArray after the read returns it for reuse.
        ta.recycle();

        // Using the content hash as the signature makes Glide treat changed file content as a new
        // image rather than reusing a cached bitmap.
        StringSignature signature = new StringSignature(metaFile.contentHash);
        Glide
                .with(getActivity())
                .load(metaFile)
                .asBitmap()
                .override(targetSize, targetSize)
                .centerCrop()
                .signature(signature)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> transition) {
                        // The thumbnail can arrive after the view has gone (the cover screen opened).
                        if (getView() != null)
                            getView().setCoverIcon(new BitmapDrawable(getActivity().getResources(), bitmap));
                    }
                });
    }

    public void renameAlbum(String rawName) {
        // Rejects blank names and the text "null"; otherwise the name must differ, ignoring case,
        // from every loaded album's title, this album's own included.
        if (isValidName(rawName)) {
            if (isNameUnique(albums, rawName)) {
                // The task is started without a callback; its outcome comes back only as
                // RenameAlbumTask.AlbumRenamedEvent.
                getTaskManager().execute(new RenameAlbumTask(album, rawName), RenameAlbumTask.TAG, -1L, null);
            } else {
                getView().showMessage(getActivity().getResources().getString(R.string.album_name_exist));
            }
        } else {
            getView().showMessage(getActivity().getResources().getString(R.string.empty_album_name));
        }
    }

    public void setAlbumTitle(String title) {
        // Requires album to be loaded; it is reached only after a rename task, which itself needs
        // album.
        album.title = title;
        getView().setNameSummary(album.title);
    }

    public void deleteAlbum() {
        if (isEditable()) {
            int stringId = 0;
            int requestCode = 0;
            // Non-premium users and limited mode get a generic message and request 113, which
            // means the local DeleteAlbumTask. Premium users get a message that depends on whether
            // the album has files, and request 110, which means DeleteAlbumRequest.
            if (!User.isPremium() || SecureApp.getPreferences().isLimitedMode()) {
                stringId = R.string.album_delete_message;
                requestCode = 113;
            } else {
                stringId = album.fileList.isEmpty() ? R.string.remove_album : R.string.move_all_files_to_trash;
                requestCode = 110;
            }
            String message = getActivity().getString(stringId);
            String yes = getActivity().getString(R.string.yes);
            String cancel = getActivity().getString(com.cmcm.adsdk.R.string.cancel);
            AlertDialogFragment.showPositiveNegative(
                    message, yes, cancel, getActivity().getSupportFragmentManager(), requestCode);
        }
    }

    public boolean isEditable() {
        // Every loaded album is editable except one that is both preinstalled and titled "Main
        // Album". A preinstalled album renamed to "Travel" is editable, and so is a user album
        // titled "Main Album".
        return this.album != null && (!TextUtils.equals(album.title, "Main Album") || !album.preinstalled);
    }

    private boolean isNameUnique(MetaAlbumList albums, String newName) {
        // When albums have not loaded yet, any name counts as unique.
        if (albums != null) {
            for (MetaAlbum album : albums) {
                if (album.title.equalsIgnoreCase(newName)) {
                    return false;
                }
            }
        }
        return true;
    }

    private boolean isValidName(String name) {
        // Both checks trim first, so "  " and " null " are rejected, while "null" inside a longer
        // name is allowed.
        return name != null && !"null" .equals(name.trim())
                && name.trim().length() > 0;
    }

    public void showRenameDialog(String name) {
        if (isEditable()) {
            // Taps on a non-editable album, or before loading, do nothing.
            AlbumRenameFragment.open(getActivity().getSupportFragmentManager(), name);
        }
    }

    public void openPasswordSettings() {
        // Non-premium users go to the purchase screen instead of password settings.
        if (!User.isPremium()) {
            getActivity().startActivity(InAppActivity.newIntent(getActivity()));
        } else {
            Intent passwordIntent = SignInActivity.createIntent(getActivity(), albumId, 5);
            hostFragment.startActivityForResult(passwordIntent, 112);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 113 is the sign-in that onResume starts; any result but OK closes the screen.
        if (requestCode == 113) {

            if (resultCode != Activity.RESULT_OK) {
                getView().closeScreen();
            }

        } else if (requestCode == 112) {
            // OK carries the new pin under "pin_code". Cancel while a secret door is set opens
            // SecretDoorActivity, and result 12 opens sign-in.
            if (resultCode == Activity.RESULT_OK) {
                Bundle extras = data.getExtras();
                String pinCode = extras.getString("pin_code");
                getTaskManager().execute(new ChangeAlbumPasswordTask(albumId, pinCode), pinCheckCallback);
            } else if (resultCode == Activity.RESULT_CANCELED && SecureApp.getPreferences().getSecretDoor() != 0) {
                getActivity().startActivity(SecretDoorActivity.newIntent(getActivity(), 0, SecureApp.getPreferences().getSecretDoor()));
            } else if (resultCode == 12) {
                getActivity().startActivity(SignInActivity.createIntent(SecureApp.getInstance(), 1));
            }

        }
    }

    /**
     * Reloading after a password change flips the summary between locked and unlocked.
     */
    Callback<Boolean> pinCheckCallback = new Callback<Boolean>() {
        @Override
        public void onSuccess(Boolean result) {
            loadAlbums();
        }

        @Override
        public void onError(ApiException e) {
            Log.e(AlbumSettingsPresenter.class.getSimpleName(), e.getMessage(), e);
            getView().showMessage(getActivity().getString(R.string.error_general));
        }
    };

    /**
     * Both delete callbacks only report the event; closing the screen happens through the delete
     * events. Only this one shows an error message on failure.
     */
    Callback<Boolean> deleteCallback = new Callback<Boolean>() {
        @Override
        public void onSuccess(Boolean result) {
            EventReporter.reportEvent("ShowAlbumItems", "DeleteItem");
        }

        @Override
        public void onError(ApiException e) {
            Log.e(AlbumSettingsPresenter.class.getSimpleName(), e.getMessage(), e);
            getView().showMessage(getActivity().getString(R.string.error_general));
        }
    };

    Callback<Boolean> trackDeleteCallback = new Callback<Boolean>() {
        @Override
        public void onSuccess(Boolean result) {
            EventReporter.reportEvent("ShowAlbumItems", "DeleteItem");
        }

        @Override
        public void onError(ApiException e) {
            Log.e(AlbumSettingsPresenter.class.getSimpleName(), e.getMessage(), e);
        }
    };

    public void openCoverSettings() {
        if (User.isPremium()) {
            // The cover can only be changed while the album has no password, and not before the
            // album has loaded.
            if (null == album) {
                return;
            } else if (TextUtils.isEmpty(album.password)) {
                // Replaces the container's content and adds it to the back stack, so Back returns
                // to this screen.
                getActivity().getSupportFragmentManager().beginTransaction()
                        .replace(android.support.design.R.id.container, CoverAlbumFragment.newInstance(albumId))
                        .addToBackStack("CoverAlbumFragment")
                        .commit();
            } else {
                getView().showMessage(getActivity().getString(R.string.cover_album_lock));
            }
        } else {
            getActivity().startActivity(InAppActivity.newIntent(getActivity()));
        }
    }
}
