package testhost;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Test host (not a test): the phone's storage documents provider, which the system's file picker
 * hands files from. Its documents are the files of the phone's shared storage, by document id
 * {@code primary:<path>} (as on a phone); it answers their display name, size and type
 * (OpenableColumns and DocumentsContract's columns), and ContentResolver.openInputStream reads them.
 */
public final class PhoneFiles extends ContentProvider {

    public static final String AUTHORITY = "com.android.externalstorage.documents";

    /** Installs the provider under its authority for the current run. */
    public static void install() {
        Robolectric.setupContentProvider(PhoneFiles.class, AUTHORITY);
    }

    /** The file put in the phone's Download folder (as the user downloaded it), as the picker's document Uri. */
    public static Uri download(File file) throws IOException {
        File folder = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOWNLOADS);
        folder.mkdirs();
        File copy = new File(folder, file.getName());
        Files.copy(file.toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
        Uri uri = DocumentsContract.buildDocumentUri(AUTHORITY, "primary:" + Environment.DIRECTORY_DOWNLOADS + "/" + file.getName());
        // ContentResolver.openInputStream reads the file: Robolectric's ParcelFileDescriptor (the
        // provider's openFile) needs java.io opened to it, so the stream is handed to its resolver.
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(uri, () -> {
            try {
                return new FileInputStream(copy);
            } catch (FileNotFoundException e) {
                return null;
            }
        });
        return uri;
    }

    private static File file(Uri uri) throws FileNotFoundException {
        String id = DocumentsContract.getDocumentId(uri);
        File file = new File(Environment.getExternalStorageDirectory(), id.substring(id.indexOf(':') + 1));
        if (!id.startsWith("primary:") || !file.isFile()) throw new FileNotFoundException("no document " + id);
        return file;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        String[] columns = projection != null ? projection : new String[]{DocumentsContract.Document.COLUMN_DOCUMENT_ID,
                DocumentsContract.Document.COLUMN_DISPLAY_NAME, DocumentsContract.Document.COLUMN_SIZE, DocumentsContract.Document.COLUMN_MIME_TYPE,
                DocumentsContract.Document.COLUMN_LAST_MODIFIED};
        MatrixCursor found = new MatrixCursor(columns);
        try {
            File file = file(uri);
            Object[] row = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                switch (columns[i]) {
                    case DocumentsContract.Document.COLUMN_DOCUMENT_ID -> row[i] = DocumentsContract.getDocumentId(uri);
                    case DocumentsContract.Document.COLUMN_DISPLAY_NAME -> row[i] = file.getName();   // OpenableColumns.DISPLAY_NAME
                    case DocumentsContract.Document.COLUMN_SIZE -> row[i] = file.length();            // OpenableColumns.SIZE
                    case DocumentsContract.Document.COLUMN_MIME_TYPE -> row[i] = getType(uri);
                    case DocumentsContract.Document.COLUMN_LAST_MODIFIED -> row[i] = file.lastModified();
                    default -> row[i] = null;
                }
            }
            found.addRow(row);
        } catch (FileNotFoundException e) {
            // no such document: no rows
        }
        return found;
    }

    @Override
    public String getType(Uri uri) {
        String name = DocumentsContract.getDocumentId(uri);
        String type = java.net.URLConnection.guessContentTypeFromName(name);
        return type != null ? type : "application/octet-stream";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("the picker's documents are read only");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        throw new UnsupportedOperationException("the picker's documents are read only");
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        throw new UnsupportedOperationException("the picker's documents are read only");
    }

    /** MediaStore.Images.Media.getBitmap reads the picture as the framework does (Robolectric's gives a blank 100x100 one). */
    @org.robolectric.annotation.Implements(android.provider.MediaStore.Images.Media.class)
    public static class Pictures {
        @org.robolectric.annotation.Implementation
        protected static android.graphics.Bitmap getBitmap(android.content.ContentResolver resolver, Uri uri) throws IOException {
            try (java.io.InputStream in = resolver.openInputStream(uri)) {
                byte[] bytes = in.readAllBytes();
                return android.graphics.BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            }
        }
    }
}
