package com.bravatix.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The two documents the payment gateway needs to verify the user: a PAN card and a bank
 * document. Both are sent once both are picked and uploaded (each has its document id).
 */
public class VerificationDocuments {

    @Expose
    @SerializedName("pan_card")
    private Document panCardDocument;

    @Expose
    @SerializedName("bank_doc")
    private Document bankDocDocument;

    public Document getPanCardDocument() {
        return panCardDocument;
    }

    public void setPanCardDocument(Document panCardDocument) {
        this.panCardDocument = panCardDocument;
    }

    public Document getBankDocDocument() {
        return bankDocDocument;
    }

    public void setBankDocDocument(Document bankDocDocument) {
        this.bankDocDocument = bankDocDocument;
    }

    public void removePanDocument() {
        panCardDocument = null;
    }

    public void removeBankDocument() {
        bankDocDocument = null;
    }

    public boolean areBothDocumentsSelected() {
        return panCardDocument != null && bankDocDocument != null;
    }

    /** True once both documents are uploaded and carry their document id. */
    public boolean areDidSet() {
        return areBothDocumentsSelected() && panCardDocument.getDid() != null && bankDocDocument.getDid() != null;
    }

    @Override
    public String toString() {
        return "VerificationDocuments{pan_card=" + (panCardDocument != null ? panCardDocument.getDid() : null)
                + ", bank_doc=" + (bankDocDocument != null ? bankDocDocument.getDid() : null) + "}";
    }
}
