/*
 * Refreshes the current user and the album list from the server and, on a full sync, also
 * reconciles remote files and merges albums. The user fetch and the object listing must both
 * succeed before anything further runs, and each failure throws IllegalStateException. The full
 * pass runs only when fullSync is set and the user's email lacks @virtual.com. After processing
 * remote files it reloads the albums, folds duplicate titles together, saves the list, drops the
 * cached copy and starts the file sync service.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.belrelix.securedocs.core.application.BaseApplication;
import com.belrelix.securedocs.core.model.MetaAlbum;
import com.belrelix.securedocs.core.model.MetaAlbumList;
import com.belrelix.securedocs.core.model.MetaFileList;
import com.belrelix.securedocs.core.model.User;
import com.belrelix.securedocs.core.service.SyncFileService;
import com.belrelix.securedocs.impl.SecureApp;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.util.Collections;

import retrofit2.Response;

public class SyncAllTask extends ApiRequest<Boolean> {
    public static final String TAG = SyncAllTask.class.getName();

    /**
     * Stays false with the no-argument constructor, so only the user and album steps run.
     */
    private boolean fullSync = false;

    public SyncAllTask() {
        super(Boolean.class);
    }

    public SyncAllTask(boolean fullSync) {
        super(Boolean.class);
        this.fullSync = fullSync;
    }

    @Override
    public Boolean loadDataFromNetwork() throws Exception {
        BaseApplication app = SecureApp.getInstance();
        ApiService apiService = SecureApp.getApiService();
        Response<User> userResponse = apiService.fetchCurrentUser().execute();

        if (!userResponse.isSuccessful()) {
            throw new IllegalStateException("UserMe failed!");
        }

        //noinspection ConstantConditions
        User.saveUser(userResponse.body());

        Response<ObjectListResponse> response = apiService.listObjects().execute();

        if (!response.isSuccessful()) {
            throw new IllegalStateException("getObjects failed!");
        }

        //noinspection ConstantConditions
        AlbumSync.syncAlbums(app, response);

        //noinspection ConstantConditions
        if (fullSync && !userResponse.body().email.contains("@virtual.com")) {
            // Lenient parsing with snake_case naming, so a JSON key such as album_id fills a field
            // named albumId.
            Gson gson = new GsonBuilder().setLenient().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
            MetaFileList nextMetaFiles = new MetaFileList();
            MetaAlbumList localAlbums = SecureApp.getInstance().getCachedResult(MetaAlbumList.class, LoadAlbumsTask.TAG);
            File filesDir = FileUtils.getFilesDir(app);
            MetaAlbumList prevAlbums = new MetaAlbumList();
            MetaAlbumList.readMetaFile(app, prevAlbums);

            //noinspection ConstantConditions
            SyncFileService.processRemoteFiles(
                    app,
                    gson,
                    response.body(),
                    nextMetaFiles,
                    localAlbums,
                    filesDir,
                    prevAlbums
            );

            refreshAlbums(app);
        }
        return true;
    }

    private void refreshAlbums(Context context) throws Exception {
        //noinspection ConstantConditions
        MetaAlbumList albums = new LoadAlbumsFilteredTask(true).loadDataFromNetwork();

        Collections.sort(albums, new MetaAlbum.NameComparator());
        // j marks the first album of the current run of equal titles; each later match is merged
        // with it by id and hidden, and the first album is shown. For titles A, A, B with equal
        // isFake: at i=1 the two A albums merge, and at i=2 the titles differ, so j becomes 2.
        for (int i = 1, j = 0; i < albums.size(); i++) {
            MetaAlbum album1 = albums.get(j);
            MetaAlbum album2 = albums.get(i);

            if (TextUtils.equals(album1.title, album2.title) && album1.isFake == album2.isFake) {
                new MergeAlbumsTask(album2.id, album1.id).loadDataFromNetwork();
                album2.isHide = true;
                album1.isHide = false;
            } else {
                j = i;
            }
        }

        MetaAlbumList.saveToMetaFile(context, albums);
        // Drops the cached album list stored under LoadAlbumsTask.TAG, the same entry read earlier
        // as localAlbums.
        SecureApp.getInstance().clearCache(MetaAlbumList.class, LoadAlbumsTask.TAG);
        SyncFileService.start(context);

    }
}
