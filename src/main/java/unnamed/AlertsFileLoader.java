/*
 * Collects the regular files lying directly in the application's alerts directory, skipping
 * subdirectories and not descending into them, and returns them as an AlertsFileList sorted with
 * its FileComparator.
 */
package unnamed;

import com.belrelix.securedocs.core.application.BaseApplication;
import com.belrelix.securedocs.core.model.AlertsFileList;
import com.belrelix.securedocs.impl.SecureApp;

import java.io.File;
import java.util.Collections;

public class AlertsFileLoader extends ApiTask<AlertsFileList> {

    public AlertsFileLoader() {
        super(AlertsFileList.class);
    }

    @Override
    protected AlertsFileList compute() throws Exception {
        BaseApplication application = SecureApp.getInstance();

        AlertsFileList fileList = new AlertsFileList();

        File rootDir = FileUtils.getAlertsDir(application);
        // When the alerts path is missing or is not a directory, the loop is skipped and an empty
        // list is returned.
        if (rootDir.isDirectory()) {
            for (File file : rootDir.listFiles()) {
                if (file.isFile()) {
                    fileList.add(file);
                }
            }
        }
        Collections.sort(fileList, new AlertsFileList.FileComparator());
        return fileList;
    }
}
