/*
 * Collects a few display names and a total count for the contacts downloaded and the contacts
 * uploaded, then turns them into localized summary strings. Callers set the name lists and totals
 * first, and the getters only read those fields. Totals arrive separately from the names, so each
 * getter treats total minus names shown as the number of "extra" contacts. A getter returns null
 * when it has neither names nor a positive extra count.
 */
package com.bravatix.contacts;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.bravatix.R;
import com.bravatix.models.IContact;
import com.bravatix.models.Name;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * SyncSummary builds the summary messages for the contacts downloaded and uploaded in a sync
 * session.
 */
@Keep
public class SyncSummary {

    private static final String TAG = SyncSummary.class.getSimpleName();

    /**
     * The setters stop collecting names at these caps, and the getters apply the caps again when
     * slicing the lists.
     */
    final public static int MAX_DOWNLOAD_NAMES= 4;
    final public static int MAX_UPLOAD_NAMES= 2;

    /**
     * Used only to resolve string resources in the getters.
     */
    protected Context mContext;

    protected String mSessionId;

    protected List<String> mUploadedContactNames = null;

    /**
     * Assumed to count every contact in that direction, including the ones whose names are listed.
     * The getters subtract the listed names from this total.
     */
    protected int mUploadedTotal;

    protected int mDownloadTotal = 0;

    protected List<String> mDownloadedContactNames = null;

    public SyncSummary (Context context, String sessionId) {
        mSessionId = sessionId;
        mContext = context;

        mDownloadedContactNames = new ArrayList<>();
        mUploadedContactNames = new ArrayList<>();

        mUploadedTotal = 0;
        mDownloadTotal = 0;
    }

    /**
     * Replaces any earlier names. Deleted contacts, contacts without a Name, and contacts with an
     * empty display name are skipped and do not count toward the cap.
     */
    public void setUploadContactNames (List<IContact> uploadedContacts) {
        mUploadedContactNames.clear();
        int count = 0;
        for (IContact contact : uploadedContacts) {
            if (contact.isDeleted()) {
                continue;
            }
            Name name = contact.getName();
            if (name == null) {
                continue;
            }
            String disName = name.getNameForDisplay();
            if(AppUtils.isEmpty(disName)) {
                continue;
            }
            mUploadedContactNames.add(disName);
            // Pre-increment: the first stored name makes count 1 and the second makes it 2, which
            // stops the loop at MAX_UPLOAD_NAMES.
            if (++count >= MAX_UPLOAD_NAMES) {
                break;
            }
        }
        AppLogger.d(TAG, mUploadedContactNames.toString());
    }

    public void setUploadTotalCount (int totalCount) {
        mUploadedTotal = totalCount;
        AppLogger.d(TAG, "total contacts uploaded in current sync sess: " + mUploadedTotal);
    }

    /**
     * Same filtering as the upload setter, but keeps up to MAX_DOWNLOAD_NAMES (4) names.
     */
    public void setDownloadContactNames (List<IContact> downloadedContacts) {
        mDownloadedContactNames.clear();
        int count = 0;
        for (IContact contact : downloadedContacts) {
            if (contact.isDeleted()) {
                continue;
            }
            Name name = contact.getName();
            if (name == null) {
                continue;
            }
            String disName = name.getNameForDisplay();
            if(AppUtils.isEmpty(disName)) {
                continue;
            }
            mDownloadedContactNames.add(disName);
            if (++count >= MAX_DOWNLOAD_NAMES) {
                break;
            }
        }
        AppLogger.d(TAG, mDownloadedContactNames.toString());
    }

    public void setDownloadTotalCount (int totalCount) {
        mDownloadTotal = totalCount;
        AppLogger.d(TAG, "total contacts downloaded in current sync sess: " + mDownloadTotal);
    }

    /**
     * Prepare a download notification message
     */
    public String getDownloadSummary () {
        List<String> contactNamesSubList = new ArrayList<>();
        String downloadedNamesStr = null;
        String downloadSummary = null;
        // With no names, the sublist stays empty, so the extra count below equals the full total.
        if (mDownloadedContactNames != null && mDownloadedContactNames.size() > 0) {
            // Takes the smaller of the list size and the cap. For example, 6 names gives 4, and 2
            // names gives 2.
            int count = mDownloadedContactNames.size() < MAX_DOWNLOAD_NAMES ?
                    mDownloadedContactNames.size() : MAX_DOWNLOAD_NAMES;
            contactNamesSubList = mDownloadedContactNames.subList(0, count);
            downloadedNamesStr = TextUtils.join(", ", contactNamesSubList);

        }

        // Example: a total of 7 with 4 names listed gives 3, so the names are followed by the
        // plural count string for 3. A total at or below the number of names gives 0 or less,
        // which selects the names-only message.
        int downloadExtraCount = mDownloadTotal - contactNamesSubList.size();
        if (downloadedNamesStr != null) {
            if (downloadExtraCount > 0) {
                // download summary with downloaded contact names and the count of the rest
                if (downloadExtraCount == 1) {
                    downloadSummary = mContext.getString(
                            R.string.single_contact_synced_count_fmt,
                            downloadedNamesStr, mContext.getString(R.string.contact_single));
                } else {
                    downloadSummary = mContext.getString(
                            R.string.single_contact_synced_count_fmt,
                            downloadedNamesStr, mContext.getString(
                                    R.string.contact_plural, downloadExtraCount));
                }
            } else {
                // download summary with just downloaded contact names
                downloadSummary = mContext.getString(
                        R.string.single_contact_synced_fmt, downloadedNamesStr);
            }
        } else {
            // Without names, a total of 1 gives the singular string. A total of 0 or less leaves
            // the summary null.
            if (downloadExtraCount == 1) {
                downloadSummary = mContext.getString(R.string.contact_single);
            } else if (downloadExtraCount > 1) {
                downloadSummary = mContext.getString(
                        R.string.contact_plural, downloadExtraCount);
            }
        }
        AppLogger.d(TAG, "shared download summary: " + downloadSummary);
        return downloadSummary;
    }

    public String getUploadSummary () {
        List<String> contactNamesSubList = new ArrayList<>();
        String uploadedNamesStr = null;
        String uploadSummary = null;
        if (mUploadedContactNames != null && mUploadedContactNames.size() > 0) {
            int count = mUploadedContactNames.size() < MAX_UPLOAD_NAMES ?
                    mUploadedContactNames.size() : MAX_UPLOAD_NAMES;
            contactNamesSubList = mUploadedContactNames.subList(0, count);
            uploadedNamesStr = TextUtils.join(", ", contactNamesSubList);

        }

        // Example: a total of 5 with 2 names listed gives 3 extra updates.
        int uploadExtraCount = mUploadedTotal - contactNamesSubList.size();
        if (uploadedNamesStr != null) {
            if (uploadExtraCount > 0) {
                // upload summary with uploaded contact names and the count of the rest
                if (uploadExtraCount == 1) {
                    uploadSummary = mContext.getString(
                            R.string.single_contact_synced_count_fmt,
                            uploadedNamesStr, mContext.getString(R.string.update_single));
                } else {
                    uploadSummary = mContext.getString(
                            R.string.single_contact_synced_count_fmt,
                            uploadedNamesStr, mContext.getString(
                                    R.string.update_plural, uploadExtraCount));
                }
            } else {
                // upload summary with just uploaded contact names
                uploadSummary = mContext.getString(
                        R.string.multiple_contacts_synced_fmt, uploadedNamesStr);
            }
        } else {
            // Without names, a total of 0 or less leaves the summary null, and callers receive
            // null.
            if (uploadExtraCount == 1) {
                uploadSummary = mContext.getString(R.string.update_single);
            } else if (uploadExtraCount > 1) {
                uploadSummary = mContext.getString(
                        R.string.update_plural, uploadExtraCount);
            }
        }
        AppLogger.d(TAG, "shared upload summary: " + uploadSummary);
        return uploadSummary;
    }

}
