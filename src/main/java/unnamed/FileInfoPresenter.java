/*
 * Presenter that shows a file and its last modification time as soon as its view attaches.
 */
package unnamed;

import android.text.format.DateUtils;

import com.belrelix.securedocs.core.mvp.MVPActivity;
import com.belrelix.securedocs.impl.SecureApp;

import java.io.File;

public class FileInfoPresenter extends BasePresenter<FileInfoView> {
    private final File file;

    public FileInfoPresenter(MVPActivity activity, String path) {
        super(activity);
        file = new File(path);
    }

    @Override
    protected void onViewAttached() {
        getView().showFile(file);
        // Times within a week are shown relative, in days, and older ones as a date; the time of
        // day is included either way.
        getView().showModifiedDate(DateUtils.getRelativeDateTimeString(SecureApp.getInstance(), file.lastModified(),
                DateUtils.DAY_IN_MILLIS, DateUtils.WEEK_IN_MILLIS, DateUtils.FORMAT_SHOW_TIME));
    }
}
