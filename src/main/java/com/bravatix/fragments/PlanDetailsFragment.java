/*
 * Shows one subscription plan page in a paged plan chooser and starts the purchase when the user
 * taps buy. onViewCreated reads a plan map and a list of feature keys from the arguments and fills
 * in the name, the price and one or two payment options. It stores the chosen SKU as the purchase
 * button's tag, and purchaseClickListener passes that tag to onPurchaseClicked. onPurchaseClicked
 * goes to Google Play billing on the host for "google_play", which is also the default when no
 * preference is set. For "auto" or "razorpay" it asks the server for a subscription id.
 * updatePagerButtons uses fragmentPosition and totalPlansSize to enable the previous and next
 * arrows and connects them to the activity's ViewPager.
 */
package com.bravatix.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import app.editor.controls.PickerSpinnerAdapter;
import app.videocompression.ErrorLogger;
import com.google.gson.internal.LinkedTreeMap;
import com.bravatix.R;
import com.bravatix.activities.BillingCallbacks;
import com.bravatix.activities.UpgradePlans;
import com.bravatix.activities.UpgradePlansBillingListener;
import com.bravatix.models.Subscription;
import com.bravatix.models.UpgradeFeaturesHolder;
import com.bravatix.restapi.BravaTixApiClient;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;
import com.bravatix.utils.GsonProvider;
import com.eltavik.helperclasses.AccountDataStore;
import app.network.ApiClientFactory;

import java.util.ArrayList;
import java.util.HashMap;

public class PlanDetailsFragment extends BaseFragment {

    /**
     * On the Google Play path this is cast to UpgradePlansBillingListener, so the host must
     * implement it before a purchase is started.
     */
    public BillingCallbacks host;

    public ListView featureList;

    public long startTime;
    public String currentSku;
    public ViewGroup rootView;
    // values set inside onViewCreated.
    public HashMap mUpgradeData;
    /**
     * Feature keys; each key is looked up in mUpgradeData to find its display label.
     */
    public ArrayList mFeatures;
    public Integer totalPlansSize;
    public Integer fragmentPosition;
    public String paymentGatewayPreference;
    public String label;

    public ImageButton previousButton, nextButton;

    /**
     * The SKU always comes from the tapped view's tag. A Button with no tag is ignored, and so is
     * any view that is not a TextView. Because the radio buttons copy their tag onto the purchase
     * button, nothing happens until an option is selected.
     */
    public final View.OnClickListener purchaseClickListener
            = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            final String sku;
            if (v instanceof Button) {
                if (v.getTag() != null) {
                    sku = (String) v.getTag();
                } else {
                    return;
                }
            } else if (v instanceof RadioButton) {
                sku = (String) v.getTag();
            } else if (v instanceof TextView) {
                sku = (String) v.getTag();
            } else {
                return;
            }
            onPurchaseClicked(PlanDetailsFragment.this, sku);

        }
    };

    /**
     * Static so that it works on the given fragment's state: its payment preference, host and plan
     * map.
     */
    public static void onPurchaseClicked(PlanDetailsFragment fragment, String sku) {

        if (AppUtils.isNullOrEmpty(sku)) {
            AppLogger.error("SKU for a plan cannot be null");
            return;
        }

        // An empty preference is stored back as "google_play", so later taps take the same path
        // without logging again.
        if (AppUtils.isNullOrEmpty(fragment.paymentGatewayPreference)) {
            AppLogger.info("GoogleBillingLogs Payment gateway preference is null, setting google_play as preference");
            fragment.paymentGatewayPreference = "google_play";
        }
        switch (fragment.paymentGatewayPreference) {
            case "google_play":
                AppLogger.info("GoogleBillingLogs Initializing google payment. Preference: " + fragment.paymentGatewayPreference);
                // The SKU and the host's plans object are passed to the Play billing flow.
                UpgradePlans.invokeStartPayment(((UpgradePlansBillingListener) fragment.host).plans, sku);
                break;

            case "auto":
            case "razorpay":
                AppLogger.info("GoogleBillingLogs Payment gateway - Auto OR Razorpay: " + fragment.paymentGatewayPreference);
                Context mContext = fragment.mIntouchAccountManager.context;
                String apiToken = AccountDataStore.getSyncToken();
                // The client is built with the stored sync token. On this path the SKU is not
                // used, and the server is asked for a subscription by plan id instead.
                BravaTixApiClient apiClientInterface = ApiClientFactory.create(fragment.mActivity, apiToken);

                // If the plan map has no "id", or it is empty, no request is made and the tap does
                // nothing further.
                String planID = fragment.mUpgradeData.containsKey("id") ? fragment.mUpgradeData.get("id").toString() : null;

                if (!AppUtils.isNullOrEmpty(planID)) {
                    try {
                        // The result is delivered asynchronously to ApiResponseCallback, which
                        // gets this fragment. Only exceptions thrown while the request is being
                        // started are caught here.
                        apiClientInterface.getSubscriptionID("razorpay", planID, null, null, new ApiResponseCallback(fragment, 2));
                    } catch (Exception ex) {
                        AppLogger.logError("This " + ex.getMessage());
                    }
                }


                break;

            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = (ViewGroup) inflater.inflate(R.layout.layout_fragment_plan_details, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Each key is optional. A failed cast stops at the first bad key, so the fields after it
        // keep their earlier values, and the failure is only logged.
        Bundle args = getArguments();
        try {
            mUpgradeData = args.containsKey("upgrade_data") ?
                    (HashMap) args.getSerializable("upgrade_data") : null;
            mFeatures = args.containsKey("features") ?
                    (ArrayList) args.getSerializable("features") : null;
            String footNote = args.containsKey("footnote") ? (String) args.getSerializable("footnote") : null;
            String paymentAuthCode = args.containsKey("payment_auth_code") ? (String) args.getSerializable("payment_auth_code") : null;
            paymentGatewayPreference = args.containsKey("payment_gateway_preference") ? (String) args.getSerializable("payment_gateway_preference") : null;
            // These are boxed Integers so that a missing key stays null. updatePagerButtons
            // compares them as numbers and needs both to be set when a pager exists.
            totalPlansSize = args.containsKey("total_plans_size") ? args.getInt("total_plans_size") : null;
            fragmentPosition = args.containsKey("fragment_position") ? args.getInt("fragment_position") : null;
        } catch (Exception ex) {
            AppLogger.info("failed to parse bundle "+ex.getMessage());
        }

        featureList = (ListView) rootView.findViewById(R.id.featureList);

        String planName = mUpgradeData.containsKey("name") ?
                mUpgradeData.get("name").toString() : "";
        // Defaults to "year" and is replaced by the type of the "subscription" value, read with
        // Gson, when that type is not empty. It is only used in the single-price title.
        String period = "year";
        if (mUpgradeData.containsKey("subscription")) {
            try {
                String subs = mUpgradeData.get("subscription").toString();
                Subscription subscription = (Subscription) GsonProvider.getGson().fromJson(subs, Subscription.class);

                if (subscription != null) {
                    String type = subscription.getType();
                    if (!AppUtils.isNullOrEmpty(type)) {
                        period = type;
                    }
                }
            } catch (Exception ex) {
                AppLogger.logError("Error while getting subscription type, error: " + ex.getMessage());
            }
        }

        TextView tvPlanName = (TextView) rootView.findViewById(R.id.plan_name);
        tvPlanName.setText(planName + " Plan");
        TextView tvPlanPricing = (TextView) rootView.findViewById(R.id.plan_pricing);

        // Only the exact spellings "Basic" and "basic" count as the free plan: its price, purchase
        // controls and footnote are hidden, but the pager arrows are still set up.
        if (planName.equals("Basic") || planName.equals("basic")) {
            tvPlanPricing.setVisibility(View.GONE);
            updatePagerButtons();
            ((LinearLayout) rootView.findViewById(R.id.button_frame)).setVisibility(View.INVISIBLE);
            ((Button) rootView.findViewById(R.id.purchase_button)).setVisibility(View.INVISIBLE);

            // hide the footnote view
            LinearLayout tvFootnote = (LinearLayout) rootView.findViewById(R.id.billing_info_frame);
            tvFootnote.setVisibility(View.INVISIBLE);
        } else {
            tvPlanPricing.setVisibility(View.VISIBLE);

            String paymentAuthCode = mUpgradeData.containsKey("payment_auth_code") ?
                    mUpgradeData.get("payment_auth_code").toString() : null;

            if (AppUtils.isNullOrEmpty(paymentAuthCode)) {
                String logTag = AppLogger.TAG;
            }

            // A missing price becomes an empty string, so the option labels still build but show
            // empty brackets.
            String price = mUpgradeData.containsKey("price") ? mUpgradeData.get("price").toString() : "";
            String price_2yr = mUpgradeData.containsKey("price_2yr") ? mUpgradeData.get("price_2yr").toString() : "";

            // A top-level "sku" takes priority. The fallback below is only used when it is missing
            // or empty.
            String sku = mUpgradeData.containsKey("sku") ? mUpgradeData.get("sku").toString() : null;
            LinkedTreeMap platformConfig = null;

            // read android specific config.
            try {
                if (mUpgradeData.containsKey("android")) {
                    platformConfig = (LinkedTreeMap) mUpgradeData.get("android");
                }
            } catch (Exception ex) {
                ErrorLogger.log(ex, "Error while parsing android key in plan details screen: ");
            }

            // The loop runs at most once, because every path ends in break; it is a guarded
            // fallback, not a retry. It takes "sku" from the "android" map, and if the activity is
            // UpgradePlans it swaps in that store's localized price.
            while(AppUtils.isNullOrEmpty(sku)) {
                AppLogger.info("sku not found so falling back.");
                if (null == platformConfig) {
                    break;
                }

                try {
                    sku = platformConfig.containsKey("sku") ? platformConfig.get("sku").toString() : null;

                    if (AppUtils.isNotEmpty(sku)) {
                        if (mActivity instanceof UpgradePlans) {
                            final String localizedPrice = ((UpgradePlans) mActivity).getLocalizedPriceForSku(sku);
                            if (AppUtils.isNotEmpty(localizedPrice)) {
                                price = localizedPrice;
                            }
                        }
                    }
                } catch (Exception ex) {
                    ErrorLogger.log(ex, "Error while initializing sku in plan details screen: ");
                }
                break;
            }

            final Button purchaseButton = (Button) rootView.findViewById(R.id.purchase_button);
            updatePagerButtons();

            TextView tvStrikePrice = (TextView) rootView.findViewById(R.id.strike_price);
            tvStrikePrice.setVisibility(View.GONE);

            // The presence of "id_2yr" selects the two-option layout with 1-year and 2-year radio
            // buttons. Without it the page shows a single price.
            if (mUpgradeData.containsKey("id_2yr")) {
                try {
                    String priceSaved = mUpgradeData.containsKey("price_saved") ?
                            mUpgradeData.get("price_saved").toString() : null;

                    TextView tvPriceSaved = (TextView) rootView.findViewById(R.id.monetary_discount);
                    if (!AppUtils.isNullOrEmpty(priceSaved)) {
                        tvPriceSaved.setText(getString(R.string.pricing_saved_info, priceSaved));
                    } else {
                        tvPriceSaved.setVisibility(View.INVISIBLE);
                    }
                } catch (Exception ex) {
                    AppLogger.info("Failed to show price_saved" + ex.getMessage());
                }

                try {
                    String priceSaved;
                    priceSaved = mUpgradeData.containsKey("price_2yr_saved") ? mUpgradeData.get("price_2yr_saved").toString() : null;
                    TextView tvPriceSaved = (TextView) rootView.findViewById(R.id.monetary_discount_2yr);
                    if (!AppUtils.isNullOrEmpty(priceSaved)) {
                        tvPriceSaved.setText(getString(R.string.pricing_saved_info, priceSaved));
                    } else {
                        tvPriceSaved.setVisibility(View.INVISIBLE);
                    }
                } catch (Exception ex) {
                    AppLogger.logError("Failed to show price_saved_2yr" + ex.getMessage());
                }

                RadioButton rbYearly = (RadioButton) rootView.findViewById(R.id.rb_1year);

                String buttonText = mUpgradeData.containsKey("button_text") ?
                        mUpgradeData.get("button_text").toString() : null;

                if (!AppUtils.isNullOrEmpty(buttonText)) {
                    // For example, button_text "Yearly" with price "$10" produces the label
                    // "Yearly ($10) ".
                    rbYearly.setText(buttonText + " (" + price + ") ");
                } else {
                    rbYearly.setText(getString(R.string.model_radio_button_yearly, price));
                }

                if (null != platformConfig) {
                    // The 1-year option's SKU is taken only from the "android" map, not from the
                    // top-level "sku".
                    rbYearly.setTag(platformConfig.containsKey("sku") ? platformConfig.get("sku").toString() : null);
                }

                // Each radio listener unchecks the other option and copies its own tag to the
                // purchase button. The button's tag therefore always holds the SKU of the option
                // last checked.
                rbYearly.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            RadioButton rb2yr = (RadioButton) rootView.findViewById(R.id.rb_2year);
                            rb2yr.setChecked(false);
                            purchaseButton.setTag(buttonView.getTag());
                        }
                    }
                });

                RadioButton rbDiscounted = (RadioButton) rootView.findViewById(R.id.rb_2year);

                String rb2YearButtonText = mUpgradeData.containsKey("button_text_2yr") ?
                        mUpgradeData.get("button_text_2yr").toString() : null;

                if (null != platformConfig) {
                    // The 2-year SKU comes only from "sku_2yr" in the "android" map. When the
                    // activity knows a localized price for it, that price replaces "price_2yr" in
                    // the label.
                    final String sku_2year = platformConfig.containsKey("sku_2yr") ? platformConfig.get("sku_2yr").toString() : null;
                    rbDiscounted.setTag(sku_2year);

                    if (AppUtils.isNotEmpty(sku_2year)) {
                        if (mActivity instanceof UpgradePlans) {
                            final String localizedPrice = ((UpgradePlans) mActivity).getLocalizedPriceForSku(sku_2year);
                            if (AppUtils.isNotEmpty(localizedPrice)) {
                                price_2yr = localizedPrice;
                            }
                        }
                    }
                }

                if (!AppUtils.isNullOrEmpty(rb2YearButtonText)) {
                    rbDiscounted.setText(rb2YearButtonText + " (" + price_2yr + ") ");
                } else {
                    rbDiscounted.setText(getString(R.string.model_radio_button_discounted, price_2yr));
                }

                rbDiscounted.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            RadioButton rb1yr = (RadioButton) rootView.findViewById(R.id.rb_1year);
                            rb1yr.setChecked(false);
                            purchaseButton.setTag(buttonView.getTag());
                        }
                    }
                });

                purchaseButton.setText(getString(R.string.model_button_purchase, planName));
            } else { // single payment option available
                AppLogger.info("Single payment option available");
                // hide the layout which contains the 2 radiobuttons.
                rootView.findViewById(R.id.plan_choices).setVisibility(View.GONE);

                TextView tvSinglePayPrice = (TextView) rootView.findViewById(R.id.single_pay_option_pricing);
                tvSinglePayPrice.setVisibility(View.VISIBLE);

                // Filled with the price and the billing period worked out above, so a subscription
                // of another type shows that type instead of "year".
                tvSinglePayPrice.setText(getString(R.string.model_single_price_title, price, period));

                String buttonText = mUpgradeData.containsKey("button_text") ?
                        mUpgradeData.get("button_text").toString() : null;


                purchaseButton.setText(AppUtils.isNullOrEmpty(buttonText) ? getString(R.string.model_button_purchase, planName) : buttonText);
                // The tag can be null if no SKU was found anywhere; the click listener then
                // ignores taps on the button.
                purchaseButton.setTag(sku);
            }

            purchaseButton.setOnClickListener(purchaseClickListener);
        }
        ArrayList<UpgradeFeaturesHolder> upgradeFeaturesHolders = new ArrayList<>();
        // A feature key gets a row only if mUpgradeData has a non-empty value for it. For example,
        // the keys ["a", "b"] with only "a" in the map produce one row, labelled with the value of
        // "a".
        for (String f : (ArrayList<String>) mFeatures) {
            String localisedFeatureName = mUpgradeData.containsKey(f) ? mUpgradeData.get(f).toString() : null;
            if (!AppUtils.isNullOrEmpty(localisedFeatureName)) {
                UpgradeFeaturesHolder upgradeFeaturesHolder = new UpgradeFeaturesHolder(f, localisedFeatureName);
                upgradeFeaturesHolders.add(upgradeFeaturesHolder);
            }
        }
        AppLogger.info("Starting setFeatureListAdapter");
        // The adapter's list and inflater fields are assigned directly after it is built, and the
        // row layout comes from the adapter.
        PickerSpinnerAdapter adapter = new PickerSpinnerAdapter((UpgradePlans) mActivity, -1, upgradeFeaturesHolders);
        adapter.list = upgradeFeaturesHolders;
        new AccountDataStore(mActivity);
        adapter.inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (null != featureList) featureList.setAdapter(adapter);

        if (null == mUpgradeData || mUpgradeData.isEmpty()) {
            AppLogger.error("mUpgradeData not expected to be null");
        }

        if (null == mFeatures || mFeatures.isEmpty()) {
            AppLogger.error("mFeatures not expected to be null");
        }
    }

    /**
     * The arrows are looked up in this fragment's view and the pager in the activity. If there is
     * no pager, both arrows are hidden and nothing is wired.
     */
    public void updatePagerButtons() {
        previousButton = (ImageButton) rootView.findViewById(R.id.previous_plan);
        nextButton = (ImageButton) rootView.findViewById(R.id.next_plan);
        ViewPager viewPager = (ViewPager) mActivity.findViewById(R.id.view_pager);
        if (null == viewPager) {
            previousButton.setVisibility(View.INVISIBLE);
            nextButton.setVisibility(View.INVISIBLE);
            return;
        }
        // disable previous plan button if current plan  is the first plan
        if (fragmentPosition == 0) {
            String logTag = AppLogger.TAG;
            previousButton.setEnabled(false);
            previousButton.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.ic_navigate_previous_disabled));
        } else {
            String logTag = AppLogger.TAG;
            previousButton.setEnabled(true);
            previousButton.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.ic_navigate_previous));
        }

        // disable next plan button if current plan  is the last plan
        if (fragmentPosition == (totalPlansSize - 1)) {
            nextButton.setEnabled(false);
            nextButton.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.ic_navigate_next_disabled));
        } else {
            nextButton.setEnabled(true);
            nextButton.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.ic_navigate_next));
        }

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The move is relative to the pager's current page, not to fragmentPosition, with
                // smooth scrolling. At the ends the disabled arrows keep it from going out of
                // range.
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
            }
        });

        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() - 1, true);
            }
        });

    }
}
