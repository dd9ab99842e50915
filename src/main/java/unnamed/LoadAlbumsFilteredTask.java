/*
 * Builds an album list from the meta file, minus deleted and hidden albums, with each album filled
 * with the file records read from per-folder meta files under the files directory, then sorted.
 * Unlike LoadAlbumsTask it does not look at fake-user mode, and with includeDeleted set it also
 * keeps deleted and not-downloaded file records.
 */
package unnamed;

import android.util.Log;

import com.belrelix.securedocs.core.application.BaseApplication;
import com.belrelix.securedocs.core.model.MetaAlbum;
import com.belrelix.securedocs.core.model.MetaAlbumList;
import com.belrelix.securedocs.core.model.MetaFile;
import com.belrelix.securedocs.core.model.exception.MetaFileException;
import com.belrelix.securedocs.impl.SecureApp;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;

public class LoadAlbumsFilteredTask extends ApiTask<MetaAlbumList> {

	/**
	 * Only affects file records; deleted and hidden albums are pruned either way.
	 */
	private boolean includeDeleted = false;

	public LoadAlbumsFilteredTask() {
		super(MetaAlbumList.class);
	}

	public LoadAlbumsFilteredTask(boolean includeDeleted) {
		super(MetaAlbumList.class);
		this.includeDeleted = includeDeleted;
	}

	protected MetaAlbumList loadAlbumsFiltered() throws Exception {
		MetaAlbumList metaAlbumList = new MetaAlbumList();
		BaseApplication context = SecureApp.getInstance();
		MetaAlbumList.ensureMetaFileExists(context);
		MetaAlbumList.readMetaFile(context, metaAlbumList);
		// Pruning happens before the default album is picked, so the default is always one of the
		// remaining albums.
		AlbumListUtils.removeDeletedAlbums(metaAlbumList);
		if (!metaAlbumList.isEmpty()) {
			// Taken before sorting, so it is the first remaining album in file order.
			String defaultAlbumId = metaAlbumList.get(0).id;
			HashMap<String, MetaAlbum> metaAlbumMap = AlbumListUtils.indexById(metaAlbumList);
			File filesDir = FileUtils.getFilesDir(context);
			// Only subfolders are scanned, and each counts only if it holds a file named "meta".
			File[] directory = filesDir.listFiles(File::isDirectory);
			for (File albumDir : directory) {
				File metaFile = new File(albumDir + File.separator + "meta");
				if (metaFile.exists()) {
					loadMetaFile(metaAlbumMap, metaFile, defaultAlbumId);
				}
			}

			// Albums are sorted in their natural order and each album's files in reverse natural
			// order.
			Collections.sort(metaAlbumList);

			for (MetaAlbum metaAlbum : metaAlbumList) {
				Collections.sort(metaAlbum.fileList, Collections.reverseOrder());
			}

		}

		return metaAlbumList;
	}

	private void loadMetaFile(HashMap<String, MetaAlbum> metaAlbumMap, File metaFile,
			String defaultAlbumId) throws MetaFileException {
		try {
			MetaFile metaFileData = MetaFile.readFromMetaFile(metaFile);

			if (includeDeleted) {
				addFileToAlbum(metaAlbumMap, metaFileData, defaultAlbumId);
			} else {
				// Without includeDeleted, a record is kept only if it is not deleted and its
				// status is not NOT_DOWNLOADED.
				if (!metaFileData.isDeleted && metaFileData.status != MetaFile.SyncStatus.NOT_DOWNLOADED) {
					addFileToAlbum(metaAlbumMap, metaFileData, defaultAlbumId);
				}
			}

		} catch (MetaFileException e) {
			// A record that fails to parse as a protocol buffer has its meta file removed with an
			// external rm; any other read failure just skips that folder without logging.
			if (e.getCause() instanceof InvalidProtocolBufferException) {
				Log.e(LoadAlbumsFilteredTask.class.getSimpleName(), "Delete meta file in addAlbum");
				try {
					Runtime.getRuntime().exec(new String[] {"rm", "-rf", metaFile.getPath()});
				} catch (IOException ioException) {
					throw new MetaFileException(ioException);
				}
			}
		}
	}

	private void addFileToAlbum(HashMap<String, MetaAlbum> metaAlbumMap, MetaFile metaFileData,
			String defaultAlbumId) {
		// Records whose album id is not among the remaining albums, such as one pointing at a
		// deleted album, go to the default album.
		if (metaAlbumMap.containsKey(metaFileData.albumId)) {
			MetaAlbum metaAlbum = metaAlbumMap.get(metaFileData.albumId);
			metaAlbum.fileList.add(metaFileData);
		} else {
			metaAlbumMap.get(defaultAlbumId).fileList.add(metaFileData);
		}
	}

	@Override
	protected MetaAlbumList compute() throws Exception {
		return loadAlbumsFiltered();
	}

}
