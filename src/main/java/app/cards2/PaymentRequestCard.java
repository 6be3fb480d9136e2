/*
 * Shows a payments card for one contact, using a ViewFlipper with two screens: child 0 lists past
 * transactions (or an empty view), and child 1 is a form to request money with a description, an
 * amount and at most one photo. loadData fetches the contact's transactions and wires the form's
 * click handlers, and the static show and cancel methods rebuild the list adapter from
 * mTransactions. Form input is mirrored into the shared mTransaction by refreshFormFields and
 * sendPaymentRequest, and a picked photo arrives through onActivityResult and is uploaded by
 * showAttachedDocument. Sending validates the form and then verifies the account, while the
 * request itself is posted when request code 1888 returns RESULT_OK.
 */
package app.cards2;

import com.bravatix.fullscreenimageview.FullScreenImageActivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.document.upload.DocumentUploadManager;
import app.document.upload.UploadCallback;
import app.location.CallbackHandler;
import app.network.ApiClientManager;
import analytics.AnalyticsHelper;
import app.attachment.ProxyHandler;
import ui.DialogUtils;
import features.FeatureFlags;
import com.bumptech.glide.Glide;

import com.fenvarix.PlankFactory;
import com.fenvarix.PresenterCardView;
import com.fenvarix.ReadOnlyContactDataDisplayer;
import com.garveza.DocumentPicker;
import com.bravatix.R;
import com.bravatix.adapters.PaymentOptionsAdapter;
import com.bravatix.cardfragments.basecard.BaseCardFragment;
import com.bravatix.chat.chatfragment.ChatFragmentAction;
import com.bravatix.models.Card;
import com.bravatix.models.Document;
import com.bravatix.models.IContact;
import com.bravatix.models.Name;
import com.bravatix.models.PaymentGatewayAccount;
import com.bravatix.models.PaymentTransaction;
import com.bravatix.restapi2.BravaTixApiClient2;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;
import com.bravatix.utils.AppUtils2;
import com.bravatix.utils.CacheManager;
import com.eltavik.helperclasses.AccountDataStore;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * This fragment displays a list of transactions with the contact and option to create a request.
 */
public class PaymentRequestCard extends BaseCardFragment {

    /**
     * Shared store instance, though the send path in onActivityResult reads the payment account
     * map from a new AccountDataStore built on the activity.
     */
    public AccountDataStore mPreferences;

    public Button mCancelButton;
    public Button mSendButton;

    public ViewFlipper mViewFlipper;
    public SuperRecyclerView mTransactionList;
    public LinearLayout mEmptyView;
    public EditText mDescriptionEditText;
    public EditText mAmountEditText;
    public LinearLayout mSendLayout;

    public FrameLayout mDocumentContainer;
    public ImageView mRemoveDocumentButton;
    public ImageView mThumbnailImage;
    public LinearLayout mDocumentPlaceholderLayout;
    public LinearLayout mDocumentLayout;
    public TextView mRequestMessage;
    /**
     * Name used in the header text; setupHeaderText overwrites it with "them", the contact's given
     * name or the display name.
     */
    public String mPayerName  =  "";

    public LinearLayout topContainer;
    public LinearLayout bottomContainer;

    /**
     * Replaced with a new adapter by showTransactions and cancelNewRequest whenever there are
     * items; this class never updates it in place.
     */
    public PaymentOptionsAdapter mTransactionAdapter;

    /**
     * Plain client taken from ApiClientManager in onCreate; loadData skips the fetch while it is
     * null, but the other callers use it directly.
     */
    public BravaTixApiClient2 mApiClient;
    // Request payments & send request form
    public PaymentTransaction mTransaction;
    /**
     * Raw list of loaded transactions. Null and empty are handled alike: both show the empty view
     * in showTransactions, cancelNewRequest and onBackPressed. onPause caches the list when it is
     * not null.
     */
    public ArrayList mTransactions;

    @Override
    public final PresenterCardView getSettingsViewHolderIfAny() {
        // The card has no settings view.
        return null;
    }

    /**
     * Card data changes are ignored by this card.
     */
    @Override
    public final void onCardDataChanged(Card card) {
    }

    // ================================================
    //    Activity lifecycle
    // ================================================

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Retaining the instance keeps mTransaction and mTransactions across configuration
        // changes, which is why onViewCreated creates a transaction only when none exists.
        setRetainInstance(true);

        mPreferences = AccountDataStore.instance;
        // The client must be set before the enqueue below and before any later call in this class
        // uses it.
        mApiClient = ApiClientManager.getDefaultInstance().plainClient;

        // Account verification starts as soon as the card is created, before its view exists, and
        // the result goes to mAccountCallback. The raw cast lets the ProxyHandler be passed as a
        // retrofit2.Callback.
        mApiClient.verifyAccountWithoutId().enqueue((retrofit2.Callback) mAccountCallback);


        setCardContentView(R.layout.card_payment_request);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Views are looked up again on each view creation, so these fields refer to the current
        // layout, not a destroyed one.
        mTransactionList = (SuperRecyclerView) view.findViewById(R.id.transaction_list);
        mEmptyView = (LinearLayout) view.findViewById(R.id.empty_view);
        mCancelButton = (Button) view.findViewById(R.id.button_cancel);
        mSendButton = (Button) view.findViewById(R.id.button_send);
        mViewFlipper = (ViewFlipper) view.findViewById(R.id.view_flipper);
        mDescriptionEditText = (EditText) view.findViewById(R.id.description_edit_text);
        mAmountEditText = (EditText) view.findViewById(R.id.amount_edit_text);
        mSendLayout = (LinearLayout) view.findViewById(R.id.layout_send);
        mDocumentContainer = (FrameLayout) view.findViewById(R.id.document_container);
        mRemoveDocumentButton = (ImageView) view.findViewById(R.id.button_remove_attachment);
        mThumbnailImage = (ImageView) view.findViewById(R.id.document_thumbnail);
        mDocumentPlaceholderLayout = (LinearLayout) view.findViewById(R.id.layout_add_document);
        mDocumentLayout = (LinearLayout) view.findViewById(R.id.document_layout);
        mRequestMessage = (TextView) view.findViewById(R.id.request_message);
        topContainer = (LinearLayout) view.findViewById(R.id.readonly_top_container);
        bottomContainer = (LinearLayout) view.findViewById(R.id.readonly_bottom_container);

        // The same plank type is built twice, once for each container; removeAllViews runs first
        // so that a recreated view does not keep stale planks.
        ReadOnlyContactDataDisplayer topContainerData = (ReadOnlyContactDataDisplayer) PlankFactory.getInstance().createPlankForActivity(19, null, mActivity);
        topContainer.removeAllViews();
        topContainer.addView(topContainerData.getView());

        ReadOnlyContactDataDisplayer bottomContainerData = (ReadOnlyContactDataDisplayer) PlankFactory.getInstance().createPlankForActivity(19, null, mActivity);
        bottomContainer.removeAllViews();
        bottomContainer.addView(bottomContainerData.getView());

        LinearLayoutManager flexibleLayoutManager = new LinearLayoutManager(mActivity);
        flexibleLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mTransactionList.setLayoutManager(flexibleLayoutManager);

        // The list's own progress view is hidden; loading is shown instead through the card states
        // set in loadData and refreshTransactions.
        mTransactionList.getProgressView().setVisibility(View.GONE);
        View cancelButton = view.findViewById(R.id.button_cancel_new_request);
        // Opens the new-request form.
        cancelButton.setOnClickListener(new ClickDispatcher(this, 0));

        // Initialize transaction if null
        if (mTransaction == null) {
            mTransaction = new PaymentTransaction();
        }

        // Passing false first copies any text already in the fields into the transaction. It then
        // writes the transaction's description, amount and thumbnail back, so a transaction kept
        // across view recreation refills the form.
        refreshFormFields(false);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Result of the document picker
        if ((requestCode == 1899) && (resultCode == Activity.RESULT_OK)) {

            if (intent != null) {

                // The picker returns its selection as a parcelable list under this extra key; only
                // the first item is used, in its string form.
                ArrayList<Parcelable> uris = intent.getParcelableArrayListExtra("intent.data.documentPicker.parcelable");
                if (uris != null) {

                    Parcelable[] images = uris.toArray(new Parcelable[uris.size()]);
                    // We are setting only one document
                    String uri = images[0].toString();
                    if (uri != null) {
                        // Strip the file:// prefix from the uri
                        if (uri.startsWith("file://")) {
                            uri = uri.replace("file://", "");
                        }
                    }

                    // The path becomes the transaction's document, which showAttachedDocument then
                    // reads back as document 0.
                    mTransaction.setDocument(uri);


                    // Form text is preserved before the steps below show the form (child 1) and
                    // set child 0 to its empty state.
                    refreshFormFields(false);
                    mEmptyView.setVisibility(View.VISIBLE);
                    mTransactionList.setVisibility(View.GONE);
                    mViewFlipper.setDisplayedChild(1);

                    // The upload needs the network; when offline, the document stays on the
                    // transaction but no upload is started here.
                    if (DialogUtils.isNetworkAvailable(mActivity)) {

                        showAttachedDocument();


                        mTransaction.toString();
                        mViewFlipper.getDisplayedChild();
                    } else {
                        DialogUtils.showToast(mActivity, Toast.LENGTH_LONG, getString(R.string.alert_message_no_internet_available));

                    }
                }
            }
        }

        // Send payment request
        if (requestCode == 1888 && resultCode == Activity.RESULT_OK) {
            // Send path: the payment account is read fresh from the activity's store, and its
            // account id, the contact id and mTransaction make up the request. mIContact must be
            // non-null here.
            HashMap account = new AccountDataStore(mActivity).getPaymentAccountMap();
            String accountId = (String) account.get("account_id");
            PaymentGatewayAccount fetchedPreferences = new PaymentGatewayAccount(account);
            fetchedPreferences.toString();
            DialogUtils.showProgressDialog(mActivity, getString(R.string.progressbar_text_generic), "Sending payment request via sms, email", false);
            // The outcome of the request is handled by mRequestCallback.
            mApiClient.createPaymentRequest(this.mIContact.getIcontact_id(), fetchedPreferences.getAccountId(), mTransaction).enqueue(mRequestCallback);

        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Code 193 opens the document picker with request code 1899, the same code that
            // onActivityResult handles and attachDocument uses.
            case 193:
                DocumentPicker.startForResult(this, mActivity, 1899, null, true, 1080);
                break;
        }
    }


    // ================================================
    //    Event Listeners & callbacks
    // ================================================

    /**
     * Callback for verify payment account
     */
    public final ProxyHandler mAccountCallback = new ProxyHandler(this, 28);

    /**
     * Callback for get all transactions
     */
    public final CallbackHandler mTransactionsCallback  =  new CallbackHandler(this, 29);


    /**
     * Receives the createPaymentRequest result from the send path in onActivityResult.
     */
    public final PaymentRequestCallback mRequestCallback  =  new PaymentRequestCallback(this);

    /**
     * Callback for account verification before sending money.
     */
    public final TaggedCallback mVerifyCallback  =  new TaggedCallback(this, 0);

    /**
     * Two-way sync between the form and mTransaction. Unless forcibly is true, non-empty field
     * text first overwrites the transaction's description and amount. The transaction's values are
     * then written back to the fields, and its first attachment's thumbnail is shown. Passing true
     * skips the copy, so the form is reset to what the transaction holds.
     */
    public final void refreshFormFields(boolean forcibly) {
        String description = mDescriptionEditText.getText().toString();
        if (!AppUtils.isEmpty(description) && !forcibly) {
            mTransaction.setDescription(description);
        }
        String amount = mAmountEditText.getText().toString();
        if (!AppUtils.isEmpty(amount) && !forcibly) {
            // A trailing ".0" left by a displayed amount is removed before parsing, e.g.
            // "150.0" becomes "150".
            if (amount.endsWith(".0")) {
                amount = amount.substring(0, amount.length() - 2);
            }
            // Double.valueOf throws NumberFormatException for text that is not a number, e.g.
            // "12,5", and nothing in this method catches it.
            Double amt = Double.valueOf(amount);
            mTransaction.setAmount(amt);
        }

        if (AppUtils.isEmpty(mTransaction.getDescription())) {
            mDescriptionEditText.setText(null);
        } else {
            mDescriptionEditText.setText(mTransaction.getDescription());
        }

        if (AppUtils.isEmpty(String.valueOf(mTransaction.getAmount()))) {
            mAmountEditText.setText(null);
        } else {
            // A zero amount leaves the field empty instead of showing 0.
            if ("0.0".equalsIgnoreCase(String.valueOf(mTransaction.getAmount()))) {
                mAmountEditText.setText(null);
            } else {
                // Whole amounts lose the ".0" that String.valueOf adds, so 150.0 shows as "150"
                // while 25.5 stays "25.5", matching the parse step above.
                if (String.valueOf(mTransaction.getAmount()).endsWith(".0")) {
                    mAmountEditText.setText(String.valueOf(mTransaction.getAmount()).substring(0, String.valueOf(mTransaction.getAmount()).length() - 2));
                } else {
                    mAmountEditText.setText(String.valueOf(mTransaction.getAmount()));
                }
            }
        }

        // A null list leaves the container's visibility as it was, and an empty one hides it.
        // Otherwise the first document's thumbnail is loaded into the container's first child,
        // which must be an ImageView for the cast.
        ArrayList<Document> attachments = mTransaction.getDocuments();
        if (attachments != null) {
            if (attachments.size() == 0) {
                mDocumentContainer.setVisibility(View.GONE);
            } else {

                mDocumentContainer.setVisibility(View.VISIBLE);
                ImageView childView = (ImageView) mDocumentContainer.getChildAt(0);
                Glide.with(mActivity).load(attachments.get(0).getThumbnailUri()).into(childView);
            }
        }
    }



    //********************
    //    Data Loading
    //********************

    @Override
    public final void loadData() {
        try {

            // Requires a contact; without one the method logs and returns before any state change.
            if (mIContact == null) {
                AppLogger.error("iContact should not be null here");
                return;
            }

            // The full-screen loader stays up while the transactions fetch is pending.
            setStateFullScreenLoader();

            if (mApiClient != null) {
                // The result goes to mTransactionsCallback, the same callback refreshTransactions
                // uses.
                mApiClient.getTransactions(mIContact.getIcontact_id()).enqueue((retrofit2.Callback) mTransactionsCallback);
            }


            // The header text and every form click listener are set here, so they are in place
            // only after loadData has run with a contact.
            setupHeaderText();

            if (mTransactionList != null) {
                mTransactionList.setRefreshListener(new ChatFragmentAction(this, 23));
            }

        } catch (Exception e) {
            // Any exception is printed and swallowed, leaving whatever state the earlier steps
            // set, e.g. the full-screen loader.
            e.printStackTrace();
        }
    }


    @Override
    public final void handleExternalData() {

    }

    /**
     * Builds the HTML header from the payer's name and the payment account, then binds the form's
     * views to ClickDispatcher codes 1 to 5.
     */
    public final void setupHeaderText() {
        // Fallback when there is no contact or no name.
        mPayerName  =  "them";
        if (mIContact != null) {
            Name name = mIContact.getName();
            if (name != null) {
                // The given name is assigned first; if it is empty, getNameForDisplay() replaces
                // it.
                if (AppUtils.isEmpty(mPayerName = name.getGivenName())) {
                    mPayerName = name.getNameForDisplay();
                }
            }

        }

        // Reads the shared store's account map; the instant variant of the header is used when the
        // account's documents are verified.
        PaymentGatewayAccount account = new PaymentGatewayAccount(AccountDataStore.instance.getPaymentAccountMap());
        String headerText = mActivity.getString(R.string.text_payment_request_header,mPayerName);
        boolean areDocumentsVerified = account.getAreDocumentsVerified();
        headerText = areDocumentsVerified ? mActivity.getString(R.string.text_payment_request_header_instant,mPayerName): headerText;
        // Html.fromHtml renders any markup in the chosen string resource.
        mRequestMessage.setText(Html.fromHtml(headerText));
        // These run on each loadData, but setting a listener replaces the previous one, so
        // repeated calls do not stack handlers.
        mCancelButton.setOnClickListener(new ClickDispatcher(this, 1));
        mSendButton.setOnClickListener(new ClickDispatcher(this, 2));
        mSendLayout.setOnClickListener(new ClickDispatcher(this, 3));
        mThumbnailImage.setOnClickListener(new ClickDispatcher(this, 4));
        mRemoveDocumentButton.setOnClickListener(new ClickDispatcher(this, 5));


    }


    /**
     * Shows the attached document and starts its upload.
     */
    public final void showAttachedDocument() {

        if (DialogUtils.isNetworkAvailable(mActivity)) {

            // Only document 0 is shown and uploaded; when there is none, the method just logs.
            Document document = mTransaction.getDocument(0);
            if (document != null) {
                DocumentUploadManager uploadManager = DocumentUploadManager.getInstance();
                if (uploadManager != null) {


                    // The thumbnail is shown before the upload begins.
                    mDocumentContainer.setVisibility(View.VISIBLE);
                    ImageView childView = (ImageView) mDocumentContainer.getChildAt(0);
                    Glide.with(mActivity).load(document.getThumbnailUri()).into(childView);

                    mDocumentLayout.setVisibility(View.VISIBLE);

                    String documentUri = document.getLocalUri();

                    // Strip the file:// prefix from the local uri
                    if (documentUri != null) {
                        if (documentUri.startsWith("file://")) {
                            documentUri = documentUri.replace("file://", "");
                        }
                        // The stripped path is written back to the document so that the upload
                        // manager receives a plain file path.
                        document.setLocalUri(documentUri);
                        document.toString();

                        // Progress and result go to mDocumentLoadCallback. Nothing is uploaded if
                        // the local uri is null or no upload manager is returned.
                        uploadManager.upload(mActivity, document, mDocumentLoadCallback, mDocumentContainer);

                    }
                }
            } else {
                AppLogger.error("No document attached!");
            }

        } else {
            // No internet message
            DialogUtils.showToast(mActivity, Toast.LENGTH_LONG, mActivity.getString(R.string.msg_no_internet));
        }

    }

    /**
     * Passed to every upload that showAttachedDocument starts.
     */
    public final UploadCallback mDocumentLoadCallback = new UploadCallback(this, 7);

    /**
     * Shared by every PaymentOptionsAdapter built for the list.
     */
    public final MultiCallbackAdapter transactionItemListener = new MultiCallbackAdapter(this, 2);

    /**
     * Shows the loaded transactions, or the empty view if there are none.
     */
    public static void showTransactions(PaymentRequestCard paymentRequestCard)
    {


        // The card leaves its loading state before the list or empty view is chosen; the flipper's
        // displayed child is not changed here.
        paymentRequestCard.setStateSuccess();
        if (paymentRequestCard.mTransactions != null) {
            if (paymentRequestCard.mTransactions.size() == 0) {
                paymentRequestCard.mEmptyView.setVisibility(View.VISIBLE);
                paymentRequestCard.mTransactionList.setVisibility(View.GONE);
            } else {

                // Slide animations are set only when there are items, and they apply to later
                // flips.
                paymentRequestCard.mViewFlipper.setInAnimation(paymentRequestCard.mActivity, R.anim.push_right_in);
                paymentRequestCard.mViewFlipper.setOutAnimation(paymentRequestCard.mActivity, R.anim.push_right_out);
                paymentRequestCard.mEmptyView.setVisibility(View.GONE);
                paymentRequestCard.mTransactionList.setVisibility(View.VISIBLE);

                // A new adapter is built from mTransactions on each call.
                paymentRequestCard.mTransactionAdapter = new PaymentOptionsAdapter(paymentRequestCard.mActivity, paymentRequestCard.mTransactions, paymentRequestCard.mApiClient, paymentRequestCard.transactionItemListener,paymentRequestCard.mAnalytics);
                paymentRequestCard.mTransactionAdapter.getItemCount();
                paymentRequestCard.mTransactionList.setAdapter(paymentRequestCard.mTransactionAdapter);


            }
        } else {


            paymentRequestCard.mEmptyView.setVisibility(View.VISIBLE);
            paymentRequestCard.mTransactionList.setVisibility(View.GONE);
        }

    }

    /**
     * Returns from the form to child 0, showing the empty view or a rebuilt list by the same rule
     * as showTransactions. mTransaction is kept, so the form values remain the next time the form
     * opens.
     */
    public static void cancelNewRequest(PaymentRequestCard paymentRequestCard)
    {


        paymentRequestCard.mAnalytics.sendEvent("payments_card", "btn_cancel_new_request", null, null);
        if (paymentRequestCard.mTransactions != null) {
            if (paymentRequestCard.mTransactions.size() == 0) {
                paymentRequestCard.mEmptyView.setVisibility(View.VISIBLE);
                paymentRequestCard.mTransactionList.setVisibility(View.GONE);
                paymentRequestCard.mViewFlipper.setDisplayedChild(0);
            } else {
                paymentRequestCard.mEmptyView.setVisibility(View.GONE);
                paymentRequestCard.mTransactionList.setVisibility(View.VISIBLE);
                paymentRequestCard.mTransactionAdapter = new PaymentOptionsAdapter(paymentRequestCard.mActivity, paymentRequestCard.mTransactions, paymentRequestCard.mApiClient, paymentRequestCard.transactionItemListener,paymentRequestCard.mAnalytics);
                paymentRequestCard.mTransactionAdapter.getItemCount();
                paymentRequestCard.mTransactionList.setAdapter(paymentRequestCard.mTransactionAdapter);
                paymentRequestCard.mViewFlipper.setDisplayedChild(0);

            }
        } else {


            paymentRequestCard.mEmptyView.setVisibility(View.VISIBLE);
            paymentRequestCard.mTransactionList.setVisibility(View.GONE);
            paymentRequestCard.mViewFlipper.setDisplayedChild(0);
        }

    }

    /**
     * Checks run in a fixed order: network, the feature flag, a non-empty amount, a finished
     * attachment upload, a minimum of 10, and then a description or photo. The first failure shows
     * its message and stops. When every check passes, account verification is enqueued to
     * mVerifyCallback behind a progress dialog.
     */
    public static void sendPaymentRequest(PaymentRequestCard paymentRequestCard)
    {


        if(DialogUtils.isNetworkAvailable(paymentRequestCard.mActivity)){
            if(FeatureFlags.getInstance().isEnabled("moneyio_can_request_payment")){
                if (paymentRequestCard.mTransaction == null) {
                    paymentRequestCard.mTransaction = new PaymentTransaction();

                } else {
                    paymentRequestCard.mTransaction.toString();
                }
                // Get the form field values
                String description  =  paymentRequestCard.mDescriptionEditText.getText().toString();
                String amount       =  paymentRequestCard.mAmountEditText.getText().toString();

                // Form values are copied into the transaction before validation, so they persist
                // even when a check fails; an empty amount is stored as 0.
                paymentRequestCard.mTransaction.setDescription(description);
                if (!AppUtils.isEmpty(amount)) {
                    // parseDouble turns "150.0" into 150.0 and throws NumberFormatException for
                    // text that is not a number.
                    paymentRequestCard.mTransaction.setAmount(Double.parseDouble(amount));
                } else {
                    paymentRequestCard.mTransaction.setAmount(0);
                }

                if (AppUtils.isEmpty(description)) {
                    // An empty description on its own is only logged; the request fails later only
                    // if no photo is attached either.
                    paymentRequestCard.mAnalytics.sendEvent("payments_card", "desc_empty", null, null);
                }
                if (AppUtils.isEmpty(amount)) {
                    paymentRequestCard.mAnalytics.sendEvent("payments_card", "error_amount_empty", null, null);
                    DialogUtils.showToast(paymentRequestCard.mActivity, Toast.LENGTH_LONG, "Please enter amount for payment request.");

                } else {
                    paymentRequestCard.mTransaction.toString();

                    // Attached documents must be uploaded before the request can be sent
                    if (!paymentRequestCard.mTransaction.isModelReadyForUpload()) {
                        DialogUtils.showToast(paymentRequestCard.mActivity, Toast.LENGTH_LONG, "Attaching photo, please wait.");
                    } else if(paymentRequestCard.mTransaction.getAmount() < 10){
                        DialogUtils.showToast(paymentRequestCard.mActivity, Toast.LENGTH_LONG, "Amount should be between ₹10 to ₹2,00,000.");
                    } else {
                        // Needs a description or at least one document; getDocuments() must not
                        // return null at this point.
                        if((AppUtils.isEmpty(paymentRequestCard.mTransaction.getDescription()) && (paymentRequestCard.mTransaction.getDocuments().size() == 0))){
                            DialogUtils.showToast(paymentRequestCard.mActivity, Toast.LENGTH_LONG, "Please add description or attach a photo.");
                        }else {
                            DialogUtils.showProgressDialog(paymentRequestCard.mActivity, null,paymentRequestCard. getString(R.string.progressbar_text_generic), false);
                            paymentRequestCard.mApiClient.verifyAccountWithoutId().enqueue((retrofit2.Callback) paymentRequestCard.mVerifyCallback);

                        }
                    }
                }
            }else{

                paymentRequestCard.mAnalytics.sendEvent("payments_card", "no_permission", null, null);
                DialogUtils.showDialog(paymentRequestCard.mActivity, null, "You do not have permission to request payment", null);


            }

        }else{
            DialogUtils.showToast(paymentRequestCard.mActivity,Toast.LENGTH_LONG,paymentRequestCard.getString(R.string.alert_message_no_internet_available));
        }

    }

    /**
     * Only an uploaded first document can be removed. One not yet uploaded shows a failure toast,
     * and with no document nothing happens.
     */
    public static void removeDocument(PaymentRequestCard paymentRequestCard)
    {

        if (paymentRequestCard.mTransaction.getDocument(0) != null) {
            if (paymentRequestCard.mTransaction.getDocument(0).isUploaded()) {
                paymentRequestCard.mTransaction.removeDocument(paymentRequestCard.mTransaction.getDocument(0));
                paymentRequestCard.mDocumentContainer.setVisibility(View.GONE);
                paymentRequestCard.mAnalytics.sendEvent("payments_card", "remove_document", null, null);

            } else {
                DialogUtils.showToast(paymentRequestCard.mActivity, Toast.LENGTH_LONG, paymentRequestCard.getString(R.string.alert_message_attachment_removal_failed));
            }

        }

    }

    /**
     * With camera permissions granted, opens the picker for request code 1899 unless a document is
     * already attached; otherwise it asks for the permissions.
     */
    public static void attachDocument(PaymentRequestCard paymentRequestCard)
    {

        String[] perms = AppUtils2.cameraPermissions;
        if (AppUtils2.hasPermissions(paymentRequestCard.mActivity, perms)) {
            // Allow only 1 image
            if (paymentRequestCard.mTransaction.getNumberOfDocumentsAttached()<1) {
                paymentRequestCard.mAnalytics.sendEvent("payments_card", "add_document", null, null);
                DocumentPicker.startForResult(paymentRequestCard, paymentRequestCard.mActivity, 1899, null, true, 1080);
            } else {
                paymentRequestCard.mAnalytics.sendEvent("payments_card", "add_document_more", null, null);
                DialogUtils.showToast(paymentRequestCard.mActivity, Toast.LENGTH_LONG, "You can " + "attach only 1 photo.");
            }
        } else {
            AppUtils2.requestCameraPermission(paymentRequestCard, paymentRequestCard.mActivity);
        }
    }


    public static void openDocumentPreview(PaymentRequestCard paymentRequestCard)
    {



        paymentRequestCard.mAnalytics.sendEvent("payments_card", "preview_document_image", null, null);


        final Activity activity = paymentRequestCard.mActivity;
        // Expects a document at index 0, whose HD uri is opened full screen.
        final String documentHdUri = paymentRequestCard.mTransaction.getDocument(0).getHdUri();

        FullScreenImageActivity.start(activity, documentHdUri);

    }

    /**
     * Reloads the list under setStateMoreDataLoading instead of the full-screen loader; without a
     * contact it does nothing.
     */
    public static void refreshTransactions(PaymentRequestCard paymentRequestCard)
    {


        if (paymentRequestCard.mIContact != null) {

            paymentRequestCard.mAnalytics.sendEvent("payments_card", "refresh_transactions", null, null);
            paymentRequestCard.setStateMoreDataLoading();
            paymentRequestCard.mApiClient.getTransactions(paymentRequestCard.mIContact.getIcontact_id()).enqueue((retrofit2.Callback) paymentRequestCard.mTransactionsCallback);

        }

    }

    public static void showRequestForm(PaymentRequestCard paymentRequestCard)
    {


        paymentRequestCard.mAnalytics.sendEvent("payments_card", "btn_request_payment_teaser", null, null);
        // Switches to the form (child 1) without changing the list or the empty view.
        paymentRequestCard.mViewFlipper.setDisplayedChild(1);

    }

    @Override
    public final void onPause() {
        super.onPause();

        // Caches mTransactions in CacheManager under getCacheKey() and puts only that key into
        // mBundle under "transactions", so the list itself is not placed in the bundle.
        try {
            if (mBundle != null) {
                if (mTransactions != null) {
                    mTransactions.toString();
                    mBundle.toString();
                    String key = getCacheKey();
                    CacheManager cacheManager = CacheManager.getInstance();
                    if (!AppUtils.isEmpty(key)) {
                        cacheManager.put(mTransactions, key);
                        mBundle.putString("transactions", key);
                    } else {
                        AppLogger.error("generated key is null, not saving transactions in bundle");
                    }
                    mBundle.toString();
                } else {
                    AppLogger.error("mTransactions is null");
                }
            }
        } catch (Exception e) {
            // Exceptions are logged and not rethrown, so a failure here does not propagate out of
            // onPause.
            AppLogger.error("Exception while saving transactions in Bundle");
        }
    }

    @Override
    public final boolean onBackPressed() {
        // Check if we are in request payments view or list view & handle backpress accordingly
        if (mTransactionList.isShown()) {
            // In list view
            return false;
        } else {
            // In form fragment
            // view flipper index 0 shows list view (mTransactionsList & EmptyView)
            // view flipper index 1 shows form fragment
            if (mViewFlipper.getDisplayedChild() == 0) {
                // Nothing to handle here
                return false;
            } else {
                // Handle backpress by showing list view if in form fragment.
                boolean hasTransactions = mTransactions != null && mTransactions.size() > 0;
                // Same rule as cancelNewRequest, e.g. a null or empty list shows the empty view.
                mEmptyView.setVisibility(hasTransactions ? View.GONE : View.VISIBLE);
                mTransactionList.setVisibility(hasTransactions ? View.VISIBLE : View.GONE);
                mViewFlipper.setDisplayedChild(0);
                // Returning true tells the caller that the back press was consumed.
                return true;
            }
        }
    }

    /**
     * Each of these static accessors returns one field of the given card unchanged: mActivity,
     * mAnalytics or mIContact.
     */
    public static Activity getActivityI(PaymentRequestCard paymentRequestCard){
        return paymentRequestCard.mActivity;
    }
    public static Activity getActivityJ(PaymentRequestCard paymentRequestCard){
        return paymentRequestCard.mActivity;
    }
    public static Activity getActivityK(PaymentRequestCard paymentRequestCard){
        return paymentRequestCard.mActivity;
    }
    public static Activity getActivityL(PaymentRequestCard paymentRequestCard){
        return paymentRequestCard.mActivity;
    }
    public static AnalyticsHelper getAnalyticsM(PaymentRequestCard paymentRequestCard){
        return paymentRequestCard.mAnalytics;
    }
    public static Activity getActivityN(PaymentRequestCard paymentRequestCard){
        return paymentRequestCard.mActivity;
    }
    public static AnalyticsHelper getAnalyticsO(PaymentRequestCard paymentRequestCard){
        return paymentRequestCard.mAnalytics;
    }
    public static AnalyticsHelper getAnalyticsP(PaymentRequestCard paymentRequestCard){
        return paymentRequestCard.mAnalytics;
    }
    public static AnalyticsHelper getAnalyticsQ(PaymentRequestCard paymentRequestCard){
        return paymentRequestCard.mAnalytics;
    }
    public static Activity getActivityR(PaymentRequestCard paymentRequestCard){
        return paymentRequestCard.mActivity;
    }
    public static Activity getActivityS(PaymentRequestCard paymentRequestCard){
        return paymentRequestCard.mActivity;
    }
    public static IContact getContactT(PaymentRequestCard paymentRequestCard){
        return paymentRequestCard.mIContact;
    }
    public static Activity getActivityU(PaymentRequestCard paymentRequestCard){
        return paymentRequestCard.mActivity;
    }
    public static AnalyticsHelper getAnalyticsV(PaymentRequestCard paymentRequestCard){
        return paymentRequestCard.mAnalytics;
    }
    public static AnalyticsHelper getAnalyticsW(PaymentRequestCard paymentRequestCard){
        return paymentRequestCard.mAnalytics;
    }
    public static AnalyticsHelper getAnalyticsX(PaymentRequestCard paymentRequestCard){
        return paymentRequestCard.mAnalytics;
    }
    public static AnalyticsHelper getAnalyticsY(PaymentRequestCard paymentRequestCard){
        return paymentRequestCard.mAnalytics;
    }
    public static Activity getActivityZ(PaymentRequestCard paymentRequestCard){
        return paymentRequestCard.mActivity;
    }
    public static Activity getActivityA0(PaymentRequestCard paymentRequestCard){
        return paymentRequestCard.mActivity;
    }
    public static AnalyticsHelper getAnalyticsB0(PaymentRequestCard paymentRequestCard){
        return paymentRequestCard.mAnalytics;
    }
    public static Activity getActivityC0(PaymentRequestCard paymentRequestCard){
        return paymentRequestCard.mActivity;
    }
    public static AnalyticsHelper getAnalyticsD0(PaymentRequestCard paymentRequestCard){
        return paymentRequestCard.mAnalytics;
    }
    public static Activity getActivityE0(PaymentRequestCard paymentRequestCard){
        return paymentRequestCard.mActivity;
    }
    public static AnalyticsHelper getAnalyticsF0(PaymentRequestCard paymentRequestCard){
        return paymentRequestCard.mAnalytics;
    }
    public static AnalyticsHelper getAnalyticsG0(PaymentRequestCard paymentRequestCard){
        return paymentRequestCard.mAnalytics;
    }
    public static Activity getActivityH0(PaymentRequestCard paymentRequestCard){
        return paymentRequestCard.mActivity;
    }
    public static IContact getContactI0(PaymentRequestCard paymentRequestCard){
        return paymentRequestCard.mIContact;
    }
    public static AnalyticsHelper getAnalyticsJ0(PaymentRequestCard paymentRequestCard){
        return paymentRequestCard.mAnalytics;
    }


    public PaymentRequestCard() {
        // Label shown for this card.
        this.mLabelDisplay = "Payments";
    }
}
