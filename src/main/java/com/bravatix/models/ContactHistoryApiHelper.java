/*
 * Loads a contact's change history one page at a time through a Retrofit call and hands each page
 * to an onResponse listener. loadData sends the stored cursor and page size. Its callback either
 * advances the cursor and last-page flag or passes the error to handleFailure. For asynchronous
 * loads, handleFailure re-enters loadData until a three-retry budget runs out, then reports
 * onFailure. refetchData resets the paging state and starts over from the first page.
 */
package com.bravatix.models;

import android.content.Context;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;

import com.bravatix.R;
import com.bravatix.restapi2.BravaTixApiClient2;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;
import com.eltavik.helperclasses.AccountDataStore;

import java.util.ArrayList;

import app.network.ApiClientFactory;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class ContactHistoryApiHelper {

    private Context mContext;
    private String mIContactId;
    private onResponse mOnResponse;
    private AccountDataStore mIAccountManager;
    private int mNumberOfResultsToBeRequested;
    private BravaTixApiClient2 mApiClient;

    private int mNumberOfRetriesToDo         = 3;
    /**
     * Paging cursor sent with each request. -1 asks for the first page, and each page that arrives
     * with contacts replaces it with the response's last_index.
     */
    private int mLastIndex                   = -1;
    /**
     * Once true, loadData returns at once with no request and no callback, until refetchData
     * clears it.
     */
    private boolean mLastPage;
    private int mTotalCount;
    private ContactHistoryResponse mContactHistoryResponse;

    public ContactHistoryApiHelper(Context context, String iContactId, @NonNull onResponse onResponse, AccountDataStore iAccountManager, int numberOfResultsToBeRequested){
        mContext = context;
        mIContactId = iContactId;
        mOnResponse = onResponse;
        mIAccountManager = iAccountManager;
        mNumberOfResultsToBeRequested = numberOfResultsToBeRequested;
    }

    @MainThread
    public void loadData(final boolean isLoadingAsync) {
        String tag = AppLogger.TAG;
        if(mLastPage){
            return;
        }

        // With isLoadingAsync true, this immediate failure still passes through the retry budget,
        // so loadData runs up to three more times before onFailure.
        if(AppUtils.isNullOrEmpty(mIContactId)){
            AppLogger.log("iContactId is null");
            handleFailure(mContext.getString(R.string.alert_oops_went_wrong), isLoadingAsync, true);
            return;
        }

        // Sanity check.
        Context accountContext = mIAccountManager.context;
        final String authToken = AccountDataStore.getSyncToken();

        if(AppUtils.isNullOrEmpty(authToken)){
            AppLogger.log("auth token is null");
            handleFailure(mContext.getString(R.string.alert_oops_went_wrong), isLoadingAsync, true);
            return;
        }

        if(mApiClient == null){
            AppLogger.log("Api client is null, initialising");
            mApiClient = ApiClientFactory.createApiClient(mContext, authToken, false, false);
        }

        // Example: a first load with page size 20 sends cursor -1; if that page reports last_index
        // 20, the next loadData sends 20.
        Call<ContactHistoryResponse> call = mApiClient.getContactChangeHistory(mIContactId, mNumberOfResultsToBeRequested, mLastIndex);
        call.enqueue(new Callback<ContactHistoryResponse>() {
            @Override
            public void onResponse(Call<ContactHistoryResponse> call, Response<ContactHistoryResponse> response) {
                if(response.isSuccessful()){
                    AppLogger.log("api hit success");
                    mContactHistoryResponse = response.body();

                    if(mContactHistoryResponse != null) {
                        mTotalCount = mContactHistoryResponse.getTotalCount();

                        // A total of 0 or -1 is reported as contact not found with showError
                        // false, though an async load still retries first.
                        if (mTotalCount == 0 || mTotalCount == -1) {
                            handleFailure(mContext.getString(R.string.alert_contact_not_found), isLoadingAsync, false);
                        } else {
                            ArrayList<ContactHistoryResponse.ContactModel> contacts = mContactHistoryResponse.getContacts();
                            if (AppUtils.isEmptyList(contacts)) {
                                AppLogger.log("no iContacts in response, something is wrong.");
                                handleFailure(mContext.getString(R.string.alert_oops_went_wrong), isLoadingAsync, true);
                            } else {

                                // The cursor and flag move only here, so every failure path asks
                                // for the same page again.
                                mLastIndex = mContactHistoryResponse.getLastIndex();
                                mLastPage = mContactHistoryResponse.isLastPage();

                                mNumberOfRetriesToDo = 3;

                                // isRefresh is true only for synchronous loads such as
                                // refetchData; async and retried loads pass false.
                                mOnResponse.onSuccess(contacts, mTotalCount, !isLoadingAsync);
                            }
                        }
                    }else{
                        AppLogger.log("response is null");
                        handleFailure(mContext.getString(R.string.alert_oops_went_wrong), isLoadingAsync, true);
                    }
                }else{
                    AppLogger.log("Api hit success but something went wrong");
                    Context context = mContext;
                    String message = AppUtils.getErrorMessage(response.code(), context);
                    handleFailure(message, isLoadingAsync, true);
                }
            }

            @Override
            public void onFailure(Call<ContactHistoryResponse> call, Throwable t) {
                AppLogger.log("api hit failed: " + t.getMessage());
                handleFailure(new ApiError(t).getMessage(), isLoadingAsync, true);
            }
        });
    }

    /**
     * Because this load is synchronous, a failure is reported without retries and a success is
     * flagged as a refresh. The retry counter keeps its current value.
     */
    public void refetchData(){
        mLastIndex = -1;
        mLastPage = false;
        mTotalCount = 0;
        loadData(false);
    }

    /**
     * Trace for async loads with the budget at 3: three failures retry, leaving the count at 2, 1
     * and 0. The fourth finds 0, restores 3 and calls onFailure with that failure's message.
     */
    private void handleFailure(String errorMessage, boolean asyncOperation, boolean showError){
        if(asyncOperation){
            String tag = AppLogger.TAG;
            // Retry while retries remain, otherwise report the failure.
            if(mNumberOfRetriesToDo-- > 0){
                loadData(true);
            }else{
                AppLogger.log("excceded number of retries, showing error screen");
                mNumberOfRetriesToDo = 3;
                mOnResponse.onFailure(errorMessage, showError);
            }
        }else{
            String tag = AppLogger.TAG;
            mOnResponse.onFailure(errorMessage, showError);
        }
    }

    /**
     * onSuccess gets the page's contacts with the response's total count; onFailure gets a message
     * and whether to show it.
     */
    public interface onResponse{
        void onSuccess(ArrayList<ContactHistoryResponse.ContactModel> contacts, int totalCount, boolean isRefresh);
        void onFailure(String errorMessage, boolean showError);
    }
}
