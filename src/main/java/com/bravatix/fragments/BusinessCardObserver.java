/*
 * Observes the business card owners request for a BusinessCardScanFragment. A successful result is
 * stored on the fragment, the progress dialog is hidden, and finalization continues with the
 * userId captured at construction. On error it logs, shows the ApiError message and closes any
 * progress dialog. onComplete does nothing.
 */
package com.bravatix.fragments;

import com.bravatix.models.ApiError;
import com.bravatix.models.BusinessCardOwnersResponse;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;

import io.reactivex.observers.DisposableObserver;

import ui.DialogUtils;

public final class BusinessCardObserver extends DisposableObserver {
    public final BusinessCardScanFragment owner;
    public final String userId;

    public BusinessCardObserver(BusinessCardScanFragment fragment, String userId) {
        this.owner = fragment;
        this.userId = userId;
    }

    @Override
    public final void onComplete() {
    }

    @Override
    public final void onError(Throwable error) {
        try {
            AppLogger.log("Businesscard: exception get account info on error: " + error.getMessage());
            error.printStackTrace();
            BusinessCardScanFragment businessCardScanFragment = this.owner;
            // The message is shown through the application context. Any exception thrown here is
            // caught below, so the error path itself never throws.
            DialogUtils.showMessage(businessCardScanFragment.mActivity.getApplicationContext(), 1, new ApiError(error).getMessage());
            // A progress dialog still shown is closed.
            if (DialogUtils.isProgressShowing()) {
                DialogUtils.hideProgressDialog();
            }
        } catch (Exception e) {
            AppLogger.log("Businesscard: exception  get account info: " + e.getMessage());
            error.printStackTrace();
        }
    }

    @Override
    public final void onNext(Object obj) {
        BusinessCardOwnersResponse response = (BusinessCardOwnersResponse) obj;
        BusinessCardScanFragment owner = this.owner;
        // The response is stored before startFinalize runs, so the fragment already holds it when
        // finalization starts.
        owner.ownersResponse = response;
        DialogUtils.hideProgressDialog();
        owner.startFinalize(this.userId);
    }
}
