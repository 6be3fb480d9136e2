/*
 * Holds one payment transaction as Gson maps it from JSON: amount, currency, description, status
 * string, optional Long timestamps, attached Document objects, a transaction id and an inner
 * Notifications block. Callers fill a draft through the setters and setDocument. They then use
 * isModelSet to check that anything was entered, and isModelReadyForUpload to check that every
 * attached document reports itself uploaded. getDummyTrasactions builds sample lists that cycle
 * through the status constants, and the two toString methods render multi-line text dumps of the
 * fields.
 */
package com.bravatix.models;

import androidx.annotation.Nullable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.bravatix.utils.AppUtils;

import java.util.ArrayList;

/**
 * Model representing PaymentTransaction model
 */

public class PaymentTransaction {

    /**
     * Status values stored in the status field; getRandomStatus maps index remainders onto these
     * seven strings.
     */
    public static String STATUS_REFUNDED = "refunded";
    public static String STATUS_CANCELLED = "canceled";
    public static String STATUS_PAID = "paid";
    public static String STATUS_RECEIVED = "received";
    public static String STATUS_REQUESTED = "requested";
    public static String STATUS_INITIATED = "initiated";
    public static String STATUS_ERROR = "error";

    @Expose
    @SerializedName("amount")
    private double mAmount;

    /**
     * The timestamp fields stay null until they are deserialized or set, so callers must handle
     * null before unboxing them.
     */
    @Expose
    @SerializedName("time_requested")
    private Long mTimeRequested = null;

    @Expose
    @SerializedName("time_paid")
    private Long mTimePaid = null;

    @Expose
    @SerializedName("time_received")
    private Long mTimeReceived = null;

    @Expose
    @SerializedName("time_updated")
    private Long mTimeUpdated = null;

    @Expose
    @SerializedName("time_reminded")
    private Long mTimeReminded = null;

    @Expose
    @SerializedName("time_refunded")
    private Long mTimeRefunded = null;

    @Expose
    @SerializedName("status")
    private String mStatus = null;

    @Expose
    @SerializedName("desc")
    private String mDescription;


    @Expose
    @SerializedName("currency")
    private String mCurrency= null;

    /**
     * Starts as an empty list so a new instance can take documents at once; getDocuments returns
     * this same list, so changes made through it alter the model.
     */
    @Expose
    @SerializedName("documents")
    private ArrayList<Document> mDocuments = new ArrayList<>();

    @Expose
    @SerializedName("transaction_id")
    private String mTransactionId;

    /**
     * Stays null unless the JSON carries a notifications object, since the class offers no setter
     * for it.
     */
    @Expose
    @SerializedName("notifications")
    private Notifications mNotifications = null;

    /**
     * Builds count sample transactions, each with sample text, amount 100, one fixed value in five
     * time fields (time_updated stays null) and a status chosen by index; a count of zero or less
     * yields an empty list. For count 9 the statuses run initiated, requested, paid, received,
     * canceled, refunded, error, initiated, requested.
     */
    public static ArrayList<PaymentTransaction> getDummyTrasactions(int count){
        ArrayList<PaymentTransaction> transactions = new ArrayList<>();
        for(int i=0; i< count; i++){
            PaymentTransaction transaction = new PaymentTransaction();
            transaction.setDescription(AppUtils.getSampleText());
            transaction.setAmount(100d);
            transaction.setTimePaid(1480070233386186L);
            transaction.setTimeReceived(1480070233386186L);
            transaction.setTimeRequested(1480070233386186L);
            transaction.setTimeReminded(1480070233386186L);
            transaction.setTimeRefunded(1480070233386186L);
            transaction.setStatus(getRandomStatus(i));
            transactions.add(transaction);
        }
        return transactions;
    }

    private static String getRandomStatus(int i){
        // Java's remainder keeps the sign of i, so a negative i such as -1 gives -1 and falls to
        // the default branch, while a non-negative i cycles through all seven cases.
        switch(i%7){
            case 0: return STATUS_INITIATED;
            case 1: return STATUS_REQUESTED;
            case 2: return STATUS_PAID;
            case 3: return STATUS_RECEIVED;
            case 4: return STATUS_CANCELLED;
            case 5: return STATUS_REFUNDED;
            case 6: return STATUS_ERROR;
            default: return STATUS_ERROR;
        }
    }

    public @Nullable double getAmount() {
        return mAmount;
    }

    public String getCurrency() {
        return mCurrency;
    }

    public @Nullable String getDescription() {
        return mDescription;
    }

    /**
     * Returns null for any position at or past the end, for example position 2 with two documents;
     * a negative position reaches ArrayList.get and throws IndexOutOfBoundsException.
     */
    public @Nullable Document getDocument(int position) {
        if(mDocuments.size() > position){
            return mDocuments.get(position);
        }
        return null;
    }

    public ArrayList<Document> getDocuments() {
        return mDocuments;
    }

    public Notifications getNotifications() {
        return mNotifications;
    }

    public int getNumberOfDocumentsAttached(){
        return mDocuments.size();
    }

    public String getStatus() {
        return mStatus;
    }

    public Long getTimePaid() {
        return mTimePaid;
    }

    public Long getTimeReceived() {
        return mTimeReceived;
    }

    public Long getTimeRefunded() {
        return mTimeRefunded;
    }

    public Long getTimeReminded() {
        return mTimeReminded;
    }

    public Long getTimeRequested() {
        return mTimeRequested;
    }

    public Long getTimeUpdated() {
        return mTimeUpdated;
    }

    public String getTransactionId() {
        return mTransactionId;
    }

    /**
     * Returns true when no document is attached, since the loop never runs; otherwise it stops at
     * the first document whose isUploaded is false.
     */
    public boolean isModelReadyForUpload(){
        boolean isReady = true;
        for(Document d : mDocuments){
            if(!d.isUploaded()) {
                isReady = false;
                break;
            }
        }
        return isReady;
    }

    /**
     * True as soon as any one of the three fields has content: a non-blank description per
     * AppUtils.isBlank, a strictly positive amount, or at least one document. A fresh instance
     * with amount 0, no description and an empty list gives false, and a negative amount alone
     * also gives false.
     */
    public boolean isModelSet(){
        if(!AppUtils.isBlank(mDescription)
                || mAmount > 0
                || mDocuments.size() > 0){
            return true;
        }else{
            return false;
        }
    }

    /**
     * ArrayList.remove(Object) drops only the first element equal to the argument under Document's
     * equals, and does nothing when none matches.
     */
    public void removeDocument(Document document){
        this.mDocuments.remove(document);
    }

    public void setAmount(double amount) {
        this.mAmount = amount;
    }

    public void setCurrency(String currency) {
        this.mCurrency = currency;
    }

    public void setDescription(String description) {
        this.mDescription = description;
    }

    /**
     * Appends a new Document holding only the local URI, and the null branch builds the list
     * first; repeated calls with the same URI add separate entries.
     */
    public void setDocument(String localUri) {
        if(mDocuments!= null){
            Document document = new Document();
            document.setLocalUri(localUri);
            mDocuments.add(document);
        }else{
            mDocuments = new ArrayList<>();
            Document document = new Document();
            document.setLocalUri(localUri);
            mDocuments.add(document);
        }
    }

    public void setStatus(String status) {
        this.mStatus = status;
    }

    public void setTimePaid(Long timePaid) {
        this.mTimePaid = timePaid;
    }

    public void setTimeReceived(Long timeReceived) {
        this.mTimeReceived = timeReceived;
    }

    public void setTimeRefunded(Long timeRefunded) {
        this.mTimeRefunded = timeRefunded;
    }

    public void setTimeReminded(Long timeReminded) {
        this.mTimeReminded = timeReminded;
    }

    public void setTimeRequested(Long timeRequested) {
        this.mTimeRequested = timeRequested;
    }

    @Override
    public String toString() {
        // Opens with the id, description, amount, status and all six timestamps; null fields print
        // as the word null.
        String str = "" +
                "\n##############################"+
                "\nId : " + mTransactionId + "\n" +
                "Reason : " + mDescription + "\n" +
                "Amount : " + mAmount + "\n" +
                "Status : " + mStatus + "\n" +
                "Requested : " + mTimeRequested + "\n" +
                "Paid : " + mTimePaid + "\n" +
                "Update : " + mTimeUpdated + "\n" +
                "Reminded : " + mTimeReminded + "\n" +
                "Refunded : " + mTimeRefunded + "\n" +
                "Received : " + mTimeReceived + "\n";

        // Null entries are counted in the total but skipped in the per-document blocks, whose
        // numbers use the list index, so the numbering can have gaps.
        if (mDocuments != null) {
            str += "Documents attached : " + mDocuments.size() + "\n";
            for (int i = 0; i < mDocuments.size(); i++) {
                Document media = mDocuments.get(i);
                if (media != null) {
                    str += "**************\n";
                    str += "Document #" + i + "\n";
                    str += "Document Local Uri : " +media.getLocalUri()+"\n";
                    str += "Document Did : " +media.getIuid()+"\n";
                    str += "**************\n";
                }
            }
        }
        // Closes with a second pass over status and timestamps, plus the currency, which appears
        // only here.
        str +=  "Status : " + mStatus+"\n"+
                "Requested : " + mTimeRequested+"\n"+
                "Received : " + mTimeReceived+"\n"+
                "Reminded : " + mTimeReminded+"\n" +
                "Paid : " + mTimePaid+"\n"+
                "Updated : " + mTimeUpdated+"\n"+
                "Refunded : " + mTimeRefunded+"\n"+
                "Currency : "+ mCurrency + "\n" +
                "##############################\n";
        return str;
    }

    /* =================================================
     * Inner class holding notification details
     * =================================================
     */
    public class Notifications {
        /**
         * Push flag; reported through getBravaTixList.
         */
        @Expose
        @SerializedName("bravatix")
        boolean mBravatix;

        @Expose
        @SerializedName("email")
        ArrayList<String> mEmails;

        @Expose
        @SerializedName("sms")
        ArrayList<String> mSms;

        /**
         * Joins the addresses with a comma and space, then cuts the trailing separator: ["a", "b"]
         * builds "a, b, " and returns "a, b". A null or empty list returns null rather than an
         * empty string.
         */
        public @Nullable String getEmailList() {
            if (mEmails != null) {
                String list = "";
                for (String s : mEmails) {
                    list += s + ", ";
                }
                if (mEmails.size() > 0) {
                    return list.substring(0, list.length() - 2);
                }
            }
            return null;
        }

        public boolean getBravaTixList() {
            return mBravatix;
        }

        /**
         * Same join as getEmailList applied to the SMS list, again returning null for a null or
         * empty list.
         */
        public @Nullable String getSmsList() {
            if (mSms != null) {
                String list = "";
                for (String s : mSms) {
                    list += s + ", ";
                }
                if (mSms.size() > 0) {
                    return list.substring(0, list.length() - 2);
                }
            }
            return null;
        }

        /**
         * Null or empty lists show as null here, through the two list getters.
         */
        @Override
        public String toString() {
            String str = "";
            str += "\n~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~\n";
            str += "sms : " + getSmsList() + "\n";
            str += "email : " + getEmailList() + "\n";
            str += "push messages : " + getBravaTixList() + "\n";
            str += "\n~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~\n";
            return str;
        }
    }
}
