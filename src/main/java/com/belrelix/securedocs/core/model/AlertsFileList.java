package com.belrelix.securedocs.core.model;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;

/**
 * {@link ArrayList} of {@link File} extended class that supports {@link FileComparator}
 */
public class AlertsFileList extends ArrayList<File> {

    /**
     * {@link Comparator} implementation which sorts {@link File} in descending
     * order by last modified date
     */
    public static class FileComparator implements Comparator<File> {

        @Override
        public int compare(File file, File file2) {
            // Arguments are swapped so newer files sort first: times 200 and 100 put the file at
            // 200 first.
            return Long.compare(file2.lastModified(), file.lastModified());
        }
    }

}
