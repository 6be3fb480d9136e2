package com.bravatix.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of a folder's documents: the documents, the index to ask for the next page from, and
 * whether this is the last page.
 */
public class DocumentsResponse {

    @Expose
    @SerializedName(value = "documents", alternate = {"results"})
    private List<Document> documents;

    @Expose
    @SerializedName("last_index")
    private Integer last_index;

    @Expose
    @SerializedName("last_page")
    private Boolean last_page;

    public List<Document> getDocuments() {
        return documents;
    }

    public Integer getLast_index() {
        return last_index;
    }

    public Boolean getLast_page() {
        return last_page;
    }
}
