package com.bravatix.models;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintManager;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import app.download.DocumentDownloadListener;
import app.download.DocumentDownloader;

import androidx.print.PrintHelper;

import com.bravatix.nextgencontactdetailsview.models.IViewer;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import com.bravatix.utils.AppUtils2;
import net.BravaTix.BravaTix;

/**
 * One attached file (image, video, audio, contact card, location or any other document) as the
 * server sends it, with the local state of its upload or download.
 */
public class Document {

    /** Largest file, in MB, that can be attached. */
    public static final int MAX_SIZE = 25;

    public static final List<String> DOC_MIME_TYPE_AUDIO = Arrays.asList("audio/mp4", "audio/mpeg", "audio/aac");

    private static final String TEMP_IUID_PREFIX = "temp_";

    public enum DocType { DOCUMENT, IMAGE, VIDEO, AUDIO, CONTACT, LOCATION }

    /** One stored rendition of the file (original, hd or thumbnail). */
    public static class DocumentFile {
        @Expose
        @SerializedName("url")
        private String url;

        /** Width, height and, for audio and video, the duration in milliseconds. */
        @Expose
        @SerializedName("resolution")
        private List<Integer> resolution;

        @Expose
        @SerializedName("size")
        private long size;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public List<Integer> getResolution() {
            return resolution;
        }

        public void setResolution(List<Integer> resolution) {
            this.resolution = resolution;
        }

        public long getSize() {
            return size;
        }

        public void setSize(long size) {
            this.size = size;
        }
    }

    @Expose
    @SerializedName("iuid")
    private String iuid;

    @Expose
    @SerializedName("did")
    private String did;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName(value = "mimetype", alternate = {"mime_type"})
    private String mimetype;

    @Expose
    @SerializedName("type")
    private String type;

    @Expose
    @SerializedName("size")
    private long size;

    @Expose
    @SerializedName("time_create")
    private long time_create;

    @Expose
    @SerializedName(value = "time_last_mod", alternate = {"time_modified"})
    private long time_modified;

    @Expose
    @SerializedName("share_url")
    private String share_url;

    @Expose
    @SerializedName("orig")
    private DocumentFile orig;

    @Expose
    @SerializedName("hd")
    private DocumentFile hd;

    @Expose
    @SerializedName("thumbnail")
    private DocumentFile thumbnail;

    @Expose
    @SerializedName("is_live")
    private boolean isLive;

    @Expose
    @SerializedName("data_hash")
    private String dataHash;

    @Expose
    @SerializedName("perms_v2")
    private IDocUserPermissionsV2 iDocUserRole;

    @Expose
    @SerializedName("by_user_iuid")
    private String byUserIuid;

    @Expose
    @SerializedName("metadata")
    private String metadata;

    @Expose
    @SerializedName("attached_to_iuid")
    private String attachedToIuid;

    @Expose
    @SerializedName("parent_iuid")
    private String parentIuid;

    // Local state, never sent.
    private transient String localUri;
    private transient String localUriToBeUploaded;
    private transient String originalUri;
    private transient String docUploadDownloadState;
    private transient int percentageProgress = -1;
    private transient String compressStatus;
    private transient int compressProgress;
    private transient int compressType;
    private transient String localFileName;
    private transient List<?> contactProperties;
    private transient Map<?, ?> sharableContacts;
    private transient DocType docType;
    private transient DocumentDownloadListener documentDownloadListener;

    public Document() {
        this(generateTempDocIuid());
    }

    public Document(String iuid) {
        this.iuid = iuid;
    }

    /** A contact card built from picked contacts; label is the file name. */
    public Document(String localFileName, List<?> contactProperties, Map<?, ?> sharableContacts, DocType docType) {
        this();
        this.localFileName = localFileName;
        this.name = localFileName;
        this.contactProperties = contactProperties;
        this.sharableContacts = sharableContacts;
        this.docType = docType;
        if (docType == DocType.CONTACT) {
            this.type = "contact";
        }
    }

    // ---- static helpers ----

    public static String generateTempDocIuid() {
        return TEMP_IUID_PREFIX + UUID.randomUUID().toString().replace("-", "");
    }

    public static boolean isTempDocIuid(String iuid) {
        return iuid != null && iuid.startsWith(TEMP_IUID_PREFIX);
    }

    public static File getBravaTixDocsPublicDirectory() {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "BravaTix");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /** "report.pdf" with iuid "abc" gives "report_abc.pdf". */
    public static String getDocNameAfterAppendingIuid(String iuid, String name) {
        if (name == null || name.isEmpty()) {
            return iuid;
        }
        int dot = name.lastIndexOf('.');
        if (dot <= 0) {
            return name + "_" + iuid;
        }
        return name.substring(0, dot) + "_" + iuid + name.substring(dot);
    }

    /**
     * Progress of a document that is first compressed and then uploaded: each step is half of the
     * bar. Without compression the upload progress is the whole bar.
     */
    public static int getCompressAndUpdateProgress(int compressProgress, int uploadProgress, int compressType,
                                                   boolean supportsCompression) {
        if (!supportsCompression || compressType == 0) {
            return uploadProgress;
        }
        return (Math.max(compressProgress, 0) + Math.max(uploadProgress, 0)) / 2;
    }

    public static boolean isDocumentAlreadyExistsInList(List<Document> documents, Document document) {
        return document != null && isDocumentAlreadyExistsInList(documents, document.getLocalUri());
    }

    public static boolean isDocumentAlreadyExistsInList(List<Document> documents, String localUri) {
        if (documents == null || localUri == null) {
            return false;
        }
        for (Document doc : documents) {
            if (localUri.equals(doc.getLocalUri()) || localUri.equals(doc.localUriToBeUploaded)) {
                return true;
            }
        }
        return false;
    }

    public static Document addDocumentFromLocalFileToList(List<Document> documents, Document document) {
        if (document == null) {
            return null;
        }
        Document doc = addDocumentFromLocalFileToList(documents, document.getLocalUri());
        if (doc != null) {
            if (document.type != null) {
                doc.type = document.type;
            }
            if (document.mimetype != null) {
                doc.mimetype = document.mimetype;
            }
            if (document.name != null) {
                doc.name = document.name;
            }
        }
        return doc;
    }

    /** A new document for the local file, added to the list (when there is one). */
    public static Document addDocumentFromLocalFileToList(List<Document> documents, String localUri) {
        if (localUri == null) {
            return null;
        }
        Document doc = new Document();
        doc.setLocalUriWithExtraInfo(localUri);
        if (documents != null) {
            documents.add(doc);
        }
        return doc;
    }

    // ---- type ----

    public boolean isImage() {
        return "image".equals(type) || (type == null && mimetype != null && mimetype.startsWith("image/"));
    }

    public boolean isGif() {
        return isImage() && "image/gif".equalsIgnoreCase(mimetype);
    }

    public boolean isVideo() {
        return "video".equals(type) || (type == null && mimetype != null && mimetype.startsWith("video/"));
    }

    public boolean isAudio() {
        return "audio".equals(type) || (type == null && mimetype != null && mimetype.startsWith("audio/"));
    }

    public boolean isContact() {
        return "contact".equals(type) || docType == DocType.CONTACT;
    }

    public boolean isLocation() {
        return "location".equals(type);
    }

    public boolean isFolder() {
        return "folder".equals(type);
    }

    public boolean isDocument() {
        return !isImage() && !isVideo() && !isAudio() && !isContact() && !isLocation() && !isFolder();
    }

    public boolean isCompressionSupported() {
        return isImage() || isVideo();
    }

    public boolean isPrintableDocument() {
        return isImage() || "application/pdf".equals(mimetype) || (name != null && name.toLowerCase(Locale.ROOT).endsWith(".pdf"));
    }

    public boolean isCacheable() {
        return dataHash != null && !dataHash.isEmpty();
    }

    public String getTypeText() {
        if (isImage()) return "Image";
        if (isVideo()) return "Video";
        if (isAudio()) return "Audio";
        if (isContact()) return "Contact";
        if (isLocation()) return "Location";
        if (isFolder()) return "Folder";
        return "Document";
    }

    public String getLabel() {
        return name != null ? name : localFileName;
    }

    // ---- upload and download state ----

    public boolean isToBeUploaded() {
        return "upload_pending".equals(docUploadDownloadState);
    }

    public void setToBeUploaded() {
        docUploadDownloadState = "upload_pending";
    }

    public boolean isUploading() {
        return "uploading".equals(docUploadDownloadState);
    }

    public void setUploadStarted() {
        docUploadDownloadState = "uploading";
    }

    public boolean isUploaded() {
        return "upload_success".equals(docUploadDownloadState);
    }

    public void setUploadSucceeded() {
        docUploadDownloadState = "upload_success";
    }

    public boolean isUploadFailed() {
        return "upload_failed".equals(docUploadDownloadState);
    }

    public void setUploadFailed() {
        docUploadDownloadState = "upload_failed";
    }

    public boolean isDownloading() {
        return "downloading".equals(docUploadDownloadState);
    }

    public void setDownloadStarted() {
        docUploadDownloadState = "downloading";
    }

    public boolean isDownloaded() {
        return "download_success".equals(docUploadDownloadState);
    }

    public void setDownloadSucceeded() {
        docUploadDownloadState = "download_success";
    }

    public boolean isDownloadFailed() {
        return "download_failed".equals(docUploadDownloadState);
    }

    public void setDownloadFailed() {
        docUploadDownloadState = "download_failed";
    }

    // ---- local files ----

    public void setLocalUriToBeUploaded(String localUri) {
        setLocalUriToBeUploaded(localUri, null);
    }

    /** The file to upload; the display name, when given, becomes the document's name. */
    public void setLocalUriToBeUploaded(String localUri, String displayName) {
        this.localUriToBeUploaded = localUri;
        setLocalUriWithExtraInfo(localUri, displayName);
        setToBeUploaded();
    }

    public void setLocalUriWithExtraInfo(String localUri) {
        setLocalUriWithExtraInfo(localUri, null);
    }

    /** Sets the local URI and fills name, size and MIME type from the file where they are unset. */
    public void setLocalUriWithExtraInfo(String localUri, String displayName) {
        this.localUri = localUri;
        if (localUri == null) {
            return;
        }
        File file = toFile(localUri);
        if (displayName != null) {
            name = displayName;
        } else if (name == null && file != null) {
            name = file.getName();
        }
        if (file != null && file.exists()) {
            size = file.length();
        }
        if (mimetype == null) {
            String ext = MimeTypeMap.getFileExtensionFromUrl(name != null ? name.replace(' ', '_') : localUri);
            if (ext != null && !ext.isEmpty()) {
                mimetype = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase(Locale.ROOT));
            }
        }
        if (type == null && mimetype != null) {
            if (mimetype.startsWith("image/")) type = "image";
            else if (mimetype.startsWith("video/")) type = "video";
            else if (mimetype.startsWith("audio/")) type = "audio";
            else type = "document";
        }
    }

    /** The file a file: uri or plain path names; null for content: uris. */
    public static File toFile(String uriOrPath) {
        if (uriOrPath == null) {
            return null;
        }
        if (uriOrPath.startsWith("file:")) {
            String path = Uri.parse(uriOrPath).getPath();
            return path == null ? null : new File(path);
        }
        if (uriOrPath.startsWith("content:")) {
            return null;
        }
        return new File(uriOrPath);
    }

    /**
     * Where a compressed copy of the file a file: uri or plain path names goes: that folder under
     * the app's files folder, under the file's name, or "comp_" and the name where that is the
     * file itself; null for content: uris.
     */
    public static File toCompressedFile(String uriOrPath, String folder) {
        File file = toFile(uriOrPath);
        if (file == null) {
            return null;
        }
        File dir = new File(BravaTix.getAppContext().getFilesDir(), folder);
        dir.mkdirs();
        File copy = new File(dir, file.getName());
        return copy.equals(file) ? new File(dir, "comp_" + file.getName()) : copy;
    }

    /** Where the downloaded file of this document is kept, as a file URI. */
    public String getLocalFileUri() {
        return Uri.fromFile(DocumentDownloader.fileFor(this)).toString();
    }

    public String getLocalFileUriIfExists() {
        File file = getDownloadedDocFile();
        return file == null ? null : Uri.fromFile(file).toString();
    }

    public File getDownloadedDocFile() {
        return DocumentDownloader.getExistingFile(this);
    }

    public void deleteLocalUriFile() {
        File file = toFile(localUri);
        if (file != null && file.exists()) {
            file.delete();
        }
    }

    /** Copies a picked non-media file into the app's documents folder, so it outlives the pick. */
    public void copyFileInITAIfDocument() {
        if (!isImage() && !isVideo() && !isAudio()) {
            copyFileInITADirectory();
        }
    }

    public void copyFileInITADirectory() {
        File source = toFile(localUri);
        if (source == null || !source.exists()) {
            return;
        }
        File target = DocumentDownloader.fileFor(this);
        if (target.getAbsolutePath().equals(source.getAbsolutePath())) {
            return;
        }
        try {
            target.getParentFile().mkdirs();
            try (InputStream in = new FileInputStream(source);
                 OutputStream out = new java.io.FileOutputStream(target)) {
                copy(in, out);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void copy(InputStream in, OutputStream out) throws java.io.IOException {
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) >= 0) {
            out.write(buffer, 0, read);
        }
    }

    public String getCacheKey() {
        return dataHash != null ? dataHash : iuid;
    }

    public String getThumbnailUri() {
        if (thumbnail != null && thumbnail.getUrl() != null) {
            return thumbnail.getUrl();
        }
        if (localUri != null) {
            return localUri;
        }
        return orig != null ? orig.getUrl() : null;
    }

    /** "1.2 MB" */
    public String getSizeDisplay() {
        if (size < 1024) return size + " B";
        if (size < 1024 * 1024) return String.format(Locale.US, "%.1f KB", size / 1024.0);
        if (size < 1024L * 1024 * 1024) return String.format(Locale.US, "%.1f MB", size / (1024.0 * 1024));
        return String.format(Locale.US, "%.1f GB", size / (1024.0 * 1024 * 1024));
    }

    /** The file's extension and, when asked, its size, e.g. "PDF • 1.2 MB". */
    public String getExtraInfo(boolean withSize) {
        StringBuilder sb = new StringBuilder();
        String source = name != null ? name : localUri;
        if (source != null) {
            int dot = source.lastIndexOf('.');
            if (dot >= 0 && dot < source.length() - 1) {
                sb.append(source.substring(dot + 1).toUpperCase(Locale.ROOT));
            }
        }
        if (withSize && size > 0) {
            if (sb.length() > 0) sb.append(" \u2022 ");
            sb.append(getSizeDisplay());
        }
        return sb.toString();
    }

    /** A plain tile in a colour per kind of document, shown until the thumbnail loads. */
    public Drawable getDocumentPlaceHolder(Context context) {
        int color;
        if (isImage()) color = Color.rgb(0x90, 0xA4, 0xAE);
        else if (isVideo()) color = Color.rgb(0x5C, 0x6B, 0xC0);
        else if (isAudio()) color = Color.rgb(0x26, 0xA6, 0x9A);
        else if (isContact()) color = Color.rgb(0xFF, 0xA7, 0x26);
        else color = Color.rgb(0xB0, 0xBE, 0xC5);
        return new ColorDrawable(color);
    }

    // ---- actions ----

    /** Starts the download (or joins the running one); events go to the download listener. */
    public void downloadDocument(Context context) {
        if (documentDownloadListener != null) {
            setDownloadStarted();
            DocumentDownloader.download(isImage() ? 1 : 0, documentDownloadListener, this);
        }
    }

    /** An intent that sends the share link, or the downloaded file when there is no link. */
    public Intent getShareDocumentIntent() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        if (share_url != null && !share_url.isEmpty()) {
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, share_url);
        } else {
            intent.setType(mimetype != null ? mimetype : "*/*");
            String uri = localUri != null ? localUri : getLocalFileUriIfExists();
            if (uri != null) {
                File file = toFile(uri);
                intent.putExtra(Intent.EXTRA_STREAM, file == null ? Uri.parse(uri) : AppUtils2.getFileUri(BravaTix.getAppContext(), file));
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
        }
        if (name != null) {
            intent.putExtra(Intent.EXTRA_SUBJECT, name);
        }
        return intent;
    }

    /** Copies the downloaded file into the public Downloads folder; false when there is none. */
    public boolean saveDocumentToDownloads(Context context) {
        File file = getDownloadedDocFile();
        if (file == null) {
            file = toFile(localUri);
        }
        if (file == null || !file.exists()) {
            return false;
        }
        String fileName = getDocNameAfterAppendingIuid(iuid, name != null ? name : file.getName());
        try (InputStream in = new FileInputStream(file)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
                values.put(MediaStore.MediaColumns.MIME_TYPE, mimetype != null ? mimetype : "application/octet-stream");
                values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS);
                Uri target = context.getContentResolver().insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values);
                if (target == null) {
                    return false;
                }
                try (OutputStream out = context.getContentResolver().openOutputStream(target)) {
                    copy(in, out);
                }
            } else {
                File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                dir.mkdirs();
                try (OutputStream out = new java.io.FileOutputStream(new File(dir, fileName.replace(File.separatorChar, '_')))) {
                    copy(in, out);
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    // ---- permissions ----

    /**
     * The viewer's access letters from perms_v2 ("r" read, "w" edit, "d" download, "s" share,
     * "f" forward): the uploader gets the user role's, others their role's, anyone else the public
     * one. Null when the document carries no permissions.
     */
    public String getDocumentPermission(IViewer viewer, String interactionSource) {
        if (iDocUserRole == null) {
            return null;
        }
        return iDocUserRole.getPermissionsForRole(roleAbbr(viewer));
    }

    private String roleAbbr(IViewer viewer) {
        if (viewer != null && viewer.getUser() != null && byUserIuid != null
                && byUserIuid.equals(viewer.getUser().getUser_iuid())) {
            return "u";
        }
        if (viewer != null && viewer.getRole() != null && viewer.getRole().getAbbr() != null) {
            return viewer.getRole().getAbbr();
        }
        return "p";
    }

    /**
     * Whether the viewer, given by role abbreviation and iuid, has this permission letter ("f",
     * "s", "d" ...): the uploader (byUserIuid, else the sender, equals the viewer's iuid) has the user role "u",
     * others their role, or the public one when the role is unknown.
     */
    public boolean checkPermissionForImageDocument(String viewerAbbr, String viewerIuid, String senderIuid,
                                                   String permission) {
        if (iDocUserRole == null) {
            return true;
        }
        String uploader = byUserIuid != null ? byUserIuid : senderIuid;
        String role = viewerIuid != null && viewerIuid.equals(uploader) ? "u" : (viewerAbbr != null ? viewerAbbr : "p");
        String permissions = iDocUserRole.getPermissionsForRole(role);
        return permissions != null && permissions.contains(permission);
    }

    /** A document without permissions limits nobody. */
    private boolean allows(IViewer viewer, char letter) {
        if (iDocUserRole == null) {
            return true;
        }
        String permission = iDocUserRole.getPermissionsForRole(roleAbbr(viewer));
        return permission != null && permission.indexOf(letter) >= 0;
    }

    public boolean canShare(IViewer viewer, String parentIuid) {
        return allows(viewer, 's');
    }

    public boolean canForward(IViewer viewer, String parentIuid) {
        return allows(viewer, 'f');
    }

    public boolean canDownload(IViewer viewer, String parentIuid) {
        return allows(viewer, 'd');
    }

    /** Whether the document may be edited ('w'); null when it carries no permissions. */
    public Boolean canUpdate() {
        return iDocUserRole == null ? null : allows(null, 'w');
    }

    /** Opens the share screen to send this document to another contact or chat. */
    public void forwardDocument(Context context, String sourceIuid) {
        Intent intent = new Intent();
        intent.setClassName(context, "com.bravatix.sharefromexternal.view.HandleSharingActivity");
        intent.putExtra("document_iuid", iuid);
        intent.putExtra("parent_iuid", parentIuid != null ? parentIuid : sourceIuid);
        intent.putExtra("key_forward_document", true);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Sends the downloaded (or local) file to the system print service. */
    public void printDocument(Activity activity, Runnable onFinish) {
        File file = getDownloadedDocFile();
        if (file == null) {
            file = toFile(localUri);
        }
        if (file == null || !file.exists()) {
            return;
        }
        String jobName = name != null ? name : iuid;
        if (isImage()) {
            PrintHelper helper = new PrintHelper(activity);
            helper.setScaleMode(PrintHelper.SCALE_MODE_FIT);
            helper.printBitmap(jobName, BitmapFactory.decodeFile(file.getPath()),
                    onFinish == null ? null : onFinish::run);
            return;
        }
        final File source = file;
        PrintManager printManager = (PrintManager) activity.getSystemService(Context.PRINT_SERVICE);
        printManager.print(jobName, new PrintDocumentAdapter() {
            @Override
            public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes,
                                 CancellationSignal cancellationSignal, LayoutResultCallback callback, Bundle extras) {
                if (cancellationSignal.isCanceled()) {
                    callback.onLayoutCancelled();
                    return;
                }
                callback.onLayoutFinished(new PrintDocumentInfo.Builder(jobName)
                        .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT).build(), true);
            }

            @Override
            public void onWrite(PageRange[] pages, ParcelFileDescriptor destination,
                                CancellationSignal cancellationSignal, WriteResultCallback callback) {
                try (InputStream in = new FileInputStream(source);
                     OutputStream out = new java.io.FileOutputStream(destination.getFileDescriptor())) {
                    copy(in, out);
                    callback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});
                } catch (Exception e) {
                    callback.onWriteFailed(e.getMessage());
                }
            }

            @Override
            public void onFinish() {
                if (onFinish != null) {
                    onFinish.run();
                }
            }
        }, null);
    }

    // ---- plain getters and setters ----

    public String getIuid() {
        return iuid;
    }

    public void setIuid(String iuid) {
        this.iuid = iuid;
    }

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMimetype() {
        return mimetype;
    }

    public void setMimetype(String mimetype) {
        this.mimetype = mimetype;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getTime_create() {
        return time_create;
    }

    public void setTime_create(long time_create) {
        this.time_create = time_create;
    }

    public long getTime_modified() {
        return time_modified;
    }

    public void setTime_modified(long time_modified) {
        this.time_modified = time_modified;
    }

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public DocumentFile getOrig() {
        return orig;
    }

    public void setOrig(DocumentFile orig) {
        this.orig = orig;
    }

    /** The url of the hd copy, or null when the document has none. */
    public String getHdUri() {
        return hd != null ? hd.getUrl() : null;
    }

    public DocumentFile getHd() {
        return hd;
    }

    public void setHd(DocumentFile hd) {
        this.hd = hd;
    }

    public DocumentFile getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(DocumentFile thumbnail) {
        this.thumbnail = thumbnail;
    }

    public boolean isLive() {
        return isLive;
    }

    public void setIsLive(boolean isLive) {
        this.isLive = isLive;
    }

    public String getDataHash() {
        return dataHash;
    }

    public void setDataHash(String dataHash) {
        this.dataHash = dataHash;
    }

    public IDocUserPermissionsV2 getiDocUserRole() {
        return iDocUserRole;
    }

    public void setiDocUserRole(IDocUserPermissionsV2 iDocUserRole) {
        this.iDocUserRole = iDocUserRole;
    }

    public String getByUserIuid() {
        return byUserIuid;
    }

    public void setByUserIuid(String byUserIuid) {
        this.byUserIuid = byUserIuid;
    }

    public String getMetadata() {
        return metadata;
    }

    public void setMetadata(String metadata) {
        this.metadata = metadata;
    }

    public String getAttachedToIuid() {
        return attachedToIuid;
    }

    public void setAttachedToIuid(String attachedToIuid) {
        this.attachedToIuid = attachedToIuid;
    }

    public String getParentIuid() {
        return parentIuid;
    }

    public void setParentIuid(String parentIuid) {
        this.parentIuid = parentIuid;
    }

    public String getLocalUri() {
        return localUri;
    }

    public void setLocalUri(String localUri) {
        this.localUri = localUri;
    }

    public String getLocalUriToBeUploaded() {
        return localUriToBeUploaded;
    }

    public String getOriginalUri() {
        return originalUri;
    }

    public void setOriginalUri(String originalUri) {
        this.originalUri = originalUri;
    }

    public String getDocUploadDownloadState() {
        return docUploadDownloadState;
    }

    public void setDocUploadDownloadState(String docUploadDownloadState) {
        this.docUploadDownloadState = docUploadDownloadState;
    }

    public int getPercentageProgress() {
        return percentageProgress;
    }

    public void setPercentageProgress(int percentageProgress) {
        this.percentageProgress = percentageProgress;
    }

    public String getCompressStatus() {
        return compressStatus;
    }

    public void setCompressStatus(String compressStatus) {
        this.compressStatus = compressStatus;
    }

    public int getCompressProgress() {
        return compressProgress;
    }

    public void setCompressProgress(int compressProgress) {
        this.compressProgress = compressProgress;
    }

    public int getCompressType() {
        return compressType;
    }

    public void setCompressType(int compressType) {
        this.compressType = compressType;
    }

    public List<?> getContactProperties() {
        return contactProperties;
    }

    public Map<?, ?> getSharableContacts() {
        return sharableContacts;
    }

    public DocType getDocType() {
        return docType;
    }

    public DocumentDownloadListener getDocumentDownloadListener() {
        return documentDownloadListener;
    }

    public void setDocumentDownloadListener(DocumentDownloadListener documentDownloadListener) {
        this.documentDownloadListener = documentDownloadListener;
    }

    /** The row stored for this document in the documents table. */
    public DocumentDb toDocumentDb() {
        return new DocumentDb(iuid, mimetype, name, type, size, time_modified, time_create, share_url, orig, hd,
                thumbnail, isLive, dataHash, iDocUserRole, localUri, docUploadDownloadState, byUserIuid,
                Math.max(percentageProgress, 0), compressStatus, compressProgress, compressType, metadata,
                attachedToIuid, parentIuid, null, -1);
    }
}
