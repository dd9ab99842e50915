/*
 * Switches one album between list and grid display by setting isList to the opposite of asGrid, in
 * the cached list and in the meta file. The result reports only whether the cached list held the
 * album, and no hash change or sync follows.
 */
package unnamed;

import android.text.TextUtils;

import com.belrelix.securedocs.core.application.BaseApplication;
import com.belrelix.securedocs.core.model.MetaAlbum;
import com.belrelix.securedocs.core.model.MetaAlbumList;
import com.belrelix.securedocs.impl.SecureApp;

public class SetAlbumListModeTask extends ApiTask {

    private String albumId;
    private boolean asGrid;

    public SetAlbumListModeTask(String albumId, boolean asGrid) {
        super(Boolean.class);
        this.albumId = albumId;
        this.asGrid = asGrid;
    }

    protected Boolean setAlbumListMode() throws Exception {
        BaseApplication context = SecureApp.getInstance();
        boolean rv = false;
        MetaAlbumList sharedMetaAlbumList = SecureApp.getInstance().getCachedResult(MetaAlbumList.class, LoadAlbumsTask.TAG);
        if (sharedMetaAlbumList != null) {
            for (MetaAlbum album : sharedMetaAlbumList) {
                if (TextUtils.equals(album.id, albumId)) {
                    // asGrid true stores isList false, and asGrid false stores isList true.
                    album.isList = !asGrid;
                    rv = true;
                    break;
                }
            }
        }

        MetaAlbumList metaAlbumList = new MetaAlbumList();
        MetaAlbumList.readMetaFile(context, metaAlbumList);
        for (MetaAlbum album : metaAlbumList) {
            if (TextUtils.equals(album.id, albumId)) {
                album.isList = !asGrid;
                break;
            }
        }
        // The file is saved even when no album matched, so it is rewritten on every call.
        MetaAlbumList.saveToMetaFile(context, metaAlbumList);

        return rv;
    }

    @Override
    protected Object compute() throws Exception {
        return setAlbumListMode();
    }

}
