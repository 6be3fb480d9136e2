/*
 * Lets page JavaScript hand over a file as a base64 string with its MIME type, then saves the
 * decoded bytes to the device's Downloads. Below Android 10 it writes a file straight into the
 * public Downloads directory when storage permission is held, and otherwise only asks for that
 * permission. From Android 10 on it inserts a MediaStore Downloads row and writes through that
 * row's output stream. Progress and outcome are shown with toasts, and failures are logged and
 * shown instead of being thrown back to the script.
 */
package app.webview;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.webkit.JavascriptInterface;
import android.webkit.MimeTypeMap;

import com.bravatix.R;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;
import com.bravatix.utils.AppUtils2;


import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.DateFormat;
import java.util.Date;
import java.util.regex.Pattern;

public final class BlobDownloadBridge {
    public final Context context;

    public BlobDownloadBridge(Context context) {
        this.context = context;
    }

    /**
     * Exposed to page scripts through the WebView JavaScript interface; base64Data may carry a
     * data-URL prefix, which is removed before decoding.
     */
    @JavascriptInterface
    public void getBase64FromBlobData(String base64Data, String mimeType) {
        final Context context = this.context;
        File fileToSave;
        Uri uri = null;
        try {
            AppUtils.showToast(context.getString(R.string.blob_url_writing_msg));
            final DateFormat dateTime = DateFormat.getDateTimeInstance();
            final Date now = new Date();
            // The localized date-time string becomes the stem of the name, with '/' turned into
            // '-' so it is not read as a path separator.
            final String timestamp = dateTime.format(now).replace('/', '-');
            final String fileExtension = MimeTypeMap.getSingleton()
                    .getExtensionFromMimeType(mimeType);
            // With MIME type application/pdf, the name is the stamp followed by _.pdf.
            String fileName = timestamp + "_." + fileExtension;

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {

                if (AppUtils2.hasStoragePermission(context)) {
                    // Yay - we have permission.
                    AppUtils.showToast(context.getString(R.string.blob_url_writing_msg));

                    fileToSave = new File(Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_DOWNLOADS), fileName);
                    // Pattern.quote makes characters such as '+' or '.' in the MIME type match
                    // literally, and flag 0 is Base64 DEFAULT; malformed base64 throws here,
                    // outside the write try, so the outer catch reports it.
                    byte[] pdfAsBytes = Base64.decode(base64Data.replaceFirst(
                            "^data:" + Pattern.quote(mimeType) + ";base64,", ""), 0);
                    // false truncates any existing file of the same name instead of appending to
                    // it.
                    try (FileOutputStream os = new FileOutputStream(fileToSave, false)) {
                        os.write(pdfAsBytes);
                        os.flush();
                        AppUtils.showToast(context.getString(R.string.blob_url_write_success_msg));
                    } catch (Exception e) {
                        AppUtils.showToast(context.getString(R.string.blob_url_write_failed_msg));
                        AppLogger.e("BlobUrl Error while writing to a PDF file, error: " + e.getMessage());
                    }
                } else {
                    // Without permission nothing is saved on this call; the context must be an
                    // Activity or the cast throws, and the outer catch turns that into a failure
                    // toast.
                    AppUtils2.requestStoragePermissions(null, (Activity) context);
                }

            } else {
                final ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
                values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);

                uri = MediaStore.Downloads.EXTERNAL_CONTENT_URI;
                try {
                    // If insert throws, the method stops with a failure toast before anything is
                    // written.
                    uri = context.getContentResolver().insert(uri, values);
                } catch (Exception e) {
                    AppUtils.showToast(context.getString(R.string.blob_url_write_failed_msg));
                    return;
                }

                // try-with-resources closes the stream even when decoding or writing fails, and
                // here a decode error lands in the inner catch.
                try (OutputStream os = context.getContentResolver().openOutputStream(uri)) {
                    byte[] pdfAsBytes = Base64.decode(base64Data.replaceFirst(
                            "^data:" + Pattern.quote(mimeType) + ";base64,", ""), 0);
                    os.write(pdfAsBytes);
                    os.flush();
                    AppUtils.showToast(context.getString(R.string.blob_url_write_success_msg));
                } catch (Exception e) {
                    AppUtils.showToast(context.getString(R.string.blob_url_write_failed_msg));
                    AppLogger.e("BlobUrl Error while writing to a PDF file, error: " + e.getMessage());
                }
            }

        } catch (Exception e) {
            // Catches any Exception the steps above let through, such as a failed decode on the
            // older path, so none reaches the JavaScript caller.
            AppUtils.showToast(context.getString(R.string.blob_url_write_failed_msg));
            AppLogger.logError("BlobUrl Error while Creating a new PDF File " + e.getMessage());
        }

    }

}
