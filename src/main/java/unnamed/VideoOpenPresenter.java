/*
 * Reopens a video in the player after recreation: when the saved bundle's video flag is true, it
 * starts PlayerActivity with a custom view action and the original path of the file given to
 * setFile.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.belrelix.securedocs.core.model.MetaFile;
import com.belrelix.securedocs.core.mvp.MVPActivity;
import com.belrelix.securedocs.impl.player.PlayerActivity;

public class VideoOpenPresenter extends BasePresenter<VideoOpenView> {

    private MetaFile selectedFile;

    public VideoOpenPresenter(MVPActivity activity) {
        super(activity);
    }

    public void openVideoIfNeeded(Bundle savedInstanceState) {
        boolean isVideo = savedInstanceState.getBoolean("video_flag", false);
        if(isVideo){
            Intent intent = new Intent(getActivity(), PlayerActivity.class);
            intent.setAction("com.belrelix.securedocs.action.VIEW");
            // setFile must have been called first, since the path is read from selectedFile.
            intent.setData(Uri.parse(selectedFile.getOriginalPath(getActivity())));
            getActivity().startActivity(intent);
        }

    }

    public void setFile(MetaFile file) {
        selectedFile = file;
    }
}
