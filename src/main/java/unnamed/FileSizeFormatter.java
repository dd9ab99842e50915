/*
 * Formats a byte count with 1024-based units taken from the caller's array.
 */
package unnamed;

import java.text.DecimalFormat;

public class FileSizeFormatter {

    public static String formatFileSize(long size, String[] filesSizeUnits) {
        if(size <= 0) return "0 " + filesSizeUnits[0];
        // digitGroups is the floor of the base-1024 log of size; for example, 1536 gives 1 and
        // "1.5 " plus units[1]. The array needs an entry for every group reached.
        int digitGroups = (int) (Math.log10(size)/Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(size/ Math.pow(1024, digitGroups)) + " "
                + filesSizeUnits[digitGroups];
    }
}
