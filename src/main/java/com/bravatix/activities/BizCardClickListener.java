/*
 * Handles clicks on the business card message screen, with the kind chosen at construction. Kind 0
 * saves the typed message for the activity's user through the API, kind 1 opens the card owner's
 * contact, and any other kind acts as back.
 */
package com.bravatix.activities;

import android.view.View;

import app.jalvirix.ContactNavigator;
import app.network.ApiClientManager;

import com.bravatix.models.BizCardMessageUpdate;
import com.bravatix.utils.AppUtils;

import ui.DialogUtils;

import schedulers.RxSchedulers;
import mainthread.MainThreadScheduler;

import net.BravaTix.R;

// click listener for business card screen
public final class BizCardClickListener implements View.OnClickListener{

    public final int kind;
    public final EditMessageBusinessCardActivity activity;

    public BizCardClickListener(EditMessageBusinessCardActivity context, int kind) {
        this.kind = kind;
        this.activity = context;
    }

    @Override
    public final void onClick(View v) {

        switch (this.kind){

            case 0:
                // A progress indicator and a loading dialog are both shown before the request. The
                // request is built and subscribed here, runs on the io scheduler, and reports back
                // on the main thread to a NoticeActionObserver of kind 1.
                DialogUtils.showProgress(activity.mActivity);

                String msg = activity.messageField.getText().toString();

                try{
                    //call api and set biz card
                    DialogUtils.showLoadingDialog(activity.mActivity, null, activity.mActivity.getString(R.string.please_wait), false);
                    ApiClientManager.getDefaultInstance().cachedClient.PutBizCardMessage(
                            new BizCardMessageUpdate(activity.userIuid, msg))
                            .subscribeOn(RxSchedulers.io)
                            .observeOn(MainThreadScheduler.mainThread())
                            .subscribe(new NoticeActionObserver(activity, 1));
                }catch (Exception e){
                    // Only exceptions thrown while building or subscribing the request land here;
                    // errors from the request itself go to the observer.
                    app.videocompression.ErrorLogger.logException(e, "Businesscard: exception update message save: ");
                }
                break;
            case 1:
                {
                    // Without an owner, a toast is shown instead of opening the contact.
                    if(activity.owner != null) {
                        ContactNavigator.openContactWithCard(activity.mActivity, activity.owner, "com.bravatix.solochat", false);
                    } else {
                        AppUtils.showToast("Something went wrong");
                    }
                }
                break;
            default:
                activity.onBackPressed();
                break;
        }
    }
}
