/*
 * Renames an album in the meta file, brings the matching cached album in line with the saved
 * entry, posts an AlbumRenamedEvent on success and starts a sync. Only the id of the passed album
 * is used to find the entry.
 */
package unnamed;

import android.text.TextUtils;

import com.belrelix.securedocs.core.application.BaseApplication;
import com.belrelix.securedocs.core.model.MetaAlbum;
import com.belrelix.securedocs.core.model.MetaAlbumList;
import com.belrelix.securedocs.core.service.SyncFileService;
import com.belrelix.securedocs.impl.SecureApp;

import org.greenrobot.eventbus.EventBus;

public class RenameAlbumTask extends ApiTask {

	public static final String TAG = RenameAlbumTask.class.getName();

	public static class AlbumRenamedEvent {

		public final String newTitle;

		public AlbumRenamedEvent(String newTitle) {
			this.newTitle = newTitle;
		}

	}

	private MetaAlbum album;
	private String newTitle;

	/**
	 * <p>Public constructor.</p>
	 */
	public RenameAlbumTask(MetaAlbum album, String newTitle) {
		super(Boolean.class);
		this.album = album;
		this.newTitle = newTitle;
	}

	protected Boolean renameAlbum() throws Exception {
		boolean rv = false;
		BaseApplication context = SecureApp.getInstance();
		MetaAlbumList metaAlbumList = new MetaAlbumList();
		MetaAlbumList.readMetaFile(context, metaAlbumList);
		MetaAlbum changedAlbum = null;
		for (MetaAlbum metaAlbum : metaAlbumList) {
			// The first matching entry is renamed, rehashed and saved; without a match nothing is
			// written and the result stays false.
			if (TextUtils.equals(metaAlbum.id, album.id)) {
				metaAlbum.title = newTitle;
				metaAlbum.changeHash();
				MetaAlbumList.saveToMetaFile(context, metaAlbumList);
				rv = true;
				changedAlbum = metaAlbum;
				break;
			}
		}
		MetaAlbumList sharedMetaAlbumList = SecureApp.getInstance().getCachedResult(MetaAlbumList.class, LoadAlbumsTask.TAG);
		if (sharedMetaAlbumList != null) {
			if (changedAlbum != null) {
				for (MetaAlbum metaAlbum : sharedMetaAlbumList) {
					if (TextUtils.equals(metaAlbum.id, album.id)) {
						// Runs only when the file held the album, with the saved file entry as the
						// source.
						metaAlbum.copy(changedAlbum);
					}
				}
			}
		}
		if (rv) {
			EventBus.getDefault().post(new AlbumRenamedEvent(newTitle));
		}
		// The sync starts even when no album matched.
		SyncFileService.start(context);
		return rv;
	}

	@Override
	protected Object compute() throws Exception {
		return renameAlbum();
	}

}
