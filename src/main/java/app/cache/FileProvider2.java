/*
 * Contract for anything that can supply a File on request.
 */
package app.cache;

import java.io.File;

public interface FileProvider2 {
    File getFile();
}
