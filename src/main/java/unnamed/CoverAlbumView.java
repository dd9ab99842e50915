/*
 * Contract for the cover picker screen: the choice list with the current cover id, enabling the
 * choices, showing errors and setting the title.
 */
package unnamed;

import com.belrelix.securedocs.core.model.cover.CoverType;

import java.util.List;

public interface CoverAlbumView extends MvpView {
    void showCovers(List<CoverType> result, String currentCover);

    void setCoverEnabled(boolean enabled);

    void showError(String message);

    void setTitle(String title);
}
