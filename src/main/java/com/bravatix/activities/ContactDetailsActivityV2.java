/*
 * Shows one contact's profile as a header plus swipeable card tabs in a MaterialViewPager.
 * onCreate finds the contact from a deep link, the contact cache or database, a parcelled object
 * or a contact id. It then calls setupHeader to fill the name, position, colours and photos, and
 * initContainer to choose one of four adapter builders and select the starting tab through
 * findTabIndex. For a deep-linked user not stored locally, a cloud search runs, and searchCallback
 * later runs setupHeader and initContainer(true) itself. The contact field is the state every
 * builder reads. Cards report edits through ContactHolder, and finish returns that flag to the
 * caller.
 */
package com.bravatix.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.appcompat.app.ActionBar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.github.florent37.materialviewpager.MaterialViewPager;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.bravatix.adapters.CardsPagerAdapter;
import com.bravatix.cards.AlbumCard;
import com.bravatix.cards.BillCard;
import com.bravatix.cards.ContactBioCard;
import com.bravatix.cards.MembersCard;
import com.bravatix.cards.MessagesCard;
import com.bravatix.cards.NoticesCard;
import com.bravatix.cards.PnrStatusCard;
import com.bravatix.cards.ServicesCard;
import com.bravatix.cards.TrainScheduleCard;
import com.bravatix.fragments.InfoFragment;
import com.bravatix.interfaces.CardInterface;
import com.bravatix.interfaces.ContactHolder;
import com.bravatix.models.ContactDb;
import com.bravatix.models.ContactDbManager;
import com.bravatix.models.ContactInfo;
import com.bravatix.models.IContact;
import com.bravatix.models.IContactsCache;
import com.bravatix.models.IRawContact;
import com.bravatix.models.Name;
import com.bravatix.models.Phone;
import com.bravatix.models.Photo;
import app.network.ApiClientFactory;
import com.bravatix.restapi.BravaTixApiClient;
import com.bravatix.util.AppUtils;
import com.bravatix.util.BusinessCardStore;
import features.FeatureFlags;
import com.bravatix.util.Logger;
import com.eltavik.profiledisplay.ProfileDisplayFragment;
import com.eltavik.helperclasses.AccountDataStore;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;

import net.BravaTix.R;
import net.common.prefs.SharedPreferencesStore;
import net.eltavik.otheractivities.CommonWebViewActivity;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ContactDetailsActivityV2 extends BaseActivity implements ContactHolder {

    /**
     * Each method that needs the pager looks it up again with findViewById and reassigns this
     * field.
     */
    private MaterialViewPager materialViewPager;
    private ImageView headerProfilePhoto;
    private TextView headerNameText;
    private TextView headerPositionText;

    /**
     * Set in onCreate or searchCallback and read by every builder and by getIContact; it stays
     * null while a cloud search is pending.
     */
    private IContact contact = null;
    private String contactKey = null;
    /**
     * Set only through hasIContactDataChanged and sent back in the result built by finish.
     */
    private boolean contactDataChanged = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_v2);
        final Intent intent = getIntent();
        // True only when a cloud search was started, so the missing-contact check below waits for
        // searchCallback instead of closing the screen.
        boolean searchPending = false;

        // The deep-link path acts only on an "bravatix" scheme (any case) with a "userid" extra.
        // A local user is shown at once. Otherwise a cloud search runs, and searchCallback builds
        // the screen later.
        if (getIntent().getBooleanExtra("is_deep_link_flag", false)) {
            Bundle extras = getIntent().getExtras();
            try {
                String deepLinkURI = null;

                if (extras != null) {
                    // extract the deep link URI
                    if (extras.containsKey("deep_link_uri")) {
                        deepLinkURI = extras.getString("deep_link_uri");
                    }

                    if (deepLinkURI != null) {
                        // A malformed string makes the URI constructor throw URISyntaxException,
                        // which the first catch below logs.
                        URI uri = new URI(deepLinkURI);

                        String scheme = uri.getScheme();
                        if (scheme != null && scheme.equalsIgnoreCase("bravatix")) {
                            if (extras.containsKey("userid")) {
                                // Deeplink to be opened
                                String userid = extras.getString("userid");
                                ContactDb deepLinkContact = ContactDbManager.getByUsername(null, userid);
                                if (deepLinkContact != null) {
                                    contact = deepLinkContact.toIContactWithRawContacts();
                                    initContainer(false);
                                } else {
                                    // search by username on Intouch Cloud
                                    String accountId = AccountDataStore.getSyncToken();
                                    BravaTixApiClient iApiClient = ApiClientFactory.create(mActivity, accountId);
                                    // The request body is a one-field JSON object, for example
                                    // {"input":"someuser"}.
                                    JsonObject jContact = new JsonObject();
                                    jContact.addProperty("input", userid);

                                    // The progress dialog stays up until initContainer finds the
                                    // pager or searchCallback.failure hides it.
                                    AppUtils.showProgress(mActivity, null, getString(R.string.please_wait_dots), true);
                                    iApiClient.searchIntouchUser(jContact, searchCallback);
                                    searchPending = true;
                                }
                            } else {
                                Logger.warn("Path not received. Deep Linking not possible");
                            }
                        }
                    } else {
                        Logger.warn("URL received for deep linking is null");
                    }
                } else {
                    Logger.warn("Null bundle received. Cannot proceed");
                }
            } catch (URISyntaxException exc) {
                Logger.warn("Unsupported URL received. can not parse");
            } catch (final Exception e) {
                e.printStackTrace();
                Logger.warn("Crash: Deep linking aborted.");
            }
        } if (intent.hasExtra("icontact_id")) {
            /*
            * If icontact id is provided, first access IContactsCache to retrieve the icontact object.
            * If no object is found in IContactsCache, search the IContactDb and convert it to iContact.
            * */

            final String icontact_id = intent.getStringExtra("icontact_id");
            Logger.verbose("Input is IContact ID: " + icontact_id);
            contact = IContactsCache.getInstance().get(icontact_id);
            if(contact == null) { // check in DB
                ContactDb iContactDb = ContactDbManager.getByIContactId(null, icontact_id);
                if (iContactDb != null) {
                    contact = iContactDb.toIContactWithRawContacts();
                }
            }

        } else if (intent.hasExtra("icontact")) {
            Logger.verbose("Input is iContact object");
            // The whole contact comes parcelled inside the intent, so no lookup is needed.
            contact = intent.getParcelableExtra("icontact");
        } else if (intent.hasExtra("contact_id")) {
            String _id = intent.getStringExtra("contact_id");
            Logger.verbose("Input is ContactID: " + _id);
            // A null result leaves contact null, so the check below closes the activity.
            contact = ContactDbManager.getIContactForContactId(_id);
            if(contact == null) {
                Logger.warn("No iContactDB found for ContactID (" + _id + ")");
            }
        }

        // Without a contact the screen closes, unless a deep-link cloud search is pending. That
        // search may still supply the contact through searchCallback.
        if (contact == null && !searchPending) {
            finish();
        } else {
            // With a search pending and no contact yet, the header and cards are left for
            // searchCallback; only the pager reference is taken now.
            if(contact != null) {
                setupHeader();
                initContainer(false);
            }

            materialViewPager = (MaterialViewPager) findViewById(R.id.materialViewPager);
        }
    }

    /**
     * Fills the header views from the contact and sets up the toolbar back icon. Missing views are
     * logged and skipped one by one, so a layout without a header still gets its photo and toolbar
     * handled. If the launch was not a deep link, it also builds the cards by calling
     * initContainer(false). Returns at once when contact is null, for example after a cloud search
     * whose body parsed to nothing.
     */
    private void setupHeader() {
        if (contact == null) {
            Logger.warn("ICOntact cannot be null here. Returning.");
            return;
        }

        final View headerContainer = findViewById(R.id.header_container);
        if (headerContainer == null) {
            Logger.warn("Header came out null, need to find some other way !");
        } else {
            headerNameText = (TextView) findViewById(R.id.header_name_text);
            if (headerNameText != null) {
                SharedPreferencesStore mSharedPreferencesStore = new SharedPreferencesStore(mActivity,
                        "intouchid_shared_preferences");
                // Read from the named preferences file, defaulting to first-name-first when the
                // key was never saved.
                final boolean isLastNameFirst = mSharedPreferencesStore
                        .getBoolean("com.bravatix.preferences.last_name_first", false);
                headerNameText.setText(IContact.getNameForDisplay(contact, isLastNameFirst));
            }

            String color = contact.getColorForCover();
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so
            // the contact must supply a valid colour such as "#3F51B5". This flat colour shows
            // until the cover image below loads.
            headerContainer.setBackgroundDrawable(new ColorDrawable(Color.parseColor(color)));

            String coverPhoto = contact.getCoverPhoto();
            // Loads asynchronously; on success the cover bitmap replaces the colour background,
            // and on failure the colour stays.
            ImageLoader.getInstance().loadImage(coverPhoto, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);
                    Logger.debug("Loading completed");
                    BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), loadedImage);
                    // setBackground exists from API 16, yet this test sends API 16 and below to
                    // the older setBackgroundDrawable.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                        headerContainer.setBackground(bitmapDrawable);
                    } else {
                        headerContainer.setBackgroundDrawable(bitmapDrawable);
                    }
                }
            });

            headerPositionText = (TextView) headerContainer.findViewById(R.id.header_position_text);
            if (headerPositionText != null) {

                String orgName = contact.getOrganizationName();
                String orgPosition = contact.getOrganizationPosition();
                // Organisation name, optionally followed by " • " and the position; for example,
                // "Sales" and "Lead" give "Sales • Lead". A position with no organisation name
                // leaves this null, so nothing is shown.
                String wtd = null; // will be what to display

                if (!AppUtils.isEmpty(orgName)) {
                    wtd = orgName;
                    if (!AppUtils.isEmpty(orgPosition)) {
                        wtd += " \u2022 " + orgPosition;
                    }
                }

                if (!AppUtils.isEmpty(wtd)) {
                    Logger.debug("setting vusibility text");
                    headerPositionText.setText(wtd);
                } else {
                    Logger.debug("setting vusibility to invisible");
                    // INVISIBLE rather than GONE keeps the line's space in the header layout.
                    headerPositionText.setVisibility(View.INVISIBLE);
                }
            } else {
                Logger.warn("textview is null");
            }
        }

        headerProfilePhoto = (ImageView) findViewById(R.id.header_profile_photo);
        if (headerProfilePhoto == null) {
            Logger.warn("Logo is null");
        } else {
            if (contact != null) {
                Photo photo = contact.getPhoto();
                if (photo != null) {
                    // Skipped when the contact has no photo, so the layout's default image stays.
                    ProfileDisplayFragment.loadPhoto(mActivity, photo, headerProfilePhoto, false);
                }
            }
        }

        // allow back icon on activity
        initToolbar();
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(R.drawable.in_ic_back_white_with_shadow);
        }

        // Deep-link launches skip this because their own callers run initContainer.
        if (contact != null) {
            if (getIntent().getBooleanExtra("is_deep_link_flag", false)) {
                // nothing
            } else {
                Logger.debug("Calling initContaiberFragments");
                initContainer(false);
            }
        }
    }

    /**
     * Builds the card adapter for the current contact and attaches it to the pager. fromServer is
     * true only when the contact came from the cloud search. Before a builder runs, contact may be
     * null, and then the display name is "" and mci is null. Hides the progress dialog only when
     * the pager view is found.
     */
    protected final void initContainer(boolean fromServer) {

        CardsPagerAdapter mAdapter = null;

        LinearLayout mContainer = (LinearLayout) findViewById(R.id.container);

        // Undoes the GONE set by searchCallback.failure, so a later build shows the cards again.
        if (mContainer != null) mContainer.setVisibility(View.VISIBLE);

        materialViewPager = (MaterialViewPager) findViewById(R.id.materialViewPager);
        String mci = null;
        Name name = null;
        if (contact != null) {
            name = contact.getName();
            mci = contact.getMci();
        }

        String displayName = "";
        if (name != null) {
            displayName = contact.getName().getNameForDisplay();
        }
        Logger.debug("display name : " + displayName);

        if (FeatureFlags.get(mActivity).isEnabled("internal_user")) {
            Logger.debug("Has permission");
        } else {
            Logger.warn("Does not have the permission");
        }

        // Checks run in order and the first match wins. For example, with the internal_user flag
        // on, a name of "HDFC Bank" lowercases to "hdfc bank" and gets the services adapter. With
        // the flag off, the same contact goes to the manual adapter when it has no mci and is
        // local, and otherwise to the contact adapter.
        if (displayName.toLowerCase().startsWith("indian railways") &&
                FeatureFlags.get(mActivity).isEnabled("internal_user")) {
            // train
            mAdapter = createTrainAdapter();
        } else if ((displayName.toLowerCase().startsWith("airtel")
                || displayName.toLowerCase().startsWith("hdfc")) &&
                FeatureFlags.get(mActivity).isEnabled("internal_user")) {
            // airtel or hdfc
            Logger.debug("airtel OR hdfc");
            mAdapter = createServicesAdapter();
        } else if (mci == null && !fromServer) {
            if (TextUtils.isEmpty(mci)) {
                Logger.debug("manual contacts");
                mAdapter = createManualContactAdapter();
            }
        } else if (!FeatureFlags.get(mActivity).isEnabled("internal_user")
                && !mIntouchAccountManager.isSignedIn()) {
            Logger.debug("Calling initAutoContainer");
            mAdapter = createContactAdapter(fromServer);

        } else {
            // if its a contact and not of above
            Logger.debug("Calling initAutoContainer");
            mAdapter = createContactAdapter(fromServer);
        }

        if (materialViewPager != null) {
            AppUtils.hideProgress();
            materialViewPager.getViewPager().setAdapter(mAdapter);
            materialViewPager.getViewPager().setOffscreenPageLimit(0);

            // Links the title strip to the pager so tab titles follow the adapter's titles list.
            materialViewPager.getPagerTitleStrip().setViewPager(materialViewPager.getViewPager());

            // Picks the starting tab from a card name in the deep link or the intent, falling back
            // to the first tab.
            int tabIndex = findTabIndex(mAdapter.titles);
            materialViewPager.getViewPager().setCurrentItem(tabIndex);
        } else {
            Logger.warn("ViewPager is null");
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false means this activity shows no options menu of its own.
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the up/home button is handled here: it closes the screen and consumes the event;
        // other items return false and are left for other handlers.
        boolean val = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                val = true;
                break;
        }
        return val;
    }

    @Override
    public void finish() {
        // Every close that goes through this method, including onCreate's early exit and the up
        // button, returns RESULT_OK with the changed-data flag.
        Intent dataIntent = new Intent();
        dataIntent.putExtra("contact_data_changed", contactDataChanged);
        setResult(RESULT_OK, dataIntent);
        super.finish();
    }

    @Override
    public IContact getIContact() {
        return this.contact;
    }

    @Override
    public void hasIContactDataChanged(boolean hasChanged) {
        // Kept until finish, where it is put into the result intent.
        this.contactDataChanged = hasChanged;
        Logger.verbose("hasChanged iContact? " + contactDataChanged);
    }


    /**
     * Handles the cloud search started in onCreate. On success the response body is parsed into
     * ContactInfo and used as the contact, and then the header and cards are built with fromServer
     * true. On failure the card container is swapped for the empty-message view.
     */
    Callback<Response> searchCallback = new Callback<Response>() {
        @Override
        public void success(Response result, Response response) {
            String resp = AppUtils.getResponseString(result);
            Gson gson = new Gson();
            // Gson gives null for an empty body, and then contact stays null; setupHeader then
            // returns early, and initContainer still builds a contact adapter.
            ContactInfo contactInfo = gson.fromJson(resp, ContactInfo.class);

            if (contactInfo != null) {
                contact = contactInfo.getIContact();
            }
            setupHeader();
            initContainer(true);
        }

        @Override
        public void failure(RetrofitError error) {
            // Hidden here because initContainer, which would otherwise hide it, is never reached
            // on failure.
            if (AppUtils.isProgressShowing()) {
                AppUtils.hideProgress();
            }

            final LinearLayout mEmpMsg = (LinearLayout) findViewById(R.id.empty_msg);
            final LinearLayout mContainer = (LinearLayout) findViewById(R.id.container);
            // Both views must exist in the layout; otherwise only the log line below records the
            // failure.
            if (mEmpMsg != null && mContainer != null) {
                mContainer.setVisibility(View.GONE);
                mEmpMsg.setVisibility(View.VISIBLE);
            }
            Logger.warn("API Failed, Error retriving contact info from server");
            return;
        }
    };


    /**
     * Builds the standard tabs: an Info card, then either group cards or person cards gated by
     * feature flags. A group gets Info, Notices and Members. A person gets Info and Messages, plus
     * Album and Bio when internal_user is on and Payments when feature_moneyio is on. The title
     * list is built in the same order, so tab positions match card positions.
     */
    private CardsPagerAdapter createContactAdapter(boolean fromServer) {

        CardsPagerAdapter mAdapter;

        materialViewPager = (MaterialViewPager) findViewById(R.id.materialViewPager);

        // Clears the activity title so only the header shows the contact's name.
        setTitle(null);

        ProfileDisplayFragment card;
        Bundle b = new Bundle();

        String mciFromIntent = getIntent().getStringExtra("com.bravatix.intent.extras.contact.username");
        ArrayList<Fragment> cards = new ArrayList<Fragment>();

        // A local contact with no username extra gets the full profile fragment; contacts from the
        // intent username or the cloud search get InfoFragment.
        if (AppUtils.isEmpty(mciFromIntent) && !fromServer) {
            //show contact details
            Logger.verbose("showing contact detilas");
            card = new ProfileDisplayFragment();
        } else {
            //show profile
            Logger.verbose("showing contact detilas online");

            if (getIntent().getBooleanExtra("is_deep_link_flag", false)) {
                if (contact != null && fromServer) {
                    // For a deep-linked user found online, the store is cleared first so that only
                    // this contact is kept, under the deeplink_user_icontact key.
                    BusinessCardStore.clear();
                    BusinessCardStore.save("deeplink_user_icontact", contact);
                }
            }

            // InfoFragment is assigned to a ProfileDisplayFragment variable, so it extends that
            // class and takes the same arguments and title.
            card = new InfoFragment();
        }
        b.putBoolean("has_options_menu", true);
        card.setArguments(b);
        card.setCardTitle("Info", "Info");
        cards.add(card);

        String types = null;
        if (contact != null) {
            types = contact.getType();
        }
        // The type check ignores case, so "Group" and "GROUP" also get the notices and members
        // tabs.
        if (types != null && types.equalsIgnoreCase("group")) {
            //add notices
            NoticesCard noticesCard = new NoticesCard();
            noticesCard.setTitles(getString(R.string.label_notices), getString(R.string.label_notices));
            cards.add(noticesCard);
            MembersCard membersCard = new MembersCard();
            membersCard.setTitles(getString(R.string.label_members), getString(R.string.label_members));
            // The members card gets a relative path built from the contact's mci; for example, mci
            // "abc" gives "users/abc/members".
            membersCard.setUrl("users/" + contact.getMci() + "/members");
            cards.add(membersCard);
        } else {
            //add msgs card
            MessagesCard messagesCard = new MessagesCard();
            messagesCard.setTitles(getString(R.string.label_messages), getString(R.string.label_messages));
            cards.add(messagesCard);
            if (FeatureFlags.get(mActivity).isEnabled("internal_user")) {
                //Photo Card Addition
                AlbumCard photoCard = new AlbumCard();
                cards.add(photoCard);
                // Bio Card Addition
                ContactBioCard bioCard = new ContactBioCard();
                bioCard.contact = contact;
                cards.add(bioCard);
            }

            if (FeatureFlags.get(mActivity).isEnabled("feature_moneyio")) {
                BillCard billCard = new BillCard();
                billCard.setTitles("Payments", "Payments");
                cards.add(billCard);
            }
        }

        ArrayList<String> titles;
        titles = new ArrayList<String>();
        // A fragment that is not a CardInterface still adds a null title, so titles.get(i) always
        // belongs to cards.get(i).
        for (Fragment c : cards) {
            CardInterface cardInterface;
            if (c instanceof CardInterface) {
                cardInterface = (CardInterface) c;

                titles.add(cardInterface.getTitle());
            } else {
                Logger.error("card is not implementing CardInterface");
                titles.add(null);
            }
        }

        mAdapter = new CardsPagerAdapter(getSupportFragmentManager(), cards, titles);
        return mAdapter;
    }

    /**
     * Builds the tabs for service providers: Info, Messages (only when the primary raw contact has
     * a phone list), Services and, when feature_moneyio is on, Payments. It expects a non-null
     * contact, which holds here because initContainer picks this builder only for a matching
     * display name.
     */
    private CardsPagerAdapter createServicesAdapter() {
        CardsPagerAdapter mAdapter;

        ArrayList<Fragment> cards = new ArrayList<Fragment>();
        ProfileDisplayFragment card;

        card = new ProfileDisplayFragment();
        Bundle b = new Bundle();
        b.putBoolean("has_options_menu", true);
        card.setArguments(b);
        card.setCardTitle(getString(R.string.label_info), getString(R.string.label_info));
        cards.add(card);

        // Stays "" when the contact has no name, and that empty value is then what the messages
        // and services cards receive.
        String uName = "";

        Name name = contact.getName();
        if (name != null) {
            uName = name.getNameForDisplay();
        }
        //also add msgs card
        MessagesCard messagesCard = new MessagesCard();
        Bundle b1 = new Bundle();
        IRawContact irc = contact.getPrimaryIRawContact();
        if (irc != null) {
            ArrayList<Phone> phones = irc.getPhone();
            if (phones != null) {
                // Numbers are copied in list order; for example, two phones give a two-element
                // array for the messages card.
                String[] listNums = new String[phones.size()];
                int i = 0;
                for (Phone phone : phones) {
                    listNums[i] = phone.getPhoneNumber();
                    i++;
                }
                b1.putStringArray("numbers", listNums);
                b1.putString("user_name", uName);
                messagesCard.setArguments(b1);
                messagesCard.setTitles(getString(R.string.label_messages), getString(R.string.label_messages));
                cards.add(messagesCard);
            }

        }

        // add services card
        ServicesCard servicesCard = new ServicesCard();
        Bundle b2 = new Bundle();
        // The services card receives the contact's display name as its operator name.
        b2.putString("operator_name", uName);
        servicesCard.setArguments(b2);
        servicesCard.setTitles(getString(R.string.label_services), getString(R.string.label_services));
        cards.add(servicesCard);

        if (FeatureFlags.get(mActivity).isEnabled("feature_moneyio")) {
            BillCard billCard = new BillCard();
            billCard.setTitles("Payments", "Payments");
            cards.add(billCard);
        }

        ArrayList<String> titles = new ArrayList<String>();
        for (Fragment c : cards) {
            CardInterface cardInterface;
            if (c instanceof CardInterface) {
                cardInterface = (CardInterface) c;

                titles.add(cardInterface.getTitle());
            } else {
                Logger.warn("Looks like u added fragment in fragments list which is not a 'CARD'");
                titles.add(null);
            }
        }
        mAdapter = new CardsPagerAdapter(getSupportFragmentManager(), cards, titles);

        return mAdapter;
    }

    /**
     * Builds the fixed railway tabs: Info, PNR status and train schedule, with no feature-flag
     * cards.
     */
    private CardsPagerAdapter createTrainAdapter() {
        CardsPagerAdapter mAdapter;

        ArrayList<Fragment> cards = new ArrayList<Fragment>();
        Fragment card;

        ProfileDisplayFragment profileCard = new ProfileDisplayFragment();
        Bundle b = new Bundle();
        b.putBoolean("has_options_menu", true);
        profileCard.setCardTitle(getString(R.string.label_info), getString(R.string.label_info));
        profileCard.setArguments(b);
        // Stored as a plain Fragment so it fits the list type shared with the other cards.
        card = (Fragment) profileCard;
        cards.add(card);

        //add pnr card
        PnrStatusCard pnrCard = new PnrStatusCard();
        pnrCard.setTitles(getString(R.string.label_pnr_status), getString(R.string.label_pnr_status));
        cards.add(pnrCard);

        TrainScheduleCard trainCard = new TrainScheduleCard();
        trainCard.setTitles(getString(R.string.label_train_status), getString(R.string.label_train_status));
        cards.add(trainCard);

        ArrayList<String> titles = new ArrayList<String>();
        for (Fragment c : cards) {
            CardInterface cardInterface;
            if (c instanceof CardInterface) {
                cardInterface = (CardInterface) c;

                titles.add(cardInterface.getTitle());
            } else {
                Logger.warn("Looks like u added fragment in fragments list which is not a 'CARD'");
                titles.add(null);
            }
        }

        mAdapter = new CardsPagerAdapter(getSupportFragmentManager(), cards, titles);
        return mAdapter;
    }

    /**
     * Builds the tabs for a manually stored contact: Info, Messages and, when feature_moneyio is
     * on, Payments. The messages card is always added; when there is no primary raw contact it
     * gets only the user name and no numbers.
     */
    private CardsPagerAdapter createManualContactAdapter() {
        CardsPagerAdapter mAdapter;

        ArrayList<Fragment> cards = new ArrayList<Fragment>();
        Fragment card;
        // Logs the username extra, which for this path is usually absent and so prints null.
        Logger.info(" username: " + getIntent().getStringExtra("com.bravatix.intent.extras.contact.username"));
        ProfileDisplayFragment profileCard = new ProfileDisplayFragment();
        Bundle b = new Bundle();
        b.putBoolean("has_options_menu", true);
        profileCard.setCardTitle(getString(R.string.label_info), getString(R.string.label_info));
        profileCard.setArguments(b);
        card = (Fragment) profileCard;
        cards.add(card);

        MessagesCard messagesCard = new MessagesCard();
        Bundle bm = new Bundle();

        String uName = "";

        IRawContact irc = null;
        Name name = null;
        if (contact != null) {
            irc = contact.getPrimaryIRawContact();
            name = contact.getName();
        }


        if (irc != null) {
            ArrayList<Phone> phones = irc.getPhone();
            String[] listNums = new String[phones.size()];
            int i = 0;
            for (Phone phone : phones) {
                listNums[i] = phone.getPhoneNumber();
                i++;
            }
            bm.putStringArray("numbers", listNums);
        }
        if (name != null) {
            uName = name.getNameForDisplay();
        }
        // An empty string is passed when the contact has no name, so the key is always present.
        bm.putString("user_name", uName);
        messagesCard.setArguments(bm);
        messagesCard.setTitles(getString(R.string.label_messages), getString(R.string.label_messages));
        cards.add(messagesCard);
        if (FeatureFlags.get(mActivity).isEnabled("feature_moneyio")) {
            BillCard billCard = new BillCard();
            billCard.setTitles("Payments", "Payments");
            cards.add(billCard);
        }

        ArrayList<String> titles = new ArrayList<String>();
        for (Fragment c : cards) {
            CardInterface cardInterface;
            if (c instanceof CardInterface) {
                cardInterface = (CardInterface) c;

                titles.add(cardInterface.getTitle());
            } else {
                Logger.warn("Looks like u added fragment in fragments list which is not a 'CARD'");
                titles.add(null);
            }
        }

        mAdapter = new CardsPagerAdapter(getSupportFragmentManager(), cards, titles);
        return mAdapter;
    }

    /*
     * Find the correct tab number to show, from the card name passed in the
     * deep link or in the intent extras.
     */
    private int findTabIndex(ArrayList<String> titleList) {
        // Defaults to the first tab whenever no name is given or no title matches.
        int tab_number = 0;
        String tab_name = null;
        // Works on an array copy, so the loop below indexes titles by position.
        String[] titles = titleList.toArray(new String[titleList.size()]);

        // Repeats onCreate's deep-link checks to read the optional cardname extra; the URI is
        // parsed again only to check its scheme.
        if (getIntent().getBooleanExtra("is_deep_link_flag", false)) {
            Bundle extras = getIntent().getExtras();
            try {
                String deepLinkURI = null;

                if (extras != null) {
                    // extract the deep link URI
                    if (extras.containsKey("deep_link_uri")) {
                        deepLinkURI = extras.getString("deep_link_uri");
                    }

                    if (deepLinkURI != null) {
                        URI uri = new URI(deepLinkURI);

                        String scheme = uri.getScheme();
                        if (scheme != null && scheme.equalsIgnoreCase("bravatix")) {
                            String cardname = null;

                            if (extras.containsKey("cardname")) {
                                // Deeplink to be opened
                                cardname = extras.getString("cardname");
                                tab_name = cardname;
                            } else {
                                Logger.warn("Path not received. Deep Linking not possible");
                            }
                        }
                    } else {
                        Logger.warn("URL received for deep linking is null");
                    }
                } else {
                    Logger.warn("Null bundle received. Cannot proceed");
                }
            } catch (URISyntaxException exc) {
                Logger.warn("Unsupported URL received. can not parse");
            } catch (final Exception e) {
                // Unlike onCreate, any other exception is only logged, and the tab search goes on
                // with whatever tab_name holds.
                Logger.warn("Crash: Deep linking aborted.");
            }
        }


        // An explicit card_name extra takes priority over the deep-link card name.
        if (getIntent().hasExtra("card_name")) {
            tab_name = getIntent().getStringExtra("card_name");
        }
        Logger.verbose("Tab to be sleected :" + tab_name);
        if (tab_name != null) {
            // Tab name is sent. Search in the array adapter's cards.
            for (int i = 0; i < titles.length; i++) {
                Logger.verbose("title no " + i + titles[i]);
                // The match is a case-insensitive substring test and the first match wins; for
                // example, "pay" selects "Payments", and "info" selects the first tab titled
                // "Info".
                if (titles[i].toLowerCase().contains(tab_name.toLowerCase())) {
                    tab_number = i;
                    break;
                }
            }

        }

        return tab_number;
    }

    /**
     * Opens the matching web page for three known text views; views that are not a TextView, and
     * other ids, are ignored.
     */
    public void openLink(View view) {
        Logger.debug("textview click captured");
        if (!(view instanceof TextView)) {
            return;
        }
        final TextView tv = (TextView) view;
        int id = tv.getId();
        switch (id) {
            case R.id.powered_by_instamojo_educate:
                openWebPage(getString(R.string.link_instamojo));
                break;
            case R.id.pricing_educate:
                openWebPage(getString(R.string.link_pricing));
                break;
            case R.id.faq_educate:
                openWebPage(getString(R.string.link_faq));
                break;
        }
    }

    /**
     * Opens the URL inside the app's own web-view activity rather than an external browser.
     */
    private void openWebPage(final String url) {
        final Intent i = new Intent(mActivity, CommonWebViewActivity.class);
        i.putExtra("com.eltavik.commonwebview.url_to_open", url);
        // Both flags are turned off for this screen: the page is not requested with a POST, and
        // in-page back navigation is not enabled.
        i.putExtra("com.eltavik.commonwebview.should_do_post", false);
        i.putExtra("com.eltavik.commonwebview.should_navigate_back", false);
        mActivity.startActivity(i);
    }


}
