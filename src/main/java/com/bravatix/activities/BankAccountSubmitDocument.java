/*
 * Runs a two-page screen for payment account verification: the user can read an intro page, attach
 * two document images, and submit them. Each picked image is uploaded on its own as soon as it is
 * chosen, and submission is only allowed once both documents have their identifiers set. All state
 * lives in one shared VerificationDocuments object, which the picker callbacks, the upload
 * listener and the server responses replace or change before calling refreshUi to redraw both
 * uploader slots. The object can also be filled from the server when startMe asks for it.
 */
package com.bravatix.activities;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import app.document.upload.UploadManager;
import app.network.ApiClientManager;
import com.bravatix.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.fenvarix.BaseViewHolder;
import com.fenvarix.PlankFactory;
import com.garveza.DocumentPicker;
import com.bravatix.fullscreenimageview.FullScreenImageActivity;
import com.bravatix.models.Document;
import com.bravatix.models.PaymentGatewayAccount;
import com.bravatix.models.VerificationDocuments;
import com.bravatix.restapi2.BravaTixApiClient2;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;
import com.bravatix.utils.AppUtils2;
import com.bravatix.utils.CacheManager;
import com.eltavik.helperclasses.AccountDataStore;
import ui.DialogUtils;

import net.BravaTix.BravaTix;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@Keep
public class BankAccountSubmitDocument extends BaseActivity2 {

    private static final String GA_CATAGORY = "doc_verification";

    private View mFormContainer;
    /**
     * Static so that startMe can set it before the activity exists. onCreate reads it and clears
     * it, so a true value leads to at most one fetch of the submitted documents.
     */
    private static boolean mCallGet;
    /**
     * Shared state for both uploader slots. It starts empty, and later it may be replaced by a
     * server response or by an object restored from the cache after the picker returns.
     */
    private VerificationDocuments mVerificationDocuments = new VerificationDocuments();
    private View mPanCardDocumentUploaderContainer;
    private View mBankDocumentUploaderContainer;
    private TextView mToolbarTitle;
    private ViewFlipper mViewFlipper;
    /**
     * Child indexes in the ViewFlipper: 0 is the intro page and 1 is the document upload page.
     */
    private static final int USER_EDUCATION_SCREEN = 0;
    private static final int UPLOAD_DOCUMENTS_SCREEN = 1;

    /**
     * Used both as activity request codes for the picker and as permission request codes, so one
     * value sends both kinds of result to the same document slot.
     */
    private static final int GET_PAN_CARD = 2;
    private static final int GET_BANK_DOC = 3;
    private BravaTixApiClient2 mBravaTixApiClient;
    private TextView mReadMore;
    private LinearLayout mInstamojoTocContainer;
    /**
     * Passed to the success dialog after submission so that pressing OK closes the screen.
     */
    DialogInterface.OnClickListener mOkClickListener = this::closeOnDialogOk;
    /**
     * Handles the final submission. It always dismisses the progress dialog first, then shows a
     * success dialog that closes the screen on OK, the server error message if the error body has
     * content, or a generic toast otherwise.
     */
    private final Callback<ResponseBody> mUploadVerificationCallback = new Callback<ResponseBody>() {
        @Override
        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
            DialogUtils.dismissDialog();
            if (response.isSuccessful()) {
                DialogUtils.showDialog(mActivity, null, "Your documents uploaded successfully and are under verification process.", false, mOkClickListener);
            } else if (AppUtils2.isAvailableAndNotBlank(response.errorBody())) {
                DialogUtils.showDialog(mActivity, null, AppUtils2.getStringExtraErrorMessage(response), true);
            } else {
                DialogUtils.showToast(mActivity, Toast.LENGTH_LONG, getString(R.string.something_went_wrong));
            }
        }

        @Override
        public void onFailure(Call<ResponseBody> call, Throwable t) {
            DialogUtils.dismissDialog();
            DialogUtils.showDialog(mActivity, null, getString(R.string.something_went_wrong), true);
        }
    };
    /**
     * Handles the fetch started in onCreate. The form is hidden while the request runs and shown
     * again on any HTTP response.
     */
    private final Callback<VerificationDocuments> mDocumentsCallback = new Callback<VerificationDocuments>() {
        @Override
        public void onResponse(Call<VerificationDocuments> call, Response<VerificationDocuments> response) {
            DialogUtils.dismissDialog();
            mFormContainer.setVisibility(View.VISIBLE);
            if (response.isSuccessful()) {
                VerificationDocuments body = response.body();
                if (null != body) {
                    // The server copy replaces the local state entirely. Documents it already
                    // holds are marked as succeeded, so refreshUi treats them as finished uploads
                    // and not as pending ones.
                    mVerificationDocuments = body;
                    mVerificationDocuments.toString();
                    if (null != mVerificationDocuments.getPanCardDocument()) {
                        mVerificationDocuments.getPanCardDocument().setUploadSucceeded();
                    }
                    if (null != mVerificationDocuments.getBankDocDocument()) {
                        mVerificationDocuments.getBankDocDocument().setUploadSucceeded();
                    }
                    refreshUi();
                }
            } else if (AppUtils2.isAvailableAndNotBlank(response.errorBody())) {
                DialogUtils.showDialog(mActivity, null, AppUtils2.getStringExtraErrorMessage(response), true);
            } else {
                DialogUtils.showToast(mActivity, Toast.LENGTH_LONG, getString(R.string.something_went_wrong));
            }
        }


        @Override
        public void onFailure(Call<VerificationDocuments> call, Throwable t) {
            DialogUtils.dismissDialog();
            DialogUtils.showDialog(mActivity, null, getString(R.string.something_went_wrong), true);
        }
    };

    /**
     * Starts this screen. When {@code callGetMethodToFetchVerificationDocsToo} is true,
     * the already submitted verification documents are fetched on create.
     */
    // Accessors for the listeners and callbacks of this screen.
    public static VerificationDocuments getVerificationDocuments(BankAccountSubmitDocument a) { return a.mVerificationDocuments; }
    /**
     * Static accessors that take the activity as an argument and forward to its private members,
     * so that other classes can read or replace the documents, redraw, and trigger each click
     * action.
     */
    public static void setVerificationDocuments(BankAccountSubmitDocument a, VerificationDocuments documents) { a.mVerificationDocuments = documents; }
    public static View getFormContainer(BankAccountSubmitDocument a) { return a.mFormContainer; }
    public static void refreshDocumentsUi(BankAccountSubmitDocument a) { a.refreshUi(); }
    public static void finishOnDialogOk(BankAccountSubmitDocument a, DialogInterface dialog, int which) { a.closeOnDialogOk(dialog, which); }
    public static void onBackClick(BankAccountSubmitDocument a, View view) { a.finishOnBack(view); }
    public static void onCancelClick(BankAccountSubmitDocument a, View view) { a.finishOnCancel(view); }
    public static void onCloseClick(BankAccountSubmitDocument a, View view) { a.finishOnClose(view); }
    public static void onSettingsClick(BankAccountSubmitDocument a, View view) { a.openSettings(view); }
    public static void onSubmitVerificationClick(BankAccountSubmitDocument a, View view) { a.submitVerification(view); }
    public static void openBankDocFullScreen(BankAccountSubmitDocument a, View view) { a.showBankDocFullScreen(view); }
    public static void openPanCardFullScreen(BankAccountSubmitDocument a, View view) { a.showPanCardFullScreen(view); }
    public static void openPanDocumentPicker(BankAccountSubmitDocument a, View view) { a.launchPanDocPicker(view); }
    public static void pickBankDocument(BankAccountSubmitDocument a, View view) { a.launchBankDocPicker(view); }
    public static void removeBankDocument(BankAccountSubmitDocument a, View view) { a.removeBankDocumentClick(view); }
    public static void showVerificationDocumentsPage(BankAccountSubmitDocument a, View view) { a.switchToDocumentsPage(view); }

    /**
     * The flag is stored in a static field and not in the Intent, so it only applies to the next
     * onCreate that reads it.
     */
    public static void startMe(Context context, boolean callGetMethodToFetchVerificationDocsToo) {
        Intent i = new Intent(context, BankAccountSubmitDocument.class);
        mCallGet = callGetMethodToFetchVerificationDocsToo;
        context.startActivity(i);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_account_submit_document);
        mFormContainer = findViewById(R.id.bank_doc_form);

        mToolbarTitle = findViewById(R.id.toolbar_title);

        mViewFlipper = findViewById(R.id.view_flipper);
        // The title follows the displayed child, in the same way as in switchToDocumentsPage. Here
        // it always picks the intro title.
        mViewFlipper.setDisplayedChild(USER_EDUCATION_SCREEN);
        if (mViewFlipper.getDisplayedChild() == USER_EDUCATION_SCREEN) {
            mToolbarTitle.setText("Your Payment Account");
        } else if (mViewFlipper.getDisplayedChild() == UPLOAD_DOCUMENTS_SCREEN) {
            mToolbarTitle.setText("Verification Documents");
        }
        // The animations are set only after the first child is chosen, so the initial page is
        // shown without the slide.
        mViewFlipper.setInAnimation(mActivity, R.anim.push_right_in);
        mViewFlipper.setOutAnimation(mActivity, R.anim.left_out_anim);
        mReadMore = findViewById(R.id.bank_doc_read_more);
        mReadMore.setOnClickListener(this::openSettings);

        mInstamojoTocContainer = findViewById(R.id.toc_container);
        // Any existing children of the terms container are removed, so it holds only the single
        // view built by the factory.
        BaseViewHolder tocPlank = PlankFactory.getInstance().createPlankForActivity(19, null, mActivity);
        mInstamojoTocContainer.removeAllViews();
        mInstamojoTocContainer.addView(tocPlank.getView());

        mBravaTixApiClient = ApiClientManager.getDefaultInstance().plainClient;
        mPanCardDocumentUploaderContainer = findViewById(R.id.pan_card_uploader);
        // Binds the slot's tap to the picker and the remove button's click to a listener.
        // refreshUi binds these again whenever a slot becomes empty.
        handlePanDocUploader(mPanCardDocumentUploaderContainer);

        mBankDocumentUploaderContainer = findViewById(R.id.bank_doc_uploader);
        handleBankDocUploader(mBankDocumentUploaderContainer);

        // Draws both slots from the current, possibly empty, documents. The uploader containers
        // must already be assigned at this point, because refreshUi uses them.
        refreshUi();
        View closeButton = findViewById(R.id.bank_doc_close);
        closeButton.setOnClickListener(this::finishOnClose);
        findViewById(R.id.bank_doc_cancel).setOnClickListener(this::finishOnCancel);
        findViewById(R.id.bank_submit_button).setOnClickListener(this::finishOnBack);

        View mProceedButton = findViewById(R.id.bank_doc_proceed);
        mProceedButton.setOnClickListener(this::switchToDocumentsPage);

        View submitButton = findViewById(R.id.submit_button);
        submitButton.setOnClickListener(this::submitVerification);

        // Cleared right away so that a recreated activity does not fetch again unless startMe sets
        // the flag once more.
        if (mCallGet) {
            mCallGet = false;
            mViewFlipper.setDisplayedChild(UPLOAD_DOCUMENTS_SCREEN);

            // The gateway type and account id needed by the request come from the stored account
            // data.
            PaymentGatewayAccount paymentGatewayAccount = new PaymentGatewayAccount(AccountDataStore.instance.getInstamojoData());
            paymentGatewayAccount.toString();
            if (DialogUtils.isNetworkAvailable(mActivity)) {
                // The form stays hidden until the callback receives a response. If there is no
                // network, it stays visible and only a toast is shown.
                mFormContainer.setVisibility(View.GONE);
                DialogUtils.showDialog(mActivity, getString(R.string.progress_please_wait), null, false);
                Call<VerificationDocuments> call = mBravaTixApiClient.getVerificationDocuments(paymentGatewayAccount.getGatewayAccountType(), paymentGatewayAccount.getAccountId());
                call.enqueue(mDocumentsCallback);
            } else {
                DialogUtils.showToast(mActivity, Toast.LENGTH_LONG, getString(R.string.msg_you_are_offline));
            }
            // The upload page is shown whether or not the fetch could start.
            mViewFlipper.setDisplayedChild(UPLOAD_DOCUMENTS_SCREEN);
            if (mViewFlipper.getDisplayedChild() == USER_EDUCATION_SCREEN) {
                mToolbarTitle.setText("Your Payment Account");
            } else if (mViewFlipper.getDisplayedChild() == UPLOAD_DOCUMENTS_SCREEN) {
                mToolbarTitle.setText("Verification Documents");
            }
        }
    }

    /**
     * Tapping the empty slot opens the picker, and its remove button clears the bank document.
     */
    private void handleBankDocUploader(View mBankDocUploader) {
        mBankDocUploader.setOnClickListener(this::launchBankDocPicker);
        mBankDocUploader.findViewById(R.id.uploader_remove).setOnClickListener(this::removeBankDocumentClick);
    }

    private void handlePanDocUploader(View mPanCardDocUploader) {
        mPanCardDocUploader.setOnClickListener(this::launchPanDocPicker);
        mPanCardDocUploader.findViewById(R.id.uploader_remove).setOnClickListener(new MultiActionClickListener(this, 0));
    }

    void showDocumentFullScreen(Document document, View view) {
        FullScreenImageActivity.start(mActivity, document.getLocalUri());
    }

    /**
     * Hides the loading overlay, shows the failed overlay, and wires retry to upload again the
     * document stored in the container's tag.
     */
    private void showUploadFailedOverImage(final View view) {
        removeLoadingView(view);
        view.findViewById(R.id.uploader_failed_overlay).setVisibility(View.VISIBLE);
        view.findViewById(R.id.uploader_retry).setOnClickListener(clicked -> retryUpload(view, clicked));
    }

    /**
     * Retries only when the container's tag holds a Document, which onActivityResult sets after a
     * pick. An untagged container makes retry do nothing.
     */
    void retryUpload(View view, View overlay) {
        Object doc = view.getTag();
        if (doc instanceof Document) {
            Document document = (Document) doc;
            view.findViewById(R.id.uploader_failed_overlay).setVisibility(View.GONE);
            uploadImageAndGetDid(document, view);
        }
    }

    /**
     * The slot's click is switched to full-screen preview of the local file, the upload is handed
     * to UploadManager with a listener bound to this activity and document, and the document is
     * marked as started before redrawing so the slot reflects the new state. Without a network
     * connection, an analytics event is sent and a toast is shown, and the document stays attached
     * but no upload is started.
     */
    private void uploadImageAndGetDid(final Document document, final View view) {
        if (DialogUtils.isNetworkAvailable(mActivity)) {
            {
                document.getLocalUri();
                view.setOnClickListener(clicked -> showDocumentFullScreen(document, clicked));
                UploadManager.INSTANCE.startUpload(document, new DocumentUploadListener(this, document));
                document.setUploadStarted();
                refreshUi();
            }
        } else {
            mAnalytics.sendEvent("doc_verification", "add_doc_upload_error", null, null);
            DialogUtils.showToast(mActivity, Toast.LENGTH_LONG, getString(R.string.msg_no_internet));
        }
    }


    /**
     * Stores the current documents in the cache under a new unique id for each call and returns
     * that id. The picker calls receive this id as an argument.
     */
    public String getKeyForICache() {
        String key = AppUtils.generateUniqueId();
        CacheManager.getInstance().put(mVerificationDocuments, key);
        return key;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // If the result carries a cache key under this extra and the cache holds a
        // VerificationDocuments for it, that object replaces the current state. This happens
        // before the picked file is attached, so the new document lands in the restored object.
        if (data != null) {
            if (data.hasExtra("intent.data.extra.data")) {
                String stringObjectHolderKey = data.getStringExtra("intent.data.extra.data");
                if (null != stringObjectHolderKey) {
                    Object obj = com.bravatix.utils.CacheManager.get(stringObjectHolderKey, false);
                    if (obj instanceof VerificationDocuments) {
                        mVerificationDocuments = (VerificationDocuments) obj;
                        mVerificationDocuments.toString();
                    }
                }
            }
            mVerificationDocuments.toString();
            // Only the first picked item is used. Its string form becomes the local uri of a new
            // Document, which is put into the PAN slot, uploaded at once, and stored as the
            // container's tag for retries.
            if (requestCode == this.GET_PAN_CARD && resultCode == Activity.RESULT_OK) {
                Parcelable[] parcelables = data.getParcelableArrayListExtra("intent.data.documentPicker.parcelable").toArray(new Parcelable[data.getParcelableArrayListExtra("intent.data.documentPicker.parcelable").size()]);
                if (parcelables.length > 0) {
                    Document document = new Document();
                    document.setLocalUri(parcelables[0].toString());
                    mVerificationDocuments.setPanCardDocument(document);
                    mVerificationDocuments.toString();
                    uploadImageAndGetDid(document, mPanCardDocumentUploaderContainer);
                    refreshUi();
                    mPanCardDocumentUploaderContainer.setTag(document);
                    mViewFlipper.setDisplayedChild(UPLOAD_DOCUMENTS_SCREEN);
                }
            }

            // Same flow as the PAN branch, but for the bank document slot and its container.
            if (requestCode == this.GET_BANK_DOC && resultCode == Activity.RESULT_OK) {
                Parcelable[] parcelables = data.getParcelableArrayListExtra("intent.data.documentPicker.parcelable").toArray(new Parcelable[data.getParcelableArrayListExtra("intent.data.documentPicker.parcelable").size()]);
                if (parcelables.length > 0) {
                    Document document = new Document();
                    document.setLocalUri(parcelables[0].toString());
                    mVerificationDocuments.setBankDocDocument(document);
                    mVerificationDocuments.toString();
                    uploadImageAndGetDid(document, mBankDocumentUploaderContainer);
                    refreshUi();
                    mBankDocumentUploaderContainer.setTag(document);
                    mViewFlipper.setDisplayedChild(UPLOAD_DOCUMENTS_SCREEN);
                }
            }
        } else {
            // Without result data, neither the state nor the slots are changed.
            AppLogger.log("onActivityResult data is null");
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode,
                                           @NonNull final String[] permissions, @NonNull final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // The permissions are checked again instead of reading grantResults. The picker opens only
        // if every camera permission is now held, and the request code picks the slot.
        final String[] mCameraPermissions = AppUtils2.cameraPermissions;
        switch (requestCode) {
            case GET_BANK_DOC:
                if (AppUtils2.hasPermissions(mActivity, mCameraPermissions)) {
                    DocumentPicker.startForResult(null, mActivity, this.GET_BANK_DOC, getKeyForICache(), true, 2160);
                }
                break;
            case GET_PAN_CARD:
                if (AppUtils2.hasPermissions(mActivity, mCameraPermissions)) {
                    DocumentPicker.startForResult(null, mActivity, this.GET_PAN_CARD, getKeyForICache(), true, 2160);
                }
                break;
            default:
                requestPermissions(mCameraPermissions, GET_PAN_CARD);
                break;
        }
    }

    /**
     * When the permissions are already held, the picker opens at once. Otherwise the request runs
     * first, and onRequestPermissionsResult opens the picker for the same slot.
     */
    private void launchPanDocPicker(View view) {
        // check the required permissions before opening the picker
        final String[] mCameraPermissions = AppUtils2.cameraPermissions;
        if (AppUtils2.hasPermissions(mActivity, mCameraPermissions)) {
            mVerificationDocuments.toString();
            DocumentPicker.startForResult(null, mActivity, this.GET_PAN_CARD, getKeyForICache(), true, 2160);
        } else {
            requestPermissions(mCameraPermissions, this.GET_PAN_CARD);
        }
    }

    private void launchBankDocPicker(View view) {
        // check the required permissions before opening the picker
        final String[] mCameraPermissions = AppUtils2.cameraPermissions;
        if (AppUtils2.hasPermissions(mActivity, mCameraPermissions)) {
            mVerificationDocuments.toString();
            DocumentPicker.startForResult(null, mActivity, this.GET_BANK_DOC, getKeyForICache(), true, 2160);
        } else {
            requestPermissions(mCameraPermissions, this.GET_BANK_DOC);
        }
    }

    /**
     * Handle Remove bank document click
     */
    private void removeBankDocumentClick(View view) {
        if (mVerificationDocuments.getBankDocDocument() != null) {
            if (mVerificationDocuments.getBankDocDocument().isUploaded()) {
                mVerificationDocuments.removeBankDocument();
                refreshUi();
            } else {
                DialogUtils.showToast(mActivity, Toast.LENGTH_LONG, getString(R.string.upload_wait));
            }
        }
    }

    private void closeOnDialogOk(DialogInterface dialog, int which) {
        finish();
    }

    /**
     * Opens the URL from the string resource when a network is available, and otherwise shows a
     * no-internet toast. It uses the application-wide context in both branches.
     */
    private void openSettings(View view) {
        if (DialogUtils.isNetworkAvailable(BravaTix.sContext)) {
            AppUtils.openUrl(mActivity, getString(R.string.instamojo_url));
        } else {
            Context context = BravaTix.sContext;
            DialogUtils.showToast(context, Toast.LENGTH_LONG, context.getString(R.string.msg_no_internet));
        }
    }

    private void finishOnClose(View view) {
        finish();
    }

    private void finishOnCancel(View view) {
        finish();
    }

    private void finishOnBack(View view) {
        finish();
    }

    private void switchToDocumentsPage(View view) {
        mViewFlipper.setDisplayedChild(UPLOAD_DOCUMENTS_SCREEN);
        if (mViewFlipper.getDisplayedChild() == USER_EDUCATION_SCREEN) {
            mToolbarTitle.setText("Your Payment Account");
        } else if (mViewFlipper.getDisplayedChild() == UPLOAD_DOCUMENTS_SCREEN) {
            mToolbarTitle.setText("Verification Documents");
        }
    }

    /**
     * Nothing is sent unless both documents are selected. If both are selected but their
     * identifiers are not all set yet (uploads still running), an alert asks the user to wait.
     * Only when both checks pass is the request sent, with the progress dialog shown until the
     * callback closes it.
     */
    private void submitVerification(View view) {
        mVerificationDocuments.toString();
        PaymentGatewayAccount paymentGatewayAccount = new PaymentGatewayAccount(AccountDataStore.instance.getInstamojoData());
        if (mVerificationDocuments.areBothDocumentsSelected()) {
            if (mVerificationDocuments.areDidSet()) {
                DialogUtils.showDialog(mActivity, null, getString(R.string.progress_please_wait), false);
                Call<ResponseBody> call = mBravaTixApiClient.uploadVerificationDocuments(
                        paymentGatewayAccount.getGatewayAccountType(),
                        paymentGatewayAccount.getAccountId(),
                        mVerificationDocuments
                );
                call.enqueue(this.mUploadVerificationCallback);
            } else {
                DialogUtils.showAlertDialog(mActivity, getString(R.string.progress_please_wait), "Your documents are being attached.", null);
            }

        } else {
            DialogUtils.showAlertDialog(mActivity, null, "Please attach both the documents to continue.", null);
        }
    }

    /**
     * Prefers the local file. For a document that came from the server without a local uri, it
     * falls back to the HD file's url, and nothing opens if that url is missing.
     */
    private void showPanCardFullScreen(View view) {
        if (mVerificationDocuments.getPanCardDocument().getLocalUri() == null) {
            Document.DocumentFile hd = mVerificationDocuments.getPanCardDocument().getHd();
            String pathUri = hd != null ? hd.getUrl() : null;
            if (pathUri != null)
                FullScreenImageActivity.start(mActivity, pathUri);
        } else {
            FullScreenImageActivity.start(mActivity, mVerificationDocuments.getPanCardDocument().getLocalUri());
        }
    }

    /**
     * Same choice as for the PAN card, except that it starts the full-screen activity even when
     * the HD url is null.
     */
    private void showBankDocFullScreen(View view) {
        if (mVerificationDocuments.getBankDocDocument().getLocalUri() == null) {
            Document.DocumentFile hd = mVerificationDocuments.getBankDocDocument().getHd();
            FullScreenImageActivity.start(mActivity, hd != null ? hd.getUrl() : null);
        } else {
            FullScreenImageActivity.start(mActivity, mVerificationDocuments.getBankDocDocument().getLocalUri());
        }
    }

    /**
     * Both slots are redrawn the same way. A filled slot gets a full-screen click once uploaded, a
     * visible remove button, an image from the local uri or else the server thumbnail, and the
     * overlay for its state (loading, failed, or none). An empty slot gets the placeholder image,
     * hidden overlays, and its picker click bound again, because an earlier fill replaced that
     * listener.
     */
    private void refreshUi() {
        mVerificationDocuments.toString();

        if (mVerificationDocuments.getBankDocDocument() != null) {
            if (mVerificationDocuments.getBankDocDocument().isUploaded()) {
                mVerificationDocuments.getBankDocDocument().setUploadSucceeded();
                mBankDocumentUploaderContainer.setOnClickListener(this::showBankDocFullScreen);
            }
            mBankDocumentUploaderContainer.setVisibility(View.VISIBLE);
            mBankDocumentUploaderContainer.findViewById(R.id.uploader_remove).setVisibility(View.VISIBLE);
            String loadingImageUri;
            if (mVerificationDocuments.getBankDocDocument().getLocalUri() == null) {
                loadingImageUri = mVerificationDocuments.getBankDocDocument().getThumbnailUri();
            } else {
                loadingImageUri = mVerificationDocuments.getBankDocDocument().getLocalUri();
            }
            // Integer.MIN_VALUE in both dimensions asks Glide for the image at its original size
            // instead of the ImageView's size.
            Glide.with(mActivity)
                    .load(loadingImageUri)
                    .apply(new RequestOptions().override(Integer.MIN_VALUE, Integer.MIN_VALUE))
                    .into((ImageView) mBankDocumentUploaderContainer.findViewById(R.id.uploader_image));
            if (mVerificationDocuments.getBankDocDocument().isUploading()) {
                showLoadingView(mBankDocumentUploaderContainer);
            } else if (mVerificationDocuments.getBankDocDocument().isUploadFailed()) {
                showUploadFailedOverImage(mBankDocumentUploaderContainer);
            } else {
                removeLoadingView(mBankDocumentUploaderContainer);
            }
        } else {
            ((ImageView) mBankDocumentUploaderContainer.findViewById(R.id.uploader_image)).setImageResource(R.drawable.document_upload_placeholder);
            mBankDocumentUploaderContainer.findViewById(R.id.uploader_remove).setVisibility(View.GONE);
            removeLoadingView(mBankDocumentUploaderContainer);
            removeUploadFailedOverImage(mBankDocumentUploaderContainer);
            handleBankDocUploader(mBankDocumentUploaderContainer);
        }

        if (mVerificationDocuments.getPanCardDocument() != null) {
            if (mVerificationDocuments.getPanCardDocument().isUploaded()) {
                mVerificationDocuments.getPanCardDocument().setUploadSucceeded();
                mPanCardDocumentUploaderContainer.setOnClickListener(this::showPanCardFullScreen);
            }
            mPanCardDocumentUploaderContainer.setVisibility(View.VISIBLE);
            mPanCardDocumentUploaderContainer.findViewById(R.id.uploader_remove).setVisibility(View.VISIBLE);
            String loadingImageUri;
            if (mVerificationDocuments.getPanCardDocument().getLocalUri() == null) {
                loadingImageUri = mVerificationDocuments.getPanCardDocument().getThumbnailUri();
            } else {
                loadingImageUri = mVerificationDocuments.getPanCardDocument().getLocalUri();
            }
            Glide.with(mActivity)
                    .load(loadingImageUri)
                    .apply(new RequestOptions().override(Integer.MIN_VALUE, Integer.MIN_VALUE))
                    .into((ImageView) mPanCardDocumentUploaderContainer.findViewById(R.id.uploader_image));
            if (mVerificationDocuments.getPanCardDocument().isUploading()) {
                showLoadingView(mPanCardDocumentUploaderContainer);
            } else if (mVerificationDocuments.getPanCardDocument().isUploadFailed()) {
                showUploadFailedOverImage(mPanCardDocumentUploaderContainer);
            } else {
                removeLoadingView(mPanCardDocumentUploaderContainer);
            }
        } else {
            ((ImageView) mPanCardDocumentUploaderContainer.findViewById(R.id.uploader_image)).setImageResource(R.drawable.document_upload_placeholder);
            mPanCardDocumentUploaderContainer.findViewById(R.id.uploader_remove).setVisibility(View.GONE);
            removeLoadingView(mPanCardDocumentUploaderContainer);
            removeUploadFailedOverImage(mPanCardDocumentUploaderContainer);
            handlePanDocUploader(mPanCardDocumentUploaderContainer);
        }
    }

    /**
     * Hides the loading overlay inside the given uploader container.
     */
    private void removeLoadingView(View imageView) {
        imageView.getId();
        View containerView = imageView.findViewById(R.id.uploader_loading_overlay);
        containerView.setVisibility(View.GONE);
    }

    /**
     * Clears both overlays, so an emptied slot shows neither a spinner nor a retry prompt.
     */
    private void removeUploadFailedOverImage(View overlay) {
        removeLoadingView(overlay);
        final View containerView = overlay.findViewById(R.id.uploader_failed_overlay);
        containerView.setVisibility(View.GONE);
    }

    private void showLoadingView(View parent) {
        parent.getId();
        View containerView = parent.findViewById(R.id.uploader_loading_overlay);
        containerView.setVisibility(View.VISIBLE);
    }


}
