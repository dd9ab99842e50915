/*
 * Creates a new album after checking its title, saves it to the meta file, adds it to the cached
 * list, posts an AlbumCreatedEvent and starts a sync. Each rejected title first posts an
 * AlbumErrorEvent carrying the same localized message as the IllegalArgumentException thrown right
 * after it, so listeners and callers see the same text.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.belrelix.securedocs.R;
import com.belrelix.securedocs.core.model.MetaAlbum;
import com.belrelix.securedocs.core.model.MetaAlbumList;
import com.belrelix.securedocs.core.service.SyncFileService;
import com.belrelix.securedocs.impl.SecureApp;

import java.util.Collections;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

public class CreateAlbumTask extends ApiTask {

    /**
     * Replaced by its trimmed form once it passes the blank check, so the stored title has no
     * outer spaces.
     */
    private String title;

    /**
     * <p>Public constructor.</p>
     *
     * @param title - new album title
     */
    public CreateAlbumTask(String title) {
        super(MetaAlbum.class);
        this.title = title;
    }

    protected MetaAlbum createAlbum() throws Exception {
        Context context = SecureApp.getInstance();
        // Fake-user mode is stamped onto the new album and changes which message a taken name
        // gets.
        boolean isFake = SecureApp.getPreferences().isFakeUser();
        MetaAlbumList metaAlbumList = new MetaAlbumList();
        MetaAlbumList.readMetaFile(context, metaAlbumList);

        // Null, empty and whitespace-only titles are rejected here, after the meta file was
        // already read.
        if (!isNotBlank(title)) {
            EventBus.getDefault().post(new AlbumErrorEvent(context.getResources().getString(R.string.empty_album_name)));
            throw new IllegalArgumentException(context.getResources().getString(R.string.empty_album_name));
        }

        title = title.trim();

        if (isNameUnique(metaAlbumList, title)) {
            // The id is a random UUID in upper case, the position is one past the current count
            // (with three albums the new one gets 4), and the timestamp is in seconds.
            MetaAlbum album = new MetaAlbum(UUID.randomUUID().toString().toUpperCase(),
                    title,
                    metaAlbumList.size() + 1,
                    MetaAlbum.CoverType.DEFAULT_ALBUM,
                    null,
                    true,
                    System.currentTimeMillis() / 1000);

            album.setIsFake(isFake);

            metaAlbumList.add(album);
            MetaAlbumList.saveToMetaFile(context, metaAlbumList);
            // The sort happens after the save, so the file keeps the new album at the end while
            // the in-memory list is reordered.
            Collections.sort(metaAlbumList);
            MetaAlbumList sharedMetaAlbumList = SecureApp.getInstance().getCachedResult(MetaAlbumList.class, LoadAlbumsTask.TAG);
            if (sharedMetaAlbumList != null) {
                // The cached list is updated only if it exists, and it receives the same MetaAlbum
                // object that was saved.
                sharedMetaAlbumList.add(album);
                Collections.sort(sharedMetaAlbumList);
            }
            EventBus.getDefault().post(new AlbumCreatedEvent(album));
            SyncFileService.start(context);
            return album;
        } else if (isFake) {
            if (TextUtils.equals(title.toLowerCase(), context.getResources().getString(R.string.trash).toLowerCase())) {
                EventBus.getDefault().post(new AlbumErrorEvent(context.getResources().getString(R.string.album_trash_create)));
                throw new IllegalArgumentException(context.getResources().getString(R.string.album_trash_create));
            }
        }

        EventBus.getDefault().post(new AlbumErrorEvent(context.getResources().getString(R.string.album_name_exist)));
        throw new IllegalArgumentException(context.getResources().getString(R.string.album_name_exist));
    }

    private boolean isNameUnique(MetaAlbumList albums, String title) {
        String lowerCaseTitle = title.toLowerCase();
        if (albums != null) {
            for (MetaAlbum album : albums) {
                // The match ignores case, so "Work" clashes with an existing "work".
                if (album.title.equalsIgnoreCase(lowerCaseTitle)) {
                    return false;
                }
            }
        }
        return true;
    }

    private boolean isNotBlank(String string) {
        // Trimming first makes a title such as "   " count as blank.
        return string != null && string.trim().length() > 0;
    }

    @Override
    protected Object compute() throws Exception {
        return createAlbum();
    }

    public static class AlbumCreatedEvent {
        public final MetaAlbum album;

        public AlbumCreatedEvent(MetaAlbum album) {
            this.album = album;
        }
    }

    public static class AlbumErrorEvent {
        public final String message;

        public AlbumErrorEvent(String message) {
            this.message = message;
        }
    }

}
