/*
 * Chooses the drawable that shows the backup state for a list of albums. Sync shows as failed at
 * once when a non-premium user has no basic storage or auto backup is off. Otherwise the files'
 * statuses and the running services are scanned and reduced to three flags, which pickIconRes
 * ranks.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.Context;

import com.belrelix.securedocs.R;
import com.belrelix.securedocs.core.application.BaseApplication;
import com.belrelix.securedocs.core.model.MetaAlbum;
import com.belrelix.securedocs.core.model.MetaAlbumList;
import com.belrelix.securedocs.core.model.MetaFile;
import com.belrelix.securedocs.core.model.User;
import com.belrelix.securedocs.core.service.SyncFileService;
import com.belrelix.securedocs.impl.SecureApp;

public class SyncIconTask extends ApiTask<Integer> {
    private MetaAlbumList albums;

    public SyncIconTask(MetaAlbumList albums) {
        super(Integer.class);
        this.albums = albums;
    }

    @Override
    protected Integer compute() throws Exception {
        BaseApplication app = SecureApp.getInstance();
        User user = User.restoreUser();
        // A premium user passes regardless of basicStorageLimit; a non-premium user needs a limit
        // above 0.
        if (!user.isPremiumInternal() && user.subscription.basicStorageLimit <= 0) {
            return R.drawable.ic_sync_fail;
        }
        if (!SecureApp.getPreferences().isAutoBackup()) {
            return R.drawable.ic_sync_fail;
        }
        return computePendingState(app);
    }

    private int computePendingState(Context context) {
        boolean isSyncing = false;
        boolean isStorageFull = SecureApp.getPreferences().isStorageFull();
        boolean hasDirtyFiles = false;

        for (MetaAlbum album : albums) {
            for (MetaFile file : album.fileList) {
                // Once any file is found syncing, the flag stays true and later files are not
                // rechecked for it.
                if (!isSyncing) {
                    isSyncing = file.status == MetaFile.SyncStatus.IN_PROGRESS
                            || file.status == MetaFile.SyncStatus.IN_PROGRESS_META
                            || file.status == MetaFile.SyncStatus.NOT_DOWNLOADED;
                }

                // album.dirty is counted only while iterating files, so a dirty album with no
                // files does not set the flag.
                hasDirtyFiles = hasDirtyFiles || file.status == MetaFile.SyncStatus.DIRTY
                        || file.status == MetaFile.SyncStatus.DIRTY_META
                        || album.dirty;
            }
        }

        isSyncing = isSyncServiceRunning(context) || isSyncing;

        return pickIconRes(isSyncing, isStorageFull, hasDirtyFiles);
    }

    private boolean isSyncServiceRunning(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE lifts the cap on how many running services are returned; a match is
        // made on the service's full class name.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (SyncFileService.class.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Priority runs syncing, then full storage, then dirty files, so syncing with full storage
     * still shows the pending icon.
     */
    private int pickIconRes(boolean isSyncing, boolean isStorageFull, boolean hasDirtyFiles) {
        if (isSyncing) {
            return R.drawable.ic_sync_pending;
        }
        if (isStorageFull) {
            return R.drawable.ic_sync_full_storage;
        }
        if (hasDirtyFiles) {
            return R.drawable.ic_sync_fail;
        }
        return R.drawable.ic_sync_success;
    }
}
