/*
 * Builds the album list that other tasks read from the application cache under TAG: albums from
 * the meta file minus deleted and hidden ones, each holding the visible file records read from
 * per-folder meta files, all sorted. The fake-user flag is passed to readMetaFile and also decides
 * where records of unknown albums go. Records that belong to a fake album are marked fake and
 * written back during the load.
 */
package unnamed;

import android.content.Context;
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

public class LoadAlbumsTask extends ApiTask<MetaAlbumList> {
	/**
	 * The cache key the other album tasks use to fetch and edit the shared list.
	 */
	public static final String TAG = LoadAlbumsTask.class.getName();

	public LoadAlbumsTask() {
		super(MetaAlbumList.class);
	}

	protected MetaAlbumList loadAlbums() throws Exception {
		MetaAlbumList metaAlbumList = new MetaAlbumList();
		BaseApplication context = SecureApp.getInstance();
		boolean isFake = SecureApp.getPreferences().isFakeUser();
		MetaAlbumList.ensureMetaFileExists(context);
		MetaAlbumList.readMetaFile(context, metaAlbumList, isFake);
		// Pruning runs after the read, so deleted and hidden albums never reach the id map or the
		// default choice.
		AlbumListUtils.removeDeletedAlbums(metaAlbumList);
		if (!metaAlbumList.isEmpty()) {
			// The first remaining album in file order, taken before sorting, receives records
			// whose album is unknown.
			String defaultAlbumId = metaAlbumList.get(0).id;
			HashMap<String, MetaAlbum> metaAlbumMap = AlbumListUtils.indexById(metaAlbumList);
			File filesDir = FileUtils.getFilesDir(context);
			// Only subfolders holding a file named "meta" contribute a record.
			File[] directory = filesDir.listFiles(File::isDirectory);
			for (File albumDir : directory) {
				File metaFile = new File(albumDir + File.separator + "meta");
				if (metaFile.exists()) {
					loadMetaFile(context, metaAlbumMap, metaFile, defaultAlbumId, isFake);
				}
			}

			Collections.sort(metaAlbumList);

			for (MetaAlbum metaAlbum : metaAlbumList) {
				Collections.sort(metaAlbum.fileList, Collections.reverseOrder());
			}

		}

		return metaAlbumList;
	}

	private void loadMetaFile(Context context, HashMap<String, MetaAlbum> metaAlbumMap, File metaFile, String defaultAlbumId,
			boolean isFake) throws MetaFileException {
		try {
			MetaFile metaFileData = MetaFile.readFromMetaFile(metaFile);
			// Deleted and not-downloaded records are left out of the result.
			if (!metaFileData.isDeleted && metaFileData.status != MetaFile.SyncStatus.NOT_DOWNLOADED) {
				addFileToAlbum(context, metaAlbumMap, metaFileData, defaultAlbumId, isFake);
			}
		} catch (MetaFileException e) {
			// Every read failure is logged; only a protocol-buffer parse failure also removes the
			// meta file via an external rm, and a failure to launch that command is rethrown as
			// MetaFileException.
			Log.e(LoadAlbumsTask.class.getSimpleName(), e.getMessage(), e);
			if (e.getCause() instanceof InvalidProtocolBufferException) {
				try {
					Log.e(LoadAlbumsTask.class.getSimpleName(), "Delete meta file in addAlbum");
					Runtime.getRuntime().exec(new String[] {"rm", "-rf", metaFile.getPath()});
				} catch (IOException ioException) {
					throw new MetaFileException(ioException);
				}
			}
		}
	}

	private void addFileToAlbum(Context context, HashMap<String, MetaAlbum> metaAlbumMap, MetaFile metaFileData,
			String defaultAlbumId, boolean isFake) throws MetaFileException {
		if (metaAlbumMap.containsKey(metaFileData.albumId)) {
			MetaAlbum metaAlbum = metaAlbumMap.get(metaFileData.albumId);
			// A record in a fake album is flagged and saved to its own meta file before it is
			// added, so the flag persists across loads.
			if (metaAlbum.isFake) {
				metaFileData.isFake = true;
				metaFileData.saveToMetaFile(context);
			}
			metaAlbum.fileList.add(metaFileData);
		} else {
			// Records of unknown albums go to the default album only outside fake-user mode and
			// only if they are not fake themselves; otherwise they are left out of the result.
			if (!isFake && !metaFileData.isFake) {
				metaAlbumMap.get(defaultAlbumId).fileList.add(metaFileData);
			}
		}
	}

	@Override
	protected MetaAlbumList compute() throws Exception {
		return loadAlbums();
	}

}
