package com.bravatix.contacts;
import de.greenrobot.dao.query.LazyList;

import de.greenrobot.dao.query.QueryBuilder;

import analytics.AnalyticsHelper;

import D7.D_2;
import D7.I_2;
import D7.O_2;
import D7.Q;
import D7.v_2;

import android.content.Context;

import com.bravatix.models.ContactDbDao;
import com.bravatix.models.DaoSession;
import com.bravatix.utils.AppLogger;
import com.eltavik.helperclasses.AccountDataStore;

import io.reactivex.Flowable;
import io.reactivex.Scheduler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import app.modules.SwitchCallback;
import app.session.SessionServices;

/**
 * Uploads or deletes photos of contacts whose Photo_tobe_uploaded flag is set and that are not
 * deleted. Its counters and lists are updated by the callback classes.
 */
public final class PhotoUploader extends SyncNotifier {


    public final Context context;
    public final DaoSession daoSession;
    /**
     * Synchronized because ids are added from callbacks running on scheduler threads.
     */
    public final List pendingIds = Collections.synchronizedList(new ArrayList());
    public final AnalyticsHelper analytics;
    public int completedCount = 0;
    public int errorCount = 0;
    public int uploadedCount = 0;
    public int ongoingCount = 0;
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
        final LazyList dirtyContacts = queryBuilder.build().listLazy();
        int length = dirtyContacts.d;
        // With no dirty contacts, the method returns before sending any analytics event or
        // starting a subscription.
        if (length == 0) {
            AppLogger.info("No photos to upload. Returning");
            return;
        } else {
            analytics.sendEvent("photos_uploader", "upload_started", (long) length, null);
        }

        Flowable contactsFlowable = Flowable.e(dirtyContacts).d(new SwitchCallback(22));
        Scheduler scheduler = Q7.f_2.e;
        v_2 scheduledContacts = contactsFlowable.j(scheduler).f(Q7.f_2.b);
        PhotoUploadMapper mapper = new PhotoUploadMapper(this, 0);

        // Each dirty contact is mapped to its photo request; a scalar source is mapped directly.
        z7.e.c(5, "maxConcurrency");
        int bufferSize = Flowable.a;
        z7.e.c(bufferSize, "bufferSize");
        Flowable uploads;
        if ((Object) scheduledContacts instanceof A7.f_2) {
            Object item = ((A7.f_2) (Object) scheduledContacts).call();
            uploads = item == null ? D7.n_2.b : new Q(item, mapper);
        } else {
            uploads = new D7.t_2(scheduledContacts, mapper, bufferSize);
        }
        z7.e.c(bufferSize, "capacity");
        // The subscriber gets the dirty contacts and the start time so it can log totals on
        // completion.
        new I_2(uploads, bufferSize).j(scheduler).f(scheduler).h(new PhotoUploadSubscriber(this, dirtyContacts, startTimeMillis));
    }

    /**
     * Wraps one request. It records the start on subscribe, counts success or failure, and maps
     * the error to a placeholder, so the outer stream continues after a failed contact.
     */
    public final D_2 buildUploadChain(Flowable flowable, final String icontactId) {
        O_2 flow = flowable.f(Q7.f_2.e).j(Q7.f_2.c);
        ContactApiCallback onStart = new ContactApiCallback(this, icontactId, 0);
        z7.b_2 noOpAction = z7.e.c;
        D7.m_2 started = new D7.m_2(flow, onStart);
        ContactApiCallback onSuccess = new ContactApiCallback(this, icontactId, 1);
        s4.p_2 noOpConsumer = z7.e.d;
        D7.k_2 withSuccess = new D7.k_2(started, onSuccess, noOpConsumer, noOpAction);
        PhotoUploadMapper onFailure = new PhotoUploadMapper(this, 2);
        D7.k_2 withFailure = new D7.k_2(withSuccess, noOpConsumer, onFailure, noOpAction);
        ContactApiCallback errorMapper = new ContactApiCallback(this, icontactId, 2);
        return new D_2(withFailure, errorMapper, 1);

    }

}
