/*
 * Shared helpers for the album loaders: one prunes an album list in place, the other builds an id
 * lookup over what is left.
 */
package unnamed;

import com.belrelix.securedocs.core.model.MetaAlbum;
import com.belrelix.securedocs.core.model.MetaAlbumList;

import java.util.Iterator;
import java.util.HashMap;

public class AlbumListUtils {

	public static void removeDeletedAlbums(MetaAlbumList metaAlbumList) {
		Iterator<MetaAlbum> iterator = metaAlbumList.iterator();
		while (iterator.hasNext()) {
			MetaAlbum metaAlbum = iterator.next();
			// Hidden albums are dropped along with deleted ones, and removal goes through the
			// iterator so the list can shrink while it is walked.
			if (metaAlbum.isDeleted || metaAlbum.isHide) {
				iterator.remove();
			}
		}
	}

	public static HashMap<String, MetaAlbum> indexById(MetaAlbumList metaAlbumList) {
		HashMap<String, MetaAlbum> metaAlbumMap = new HashMap<String, MetaAlbum>();
		for (MetaAlbum metaAlbum : metaAlbumList) {
			// If two albums share an id, the later one in list order replaces the earlier map
			// entry.
			metaAlbumMap.put(metaAlbum.id, metaAlbum);
		}
		return metaAlbumMap;
	}

}
