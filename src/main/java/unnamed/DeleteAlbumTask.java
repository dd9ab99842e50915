/*
 * Deletes an album in two ways. In the cached list its files are removed from disk and the album
 * is taken out of the list, while in the meta file it is only flagged as deleted and saved. An
 * AlbumDeletedEvent is then posted and a sync started, and the result reports only whether the
 * cached list held the album.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.belrelix.securedocs.core.application.BaseApplication;
import com.belrelix.securedocs.core.model.MetaAlbum;
import com.belrelix.securedocs.core.model.MetaAlbumList;
import com.belrelix.securedocs.core.model.MetaFile;
import com.belrelix.securedocs.core.model.exception.MetaFileException;
import com.belrelix.securedocs.core.service.SyncFileService;
import com.belrelix.securedocs.impl.SecureApp;

import java.io.File;
import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;

public class DeleteAlbumTask extends ApiTask {

	public static class AlbumDeletedEvent {

		public final boolean deleted;

		public AlbumDeletedEvent() {
			// Always true; the event carries no album id.
			deleted = true;
		}
	}

	private String albumId;

	/**
	 * <p>Public constructor.</p>
	 */
	public DeleteAlbumTask(String albumId) {
		super(Boolean.class);
		this.albumId = albumId;
	}

	protected Boolean deleteAlbum() throws Exception {
		boolean rv = false;
		BaseApplication context = SecureApp.getInstance();
		MetaAlbumList sharedMetaAlbumList = SecureApp.getInstance().getCachedResult(
				MetaAlbumList.class, LoadAlbumsTask.TAG);
		if (sharedMetaAlbumList != null) {
			Iterator<MetaAlbum> iterator = sharedMetaAlbumList.iterator();
			while (iterator.hasNext()) {
				MetaAlbum metaAlbum = iterator.next();
				// Stops at the first match; rv stays false when the cache is null or lacks the id,
				// even though the file entry is still flagged below.
				rv = deleteAlbumFilesIfMatch(context, metaAlbum, iterator);
				if (rv) {
					break;
				}
			}
		}

		MetaAlbumList fileMetaAlbumList = new MetaAlbumList();
		MetaAlbumList.readMetaFile(context, fileMetaAlbumList);

		for (MetaAlbum metaAlbum : fileMetaAlbumList) {
			// There is no break, so every entry with this id is flagged.
			if (TextUtils.equals(metaAlbum.id, albumId)) {
				metaAlbum.isDeleted = true;
			}
		}

		// Saved, announced and synced whether or not any entry matched.
		MetaAlbumList.saveToMetaFile(context, fileMetaAlbumList);
		EventBus.getDefault().post(new AlbumDeletedEvent());
		SyncFileService.start(context);
		return rv;
	}

	private boolean deleteAlbumFilesIfMatch(Context context, MetaAlbum metaAlbum,
			Iterator<MetaAlbum> iterator) throws MetaFileException {
		boolean isMatch = false;
		if (TextUtils.equals(metaAlbum.id, albumId)) {
			isMatch = true;
			File albumDir = FileUtils.getFilesDir(context);
			
			for (MetaFile metaFile : metaAlbum.fileList) {
				// Each file's path is its id directly under the files directory, not under a
				// per-album folder.
				File albumFile = new File(albumDir + File.separator + metaFile.id);
				deleteFileIfExists(context, metaFile, albumFile);
			}

			metaAlbum.isDeleted = true;
			// The album is flagged before removal, so any other reference to the same object sees
			// it as deleted.
			iterator.remove();
		}
		return isMatch;
	}

	private void deleteFileIfExists(Context context, MetaFile metaFile, File albumFile)
			throws MetaFileException {
		// Files with no local copy are skipped, so MetaFileUtils.deleteFile runs only when the
		// path exists.
		if (albumFile.exists()) {			
			MetaFileUtils.deleteFile(context, metaFile);
		}
	}

	@Override
	protected Object compute() throws Exception {
		return deleteAlbum();
	}

}
