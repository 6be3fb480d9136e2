/*
 * Selects names by mode: 0 accepts non-directories, 1 rejects names starting with "buffer", 2
 * accepts only those, and any other mode accepts names ending in ".msg".
 */
package app.index.store;

import java.io.File;
import java.io.FilenameFilter;

public final class SelectingFilenameFilter implements FilenameFilter {
    public final int mode;

    public SelectingFilenameFilter(final int _mode) {
        mode = _mode;
    }

    @Override
    final         public boolean accept(final File _dir, final String _name) {
        switch (mode) {
            case 0: {
                final File file = new File(_dir, _name);
                return !file.isDirectory();
            }
            case 1:
                return !_name.startsWith("buffer");
            case 2:
                return _name.startsWith("buffer");
        }

        return _name.endsWith(".msg");
    }
}
