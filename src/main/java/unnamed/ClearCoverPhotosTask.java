/*
 * Clears the cover photo reference from every album, first in the cached list and then in a copy
 * read from the meta file. The file copy is saved on every run, but a sync starts and true is
 * returned only when the file copy had a cover to clear.
 */
package unnamed;

import android.text.TextUtils;

import com.belrelix.securedocs.core.application.BaseApplication;
import com.belrelix.securedocs.core.model.MetaAlbum;
import com.belrelix.securedocs.core.model.MetaAlbumList;
import com.belrelix.securedocs.core.service.SyncFileService;
import com.belrelix.securedocs.impl.SecureApp;

public class ClearCoverPhotosTask extends ApiTask {

	public static class ClearCoverResult {
		
	}
	/**
     * <p>Public constructor.</p>
     */
	public ClearCoverPhotosTask() {
		super(Boolean.class);
	}
	
	protected Boolean clearCoverPhotos() throws Exception {
		BaseApplication context = SecureApp.getInstance();
		boolean hasMetaFileChanged = false;
		MetaAlbumList sharedMetaAlbumList = SecureApp.getInstance().getCachedResult(MetaAlbumList.class, LoadAlbumsTask.TAG);
		if (sharedMetaAlbumList != null) {
			for (MetaAlbum metaAlbum : sharedMetaAlbumList) {
				if (!TextUtils.isEmpty(metaAlbum.coverPhotoId)) {
					metaAlbum.coverPhotoId = null;
					// Changes in the cache do not set the flag, so on their own they never trigger
					// a sync or a true result.
					metaAlbum.changeHash();
				}
			}
		}
		MetaAlbumList fileMetaAlbumList = new MetaAlbumList();
		MetaAlbumList.readMetaFile(context, fileMetaAlbumList);
		for (MetaAlbum metaAlbum : fileMetaAlbumList) {
			if (!TextUtils.isEmpty(metaAlbum.coverPhotoId)) {
				metaAlbum.coverPhotoId = null;
				metaAlbum.changeHash();
				hasMetaFileChanged = true;
			}
		}
		// Saved even when nothing changed, so the file is rewritten on every call.
		MetaAlbumList.saveToMetaFile(context, fileMetaAlbumList);
		if (hasMetaFileChanged) {
			SyncFileService.start(context);
		}
		
		return hasMetaFileChanged;
	}

	@Override
	protected Object compute() throws Exception {
		return clearCoverPhotos();
	}

}
