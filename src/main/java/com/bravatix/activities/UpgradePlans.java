/*
 * Shows the user's upgrade plans and runs Google Play purchases for them. Plans are requested from
 * the server in getPlansOrUrlAsync and the answer is handled in onPlansLoaded or onPlansFailed. An
 * answer either redirects to a web page or fills the plan list, the feature list and the three sku
 * lists that later decide whether a purchase is consumed or acknowledged. startPayment looks up
 * sku details and launches the billing flow, and consumePurchasesIfAny, run on every resume, finds
 * purchased but unacknowledged purchases and sends them through upgradeTillSuccess and
 * uploadPurchaseData to the server. A success answer leads to consumePurchase, and a persisted
 * acknowledgment-pending flag is set before that step and cleared once Play confirms it. The
 * static accessors and invoke methods let helper listener classes reach this activity's private
 * state and methods.
 */
package com.bravatix.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetails;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.internal.LinkedTreeMap;
import com.bravatix.R;
import com.bravatix.models.AccountStatus;
import com.bravatix.models.Android;
import com.bravatix.models.DeviceInfo;
import com.bravatix.models.InAppPurchase;
import com.bravatix.models.UpgradePlanResponse;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import ui.DialogUtils;
import app.media.IntouchMediaUtils;
import mainthread.MainThreadScheduler;
import net.eltavik.otheractivities.CommonWebViewActivity;
import app.network.ApiClientManager;
import app.network.ApiClientFactory;
import schedulers.RxSchedulers;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.client.Response;

@Keep
public class UpgradePlans extends AppCompatActivity {

    /**
     * Key of the intent extra that records where this screen was opened from; onCreate copies it
     * into mSource, and getDeviceInfoObject sends it to the server with the plans request.
     */
    public static final String INTENT_EXTRAS_SOURCE = "caller_id";
    public static final String INTENT_EXTRAS_SOURCE_MENU = "upgrade";
    public static final String INTENT_EXTRAS_SOURCE_EXPORT = "export";
    public static final String INTENT_EXTRAS_SOURCE_PHONE_CALL_SAVE = "phone_calls_save";
    public static final String INTENT_EXTRAS_SOURCE_CONTACT_CHANGE_HISTORY = "contact_change_history";
    public static final String INTENT_EXTRAS_SOURCE_SETTINGS = "settings";
    public static final String INTENT_EXTRAS_SOURCE_BUSINESS_CARDS_TRANSCRIPTION = "business_cards";
    public static final String INTENT_EXTRAS_SOURCE_LOGIN = "login";
    /**
     * Key of the intent extra carrying an mci; onCreate reads it into mMci, which
     * getPlansOrUrlAsync turns into the request token "mci_<mci>" when no sync token exists.
     */
    public static final String INTENT_EXTRAS_UNAUTH_MCI = "upgrade_mci";

    /**
     * Values of the "type" field inside each plan's "android" object, compared in
     * initializeConsumablesAndNonConsumables; "in_app" is the server's value and differs from the
     * billing library's "inapp" string that startPayment passes to Play.
     */
    public static final String GOOGLE_PRODUCT_TYPE_IN_APP = "in_app";
    public static final String GOOGLE_PRODUCT_TYPE_SUBSCRIPTION = "subs";
    /**
     * Values of the "sub_type" field that split in-app skus between the consumable and the
     * non-consumable list.
     */
    public static final String GOOGLE_PRODUCT_SUB_TYPE_IN_APP_CONSUMABLE = "consumable";
    public static final String GOOGLE_PRODUCT_SUB_TYPE_IN_APP_NON_CONSUMABLE = "non_consumable";
    /**
     * Preference key of a boolean that onUploadSuccess sets to true after the server accepts a
     * purchase, and onInAppConsumed or onSubConsumed sets back to false once Play confirms the
     * consume or acknowledgment.
     */
    public static final String GOOGLE_PAYMENT_ACKNOWLEDGMENT_STATUS_KEY = "google_payment_ack_status";

    /**
     * The sku lists are emptied and refilled from each plans answer; startPayment reads them to
     * choose the product type and consumePurchase reads them to choose between acknowledging and
     * consuming, and a sku found in none of them is handled as a consumable in-app product.
     */
    private final ArrayList<String> mConsumableInAppSkus = new ArrayList<>();
    private final ArrayList<String> mNonConsumableInAppSkus = new ArrayList<>();
    private final ArrayList<String> mSubscriptionSkus = new ArrayList<>();

    /**
     * Supplies the unique device id sent with uploads and plan requests, and stores the
     * acknowledgment-pending flag.
     */
    private com.bravatix.utils.AppPreferences iSharedPreferenceManager;

    private Activity mActivity;
    private com.eltavik.helperclasses.AccountDataStore mIAccountManager;
    private com.bravatix.utils.AppUtils mUtility;
    private analytics.AnalyticsHelper mAnalytics;
    private UpgradePlansPagerAdapter mSectionsPagerAdapter;
    /**
     * Filled from the intent only while still empty; used as the fallback request token and saved
     * with failed upgrade data when the user is not logged in.
     */
    private String mMci;
    private ViewPager mViewPager;
    private TextView mCurrentPlan;
    /**
     * Starts as an empty list in onCreate and is replaced by each plans answer; it becomes null
     * when the answer has no readable "features" array.
     */
    private ArrayList<String> mFeatures;
    private String mSource;
    private ImageButton mRefreshPlansButton;
    /**
     * The whole plans answer; besides the plans it supplies the fallback "payment_auth_code", and
     * consumePurchase does nothing while it is null.
     */
    private JsonObject mPlanResponseJsonObject;
    /**
     * The "plans" object inside the answer, holding both the "plans" array and the "features"
     * array; convertToPlanList sets it and convertToFeatureList reads it, so they must run in that
     * order.
     */
    private JsonObject mPlansJsonObject;
    /**
     * Each plan as a Gson-parsed map; reset to an empty list at the start of every plans request.
     */
    private ArrayList<HashMap<String, Object>> mAllPlans;
    /**
     * Set when the pending-payment dialog is shown and never cleared in this class, so that dialog
     * appears at most once per activity instance.
     */
    private boolean mIsPaymentPendingDialogShown = false;

    /**
     * One-way flag: set only through markPlanLoaded and read through getWasPlanLoaded.
     */
    private boolean mWasPlanLoaded = false;

    /**
     * Stays null when building the client throws; the calls made on it sit inside try blocks that
     * only log.
     */
    private BillingClient mBillingClient;

    /**
     * Three separate UpgradePlansBillingListener instances, each built with this activity, typed
     * by the role each fills: connection state, payment process callbacks and purchase updates.
     */
    private final BillingClientStateListener mBillingClientStateListener = new UpgradePlansBillingListener(this);
    private final BillingCallbacks mGooglePaymentProcessListener = new UpgradePlansBillingListener(this);

    private final PurchasesUpdatedListener mPurchaseUpdateListener = new UpgradePlansBillingListener(this);

    /**
     * Localized prices of the skus fetched from Google Play, keyed by sku.
     */
    private final HashMap<String, String> mSkuWithLocalizedPlan = new HashMap<>();

    /**
     * Maximum upload attempts in upgradeTillSuccess; with a 5000 ms sleep after each retry result,
     * five failed parses block for about 25 seconds before the failure dialog.
     */
    private final int RETRY_UPGRADE = 5;

    /**
     * Opened from the manage-subscriptions menu item; if no app handles it, openDeepLink gets the
     * same link.
     */
    private final String GOOGLE_PLAY_ACCOUNT_SUBSCRIPTION_LINK = "https://play.google.com/store/account/subscriptions";

    /**
     * Keys read from the purchase JSON that Google Play returns, used by uploadPurchaseData to
     * build the server request.
     */
    private static final String JSON_PRODUCT_ID = "productId";
    private static final String JSON_PURCHASE_TIME = "purchaseTime";
    private static final String JSON_ORDER_ID = "orderId";
    private static final String JSON_PURCHASE_TOKEN = "purchaseToken";
    private static final String JSON_DEVELOPER_PAYLOAD = "developerPayload";

    /**
     * Prefix that turns the mci into a request token when no sync token exists, e.g. mci "42"
     * gives "mci_42".
     */
    private static final String MCI_ = "mci_";

    /**
     * Makes the layout's toolbar the action bar and turns on the up arrow, which
     * onOptionsItemSelected handles as android.R.id.home by finishing; a missing toolbar or action
     * bar only logs a warning.
     */
    public void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        } else {
            com.bravatix.utils.AppLogger.logWarning("Toolbar is null");
        }

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        } else {
            com.bravatix.utils.AppLogger.logWarning("Actionbar null");
        }
    }

    /**
     * Sets up the helper objects, starts the billing connection, shows the stored plan name, wires
     * the refresh button and reads the intent extras; plans are not requested here but through the
     * refresh button or invokeLoadPlans.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upgrade_plans);

        this.mActivity = this;
        this.mUtility = new com.bravatix.utils.AppUtils(mActivity);
        mIAccountManager = com.eltavik.helperclasses.AccountDataStore.instance;
        this.mAnalytics = analytics.AnalyticsHelper.getInstance();
        this.iSharedPreferenceManager = new com.bravatix.utils.AppPreferences(mActivity);

        initToolbar();
        // The billing client is created here so that onResume, which runs after onCreate, can
        // query purchases on it.
        initializeInAppBilling();

        // initialize current plan view
        mCurrentPlan = findViewById(R.id.current_plan);
        if(mCurrentPlan != null) {
            // Shows the stored account type name, or the loading placeholder text when no account
            // type is stored.
            String planName = getPlanName(mActivity, mIAccountManager);
            mCurrentPlan.setText(planName);
        }

        // initialize refresh button
        initRefreshButton();

        mFeatures = new ArrayList<>();
        try {
            // The extra only fills mMci when no value is set yet.
            if (TextUtils.isEmpty(mMci)) {
                mMci = getIntent().getStringExtra(INTENT_EXTRAS_UNAUTH_MCI);
            }
            mSource = getIntent().getStringExtra(INTENT_EXTRAS_SOURCE);
            // The exception is caught by the handler below, so a missing source only logs an error
            // and the screen opens with mSource null.
            if (TextUtils.isEmpty(mSource)) {
                throw new IllegalStateException("'source' from where this activity was opened is not set.");
            }
        } catch (Exception e) {
            com.bravatix.utils.AppLogger.logError("Crashed trying to get Intent values. Exception: " + e.getMessage());
        }
    }


    /**
     * Initializes the refresh button
     */
    private void initRefreshButton(){
        mRefreshPlansButton = findViewById(R.id.refresh_plans);
        // The layout must contain refresh_plans, since the view is used without a null check; each
        // tap sends a new plans request when the network is available.
        mRefreshPlansButton.setOnClickListener(v -> loadPlans());
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_upgrade_plans, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissProgressDialog();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every item, including ids not handled here; the help item opens the
        // help desk chat deep link.
        super.onOptionsItemSelected(item);
        switch (item.getItemId()) {
            case R.id.get_help:
                IntouchMediaUtils.openDeepLink(mActivity, "bravatix://username/helpdeskteam/chat", "upgrade_plans", false);
                break;
            case R.id.manage_subscriptions:
                // startActivity throws ActivityNotFoundException when nothing can open the link,
                // and the catch then hands the link to openDeepLink instead.
                try {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                    browserIntent.setData(Uri.parse(GOOGLE_PLAY_ACCOUNT_SUBSCRIPTION_LINK));
                    startActivity(browserIntent);
                } catch (Exception e){
                    AppLogger.logError("Error while opening manage subscription: " + e + ", using fallback");
                    IntouchMediaUtils.openDeepLink(mActivity, GOOGLE_PLAY_ACCOUNT_SUBSCRIPTION_LINK, "upgrade_plans", true);
                }
                break;
            case android.R.id.home:
                finish();
                break;
        }
        return true;
    }

    /**
     * Processes purchases that were not acknowledged yet.
     */
    @Override
    public void onResume() {
        // Querying on every resume picks up purchases finished while the screen was in the
        // background or during the billing flow itself.
        super.onResume();
        consumePurchasesIfAny();
    }

    /**
     * Init in-app billing
     */
    private void initializeInAppBilling() {
        // enablePendingPurchases lets Play return purchases still in the pending state, which
        // onConsumePurchasesCallback answers with the pending dialog; purchase updates go to
        // mPurchaseUpdateListener.
        try {
            BillingClient billingClient = BillingClient.newBuilder(mActivity)
                    .enablePendingPurchases()
                    .setListener(mPurchaseUpdateListener)
                    .build();
            // The client is stored before connecting so that the connection listener, which holds
            // this activity, can already reach it.
            mBillingClient = billingClient;
            billingClient.startConnection(mBillingClientStateListener);
        } catch (Exception e){
            com.bravatix.utils.AppLogger.logInfo("GoogleBillingLogs Error while initializing app billing, error: " + e.getMessage());
        }
    }

    /**
     * Called with the purchases queried from Google Play. A purchase that
     * is purchased but not acknowledged is uploaded to the server, a pending
     * one shows the "payment pending" dialog once.
     * @param response BillingResult
     * @param purchases purchases of the user
     */
    private void onConsumePurchasesCallback(@NonNull BillingResult response,
                                            @Nullable List<Purchase> purchases) {

        // 0 is the billing library's OK code; any other code or a null list is ignored without a
        // message.
        if(response.getResponseCode() == 0 && purchases != null) {
            for (Purchase purchase : purchases) {

                // A purchase state of 4 in the purchase JSON means pending
                int purchaseState = purchaseJson(purchase).optInt("purchaseState", 1);
                // The defaults make a purchase with missing fields count as purchased and
                // acknowledged, so it lands in the last branch; e.g.
                // {"purchaseState":0,"acknowledged":false} is uploaded, {"purchaseState":4} shows
                // the pending dialog, and an unparseable purchase (empty JSON) is only logged.
                boolean isPurchased = (purchaseState != 4);
                boolean isPurchaseAcknowledged = purchaseJson(purchase).optBoolean("acknowledged", true);

                if (isPurchased && !isPurchaseAcknowledged) { // If in-app is purchased, but not acknowledged, then consume it.
                    com.bravatix.utils.AppLogger.logInfo("GoogleBillingLogs Product is purchased and not ack., consuming the product");

                    mAnalytics.sendEvent("payment_google", "payment_success", -1L, null);

                    // consumePurchaseToUpgrade shows progress and dialogs, so it is posted to the
                    // UI thread.
                    runOnUiThread(()->consumePurchaseToUpgrade(purchase));
                } else if (purchaseJson(purchase).optInt("purchaseState", 1) == 4) {
                    com.bravatix.utils.AppLogger.logInfo("GoogleBillingLogs Payment is pending");
                    if(!mIsPaymentPendingDialogShown) { // Check if we have already shown this dialog once before
                        String orderId = purchaseJson(purchase).optString("orderId");
                        // An empty order id is passed on as null to the pending message.
                        orderId = TextUtils.isEmpty(orderId) ? null : orderId;
                        showPaymentIsPendingDialog(orderId);
                    }
                } else {
                    com.bravatix.utils.AppLogger.logInfo("GoogleBillingLogs Payment other, state: " + (purchaseJson(purchase).optInt("purchaseState", 1) == 4 ? 2 : 1));
                }
            }
        }
    }

    // Accessors for the helper classes of this screen (listeners, runnables, dialogs).
    public static Activity getActivity(UpgradePlans p) { return p.mActivity; }
    public static analytics.AnalyticsHelper getAnalytics(UpgradePlans p) { return p.mAnalytics; }
    public static com.eltavik.helperclasses.AccountDataStore getIAccountManager(UpgradePlans p) { return p.mIAccountManager; }
    public static com.bravatix.utils.AppUtils getUtility(UpgradePlans p) { return p.mUtility; }
    public static String getMci(UpgradePlans p) { return p.mMci; }
    public static void setMci(UpgradePlans p, String mci) { p.mMci = mci; }
    public static BillingCallbacks getPaymentProcessListener(UpgradePlans p) { return p.mGooglePaymentProcessListener; }
    public static UpgradePlansPagerAdapter getSectionsPagerAdapter(UpgradePlans p) { return p.mSectionsPagerAdapter; }
    public static void setSectionsPagerAdapter(UpgradePlans p, UpgradePlansPagerAdapter adapter) { p.mSectionsPagerAdapter = adapter; }
    public static ViewPager getViewPager(UpgradePlans p) { return p.mViewPager; }
    public static void setViewPager(UpgradePlans p, ViewPager viewPager) { p.mViewPager = viewPager; }
    /**
     * Returns the activity's own map, so helpers filling it change what getLocalizedPriceForSku
     * returns.
     */
    public static HashMap<String, String> getSkuWithLocalizedPlan(UpgradePlans p) { return p.mSkuWithLocalizedPlan; }
    public static boolean getWasPlanLoaded(UpgradePlans p) { return p.mWasPlanLoaded; }
    public static void markPlanLoaded(UpgradePlans p) { p.mWasPlanLoaded = true; }
    /**
     * The invoke methods only forward to the private methods of the same name, so helpers can
     * trigger them without other access.
     */
    public static void invokeConsumePurchasesIfAny(UpgradePlans p) { p.consumePurchasesIfAny(); }
    public static void invokeDismissProgressDialog(UpgradePlans p) { p.dismissProgressDialog(); }

    /** The dismiss button of an upgrade-plans dialog: closes that dialog. */
    public static void invokeDismissDialog(DialogInterface dialog, int which) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
    public static void invokeLoadPlans(UpgradePlans p) { p.loadPlans(); }
    public static void invokeStartPayment(UpgradePlans p, String sku) { p.startPayment(sku); }
    /**
     * Passes null product ids; after a successful upload consumePurchase then matches no sku list,
     * because the checks over a null list return false, and the token is consumed as an in-app
     * purchase.
     */
    public static int invokeUpgradeTillSuccess(UpgradePlans p, String purchaseData) { return p.upgradeTillSuccess(purchaseData, null); }
    public static void invokeUploadFailure(UpgradePlans p, Throwable e) { p.onUploadFailure(e); }
    public static void invokeConsumePurchasesCallback(UpgradePlans p, BillingResult result, List<Purchase> purchases) { p.onConsumePurchasesCallback(result, purchases); }
    public static void invokeConsumeSubscriptionCallback(UpgradePlans p, BillingResult result) { p.onSubConsumed(result); }
    public static void invokeConsumeInAppCallback(UpgradePlans p, BillingResult result, String token) { p.onInAppConsumed(result, token); }

    public static ArrayList<HashMap<String, Object>> getAllPlans(UpgradePlans p) { return p.mAllPlans; }
    /**
     * Returns the TextView that shows the current plan name.
     */
    public static TextView getMessageView(UpgradePlans p) { return p.mCurrentPlan; }
    public static ArrayList<String> getFeatures(UpgradePlans p) { return p.mFeatures; }
    public static JsonObject getPlanResponse(UpgradePlans p) { return p.mPlanResponseJsonObject; }

    /**
     * The plans answer: a "url" is opened in the web view instead of the plans; otherwise the plans
     * and features are kept and the Google Play prices of their skus are fetched, after which the
     * plans pager is shown (UiRunnable 8).
     */
    public static void onPlansLoaded(UpgradePlans p, Response response) {
        // The progress dialog shown by getPlansOrUrlAsync is closed first, whatever the outcome.
        p.dismissProgressDialog();
        try {
            // A body that is not a JSON object throws and ends in the retry prompt.
            p.mPlanResponseJsonObject = com.google.gson.JsonParser.parseString(com.bravatix.utils.AppUtils.getResponseBody(response)).getAsJsonObject();
            if (p.mPlanResponseJsonObject.has("url")) {
                // loadUrl finishes this activity for a non-empty url; returning here leaves
                // mAllPlans as the empty list set before the request.
                p.loadUrl(p.mPlanResponseJsonObject.get("url").getAsString());
                return;
            }
            // convertToPlanList also refills the sku lists and sets mPlansJsonObject, which
            // convertToFeatureList needs, so it must come first.
            p.mAllPlans = p.convertToPlanList();
            p.mFeatures = p.convertToFeatureList();
            // If convertToPlanList returned null, getSkuList catches the resulting exception and
            // returns an empty list, and fetchAndStoreSkuDetailsAsync then returns without
            // querying Play.
            p.fetchAndStoreSkuDetailsAsync(p.getSkuList(p.mAllPlans), p);
        } catch (Exception e) {
            com.bravatix.utils.AppLogger.logError("Plans response not readable: " + e.getMessage());
            p.retryAfterPrompt();
        }
    }

    /** A failed plans request: the server's message when it answered, else the retry prompt. */
    public static void onPlansFailed(UpgradePlans p, retrofit.RetrofitError error) {
        p.dismissProgressDialog();
        // A failure with an HTTP response shows the server's error message in a snackbar; one
        // without a response, such as a network error, gets the retry prompt.
        if (error.getResponse() != null) {
            p.handleFailure(error.getResponse());
        } else {
            p.retryAfterPrompt();
        }
    }

    /** The purchase's JSON as Google Play sent it (empty when it can't be parsed). */
    private static JSONObject purchaseJson(Purchase purchase) {
        try {
            // An empty object on parse failure makes every opt lookup fall back to its default.
            return new JSONObject(purchase.getOriginalJson());
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    /**
     * Uploads the purchase data of a purchase to the server.
     * @param purchase purchase from Google Play
     */
    private void consumePurchaseToUpgrade(Purchase purchase) {
        // Product ids come from the "productIds" array when present, else from the single
        // "productId"; e.g. {"productIds":["a","b"]} gives [a, b] and {"productId":"c"} gives [c],
        // and these ids later decide between consume and acknowledge.
        String purchaseData = purchase.getOriginalJson();
        ArrayList<String> productIds = new ArrayList<>();
        JSONObject purchaseJson = purchaseJson(purchase);
        if (purchaseJson.has("productIds")) {
            JSONArray productIdsArray = purchaseJson.optJSONArray("productIds");
            if (productIdsArray != null) {
                for (int i = 0; i < productIdsArray.length(); i++) {
                    productIds.add(productIdsArray.optString(i));
                }
            }
        } else if (purchaseJson.has("productId")) {
            productIds.add(purchaseJson.optString("productId"));
        }
        upgradeTillSuccess(purchaseData, productIds);
    }


    /**
     * Uploads purchase data and handles the response from the server.
     * @param purchaseData purchase data JSON string
     * @param purchaseDataJsonObject - JSON object to be used in case purchaseData is null
     * @param productIds - List of product IDs purchased in this single purchase operation
     * @return
     *  1 - uploaded, or stored to be synced later
     *  0 - Retry
     *  2 - Failed, developer payload not found
     */
    @SuppressLint("CheckResult")
    private int uploadPurchaseData(@Nullable String purchaseData, @Nullable JSONObject purchaseDataJsonObject, @Nullable List<String> productIds){
        // Builds the upgrade request and returns as soon as the request is subscribed to or
        // stored, so 1 means sent or saved, not accepted; the server's reply is handled in
        // onUploadSuccess or onUploadFailure.
        com.bravatix.utils.AppLogger.logInfo("GoogleBillingLogs Uploading purchase data");
        JSONObject upgradeUserJson = new JSONObject();
        String purchaseToken;

        try {
            // The purchase data is parsed from the purchaseData string, or taken from the JSON object.
            JSONObject deviceRawDataJson = purchaseData != null ? new JSONObject(purchaseData) : purchaseDataJsonObject;

            // Parse the deviceRawDataJson
            String productId            = deviceRawDataJson.has(JSON_PRODUCT_ID)          ? deviceRawDataJson.getString(JSON_PRODUCT_ID)          : null;
            String purchaseTime         = deviceRawDataJson.has(JSON_PURCHASE_TIME)       ? deviceRawDataJson.getString(JSON_PURCHASE_TIME)       : null;
            String orderId              = deviceRawDataJson.has(JSON_ORDER_ID)            ? deviceRawDataJson.getString(JSON_ORDER_ID)            : null;
            purchaseToken               = deviceRawDataJson.has(JSON_PURCHASE_TOKEN)        ? deviceRawDataJson.getString(JSON_PURCHASE_TOKEN)        : null;
            String developerPayload     = deviceRawDataJson.has(JSON_DEVELOPER_PAYLOAD)   ? deviceRawDataJson.getString(JSON_DEVELOPER_PAYLOAD)   : null;
            // Falls back to the plans answer's "payment_auth_code"; with no plans answer it
            // returns 2, which makes upgradeTillSuccess stop at once.
            if(com.bravatix.utils.AppUtils.isNullOrEmpty(developerPayload)){
                com.bravatix.utils.AppLogger.logInfo("developerPayload is null. Getting it from the plan object.");
                if(mPlanResponseJsonObject == null){
                    // The developerPayload cannot be found, return as failed.
                    com.bravatix.utils.AppLogger.logError("mPlanResponseJsonObject null found");
                    return 2;
                } else {
                    // When the answer lacks the key, the payload stays null and the upload goes
                    // ahead without an auth code.
                    developerPayload = mPlanResponseJsonObject.has("payment_auth_code") ?
                            mPlanResponseJsonObject.get("payment_auth_code").getAsString() : null;
                }
            }

            com.bravatix.utils.AppLogger.logInfo("productId: " + productId + " purchaseTime: " + purchaseTime + " orderId: " + orderId + " developerPayload:" + developerPayload + "deviceRawDataJson: " + purchaseDataJsonObject + " purchaseData: " + purchaseData);

            // org.json drops a key whose value is null, so purchase fields missing from the
            // purchase JSON are left out of the request.
            upgradeUserJson.put("transaction_id"                          , orderId);
            upgradeUserJson.put("payment_method"                          , "google_play");
            upgradeUserJson.put("item_id"                                 , productId);
            upgradeUserJson.put("transaction_date"                        , purchaseTime);
            // The raw purchase JSON is sent only when it came in as a string.
            if (purchaseData != null) upgradeUserJson.put("device_raw_data" , purchaseData);
            upgradeUserJson.put("payment_auth_code"                       , developerPayload);
            upgradeUserJson.put("purchase_token"                          , purchaseToken);

            // Extra:
            upgradeUserJson.put("imei"          , iSharedPreferenceManager.getUniqueDeviceId());
            // Device model, maker, os and os version go with every upload.
            upgradeUserJson.put("model"         , Build.MODEL); // Device Model
            upgradeUserJson.put("vendor"        , Build.MANUFACTURER);
            upgradeUserJson.put("os"            , "android");
            upgradeUserJson.put("os_ver"        , Build.VERSION.RELEASE);

        } catch (Exception e){
            // A parse failure is reported and returns 0 so the caller sleeps and tries again;
            // developer accounts also see an error dialog.
            e.printStackTrace();
            com.bravatix.utils.AppLogger.logError("Failed to parse and send data after payment and notify server.");
            mAnalytics.sendEvent("android_app", "upgrade_failure_parse_data", null, null);

            com.bravatix.utils.AppUtils.reportException(e, null,
                    "Failed to upload purchased data to server CRITICAL");

            if(mIAccountManager.isDeveloper()){
                DialogUtils.showErrorDialog(mActivity, Toast.LENGTH_LONG, "Received failure in payment, trying again" + e.getMessage());
            }

            // Return retry
            return 0;
        }

        // With no network the request is not sent; the purchase data is stored for a later upload
        // and 1 is still returned.
        if (DialogUtils.isNetworkAvailable(mActivity)) {
            String syncToken = com.eltavik.helperclasses.AccountDataStore.getSyncToken();
            boolean isSyncTokenNotEmpty = !TextUtils.isEmpty(syncToken);

            // Gson maps the JSON keys to InAppPurchase fields by field name or serialized name, so
            // renaming a key above needs the matching model field.
            InAppPurchase purchase = new Gson().fromJson(upgradeUserJson.toString(), InAppPurchase.class);

            com.bravatix.utils.AppLogger.logInfo("upgradeUserJson: " + upgradeUserJson.toString() + " leng:" + upgradeUserJson.toString().length());
            DialogUtils.showProgressDialog(mActivity, null, getString(R.string.progress_message_loading), true);
            // The purchase token and product ids travel to onUploadSuccess so the same purchase
            // can be consumed or acknowledged after the server accepts it.
            String finalPurchaseToken = purchaseToken;
            List<String> finalProductIds = productIds;
            // The request runs on the io scheduler and its results arrive on the main thread;
            // completion only logs and closes the progress dialog.
            ApiClientManager.getDefaultInstance().api.upgradeUser(purchase)
                    .subscribeOn(RxSchedulers.io)
                    .observeOn(MainThreadScheduler.get())
                    .subscribe(
                            (response) -> onUploadSuccess(finalPurchaseToken, finalProductIds, purchaseData, response),
                            (e) -> onUploadFailure(e),
                            () -> {
                                com.bravatix.utils.AppLogger.logInfo("GoogleBillingLogs upgradeUser: onComplete.");
                                dismissProgressDialog();
                            }
                    );
        } else {
            // No network: store the upgrade data so that it is uploaded later.
                if(com.eltavik.helperclasses.AccountDataStore.hasMci()){
                    // User is logged in.
                    // UpgradePlansRunnable uploads it again when this screen next connects to billing.
                    com.eltavik.helperclasses.AccountDataStore.preferences.putString("upgrade_data_when_api_failed", purchaseData);

                    // Show user dialog that we'll do automatic retry
                    DialogUtils.showDialog(mActivity, null, getString(R.string.dialog_upgrade_failed_message_timed_out_retry), null);

                } else {
                    // User is not logged in.
                    com.eltavik.helperclasses.AccountDataStore.preferences.putString("upgrade_data_when_api_failed", purchaseData);
                }
        }
        // Both the sent and the stored case return 1, so upgradeTillSuccess stops retrying in
        // either case.
        return 1;
    }

    /**
     * Called when the upload of purchase data to the server fails.
     * @param e Throwable
     */
    private void onUploadFailure(Throwable e){
        // No retry happens here; the purchase stays unacknowledged at Play, so the next
        // consumePurchasesIfAny finds it and uploads it again.
        dismissProgressDialog();

        com.bravatix.utils.AppLogger.logInfo("GoogleBillingLogs upgradeUser: Crash! Reason: " + e.getMessage());
        com.bravatix.utils.AppUtils.reportError("Error while processing notification from MQTT.", e);
        showApiFailureMessage(mActivity.getString(R.string.request_failed));
    }


    /**
     * Called when uploading purchase data to server completed
     * @param purchaseToken unique purchase token string
     * @param productIds unique ID list of all products in this upgrade
     * @param deviceRawDataStr purchase details JSON
     * @param response Response object
     */
    private void onUploadSuccess(@Nullable String purchaseToken, @Nullable List<String> productIds,
                                 @Nullable String deviceRawDataStr, retrofit2.Response response){
        // onUpgrade shows the result dialogs first for any body; only a "success" status then
        // leads to consuming, while a failed status stores the data when the user is not logged in
        // and is only logged otherwise.
        try {
            dismissProgressDialog();

            // check response code
            if (response != null && response.isSuccessful()) {
                UpgradePlanResponse upgradePlanResponse = (UpgradePlanResponse) response.body();
                if(upgradePlanResponse != null) {
                    onUpgrade(upgradePlanResponse);
                    String status = upgradePlanResponse.getStatus();
                    if (status != null && status.equals("success")) {
                        com.bravatix.utils.AppLogger.logInfo("GoogleBillingLogs Purchase data upload success, status: success");
                        // The flag is set before consumePurchase, so it stays true when the
                        // consume or acknowledgment never confirms.
                        setProductAcknowledgmentPending(true);
                        consumePurchase(purchaseToken, productIds);
                    } else {
                        if(!com.eltavik.helperclasses.AccountDataStore.hasMci()){
                            // user not logged in.
                            com.bravatix.utils.AppLogger.logInfo("GoogleBillingLogs User is not logged in. Payment failed.");
                            handlePaymentFailedUserNotLoggedIn(deviceRawDataStr);
                        } else {
                            com.bravatix.utils.AppLogger.logInfo("GoogleBillingLogs User is logged in. Payment failed. Status: " + status  + ", message: " + upgradePlanResponse.getMessage());
                        }
                    }
                } else {
                    com.bravatix.utils.AppLogger.logInfo("GoogleBillingLogs upgradeUser: ResponseBody is null.");
                    // A successful response without a body is reported from its HTTP code through
                    // the retrofit2 overload of handleFailure.
                    handleFailure(response);
                }
            } else {
                com.bravatix.utils.AppLogger.logInfo("GoogleBillingLogs upgradeUser: Network call unsuccessful");
                handleFailure(response);
            }
        } catch (Exception e){
            com.bravatix.utils.AppLogger.logInfo("GoogleBillingLogs upgradeUser: Crash! Reason: " + e.getMessage());
            com.bravatix.utils.AppUtils.reportException(e, null, "Error while processing notification from MQTT.");
            showApiFailureMessage(mActivity.getString(R.string.request_failed));
        }
    }

    /**
     * Handles four cases: success without a logged-in user shows a dialog with
     * UpgradePlansDialogClickListener; success with one stores the account status, updates the
     * plan text and shows the message; "error" shows the server message with
     * DialogOptionClickListener; any other status is only logged.
     */
    private void onUpgrade(UpgradePlanResponse upgradePlanResponse){
        if(upgradePlanResponse == null){
            return;
        }
        com.bravatix.utils.AppLogger.logInfo("GoogleBillingLogs Upgrade plan response: " + upgradePlanResponse.toString());
        String status = upgradePlanResponse.getStatus();
        if(status != null && status.equals("success")){
            if(!com.eltavik.helperclasses.AccountDataStore.hasMci()){
                UpgradePlansDialogClickListener checkAndContinueAction = new UpgradePlansDialogClickListener(this, 2);
                DialogUtils.showDialog(
                        mActivity,
                        null,
                        getString(R.string.dialog_upgrade_failed_message_user_not_loggedIn),
                        checkAndContinueAction);
            } else {

                String planName = null;
                String message = null;

                AccountStatus accountStatus = upgradePlanResponse.getAccountStatus();

                // If account status is present, store it.
                String accountStatusJson = accountStatus != null ? new Gson().toJson(accountStatus) : null;
                com.bravatix.utils.AppLogger.logInfo("GoogleBillingLogs Setting plant name and type in accmnger: " + accountStatusJson);
                // The account status is passed on even when null, so the stored server account
                // type follows the latest answer.
                mIAccountManager.setServerAccountTypeJson(accountStatusJson);

                planName = accountStatus != null ? accountStatus.getAccountTypeName() : null;
                com.bravatix.utils.AppLogger.logInfo("GoogleBillingLogs Plan name:" + planName);
                message = upgradePlanResponse.getMessage();

                /**
                 * Update current plan name text view if current plan was not null
                 */
                if (planName != null) {
                    if (com.bravatix.utils.AppUtils.isNullOrEmpty(message)) {
                        // With no server message the default text is built from the plan name,
                        // e.g. the plan name formatted into dialog_upgrade_successfull_message.
                        message = getString(R.string.dialog_upgrade_successfull_message, planName);
                    }
                    if (mCurrentPlan != null){
                        mCurrentPlan.setText(getString(R.string.upgrade_plans_current_plan_name_text, planName));
                    }
                    // Stored retry data is cleared only when a plan name came back, so a success
                    // without an account status keeps the data saved for a later upload.
                    com.eltavik.helperclasses.AccountDataStore.preferences.putString("upgrade_data_when_api_failed", null);
                    com.eltavik.helperclasses.AccountDataStore.preferences.putString("upgrade_mci_when_api_failed", null);
                }

                // No dialog is shown when both the server message and the plan name are missing.
                if (!com.bravatix.utils.AppUtils.isNullOrEmpty(message)) {
                    DialogUtils.showDialog(mActivity,
                            null,
                            message,
                            null);
                }
            }
        } else if(status != null && status.equals("error")){
            com.bravatix.utils.AppLogger.logError("Error in payment");
            String message = upgradePlanResponse.getMessage();
            DialogOptionClickListener optionClickListener = new DialogOptionClickListener(this, message, 3);
            DialogUtils.showDialog(mActivity, null, message, optionClickListener);
        } else {
            com.bravatix.utils.AppLogger.logError("API return status neither success nor error");
        }
    }


    /**
     * Dismiss the "in process" dialog
     */
    private void dismissProgressDialog() {
        // Posting through runOnUiThread lets this be called from any thread, such as billing
        // callbacks or the upload's completion.
        try{
            runOnUiThread(com.bravatix.utils.AppUtils::hideProgress);
        } catch (Exception e){
            com.bravatix.utils.AppLogger.logError("Error while dismissing progress dialog, error: " + e.getMessage());
        }
    }

    /**
     * Asks the user whether to continue upgrading.
     * @param source: From where upgrade was called.
     */
    public static void requestUpgrade(final Context activityContext, final String source) {
        // Static entry for other screens: shows a continue or cancel confirmation, and the
        // continue button is handled by a DialogOptionClickListener that carries the source.
        DialogInterface.OnClickListener positiveLisntener = new DialogOptionClickListener(activityContext, source, 4);
        com.bravatix.utils.AppUtils.showConfirmDialog(activityContext, activityContext.getString(R.string.dialog_continue_upgrading_message), positiveLisntener, null, activityContext.getString(R.string.dialog_contiune), activityContext.getString(R.string.cancel));
    }


    @Nullable
    private DeviceInfo getDeviceInfoObject() {
        // Returns null when building the device info throws; otherwise it carries the device id,
        // model, maker, os version and the source read from the intent.
        DeviceInfo deviceInfo = null;
        try {
            TelephonyManager tManager
                    = (TelephonyManager) mActivity.getSystemService(Context.TELEPHONY_SERVICE);
            String uuid = iSharedPreferenceManager.getUniqueDeviceId();
            deviceInfo = new DeviceInfo(uuid,
                    Build.MODEL,
                    Build.MANUFACTURER,
                    "android",
                    Build.VERSION.RELEASE) ;
            deviceInfo.setSource(mSource);

        } catch (Exception e) {
            e.printStackTrace();
            com.bravatix.utils.AppLogger.logError("Exception in creating JSON while authenticating the user.");
        }
        return deviceInfo;
    }


    /**
     * Takes "android.sku" only for plans without a top-level "sku", and adds "android.sku_2yr" for
     * plans with "id_2yr"; e.g. {"android":{"sku":"y","sku_2yr":"z"},"id_2yr":1} adds y and z,
     * while {"sku":"x","android":{"sku":"y"}} adds nothing.
     */
    private List<String> getSkuList(ArrayList<HashMap<String, Object>> planList) {
        List<String> skuList = new ArrayList<>();
        try {
            for (HashMap<String, Object> planObject : planList) {
                String ios_product_id = planObject.containsKey("sku") ? planObject.get("sku").toString() : null;
                // Gson parses nested objects into LinkedTreeMap when the target is a plain
                // HashMap, which this cast relies on.
                LinkedTreeMap googleObjectMap = planObject.containsKey("android") ? (LinkedTreeMap) planObject.get("android") : null;


                if (com.bravatix.utils.AppUtils.isNullOrEmpty(ios_product_id) && googleObjectMap != null) {
                    try {
                        String productId = googleObjectMap.containsKey("sku") ? googleObjectMap.get("sku").toString() : null;
                        if (com.bravatix.utils.AppUtils.isValidString(productId)) {
                            skuList.add(productId);
                        }
                    } catch (Exception e) {
                        com.bravatix.utils.AppLogger.logError("Error while initializing sku in plan details screen: " + e);
                    }
                }


                // Add the 2 year sku as well
                if (planObject.containsKey("id_2yr")) {
                    if(googleObjectMap != null) {
                        String productId = googleObjectMap.containsKey("sku_2yr") ? googleObjectMap.get("sku_2yr").toString() : null;
                        skuList.add(productId);
                    }
                }
            }
        } catch (Exception e){
            // Any exception ends the loop and returns the skus gathered so far.
            AppLogger.logError("BillingLogs: getSkuList: exception: " + e.getMessage());
        }
        return skuList;
    }

    private void fetchAndStoreSkuDetailsAsync(List<String> skuList,
                                              @NonNull Object inactivityHandlerChild) {

        // An empty list returns without a query, so MultiCallbackHandler never runs for that
        // answer.
        if(skuList.isEmpty()){
            com.bravatix.utils.AppLogger.logInfo("BillingLogs: fetchAndStoreSkuDetailsAsync: sku list is empty, returning");
            return;
        }
        try {
            if(mBillingClient != null){
                ArrayList<String> allSkus = new ArrayList<>(skuList);
                // Only the "inapp" type is queried here, so subscription skus in the list get no
                // details from this request.
                SkuDetailsParams p = SkuDetailsParams.newBuilder().setType("inapp").setSkusList(allSkus).build();
                mBillingClient.querySkuDetailsAsync(p, new MultiCallbackHandler(this, inactivityHandlerChild, 8));
            } else {
                com.bravatix.utils.AppLogger.logError("BillingLogs: fetchAndStoreSkuDetailsAsync: Billing client obj. null!");
            }
        } catch (Exception e){
            AppLogger.logError("BillingLogs: fetchAndStoreSkuDetailsAsync: exception: " + e.getMessage());
        }
    }

    /**
     * Starts the Google Play payment flow for the given sku.
     * @param sku product to buy
     */
    private void startPayment(String sku){
        // A null sku is ignored; the purchase result arrives later through the purchase update
        // listener, not through this method.
        if (sku == null) {
            return;
        }
        try {
            List<String> productIds = new ArrayList<>();
            productIds.add(sku);

            String productType;
            // Consumable and non-consumable skus use "inapp", subscriptions "subs", and a sku in
            // no list also falls back to "inapp".
            if (isConsumableInApp(productIds)
                    || isNonConsumableInApp(productIds)) {
                com.bravatix.utils.AppLogger.logInfo("GoogleBillingLogs Start payment for product type in-app(1)");
                productType = "inapp";
            } else if (isSubscription(productIds)) {
                com.bravatix.utils.AppLogger.logInfo("GoogleBillingLogs Start payment for product type sub");
                productType = "subs";
            } else {
                com.bravatix.utils.AppLogger.logInfo("GoogleBillingLogs Start payment for sky type in-app(2)");
                productType = "inapp";
            }

            for (String productId : productIds) {
                com.bravatix.utils.AppLogger.logInfo("GoogleBillingLogs Payment flow starting for sku: " + productId);
            }

            ArrayList<String> allSkus = new ArrayList<>(productIds);
            SkuDetailsParams skuDetailsParams = SkuDetailsParams.newBuilder().setType(productType).setSkusList(allSkus).build();
            // Run the request
            mBillingClient.querySkuDetailsAsync(skuDetailsParams, (billingResult, skuDetailsList) -> invokeStartPaymentCallback(sku, billingResult, skuDetailsList));
        } catch (Exception e){
            com.bravatix.utils.AppLogger.logInfo("GoogleBillingLogs Failed to start a payment");
        }
    }


    /**
     * Launches the billing flow for each of the retrieved sku details.
     * @param skuDetailsList - List<SkuDetails>
     */
    void invokeStartPaymentCallback(String sku, com.android.billingclient.api.BillingResult result, List<SkuDetails> skuDetailsList) {
        // A non-OK code shows the error dialog with that code, a null list shows it with 0, and an
        // empty list launches nothing and shows nothing.
        int responseCode = result.getResponseCode();
        if (responseCode == 0) {
            if (skuDetailsList != null) {
                // One billing flow is launched per returned detail; a single sku is requested, so
                // normally one flow starts.
                for (SkuDetails skuDetails : skuDetailsList) {
                    String title = skuDetails.getTitle();
                    String price = skuDetails.getPrice();

                    com.bravatix.utils.AppLogger.logInfo("GoogleBillingLogs SkuDetails retrieved: Title: " + title + ", Cost: " + price + ", launching billing flow");

                    BillingFlowParams flowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build();
                    mBillingClient.launchBillingFlow(mActivity, flowParams);
                }
            } else {
                com.bravatix.utils.AppLogger.logInfo("GoogleBillingLogs List is null");
                showErrorDialog(0, sku);
            }
        } else {
            com.bravatix.utils.AppLogger.logInfo("GoogleBillingLogs Error while launching payment, code: " + result.getResponseCode());
            showErrorDialog(result.getResponseCode(), sku);
        }
    }

    /**
     * The dialog is posted to the UI thread because this is reached from a billing query callback.
     */
    private void showErrorDialog(int errorCode, String sku){
        try {
            runOnUiThread(() -> onErrorDialogBody(errorCode, sku));
        } catch (Exception e){
            com.bravatix.utils.AppLogger.logError("Error while showing error dialog of payment error, error: " + e.getMessage());
        }
    }

    /**
     * Offers retry (startPayment with the same sku), cancel and report; the report text names the
     * error code, or says the product list is empty when the code is 0.
     */
    private void onErrorDialogBody(int errorCode, String sku) {
        String errorText = getString(R.string.dialog_title_error);
        String errorMessage = (errorCode != 0) ? "Error while initiating google payment. Error code: " + errorCode : "Error while initiating google payment. Product list is empty.";

        SpannableString bodyString = new SpannableString(errorText);
        com.bravatix.utils.AppUtils.showAlertDialog(mActivity,
                getString(R.string.dialog_payment_error_title),
                bodyString,
                getString(R.string.payment_error_dialog_positive_button_text),
                (dialog, which) -> startPayment(sku),
                getString(R.string.cancel),
                (dialog, which) -> dialog.dismiss(),
                getString(R.string.report),
                (dialog, which) -> {
                    com.bravatix.utils.AppUtils2.reportProblem(mActivity, errorMessage, new UpgradePlansBillingListener(this), true, true, false, "google_payment");
                },
                false, null, true, null);
    }

    /**
     * Stores both the purchase data and the mci so the upgrade can be uploaded once the user logs
     * in, then explains the situation in a dialog.
     */
    private void handlePaymentFailedUserNotLoggedIn(String purchaseData){
        // Store the upgrade data so that it can be uploaded once the user logs in
        com.eltavik.helperclasses.AccountDataStore.preferences.putString("upgrade_data_when_api_failed", purchaseData);
        com.eltavik.helperclasses.AccountDataStore.preferences.putString("upgrade_mci_when_api_failed", mMci);

        UpgradePlansDialogClickListener upgradeFailedAction = new UpgradePlansDialogClickListener(this, 1);
        DialogUtils.showDialog(
                mActivity,
                null,
                getString(R.string.dialog_message_payment_successfull_but_failed_because_not_logged_in, getString(R.string.support_email)),
                upgradeFailedAction);
    }

    /**
     * A failed write is only logged, so the flag can stay at its previous value.
     */
    private void setProductAcknowledgmentPending(boolean status){
        try {
            iSharedPreferenceManager.setBooleanPref(GOOGLE_PAYMENT_ACKNOWLEDGMENT_STATUS_KEY, status);
        } catch (Exception e){
            com.bravatix.utils.AppLogger.logError("Error while setting product ack. key in persis. storage, error: " + e.getMessage());
        }
    }

    private void showApiFailureMessage(String failureMessage) {
        com.bravatix.utils.AppUtils.showSnackbar(mActivity.getWindow().getDecorView(), failureMessage);
    }

    @Nullable
    public String getLocalizedPriceForSku(String sku){
        return mSkuWithLocalizedPlan.get(sku);
    }


    /**
     * Called when an in-app purchase is consumed.
     * @param billingResult BillingResult
     * @param purchaseToken purchase token for the consumed purchase
     */
    private void onInAppConsumed(@NonNull BillingResult billingResult, String purchaseToken) {
        // On success the acknowledgment-pending flag is cleared; other codes only log and leave it
        // true.
        if(billingResult.getResponseCode() == 0) {
            // Product consumed successfully, the acknowledgment is no longer pending.
            setProductAcknowledgmentPending(false);
            com.bravatix.utils.AppLogger.logInfo("GoogleBillingLogs INAPP Product consumption successful, setting prod. ack as true");
        } else {
            com.bravatix.utils.AppLogger.logInfo("GoogleBillingLogs Other billing response - INAPP. Response Code: " + billingResult.getResponseCode());
        }
    }

    /**
     * Called when a subscription or non-consumable purchase is acknowledged.
     * @param billingResult BillingResult
     */
    private void onSubConsumed(@NonNull BillingResult billingResult) {
        // Same rule as onInAppConsumed for acknowledgments: only code 0 clears the pending flag.
        if(billingResult.getResponseCode() == 0) {
            // Product acknowledged successfully, the acknowledgment is no longer pending.
            setProductAcknowledgmentPending(false);
            com.bravatix.utils.AppLogger.logInfo("GoogleBillingLogs SUB Product consumption successful, setting prod. ack as true");
        } else {
            com.bravatix.utils.AppLogger.logInfo("GoogleBillingLogs Other billing response - SUB. Response Code: " + billingResult.getResponseCode());
        }
    }

    /**
     * Runs before each plans answer is converted, so the lists reflect only the latest plans.
     */
    private void clearConsumablesAndNonConsumables(){
        try {
            /**
             * Clear lists before populating new items
             */
            mConsumableInAppSkus.clear();
            mNonConsumableInAppSkus.clear();
            mSubscriptionSkus.clear();
        } catch (Exception e){
        }
    }

    /**
     * Returns 0 on success, 2 when no developer payload exists and -1 after all attempts fail, a
     * different convention from uploadPurchaseData; each retry sleeps 5000 ms, blocking the
     * calling thread, and with a sync token the failure also shows a report or cancel dialog.
     */
    private int upgradeTillSuccess(@Nullable String purchaseData, @Nullable List<String> productIds) {
        int purchaseDataUploadStatus = 0;
        for (int i=0; i< RETRY_UPGRADE; i++){
            // Upload the data
            purchaseDataUploadStatus = uploadPurchaseData(purchaseData, /*purchaseDataJsonObject=*/null, productIds);
            if(purchaseDataUploadStatus == 1){
                // Success. Break
                return 0;
            } else if(purchaseDataUploadStatus == 0){
                try {
                    // Sleep and retry
                    Thread.sleep(5000);
                } catch (Exception e) {
                    com.bravatix.utils.AppLogger.logInfo("Exception msg: " + e.getMessage());
                }

                // Any progress dialog is closed before the next attempt.
                dismissProgressDialog();
            } else if(purchaseDataUploadStatus == -1){
                // failed. break
                return -1;
            } else if(purchaseDataUploadStatus == 2){
                // Failed, developerPayload not found
                return 2;
            }
        }

        if(com.eltavik.helperclasses.AccountDataStore.getSyncToken() != null){
            UpgradePlansDialogClickListener retryAction = new UpgradePlansDialogClickListener(this, 4);
            UpgradePlansDialogClickListener cancelAction = new UpgradePlansDialogClickListener(this, 0);
            com.bravatix.utils.AppUtils.showConfirmDialog(mActivity, getString(R.string.dialog_title_communiaction_failed), retryAction, cancelAction, getString(R.string.report), getString(R.string.cancel));
        }

        // Failed all retries
        return -1;
    }

    /**
     * Queries the purchases and handles those that are not acknowledged.
     */
    private void consumePurchasesIfAny(){
        try {
            dismissProgressDialog();

            // In-app and subscription purchases are queried separately, and each result reaches
            // onConsumePurchasesCallback on its own; a null client throws and is only logged.
            mBillingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, (billingResult, purchases) -> onConsumePurchasesCallback(billingResult, purchases));
            mBillingClient.queryPurchasesAsync(BillingClient.SkuType.SUBS, (billingResult, purchases) -> onConsumePurchasesCallback(billingResult, purchases));
        } catch (Exception e){
            com.bravatix.utils.AppLogger.logInfo("GoogleBillingLogs Error while consuming purchase, error: " + e.getMessage());
        }
    }

    /**
     * Each of the three checks is true when any sku in the list is in its sku list; a null list
     * throws inside the try and gives false.
     */
    private boolean isConsumableInApp(List<String> skuList){
        boolean status = false;
        try {
            for (String sku : skuList) {
                if (mConsumableInAppSkus.contains(sku)) {
                    status = true;
                    break;
                }
            }
        } catch (Exception e){}
        return status;
    }
    private boolean isNonConsumableInApp(List<String> skuList){
        boolean status = false;
        try {
            for (String sku : skuList) {
                if (mNonConsumableInAppSkus.contains(sku)) {
                    status = true;
                    break;
                }
            }
        } catch (Exception e){}
        return status;
    }

    private boolean isSubscription(List<String> skuList){
        boolean status = false;
        try {
            for (String sku : skuList) {
                if (mSubscriptionSkus.contains(sku)) {
                    status = true;
                    break;
                }
            }
        } catch (Exception e){}
        return status;
    }

    /**
     * Reads each plan's "android" object into the Android model and files its sku; e.g.
     * {"sku":"p1","type":"in_app","sub_type":"non_consumable"} goes to the non-consumable list, so
     * startPayment uses "inapp" and consumePurchase acknowledges instead of consuming.
     */
    private void initializeConsumablesAndNonConsumables(JsonObject planObject) {
        try {
            JsonObject androidObject = (JsonObject) planObject.get("android");
            if(androidObject != null) {

                Android androidObjectPojo = (Android) com.bravatix.utils.GsonProvider.getGson().fromJson(androidObject, Android.class);

                String sku = androidObjectPojo.getSku();
                String type = androidObjectPojo.getType();
                String sub_type = androidObjectPojo.getSub_type();

                if (sku != null) {
                    if (type != null) {
                        if (type.equals(GOOGLE_PRODUCT_TYPE_IN_APP)) {
                            if (sub_type.equals(GOOGLE_PRODUCT_SUB_TYPE_IN_APP_CONSUMABLE)) {
                                // Add consumable sku
                                if (!mConsumableInAppSkus.contains(sku)) {
                                    mConsumableInAppSkus.add(sku);
                                }
                            } else if (sub_type.equals(GOOGLE_PRODUCT_SUB_TYPE_IN_APP_NON_CONSUMABLE)) {
                                // Add non-consumable sku
                                if (!mNonConsumableInAppSkus.contains(sku)) {
                                    mNonConsumableInAppSkus.add(sku);
                                }
                            }
                        } else if (type.equals(GOOGLE_PRODUCT_TYPE_SUBSCRIPTION)) {
                            // Subscription skus are added without the duplicate check used for
                            // in-app skus.
                            mSubscriptionSkus.add(sku);
                        }
                    } else {
                        // Add consumable sku
                        mConsumableInAppSkus.add(sku);
                    }
                }
            }

        } catch (Exception e){
            // A non-object "android" value fails the cast and is only logged, leaving that sku in
            // no list.
            com.bravatix.utils.AppLogger.logError("Error while initializing conumables and non-cons., error: " + e.getMessage());
        }
    }

    /**
     * The flag is set before posting the dialog, so when both the in-app and the subscription
     * query report a pending purchase only the first shows it.
     */
    private void showPaymentIsPendingDialog(@Nullable String orderId){
        try{
            com.bravatix.utils.AppLogger.logInfo("GoogleBillingLogs Showing payment pending dialog");

            // Show dialog that payment is pending
            mIsPaymentPendingDialogShown = true;

            final String finalMessage = getString(R.string.dialog_message_payment_is_still_pending, orderId);

            runOnUiThread(()->onPaymentPending(finalMessage));
        } catch (Exception e){
            com.bravatix.utils.AppLogger.logError("Error while showing payment is pending dialog, error: " + e.getMessage());
        }
    }

    private void onPaymentPending(@NonNull String message) {
        DialogUtils.showDialog(mActivity,
                getString(R.string.dialog_payment_is_pending_title),
                message,
                null);
    }

    /**
     * Retrieve plans from the api
     */
    private void loadPlans(){
        // Offline, only a snackbar is shown and no request is made.
        if (!DialogUtils.isNetworkAvailable(mActivity)) {
            com.bravatix.utils.AppUtils.showSnackbar(mActivity.getWindow().getDecorView(), mActivity.getString(R.string.network_unavailable_message));
        } else {
            getPlansOrUrlAsync();
        }
    }

    /**
     * An empty url is ignored and this screen stays open; otherwise the web view posts when a sync
     * token exists, navigates back when closed, and this activity finishes.
     */
    private void loadUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent(this, CommonWebViewActivity.class);
            com.bravatix.utils.AppLogger.logInfo("Hit going to " + url);
            intent.putExtra("com.eltavik.commonwebview.url_to_open", url);
            if (com.eltavik.helperclasses.AccountDataStore.getSyncToken() != null) {
                intent.putExtra("com.eltavik.commonwebview.should_do_post", true);
            } else {
                intent.putExtra("com.eltavik.commonwebview.should_do_post", false);
            }
            intent.putExtra("com.eltavik.commonwebview.should_navigate_back", true);
            startActivity(intent);
            mActivity.finish();
        }
    }

    /**
     * Static: loadAccountInfo fills the map, and on "success" the account status and the
     * "contacts" limit are stored; a limit that is not an integer throws NumberFormatException,
     * which is caught and logged.
     */
    public static void getAccountInfoSync(Context context, com.eltavik.helperclasses.AccountDataStore accountManager, AppUtils utility){
        HashMap responseMap = new HashMap();
        AppUtils.loadAccountInfo(responseMap);
        AppUtils.hideProgress();
        String status = responseMap.containsKey("status") ? (String) responseMap.get("status") : null;
        if(status != null && status.equals("success")) {
            // Store account status
            accountManager.setServerAccountTypeJson((String) responseMap.get("account_status"));
            // Update limits in account manager
            try{
                if (responseMap.containsKey("limits")) {
                    HashMap <String, String> limitsMap = (HashMap) responseMap.get("limits");
                    if(limitsMap.containsKey("contacts")){
                        accountManager.setMaxCountLimit(Integer.parseInt(limitsMap.get("contacts")));
                    }
                }
            } catch (Exception e){
                com.bravatix.utils.AppLogger.logError("Couldnt store values in account manager for user account " + e.getMessage());
            }
        }
    }

    /**
     * Gets the account type name from the stored server account type
     * ("account_type_name").
     *
     * @param context
     * @param accountDataStore
     * @return
     */
    @Nullable
    public static String getPlanName(Context context, com.eltavik.helperclasses.AccountDataStore accountDataStore) {
        // Returns null for a null context or store, the stored "account_type_name" when an account
        // type exists, and the loading placeholder text otherwise.
        if(context == null){
            return null;
        }

        if (accountDataStore == null) {
            return null;
        }

        HashMap accountTypeMap = accountDataStore.getServerAccountType();
        if (accountTypeMap != null) {
            return (String) accountTypeMap.get("account_type_name");
        }

        com.bravatix.utils.AppLogger.logError("The plan name not found. Returning default...");
        return context.getString(R.string.current_plan_name_loading_text);
    }

    /**
     * Gets plans from the api.
     */
    private void getPlansOrUrlAsync() {

        // With no sync token the request token becomes "mci_" plus mMci; a null mMci yields
        // "mci_null" through string concatenation.
        try {

            mAllPlans = new ArrayList<>();

            String syncToken = com.eltavik.helperclasses.AccountDataStore.getSyncToken();

            if (TextUtils.isEmpty(syncToken)) {
                // Use mci instead of sync token to get plan info for user if sync token not found
                syncToken = MCI_ + mMci;
            }

            DeviceInfo deviceInfo = getDeviceInfoObject();
            if(deviceInfo != null) {
                // Marks the request as coming from Google Play when device info could be built.
                deviceInfo.setApp_store("google_play");
            }

            DialogUtils.showProgressDialog(mActivity, null, getResources().getString(R.string.progress_message_loading), true);


            com.bravatix.utils.AppLogger.logInfo("token length: " + syncToken.length());
            com.bravatix.utils.AppLogger.logInfo("deviceInfo.len: " + new Gson().toJson(deviceInfo).length());

            // GetPlansCallback, built with this activity, receives the server's answer.
            ApiClientFactory.create(mActivity, syncToken).getPlans(deviceInfo, new GetPlansCallback(this));

        } catch (Exception e) {
            com.bravatix.utils.AppLogger.logError("This " + e.getMessage());
            // Any exception before the request is sent ends in the retry prompt.
            retryAfterPrompt();
        }
    }

    /**
     * Asks the user whether to load the plans again.
     */
    public void retryAfterPrompt() {
        // The positive button is handled by UpgradePlansDialogClickListener; cancel has no
        // listener, so it only closes the prompt.
        UpgradePlansDialogClickListener positiveAction = new UpgradePlansDialogClickListener(this, 3);
        AppUtils.showConfirmDialog(mActivity, getString(R.string.upgrade_UI_got_wrong_data), positiveAction, null, getString(R.string.upgrade_UI_retry), getString(R.string.cancel));
    }


    /**
     * Reads the array at plans.plans; a missing key leaves a null that throws, is logged and
     * returns null, and the sku lists are cleared before the loop refills them.
     */
    private ArrayList<HashMap<String, Object>> convertToPlanList() {
        try {
            mPlansJsonObject = mPlanResponseJsonObject.has("plans") ? mPlanResponseJsonObject.getAsJsonObject("plans") : null;
            JsonArray plansJsonArray = mPlansJsonObject.has("plans") ? (JsonArray) mPlansJsonObject.get("plans") : null;

            ArrayList<HashMap<String, Object>> planList = new ArrayList<>();

            clearConsumablesAndNonConsumables();
            for (int i = 0; i < plansJsonArray.size(); i++) {
                JsonObject planObject = (JsonObject) plansJsonArray.get(i);

                // Initialize conumables and non consummables
                initializeConsumablesAndNonConsumables(planObject);

                Gson mGson = new Gson();
                String planObjectJsonString = planObject.toString();
                // Each plan is turned into a HashMap through its JSON text, so nested objects
                // become LinkedTreeMap and numbers become Double.
                HashMap planObjectHashMap = mGson.fromJson(planObjectJsonString, HashMap.class);
                planList.add(planObjectHashMap);
            }
            return planList;
        } catch (Exception e) {
            com.bravatix.utils.AppLogger.logError("Crash! Reason: " + e.getMessage());
            return null;
        }
    }

    /**
     * Reads the strings at plans.features; a missing array or an unset mPlansJsonObject throws, is
     * logged and returns null.
     */
    private ArrayList<String> convertToFeatureList() {
        try {
            JsonArray jsonArrayFeatures = mPlansJsonObject.has("features") ? (JsonArray) mPlansJsonObject.get("features") : null;
            ArrayList<String> featureList = new ArrayList<>();
            for (int j = 0; j < jsonArrayFeatures.size(); j++) {
                featureList.add(jsonArrayFeatures.get(j).getAsString());
            }
            return featureList;
        } catch (Exception e) {
            com.bravatix.utils.AppLogger.logError("Crash! Reason: " + e.getMessage());
            return null;
        }
    }
    /**
     * The retrofit 1 overload reads the message from the error response; the retrofit2 overload
     * below maps the HTTP code to a message.
     */
    private void handleFailure(Response response) {
        String message = com.bravatix.utils.AppUtils.getErrorMessage(mActivity, response);
        com.bravatix.utils.AppUtils.showSnackbar(mActivity.getWindow().getDecorView(), message);
    }

    private void handleFailure(retrofit2.Response response) {
        String errorMessage = com.bravatix.utils.AppUtils.getErrorMessageForCode(response.code(), mActivity);

        com.bravatix.utils.AppUtils.showSnackbar(mActivity.getWindow().getDecorView(), errorMessage);
    }

    /**
     * Consumes or acknowledges a purchase.
     * @param purchaseToken unique purchase token of the bought subscription/ in-app
     * @param productIds IDs of all products in this purchase
     */
    private void consumePurchase(String purchaseToken, List<String> productIds){
        // Needs the plans answer and a non-empty token; subscriptions and non-consumables are
        // acknowledged so the user keeps them, while everything else is consumed so it can be
        // bought again.
        if(mPlanResponseJsonObject == null) {
            com.bravatix.utils.AppLogger.logError("Plan response cannot be null");
            return;
        }

        if(com.bravatix.utils.AppUtils.isNullOrEmpty(purchaseToken)) {
            return;
        }

        if(isSubscription(productIds) || isNonConsumableInApp(productIds)){
            com.bravatix.utils.AppLogger.logInfo("GoogleBillingLogs Acknowledging sku");

            try {
                AcknowledgePurchaseParams acknowledgeParams = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchaseToken).build();
                mBillingClient.acknowledgePurchase(acknowledgeParams, billingResult -> onSubConsumed(billingResult));
            } catch (Exception e){
                com.bravatix.utils.AppLogger.logError("GoogleBillingLogs Error while acknowledging subscription product" + e.getMessage());
            }
        } else {
            com.bravatix.utils.AppLogger.logInfo("GoogleBillingLogs Consuming sku");
            // Consume the sku which is still not consumed
            try{
                ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build();
                // The callback's consumed token is passed on, but only the result code decides
                // whether the pending flag is cleared.
                mBillingClient.consumeAsync(consumeParams, (billingResult, consumedToken) -> onInAppConsumed(billingResult, consumedToken));
            } catch (Exception e){
                com.bravatix.utils.AppLogger.logInfo("GoogleBillingLogs Error while consuming purchase, error: " + e.getMessage());
                com.bravatix.utils.AppUtils.reportException(e, null,
                        "Failed to consume purchased data to server CRITICAL");
            }
        }
    }
}
