/*
 * Calls FileInfoPresenter makes to show a file and its modification date.
 */
package unnamed;

import java.io.File;

public interface FileInfoView extends MvpView {
    void showFile(File file);

    void showModifiedDate(CharSequence date);
}
