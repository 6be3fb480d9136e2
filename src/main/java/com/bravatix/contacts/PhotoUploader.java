package com.bravatix.contacts;
import de.greenrobot.dao.query.LazyList;

import de.greenrobot.dao.query.QueryBuilder;

import analytics.AnalyticsHelper;


import android.content.Context;

import com.bravatix.models.ContactDbDao;
import com.bravatix.models.DaoSession;
import com.bravatix.models.IContact;
import com.bravatix.utils.AppLogger;
import com.eltavik.helperclasses.AccountDataStore;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import okhttp3.ResponseBody;
import retrofit2.HttpException;
import retrofit2.Response;

import app.session.SessionServices;

public final class PhotoUploader extends SyncNotifier {


    public final Context context;
    public final DaoSession daoSession;
    /**
     * Contact ids whose dirty-photo flag should be reset. It is written by request callbacks and
     * drained by PhotoUploadSubscriber.
     */
    public final List pendingIds = Collections.synchronizedList(new ArrayList());
    public final AnalyticsHelper analytics;
    public int completedCount = 0;
    public int errorCount = 0;
    public int uploadedCount = 0;
    /**
     * Incremented on subscribe and decremented only on success, so failed calls stay counted as
     * ongoing.
     */
    public int ongoingCount = 0;
    /**
     * Request start time in milliseconds, keyed by contact id; read when that contact's call
     * succeeds.
     */
    public final HashMap requestStartTimes = new HashMap();
    public long totalApiTimeMillis = 0L;

    public PhotoUploader(Context context, AccountDataStore accountDataStore) {

        super(context, accountDataStore);
        this.context = context;
        this.daoSession = SessionServices.readableSession;
        this.analytics = new AnalyticsHelper();
        this.daoSession.getRawContactDbDao();
    }

    public final void startUpload() throws Exception {

        final long startTimeMillis = System.currentTimeMillis();
        QueryBuilder queryBuilder = this.daoSession.getContactDbDao().queryBuilder();
        queryBuilder.where(ContactDbDao.Properties.Photo_tobe_uploaded.eq("TRUE"));
        queryBuilder.where(ContactDbDao.Properties.Deleted.eq("false"));
        // The lazy list is handed to PhotoUploadSubscriber, which uses it only for its size.
        final LazyList dirtyContacts = queryBuilder.build().listLazy();
        int length = dirtyContacts.size();
        if (length == 0) {
            AppLogger.info("No photos to upload. Returning");
            return;
        } else {
            // The event value is the number of flagged contacts.
            analytics.sendEvent("photos_uploader", "upload_started", (long) length, null);
        }

        Scheduler scheduler = Schedulers.newThread();
        // Each dirty contact is mapped to its photo request, at most 5 at a time.
        Flowable uploads = Flowable.fromIterable(dirtyContacts)
                .subscribeOn(scheduler)
                .observeOn(Schedulers.computation())
                .flatMap(new PhotoUploadMapper(this, 0), 5);
        // Subscribing returns at once; the uploads run on the new-thread scheduler, so startUpload
        // does not wait for them.
        uploads.subscribeOn(scheduler).observeOn(scheduler).subscribe(new PhotoUploadSubscriber(this, dirtyContacts, startTimeMillis));
    }

    public final Flowable buildUploadChain(Observable<Response<ResponseBody>> call, final String icontactId) {
        // The answer stands for the contact; an HTTP error status becomes an HttpException so
        // the error mapper below can tell 4xx answers apart.
        Flowable<IContact> flowable = call.toFlowable(BackpressureStrategy.BUFFER).map(response -> {
            // isSuccessful is true only for 2xx codes; anything else is routed to the error hooks.
            if (!response.isSuccessful()) {
                throw new HttpException(response);
            }
            IContact contact = new IContact();
            contact.setIcontact_id(icontactId);
            return contact;
        });
        return flowable.observeOn(Schedulers.newThread()).subscribeOn(Schedulers.io())
                .doOnSubscribe(new ContactApiCallback(this, icontactId, 0))
                .doOnNext(new ContactApiCallback(this, icontactId, 1))
                .doOnError(new PhotoUploadMapper(this, 2))
                .onErrorReturn(new ContactApiCallback(this, icontactId, 2));
    }

}
