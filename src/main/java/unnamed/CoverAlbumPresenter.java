/*
 * Loads the album list with LoadAlbumsTask and finds the album with albumId. It gives the view the
 * album's title, whether the cover choices are enabled, and the choice list: a header and the
 * built-in covers, then, if the album has files, a second header and those files. Picking a cover
 * sends SetAlbumCoverRequest. Switching custom covers off sends the same request with a null cover
 * and reloads after it succeeds.
 */
package unnamed;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.belrelix.securedocs.R;
import com.belrelix.securedocs.core.model.MetaAlbum;
import com.belrelix.securedocs.core.model.MetaAlbumList;
import com.belrelix.securedocs.core.model.cover.CoverHeader;
import com.belrelix.securedocs.core.model.cover.CoverPhoto;
import com.belrelix.securedocs.core.mvp.MVPActivity;
import com.octo.android.robospice.persistence.DurationInMillis;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Drives the cover picker for one album. isChecked records the last value given to
 * setCustomCoverEnabled and is kept across state saves.
 */
public class CoverAlbumPresenter extends BasePresenter<CoverAlbumView> {

    String albumId;
    boolean isChecked = false;

    public CoverAlbumPresenter(MVPActivity mvpActivity, String albumId) {
        super(mvpActivity);
        this.albumId = albumId;
    }

    @Override
    protected void onRestoreState(Bundle data) {
        // A null bundle keeps the values passed to the constructor.
        if (data != null) {
            albumId = data.getString("album_id");
            isChecked = data.getBoolean("is_checked");
        }
    }

    @Override
    protected void onSaveState(Bundle outState) {
        outState.putString("album_id", albumId);
        outState.putBoolean("is_checked", isChecked);
    }

    @Override
    protected void onStart() {
        loadAlbums();
    }

    public void loadAlbums() {
        // DurationInMillis.ALWAYS_RETURNED lets RoboSpice return a cached result stored under
        // LoadAlbumsTask.TAG, whatever its age.
        getTaskManager().execute(new LoadAlbumsTask(), LoadAlbumsTask.TAG, DurationInMillis.ALWAYS_RETURNED, loadAlbumCallback);
    }

    public void setCustomCoverEnabled(boolean enabled) {
        this.isChecked = enabled;
        // Turning the switch off clears the album cover and then reloads. Turning it on only
        // enables the cover choices.
        if (!enabled) {
            getTaskManager().execute(new SetAlbumCoverRequest(albumId, null), resetCallback);
        } else {
            getView().setCoverEnabled(true);
        }
    }

    public void updateCoverAvailability(String coverPhotoId) {
        // Choices are enabled when the switch is on or the album already has a cover, so with
        // isChecked false and coverPhotoId "3" they stay enabled.
        getView().setCoverEnabled(isChecked || !TextUtils.isEmpty(coverPhotoId));
    }

    void showCoverChoices(MetaAlbum result) {
        // The list mixes CoverHeader, CoverPhoto and MetaFile entries; the view receives it as a
        // List<CoverType>.
        List covers = new ArrayList<>();
        covers.add(new CoverHeader(getActivity().getString(R.string.default_covers)));

        Collections.addAll(covers, CoverPhoto.values());
        // remove extra
        covers.remove(covers.size() - 1);
        covers.remove(covers.size() - 1);

        // Album files are offered only when there are any, under their own header.
        if (!result.fileList.isEmpty()) {
            covers.add(new CoverHeader(getActivity().getString(R.string.covers_from_album)));
            covers.addAll(result.fileList);
        }

        getView().showCovers(covers, result.coverPhotoId);
    }

    public void setCoverPhoto(String coverPhotoId) {
        // Success is ignored, so the view is not reloaded after a cover is set.
        getTaskManager().execute(new SetAlbumCoverRequest(albumId, coverPhotoId), noopCallback);
    }

    Callback<MetaAlbumList> loadAlbumCallback = new Callback<MetaAlbumList>() {
        @Override
        public void onSuccess(MetaAlbumList result) {
            // The loop does not stop at a match, so every entry with this id updates the view.
            for (MetaAlbum album : result) {
                if (TextUtils.equals(albumId, album.id)) {
                    getView().setTitle(album.title);
                    updateCoverAvailability(album.coverPhotoId);
                    showCoverChoices(album);
                }
            }
        }

        @Override
        public void onError(ApiException e) {
            Log.e(CoverAlbumPresenter.class.getSimpleName(), e.getMessage(), e);
            getView().showError(getActivity().getString(R.string.error_general));
        }
    };

    Callback<Boolean> noopCallback = new Callback<Boolean>() {
        @Override
        public void onSuccess(Boolean result) {
            // ignore
        }

        @Override
        public void onError(ApiException e) {
            Log.e(CoverAlbumPresenter.class.getSimpleName(), e.getMessage(), e);
            getView().showError(getActivity().getString(R.string.error_general));
        }
    };

    Callback<Boolean> resetCallback = new Callback<Boolean>() {
        @Override
        public void onSuccess(Boolean result) {
            // Reloading after the cover is cleared updates the enabled state and the list.
            loadAlbums();
        }

        @Override
        public void onError(ApiException e) {
            Log.e(CoverAlbumPresenter.class.getSimpleName(), e.getMessage(), e);
            getView().showError(getActivity().getString(R.string.error_general));
        }
    };
}
