/*
 * Counts the albums in the meta file that carry a password, reading the file fresh each time
 * rather than using the cached list.
 */
package unnamed;

import android.text.TextUtils;

import com.belrelix.securedocs.core.application.BaseApplication;
import com.belrelix.securedocs.core.model.MetaAlbum;
import com.belrelix.securedocs.core.model.MetaAlbumList;
import com.belrelix.securedocs.impl.SecureApp;

public class CountProtectedAlbumsTask extends ApiTask {

	public CountProtectedAlbumsTask() {
		super(Integer.class);
	}

	protected Integer countProtectedAlbums() throws Exception {
		BaseApplication context = SecureApp.getInstance();
		MetaAlbumList albums = new MetaAlbumList();
		MetaAlbumList.readMetaFile(context, albums);
		int count = 0;
		for (MetaAlbum album : albums) {
			// Null and empty passwords both count as unprotected: for passwords "x", null and ""
			// the result is 1.
			count = TextUtils.isEmpty(album.password) ? count : count + 1;
		}
		return count;
	}

	@Override
	protected Object compute() throws Exception {
		return countProtectedAlbums();
	}

}
