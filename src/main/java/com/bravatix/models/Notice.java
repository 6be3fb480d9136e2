/*
 * Holds a notice's header, body, time, id and attached documents, serialized to and from JSON by
 * Gson through the annotated fields. Attached documents live in one list, which the constructor,
 * initaliseDocuments or setDocuments must create before a new document can be appended. The
 * path-based helpers (adding, removing and the did lookups) find a document by comparing the given
 * path against its thumbnail URI through getDocumentFromFile. The list-returning helpers return
 * null rather than an empty list when no document list is set.
 */
package com.bravatix.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.bravatix.utils.AppUtils;
import com.bravatix.utils.AppLogger;

import java.util.ArrayList;

/**
 * Notice model class to be used in Notice API.
 * This class is specific to notice API.
 *
 */
public class Notice {

    @SerializedName(value = "body")
    @Expose
    private String body;

    @SerializedName(value = "header")
    @Expose
    private String header;

    @SerializedName(value = "id")
    @Expose
    private String id;

    @SerializedName(value = "time")
    @Expose
    private long time;

    /**
     * Serialized as dids and kept apart from the did held by each Document; setDid and getDids
     * never sync the two, whereas getDidArrayList reads from the documents.
     */
    @SerializedName(value = "dids")
    @Expose
    private ArrayList<String> did;

    @SerializedName(value = "documents")
    @Expose
    private ArrayList<Document> mDocuments;

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public ArrayList<Document> getDocuments() {
        return mDocuments;
    }

    /**
     * Each document is added through its toString, framed by dashed lines; with no list only a
     * debug line is logged, and the asterisk framing is still written.
     */
    public String toModelString(){
        String text = "Title : " + getHeader() + "\n";
        text += "Body : " + getBody() + "\n";
        text += "Image count : " + getImageCount() + "\n";
        text += "**************************" + "\n";
        if (mDocuments != null) {
            for (Document doc : mDocuments) {
                text += "--------------------";
                text += doc.toString();
                text += "--------------------" + "\n";
            }
        }else{
            AppLogger.debug("No documents attached");
        }
        text += "**************************";
        return text;
    }

    /**
     * True when header or body is non-empty per AppUtils.isEmpty, or when at least one document is
     * attached; for example, a null header, an empty body and one document still count as set.
     */
    public boolean isNoticeSet() {
        boolean isNoticeSet = (!AppUtils.isEmpty(this.body) || !AppUtils.isEmpty(this.header));
        if (mDocuments != null && mDocuments.size() > 0) {
            isNoticeSet = true;
        }
        return isNoticeSet;
    }

    /**
     * Added uris to document list in model.
     */
    public Document addDocumentFromLocalFile(String path, String docId) {
        // An existing match (by thumbnail URI) only gets its did replaced; otherwise a new
        // Document carrying the local path and the did is appended, which needs the list to exist
        // already.
        Document doc = getDocumentFromFile(path);
        if (doc != null) {
            AppLogger.debug("updating did to model");
            doc.setDid(docId);
        } else {
            AppLogger.debug("new docuemnt added,");
            doc = new Document();
            doc.setLocalUri(path);
            doc.setDid(docId);
            mDocuments.add(doc);
            AppLogger.debug("Number of files in documents : " + mDocuments.size());
        }
        return doc;
    }

    /**
     * This sets the initial capacity only: the list starts empty, so getImageCount returns 0, and
     * a negative count makes ArrayList throw IllegalArgumentException.
     */
    public Notice(int numOfPlanksToAllocate){
        // Pre-size the document list with the requested capacity
        mDocuments = new ArrayList<Document>(numOfPlanksToAllocate);
    }

    /**
     * Replaces any existing list, dropping the documents already attached.
     */
    public void initaliseDocuments(int numOfPlanksToAllocate){
        // Pre-size the document list with the requested capacity
        mDocuments = new ArrayList<Document>(numOfPlanksToAllocate);
    }

    /**
     * Remove image from model
     */
    public void removeImage(String path) {
        // The entry is found through the thumbnail-URI lookup, so a path that matches no thumbnail
        // removes nothing.
        Document doc = getDocumentFromFile(path);
        if (doc != null){
            mDocuments.remove(doc);
        }else{
            AppLogger.debug("file is not in documents");
        }
    }

    /**
     * Remove file from model
     */
    public void removeDocument(Document doc) {
        if (doc != null){
            mDocuments.remove(doc);
        }else{
            AppLogger.debug("file is not in documents");
        }
    }

    /**
     * Get current image count set for notice.
     */
    public int getImageCount() {
        // Counts every attached document, whatever its type; a missing list counts as 0.
        int imageCount = (mDocuments != null) ? mDocuments.size() : 0;
        return imageCount;
    }

    /**
     * Get local file paths of the added documents, or null if no documents are set.
     */
    public ArrayList<String> getFilePaths() {
        // Null means there is no list at all, while an empty result means the list exists but no
        // document has a local URI. Documents without one are skipped, so the result can be
        // shorter than getImageCount.
        ArrayList<String> filePaths = new ArrayList<>();
        if (mDocuments != null) {
            for (Document f : mDocuments) {
                String thumbPath = f.getLocalUri();
                if (thumbPath != null) {
                    filePaths.add(thumbPath);
                }
            }
            AppLogger.debug("Current number of file : " + filePaths.size());
        }else{
            AppLogger.debug("No documents set, retunring null");
            return null;
        }
        return filePaths;
    }

    /**
     * Get did array for added files.
     */
    public ArrayList<String> getDidArrayList() {
        // Follows the same null-versus-empty rule as getFilePaths; documents whose did is still
        // null are left out.
        ArrayList<String> dids = new ArrayList<>();
        if (mDocuments != null) {
            for (Document f : mDocuments) {
                String did = f.getDid();
                if (did != null) {
                    dids.add(did);
                }
            }
            AppLogger.debug("Current number of dids : " + dids.size());
        }else{
            AppLogger.debug("no docuemnts, returning null");
            return null;
        }
        return dids;
    }

    /**
     * Keeps the caller's list reference itself, so later changes made through either reference are
     * shared.
     */
    public void setDocuments(ArrayList<Document> mDocuments) {
        this.mDocuments = mDocuments;
    }

    public void setDid(ArrayList<String> did) {
        this.did = did;
    }

    public ArrayList<String> getDids() {
        return did;
    }

    public boolean isDidSet(String thumbPath){
        Document doc = getDocumentFromFile(thumbPath);
        // False both when no document matches the path and when the matching document has no did
        // yet.
        boolean isDidSet = ((doc == null) || (doc.getDid() == null)) ? false : true;
        return isDidSet;
    }

    public String getDid(String thumbPath){
        String did = null;
        Document doc = getDocumentFromFile(thumbPath);
        if (doc != null){
            did = doc.getDid();
        }
        return did;
    }

    /**
     * Get Document object from given file path.
     */
    public Document getDocumentFromFile(String thumbPath) {
        // Returns the first document whose thumbnail URI equals the path, ignoring case. A null
        // path, a null list or no match yields null.
        Document doc = null;
        if (mDocuments != null) {
            for (Document f : mDocuments) {
                String tempPath = f.getThumbnailUri();
                if (tempPath != null && tempPath.equalsIgnoreCase(thumbPath)) {
                    doc = f;
                    AppLogger.debug("found document, retuning");
                    return doc;
                }
            }
        }
        AppLogger.debug("not found");
        AppLogger.debug("returnign");
        return doc;
    }
}
