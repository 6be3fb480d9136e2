package com.bravatix.contacts;

import com.bravatix.models.IContact;
import com.bravatix.models.Name;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import okhttp3.ResponseBody;

import org.reactivestreams.Subscription;

import retrofit2.HttpException;

/**
 * Tracks one contact's photo request. As a consumer, kind 0 records when the request is
 * subscribed and any other kind records a successful response. As a function, it maps a failed
 * request to a placeholder contact.
 */
public final class ContactApiCallback implements Consumer, Function {

    public final PhotoUploader owner;
    public final String icontactId;
    /**
     * Selects the branch in accept; apply does not read it.
     */
    public final int kind;

    public ContactApiCallback(PhotoUploader owner, String icontactId, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.icontactId = icontactId;

    }

    @Override
    public void accept(Object value) {
        PhotoUploader uploader = this.owner;
        String contactId = this.icontactId;
        switch (kind){

            case 0:
                Subscription subscription = (Subscription) value;
                long startTime = System.currentTimeMillis();
                // A start time stored under an id that is already present replaces the earlier
                // one, so only the latest request per id is timed.
                uploader.requestStartTimes.put(contactId, startTime);
                ++uploader.ongoingCount;
                break;

            default:
                IContact contact = (IContact) value;
                long endTime = System.currentTimeMillis();
                // Queues the id so PhotoUploadSubscriber can reset its dirty-photo flag in bulk.
                uploader.pendingIds.add(contactId);
                long totalTime = uploader.totalApiTimeMillis;
                Long requestStart = (Long) uploader.requestStartTimes.get(contactId);
                // With no recorded start, the duration is skipped but the counters still change.
                // For example, start 1000, end 1250 and a running total of 300 give 1250 - 1000 +
                // 300 = 550.
                if(requestStart!=null){
                    uploader.totalApiTimeMillis = endTime - requestStart + totalTime;
                }
                uploader.completedCount++;
                uploader.ongoingCount--;

        }

    }

    @Override
    public Object apply(Object value) {
        Throwable error = (Throwable) value;
        PhotoUploader uploader = this.owner;
        // This contact has no id unless a 4xx case below sets one; PhotoUploadSubscriber counts an
        // id-less contact as an error.
        IContact icontact = new IContact(new Name("erroneous icontact", null, null, null, null, null));
        if (error instanceof HttpException) {
            HttpException httpException = (HttpException) error;
            int code = httpException.code();
            // For 400, 401, 403, 404 and 405 the contact gets its id and is queued for reset, so
            // it counts as uploaded. Any other status, and any error that is not an HttpException,
            // returns the id-less contact.
            switch (code) {
                case 405:
                case 401:
                case 400:
                case 404:
                case 403:
                    icontact.setIcontact_id(icontactId);
                    uploader.pendingIds.add(icontactId);
                    try {
                        ResponseBody body = httpException.response().errorBody();
                        if (body != null) {
                            body.close();
                        }
                    } catch (Exception ignored) {
                    }
                    break;
                default:
                    break;

            }
        }

        return icontact;
    }



}
