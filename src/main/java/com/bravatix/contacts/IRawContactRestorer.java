package com.bravatix.contacts;

import com.bravatix.models.IRawContact;
import com.bravatix.models.Name;
import com.bravatix.utils.AppUtils;

import app.vellevan.ReorderHolder;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import app.videocompression.ErrorLogger;
import schedulers.RxSchedulers;

/**
 * Kind 0 maps a raw contact id to its restore request; kind 1 maps a failed restore to a
 * placeholder raw contact named "error irawcontact".
 */
public final class IRawContactRestorer implements Function {

    public final IRawContactSyncer owner;
    public final int kind;
    /**
     * Builds the kind-0 instance that starts restores.
     */
    public IRawContactRestorer(IRawContactSyncer owner) {
        this.kind = 0;
        this.owner = owner;
    }

    @Override
    public final Object apply(Object value) {
        switch(this.kind) {
            case 0:
                String iRawContactId = (String) value;
                IRawContactSyncer owner = this.owner;

                Observable<IRawContact> observable = owner.syncApiClient.restoreIRawcontact(iRawContactId);
                if (observable != null) {
                    observable = observable.observeOn(RxSchedulers.io).subscribeOn(RxSchedulers.processing).doOnNext(new ReorderHolder(16, owner, iRawContactId)).onErrorReturn(new IRawContactRestorer(owner, iRawContactId));
                } else {
                    // When the client returns no call, this id yields nothing and completes at
                    // once.
                    observable = Observable.empty();
                }

                return observable;

            default:
                Throwable error = (Throwable) value;

                ErrorLogger.logError(error, "IRawContactRestorer: restore failed, skipped: ");
                // No id is set, which together with the name below is exactly what
                // IRawContactSyncer.isErrorContact checks.
                IRawContact errorContact = new IRawContact();

                errorContact.setName(new Name("error irawcontact"));
                return errorContact;
        }

    }

    /**
     * Builds the kind-1 error fallback used by the kind-0 branch.
     */
    public IRawContactRestorer(IRawContactSyncer owner, String iRawContactId) {
        this.kind = 1;
        this.owner = owner;
    }


}
