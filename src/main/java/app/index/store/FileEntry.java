/*
 * Mutable record of one file's directory, name, offset and length.
 */
package app.index.store;

import org.apache.lucene.store.Directory;

public final class FileEntry {
    public Directory directory;
    public String name;
    public long offset;
    public long length;
}
