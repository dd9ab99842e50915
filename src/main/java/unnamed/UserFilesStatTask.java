/*
 * Reports bucketed statistics about local encrypted files through EventReporter. countUserFiles
 * scans the subdirectories of the app files directory. It counts each one that holds both a "meta"
 * and a "0" file and sums the lengths of those "0" files. reportUserFilesStats then maps the count
 * and the total bytes to labelled ranges. With no such directories only a count of "0" is sent.
 */
package unnamed;

import com.belrelix.securedocs.impl.SecureApp;

import java.io.File;

public class UserFilesStatTask extends ApiTask<Boolean> {

    public UserFilesStatTask() {
        super(Boolean.class);
    }

    @Override
    protected Boolean compute() throws Exception {
        return countUserFiles();
    }

    protected Boolean countUserFiles() throws Exception {
        File[] metaFileDirs = FileUtils.getFilesDir(SecureApp.getInstance()).listFiles(pathname -> pathname.isDirectory());

        int fileCount = 0;
        long accLen = 0;
        for (File metaDir: metaFileDirs) {
            File metaFile = new File(metaDir + File.separator + "meta");
            File encryptedFile = new File(metaDir + File.separator + "0");
            // A directory missing either file is ignored entirely, and only the encrypted "0"
            // file's length is added.
            if (metaFile.exists() && encryptedFile.exists()) {
                ++fileCount;
                accLen += encryptedFile.length();
            }
        }

        if (fileCount > 0) {
            reportUserFilesStats(fileCount, accLen);
        }
        else {
            EventReporter.reportEvent("UserFilesStat",
                    "UserFilesCount",
                    "0");
        }

        return true;
    }

    /**
     * Called only with fileCount > 0, so the count loop runs at least once and resRangeIdx is
     * never left at -1.
     */
    private void reportUserFilesStats(int fileCount, long accLen) {
        FileStatRanges.CountRange[] countRanges = FileStatRanges.CountRange.values();
        int resRangeIdx = -1;
        final int maxCntRngIdx = countRanges.length - 1;
        // Each pass subtracts 10 and moves up one range, stopping at the last. 25 gives 15, 5, -5
        // and index 2, "21-30". 50 ends at index 4, "41-50". Any count above 50 ends at index 5,
        // "51-100".
        while(fileCount > 0 && resRangeIdx < maxCntRngIdx) {
            fileCount -= 10;
            ++resRangeIdx;
        }
        EventReporter.reportEvent("UserFilesStat",
                "UserFilesCount",
                countRanges[resRangeIdx].label);

        // Do not report occupied space if it is zero.
        if (accLen <= 0) {
            return;
        }

        FileStatRanges.SizeRange[] sizeRanges = FileStatRanges.SizeRange.values();
        resRangeIdx = 0;
        final int maxSizeRngIdx = sizeRanges.length - 1;
        while(resRangeIdx < maxSizeRngIdx && accLen >= sizeRanges[resRangeIdx].minBytes) ++resRangeIdx;
        EventReporter.reportEvent("UserFilesStat",
                "UserFilesSize",
                sizeRanges[resRangeIdx].label);
    }

    public static class FileStatRanges {
        public enum CountRange {
            COUNT_1_10("1-10"),
            COUNT_11_20("11-20"),
            COUNT_21_30("21-30"),
            COUNT_31_40("31-40"),
            COUNT_41_50("41-50"),
            COUNT_51_100("51-100");

            public String label;

            CountRange(String label) {
                this.label = label;
            }
        }

        // Users with occupied space less that 50MB will be in same range.
        public enum SizeRange {
            SIZE_0_50("0-50MB", 1024 * 1024 * 50),
            SIZE_51_100("51-100MB", 1024 * 1024 * 100),
            SIZE_101_500("101-500MB", 1024 * 1024 * 500),
            SIZE_501_1000("501-1000MB", 1024 * 1024 * 1000),
            SIZE_1_5("1-5Gb", 1024 * 1024 * 1024 * 5l),
            SIZE_5_10("5-10Gb", 1024 * 1024 * 1024 * 10l),
            SIZE_10(">10Gb", 0);

            public String label;
            /**
             * The byte total at which a sum leaves this range for the next one.
             */
            public long minBytes;

            SizeRange(String label, long minBytes) {
                this.label = label;
                this.minBytes = minBytes;
            }
        }
    }
}
