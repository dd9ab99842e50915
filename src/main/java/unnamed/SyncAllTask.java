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

import java.io.File;
import java.util.Collections;

/**
 * Refreshes the user and the remote object list; a full sync also reconciles local files and
 * merges albums sharing a title.
 */
public class SyncAllTask extends ApiRequest<Boolean> {
    public static final String TAG = SyncAllTask.class.getName();

    private boolean fullSync = false;

    public SyncAllTask() {
        super(Boolean.class);
    }

    public SyncAllTask(boolean fullSync) {
        super(Boolean.class);
        this.fullSync = fullSync;
    }

    @Override
    public Boolean a() throws Exception {
        BaseApplication app = SecureApp.getApplication();
        ApiService apiService = SecureApp.getApiService();
        bvx<User> userResponse = apiService.fetchCurrentUser().a();

        // A failed user fetch aborts before anything is saved or the object list is requested.
        if (!userResponse.c()) {
            throw new IllegalStateException("UserMe failed!");
        }

        //noinspection ConstantConditions
        User.saveUser(userResponse.d());

        bvx<ObjectListResponse> response = apiService.listObjects().a();

        // The user is already saved when a failed object list aborts here.
        if (!response.c()) {
            throw new IllegalStateException("getObjects failed!");
        }

        //noinspection ConstantConditions
        AlbumSync.syncAlbums(app, response);

        //noinspection ConstantConditions
        if (fullSync && !userResponse.d().email.contains("@virtual.com")) {
            // Full sync runs only when requested and the account email does not contain
            // "@virtual.com".
            bcg jsonMapper = new bch().a().a(bce.LOWER_CASE_WITH_UNDERSCORES).b();
            MetaFileList nextMetaFiles = new MetaFileList();
            MetaAlbumList localAlbums = SecureApp.getApplication().getObject(MetaAlbumList.class, LoadAlbumsTask.TAG);
            File filesDir = FileUtils.getFilesDir(app);
            MetaAlbumList prevAlbums = new MetaAlbumList();
            // prevAlbums is read from the saved meta file, while localAlbums comes from the
            // application's object cache.
            MetaAlbumList.readMetaFile(app, prevAlbums);

            //noinspection ConstantConditions
            SyncFileService.processRemoteFiles(
                    app,
                    jsonMapper,
                    response.d(),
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
        MetaAlbumList albums = (MetaAlbumList) new LoadAlbumsFilteredTask(true).a();

        Collections.sort(albums, new MetaAlbum.NameComparator());
        // After sorting by name, j stays on the first album of each run with equal title and
        // isFake; later matches merge into it and are hidden. Example: titles A, A, B merge index
        // 1 into 0, then j moves to 2.
        for (int i = 1, j = 0; i < albums.size(); i++) {
            MetaAlbum album1 = albums.get(j);
            MetaAlbum album2 = albums.get(i);

            if (TextUtils.equals(album1.title, album2.title) && album1.isFake == album2.isFake) {
                new MergeAlbumsTask(album2.id, album1.id).a();
                album2.isHide = true;
                album1.isHide = false;
            } else {
                j = i;
            }
        }

        // The merged list is saved before the cached album list is cleared and the sync service
        // started, so the cache does not keep the pre-merge list.
        MetaAlbumList.saveToMetaFile(context, albums);
        SecureApp.getApplication().clearObject(MetaAlbumList.class, LoadAlbumsTask.TAG);
        SyncFileService.start(context);

    }
}
