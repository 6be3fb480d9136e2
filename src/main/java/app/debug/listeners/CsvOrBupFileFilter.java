/*
 * Filters files by one of two rules picked by mode. Mode 0 accepts names whose extension equals
 * "csv" in any letter case; any other mode accepts names ending in ".bup" with exact case.
 */
package app.debug.listeners;

import android.text.TextUtils;

import com.bravatix.utils.AppUtils;


import java.io.File;
import java.io.FileFilter;

public final class CsvOrBupFileFilter implements FileFilter {
    public final int mode;

    public CsvOrBupFileFilter(int mode) {
        this.mode = mode;
    }

    @Override // java.io.FileFilter
    public final boolean accept(File file) {
        boolean isCsv;
        switch (this.mode) {
            case 0:
                String extension = AppUtils.getFileExtension(file.getName());
                // An empty or missing extension is rejected before the comparison, so the
                // equalsIgnoreCase call never runs on it.
                if (TextUtils.isEmpty(extension) || !extension.equalsIgnoreCase("csv")) {
                    file.getAbsolutePath();
                    isCsv = false;
                } else {
                    isCsv = true;
                }
                return isCsv;
            default:
                // This check is case-sensitive, so "backup.bup" passes but "backup.BUP" is
                // rejected.
                return file.getName().endsWith(".bup");
        }
    }
}
