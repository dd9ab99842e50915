/*
 * Presenter bound to AlbumItemsView that only passes its activity to BasePresenter.
 */
package unnamed;

import com.belrelix.securedocs.core.mvp.MVPActivity;

public class AlbumPresenterBase extends BasePresenter<AlbumItemsView>{

    public AlbumPresenterBase(MVPActivity activity) {
        super(activity);
    }

}
