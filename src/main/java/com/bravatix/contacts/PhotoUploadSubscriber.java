/*
 * Consumes the per-contact results of the upload stream built in PhotoUploader.startUpload. Each
 * result is counted as uploaded or failed by whether it carries an id. Ids queued in the
 * uploader's pendingIds by ContactApiCallback have their dirty-photo flag reset in batches during
 * the stream, and the rest on completion. Completion also reports totals to analytics and the log.
 * All counters live on the shared PhotoUploader.
 */
package com.bravatix.contacts;

import de.greenrobot.dao.query.LazyList;
import java.util.ArrayList;
import org.reactivestreams.Subscription;

import com.bravatix.models.ContactDbManager;
import com.bravatix.models.IContact;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;

import io.reactivex.FlowableSubscriber;

public final class PhotoUploadSubscriber implements FlowableSubscriber<IContact> {

    /**
     * Held only so the completion log can report how many contacts were flagged.
     */
    public final LazyList dirtyContacts;
    public final PhotoUploader uploader;
    public final long startTimeMillis;

    public PhotoUploadSubscriber(PhotoUploader uploader, LazyList contacts, long startTimeMillis) {
        this.uploader = uploader;
        this.dirtyContacts = contacts;
        this.startTimeMillis = startTimeMillis;
    }

    @Override
    public final void onComplete() {
        Thread thread = Thread.currentThread();
        thread.getName();
        // Flushes ids left below the batch threshold. The list is cleared only when the bulk reset
        // reports success; otherwise the ids stay queued.
        if(ContactDbManager.resetDirtyPhotoBitBulk(uploader.pendingIds)){
            uploader.pendingIds.clear();
        }
        uploader.analytics.sendEvent("photos_uploader", "upload_complete", (long) uploader.uploadedCount, null);
        if(uploader.errorCount>0){
            uploader.analytics.sendEvent("photos_uploader", "failed_uploads", (long) uploader.errorCount,null);
        }
        AppLogger.info("Photos back up complete!");
        AppLogger.info("No of dirty photos were to be uploaded. This includes both addition/update and deletion. : "+dirtyContacts.size());
        AppLogger.info("No of dirty photos uploaded successfully :"+uploader.uploadedCount);
        AppLogger.info("No of erroneous api calls : "+uploader.errorCount);
        AppLogger.info("Total time taken by all the api calls : "+uploader.totalApiTimeMillis+" ms.");
        AppLogger.info("Total time taken by photo uploader : "+(System.currentTimeMillis()-startTimeMillis)+" ms.");
    }

    @Override
    public final void onError(Throwable error) {
        error.printStackTrace();
        Thread thread = Thread.currentThread();
        AppLogger.error("onerror called for : " + thread.getName());
        // On error the final flush and the completion log are skipped, and the event carries the
        // uploads counted so far.
        uploader.analytics.sendEvent("photos_uploader", "upload_error", (long) uploader.uploadedCount, null);
    }

    @Override
    public final void onNext(IContact contact) {
        AppLogger.error("ongoing api calls : " + this.uploader.ongoingCount);
        AppLogger.error("total api calls completed : " + this.uploader.completedCount);

        if(contact!=null) {
            contact.getIcontact_id();
            if(contact.getIcontact_id()==null){
                uploader.errorCount++;
            }else {
                uploader.uploadedCount++;
                contact.getIcontact_id();
            }
        }else{
            AppUtils.reportNonFatal(new IllegalStateException("IContact null found in stream produced by flatmap in photouploader."),
                    null, "IContact null found in stream produced by flatmap in photouploader.");
        }

        // Reset the dirty photo bit in batches.
        if(this.uploader.pendingIds.size()>20){
            uploader.pendingIds.size();
            // Resets a snapshot once more than 20 ids are queued. removeAll then drops only ids
            // equal to ones in the snapshot, so ids queued meanwhile by request callbacks survive.
            ArrayList batch = new ArrayList(uploader.pendingIds);
            if(ContactDbManager.resetDirtyPhotoBitBulk(batch)){
                uploader.pendingIds.removeAll(batch);
            }
        }

    }

    @Override
    public final void onSubscribe(Subscription s) {
        // Unbounded demand; parallel requests are still limited by the flatMap concurrency in
        // PhotoUploader.
        s.request(Long.MAX_VALUE);
    }

}
