/*
 * Shows one saved profile of the signed-in user as a read-only card. onCreateView takes the
 * profile uid from the fragment arguments, parses the user profile JSON held by the account
 * manager with Gson, and fills the header, photo, phone, address, email, event, website,
 * organization, stats and social sections from that profile. In each list section, every row is
 * tagged with its map key, a key that already has a tagged view is skipped, and a section with no
 * entries is hidden. Static helpers build single address, social, event and website rows with
 * shared click listeners. Instance methods handle clipboard copy, link opening, sharing (a server
 * link when online, stored text otherwise) and a camera-then-crop flow whose result sets
 * profileImageLoaded, which a later onCreateView checks.
 */
package app.cardprofile;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.bravatix.R;
import com.bravatix.models.Address;
import com.bravatix.models.Card;
import com.bravatix.models.CardProfile;
import com.bravatix.models.Email;
import com.bravatix.models.Event;
import com.bravatix.models.Name;
import com.bravatix.models.Organization;
import com.bravatix.models.Phone;
import com.bravatix.models.Photo;
import com.bravatix.models.Social;
import com.bravatix.models.UserProfile;
import com.bravatix.models.Website;
import com.bravatix.utils.AppUtils;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppConstants;
import com.bravatix.utils.CacheManager;
import com.bravatix.cardfragments.basecard.BaseCardFragment;
import com.fenvarix.PresenterCardView;
import com.bravatix.adapters.AvatarBitmapTarget;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.eltavik.profiledisplay.CardProfileView;
import com.eltavik.helperclasses.AccountDataStore;
import app.actions.ActionClickListener;
import ui.DialogUtils;
import app.network.ApiClientFactory;
import app.dialogs.DialogCallbacks;
import app.dialogs.ShareDialogFragment;
import app.debug.listeners.DebugButtonClickListener;
import app.ui.listeners.ItemLongClickListener;


import java.util.HashMap;
import java.util.Objects;

/**
 * Card fragment for one profile, chosen by the "profile_uid" argument, and the DialogCallbacks
 * receiver for its dialogs. Its click listeners are each created with a reference to this fragment
 * and an integer code.
 */
public class CardProfileFragment extends BaseCardFragment implements DialogCallbacks {

    /**
     * Root of the card layout. It is assigned in onCreateView, read later by onViewCreated and
     * onActivityResult, and stays null until onCreateView has run.
     */
    public ViewGroup rootView = null;
    /**
     * Becomes true once a cropped camera image is shown. While it is true, onCreateView skips the
     * whole photo section, so the placeholder and the remote photo do not replace that bitmap.
     */
    public boolean profileImageLoaded = false;

    /**
     * One listener instance per row kind, shared by every row of that kind: phones use code 0, the
     * mobile buttons code 1 and email rows code 2.
     */
    public final ProfileClickListener phoneClickListener = new ProfileClickListener(this, 0);
    public final ProfileClickListener mobileClickListener = new ProfileClickListener(this, 1);
    public final ProfileClickListener emailClickListener = new ProfileClickListener(this, 2);

    /**
     * Inflater passed to onCreateView. Organization rows are inflated through it, while the other
     * rows use LayoutInflater.from on the activity.
     */
    public LayoutInflater inflater;

    /**
     * Three optional action views, looked up in onViewCreated. Each may be null when the layout
     * lacks it.
     */
    public View firstActionView;
    public View secondActionView;
    public View thirdActionView;

    /**
     * When set, onCreateView hands the parsed profile to it. It must then be a CardProfileBinder,
     * because the code casts it to reach cardProfileView.
     */
    public CardProfileListener profileViewHolder;

    public int lastRequestCode;

    public CardProfileFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The card layout is set in onCreate, which the lifecycle runs before onCreateView calls
        // super.onCreateView to obtain rootView.
        super.onCreate(savedInstanceState);
        setCardContentView(R.layout.fragment_card_profile_settings);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {

        // The cast assumes the base class returns a ViewGroup. Every lookup below runs against
        // this root.
        this.rootView = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);
        this.inflater = inflater;

        // Nothing is filled when the arguments are missing or the uid is blank. The action view
        // listeners at the end of the method are still wired in that case.
        final Bundle arguments = getArguments();
        if (arguments != null) {
            final String profileUid = arguments.getString("profile_uid", null);

            if (!AppUtils.isBlank(profileUid)) {

                // The account manager returns one JSON string holding all of the user's profiles.
                // It is parsed with Gson, and the entry for this uid is taken from the uid map.
                // Each null along that chain logs its own message and leaves the card unfilled.
                String userProfileJsonAsString = mIntouchAccountManager.getUserProfile();

                if (userProfileJsonAsString != null) {
                    // Gson returns null for a JSON null literal, which the next check catches.
                    // Malformed JSON throws out of onCreateView instead.
                    UserProfile userProfile = new Gson().fromJson(userProfileJsonAsString, UserProfile.class);
                    if (userProfile != null) {
                        HashMap<String, UserProfile.Profile> profileMap = userProfile.getUidProfileMap();
                        if (profileMap != null) {
                            UserProfile.Profile currentProfile = profileMap.get(profileUid);
                            if (currentProfile != null) {

                                currentProfile.toString();
                                // for set the header views
                                final LinearLayout linearLayoutNames = (LinearLayout) this.rootView.findViewById(R.id.ll_names);

                                {
                                    // The header plank shows the display name as white text on the
                                    // toolbar colour and carries the profile's name element id as
                                    // its tag. A null display name throws inside the try, so the
                                    // error is logged and the header is left out.
                                    final Name profileDisplayName = currentProfile.getProfileDisplayName();
                                    final String nameId = currentProfile.getNameElement();
                                    try {
                                        // The plank is inflated with a null parent, so its layout
                                        // parameters come from addView on the names container
                                        // rather than from the plank's own root attributes.
                                        final View nameHeaderPlank = mActivity.getLayoutInflater().inflate(R.layout.profile_editor_plank_header, null);
                                        final String nameFormatted = profileDisplayName.getNameForDisplay();
                                        TextView titleTextView = (TextView) nameHeaderPlank.findViewById(R.id.tv_title);
                                        titleTextView.setTextColor(Color.WHITE);
                                        titleTextView.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.toolbar_default));
                                        titleTextView.setText(nameFormatted);
                                        nameHeaderPlank.setTag(nameId);
                                        linearLayoutNames.addView(nameHeaderPlank);
                                    } catch (Exception e) {
                                        AppLogger.logError("Failed to add name " + e.getMessage());
                                    }
                                }

                                // The mci row becomes visible only if both views are found and the
                                // text is set. Any exception, including a missing view, skips it
                                // silently, and the row keeps its layout visibility.
                                try {
                                    final LinearLayout mciLayout = (LinearLayout) this.rootView.findViewById(R.id.mci_layout);
                                    final TextView mciValue = (TextView) this.rootView.findViewById(R.id.mci_value);
                                    mciValue.setText(mIntouchAccountManager.getMciDisplay());
                                    mciLayout.setVisibility(View.VISIBLE);
                                } catch (Exception e) {
                                    e.getMessage();
                                }

                                // for set the photos
                                final HashMap<String, Photo> photoMap = currentProfile.getPhotos();
                                LinearLayout photosContainer = (LinearLayout) this.rootView.findViewById(R.id.photos_container);
                                if (!profileImageLoaded) {
                                    // Before any photo loads, the spinner is hidden and the
                                    // empty-profile image is shown, so the placeholder appears
                                    // even when the photo map is null or empty.
                                    ProgressBar progressBar_NoProfile = (ProgressBar) this.rootView.findViewById(R.id.progressBar_noProfile);
                                    progressBar_NoProfile.setVisibility(View.GONE);

                                    ImageView iv_NoProfile = (ImageView) this.rootView.findViewById(R.id.iv_no_profile);
                                    iv_NoProfile.setVisibility(View.VISIBLE);
                                    if (photoMap != null) {
                                        // only the first photo that has no view yet is shown
                                        for (HashMap.Entry<String, Photo> entryPhoto : photoMap.entrySet()) {
                                            String entryKey = entryPhoto.getKey();
                                            Photo currentPhoto = entryPhoto.getValue();
                                            // findViewWithTag also tests the view it is called on.
                                            // The branch below stores the key on the container
                                            // itself, so a later pass with the same key finds the
                                            // container and logs instead of loading again.
                                            if (photosContainer.findViewWithTag(entryKey) == null) {
                                                try {
                                                    // The URL is read first, so a null Photo throws into
                                                    // the catch before any view is changed.
                                                    final String url = currentPhoto.getUrl();
                                                    // The same two views are looked up again and set to
                                                    // the same states. The image view found here
                                                    // receives the Glide result.
                                                    ProgressBar progressBar_NoProfile1 = (ProgressBar) this.rootView.findViewById(R.id.progressBar_noProfile);
                                                    progressBar_NoProfile1.setVisibility(View.GONE);

                                                    ImageView iv_NoProfile1 = (ImageView) this.rootView.findViewById(R.id.iv_no_profile);
                                                    iv_NoProfile1.setVisibility(View.VISIBLE);

                                                    // Glide fetches the URL as a bitmap scaled to 256 by
                                                    // 256 and shows the round placeholder meanwhile. The
                                                    // result goes to AvatarBitmapTarget, which receives
                                                    // the same image view twice and code 2.
                                                    Glide.with(mActivity).asBitmap().load(url)
                                                            .apply(new RequestOptions()
                                                                    .override(256, 256)
                                                                    .placeholder(R.drawable.ic_round_display_pic))
                                                            .into(new AvatarBitmapTarget(this, iv_NoProfile1, iv_NoProfile1, 2));
                                                    // The URL is kept as the image's tag, and
                                                    // openImageTag reads it back as a String to open the
                                                    // link. The click listener is a static field of
                                                    // ContactShareBackFragment.
                                                    iv_NoProfile1.setTag(url);
                                                    iv_NoProfile1.setOnClickListener(ContactShareBackFragment.photoClickListener);
                                                    photosContainer.setTag(entryKey);
                                                } catch (Exception e) {
                                                    AppLogger.logError("Failed to add photo" + e.getMessage());
                                                }
                                                // The break ends the loop after the first attempt,
                                                // whether or not loading threw.
                                                break;
                                            } else {
                                                AppLogger.error("View already exists");
                                            }
                                        }
                                    }
                                }

                                // Phones: each map entry becomes one row unless a view tagged with
                                // its key already exists. A null or empty map hides the whole
                                // section, and each section below follows the same rule.
                                final LinearLayout phonesContainer = (LinearLayout) this.rootView.findViewById(R.id.phones_container);
                                final HashMap<String, Phone> phonesMap = currentProfile.getPhones();
                                if (phonesMap != null && phonesMap.size() > 0) {
                                    boolean firstPlank = true;
                                    for (HashMap.Entry<String, Phone> entry : phonesMap.entrySet()) {
                                        String nameId = entry.getKey();
                                        Phone phone = entry.getValue();
                                        // Because a row is added only when no view in the
                                        // container carries this key, an entry cannot appear twice
                                        // in the container.
                                        if (phonesContainer.findViewWithTag(nameId) == null) {
                                            Activity activity = mActivity;
                                            final LayoutInflater plankInflater = LayoutInflater.from(activity);
                                            try {
                                                // Like the other planks, the row is inflated with a
                                                // null parent. All of its text comes from the Phone
                                                // entry: the label, the presentable dial number and
                                                // a type icon resolved against the activity.
                                                final View phoneView = plankInflater.inflate(R.layout.profile_phone_layout_new, null);
                                                final String presentableDialNumber = phone.getPresentableDialNumber();
                                                final ImageView mobileButton = (ImageView) phoneView.findViewById(R.id.mobile_button);

                                                // Only a type equal to Phone.TYPE_MOBILE, ignoring
                                                // case, shows the mobile button. Other rows set it
                                                // INVISIBLE, which keeps its space in the layout,
                                                // unlike GONE.
                                                if (phone.getPhoneType() != null && phone.getPhoneType().equalsIgnoreCase(Phone.TYPE_MOBILE)) {
                                                    mobileButton.setVisibility(View.VISIBLE);
                                                    mobileButton.setTag(presentableDialNumber);
                                                    mobileButton.setOnClickListener(mobileClickListener);
                                                } else {
                                                    mobileButton.setVisibility(View.INVISIBLE);
                                                }

                                                final ImageView callButton = (ImageView) phoneView.findViewById(R.id.call_button);
                                                // Both buttons and the number text carry the
                                                // presentable dial number as their tag.
                                                // copyTagToClipboard reads these tags, either from
                                                // the image view or from the number text inside a
                                                // RelativeLayout row.
                                                callButton.setOnClickListener(phoneClickListener);
                                                callButton.setTag(presentableDialNumber);
                                                final int thumbnail = phone.getPhoneTypeIconResId(activity);
                                                callButton.setImageResource(thumbnail);
                                                final TextView typeTextView = (TextView) phoneView.findViewById(R.id.phone_type_tv);
                                                final TextView phoneNumberTextView = (TextView) phoneView.findViewById(R.id.phone_number_tv);
                                                typeTextView.setText(phone.getPhoneLabel());
                                                phoneNumberTextView.setText(presentableDialNumber);
                                                phoneNumberTextView.setTag(presentableDialNumber);
                                                // Divider handling runs in two steps: an empty
                                                // container makes the divider GONE, and then the
                                                // first plank of this pass makes it INVISIBLE. For
                                                // the first row of an empty container the second
                                                // step wins, so the divider keeps its space without
                                                // being drawn. Later rows show it.
                                                if (phonesContainer.getChildCount() == 0) {
                                                    phoneView.findViewById(R.id.divider).setVisibility(View.GONE);
                                                }
                                                // HashMap allows a null key, so a row without a key
                                                // is tagged with its dial number instead.
                                                if (nameId == null) {
                                                    phoneView.setTag(presentableDialNumber);
                                                } else {
                                                    phoneView.setTag(nameId);
                                                }
                                                if (firstPlank) {
                                                    phoneView.findViewById(R.id.divider).setVisibility(View.INVISIBLE);
                                                }
                                                // The row uses the same listener instance as the
                                                // call button, so a tap on the row itself also
                                                // reaches phoneClickListener.
                                                phoneView.setOnClickListener(phoneClickListener);
                                                phonesContainer.addView(phoneView);
                                            } catch (Exception e) {
                                                AppLogger.logError("Failed to add plank" + e.getMessage());
                                            }
                                            // firstPlank is cleared even when building the row
                                            // failed, so the next row is treated as a later one.
                                            firstPlank = false;

                                        } else {
                                            String existingTag = AppLogger.TAG;
                                        }
                                    }
                                } else {
                                    phonesContainer.setVisibility(View.GONE);
                                }

                                // Addresses, events, websites and social ids follow the phone
                                // pattern, but they hand row building to the static helpers,
                                // passing the firstPlank flag and the activity.
                                final LinearLayout addressesContainer = (LinearLayout) this.rootView.findViewById(R.id.address_container);
                                final HashMap<String, Address> addressesMap = currentProfile.getAddresses();
                                if (addressesMap != null && addressesMap.size() > 0) {
                                    boolean firstPlank = true;
                                    for (HashMap.Entry<String, Address> entry : addressesMap.entrySet()) {
                                        String nameId = entry.getKey();
                                        Address address = entry.getValue();
                                        if (addressesContainer.findViewWithTag(nameId) == null) {
                                            Activity activity = mActivity;
                                            addAddressRow(addressesContainer, nameId, address, firstPlank, activity);
                                            firstPlank = false;
                                        } else {
                                            String existingTag = AppLogger.TAG;
                                        }
                                    }
                                } else {
                                    addressesContainer.setVisibility(View.GONE);
                                }

                                final LinearLayout emailsContainer = (LinearLayout) this.rootView.findViewById(R.id.emails_container);
                                final HashMap<String, Email> emailsMap = currentProfile.getEmails();
                                if (emailsMap != null && emailsMap.size() > 0) {
                                    boolean firstPlank = true;
                                    for (HashMap.Entry<String, Email> entry : emailsMap.entrySet()) {
                                        String nameId = entry.getKey();
                                        Email email = entry.getValue();
                                        if (emailsContainer.findViewWithTag(nameId) == null) {
                                            Activity activity = mActivity;
                                            try {
                                                // Email rows reuse the generic plank layout. The
                                                // address text also serves as the thumbnail's tag.
                                                final View emailView = LayoutInflater.from(activity).inflate(R.layout.profile_editor_plank, null);
                                                final String emailAddress = email.getAddress();
                                                final String thumbnailTag = emailAddress;
                                                final TextView emailAddressLabel = (TextView) emailView.findViewById(R.id.profile_editor_plank_tv_tag);
                                                final TextView emailAddressTextView = (TextView) emailView.findViewById(R.id.profile_editor_plank_tv);
                                                final ImageView emailThumbnail = (ImageView) emailView.findViewById(R.id.profile_editor_plank_iv);
                                                emailAddressLabel.setText(email.getLabel());
                                                emailAddressTextView.setText(emailAddress);
                                                emailThumbnail.setTag(thumbnailTag);
                                                emailThumbnail.setImageResource(R.drawable.ic_round_secondary_email_addr_default);

                                                // Only the first row shows the email icon, and later
                                                // rows hide it with INVISIBLE. The divider steps run
                                                // in the opposite order to the phone rows: the first
                                                // plank sets INVISIBLE, then an empty container sets
                                                // GONE. The first row of an empty container
                                                // therefore ends up with no divider space at all.
                                                if (firstPlank) {
                                                    emailView.findViewById(R.id.divider).setVisibility(View.INVISIBLE);
                                                } else {
                                                    ((ImageView) emailView.findViewById(R.id.profile_editor_plank_iv)).setVisibility(View.INVISIBLE);
                                                }
                                                if (emailsContainer.getChildCount() == 0) {
                                                    emailView.findViewById(R.id.divider).setVisibility(View.GONE);
                                                }
                                                emailView.setOnClickListener(emailClickListener);
                                                emailView.setTag(nameId);
                                                emailsContainer.addView(emailView);
                                            } catch (Exception e) {
                                                AppLogger.logError("Failed to add email " + e.getMessage());
                                            }
                                            firstPlank = false;
                                        } else {
                                            String existingTag = AppLogger.TAG;
                                        }
                                    }
                                } else {
                                    emailsContainer.setVisibility(View.GONE);
                                }

                                final LinearLayout eventsContainer = (LinearLayout) this.rootView.findViewById(R.id.events_container);
                                final HashMap<String, Event> eventsMap = currentProfile.getEvents();
                                if (eventsMap != null && eventsMap.size() > 0) {
                                    boolean firstPlank = true;
                                    for (HashMap.Entry<String, Event> entry : eventsMap.entrySet()) {
                                        String nameId = entry.getKey();
                                        Event event = entry.getValue();
                                        if (eventsContainer.findViewWithTag(nameId) == null) {
                                            Activity activity = mActivity;
                                            addEventRow(eventsContainer, nameId, event, firstPlank, activity);
                                            firstPlank = false;
                                        } else {
                                            String existingTag = AppLogger.TAG;
                                        }
                                    }
                                } else {
                                    eventsContainer.setVisibility(View.GONE);
                                }

                                final LinearLayout websitesContainer = (LinearLayout) this.rootView.findViewById(R.id.websites_container);
                                final HashMap<String, Website> websitesMap = currentProfile.getWebsites();

                                if (websitesMap != null && websitesMap.size() > 0) {
                                    boolean firstPlank = true;
                                    for (HashMap.Entry<String, Website> entry : websitesMap.entrySet()) {
                                        String nameId = entry.getKey();
                                        Website website = entry.getValue();
                                        if (websitesContainer.findViewWithTag(nameId) == null) {
                                            Activity activity = mActivity;

                                            addWebsiteRow(websitesContainer, nameId, website, firstPlank, activity);
                                            firstPlank = false;
                                        } else {
                                            String existingTag = AppLogger.TAG;
                                        }
                                    }
                                } else {
                                    websitesContainer.setVisibility(View.GONE);
                                }

                                final LinearLayout organizationsContainer = (LinearLayout) this.rootView.findViewById(R.id.organizations_container);
                                final HashMap<String, Organization> organizationsMap = currentProfile.getOrganizations();
                                if (organizationsMap != null && organizationsMap.size() > 0) {
                                    for (HashMap.Entry<String, Organization> entry : organizationsMap.entrySet()) {
                                        String nameId = entry.getKey();
                                        Organization organization = entry.getValue();
                                        // Each organization with both a company and a position
                                        // writes "position, company" into col1_line1. For example,
                                        // position "Lead" and company "Studio" give "Lead,
                                        // Studio". With several entries the one iterated last
                                        // wins, and HashMap iteration order is not defined.
                                        if (organizationsContainer.findViewWithTag(nameId) == null) {
                                            try {
                                                // The inflated row receives both texts and the key
                                                // tag. A null or empty company or position skips
                                                // only the col1_line1 update below.
                                                final View organizationView = inflater.inflate(R.layout.profile_organization_layout, null);
                                                final TextView companyTextView = (TextView) organizationView.findViewById(R.id.company_tv);
                                                final TextView positionTextView = (TextView) organizationView.findViewById(R.id.position_tv);
                                                companyTextView.setText(organization.getCompany());
                                                positionTextView.setText(organization.getPosition());
                                                organizationView.setTag(nameId);

                                                // show the same data in col1_line1
                                                if (rootView != null && !TextUtils.isEmpty(organization.getCompany()) && !TextUtils.isEmpty(organization.getPosition())) {
                                                    TextView tv_col1_line1 = (TextView) rootView.findViewById(R.id.col1_line1);
                                                    if (tv_col1_line1 != null) {
                                                        tv_col1_line1.setText(organization.getPosition() + ", " + organization.getCompany());
                                                        tv_col1_line1.setVisibility(View.VISIBLE);
                                                    }
                                                }

                                                // organizations are not listed, only shown in col1_line1
                                                String constantTag = AppConstants.TAG;
                                                organizationsContainer.setVisibility(View.GONE);
                                            } catch (Exception e) {
                                                AppLogger.logError("Failed to add org " + e.getMessage());
                                            }
                                        } else {
                                            String existingTag = AppLogger.TAG;
                                        }
                                    }
                                } else {
                                    organizationsContainer.setVisibility(View.GONE);
                                }

                                // Add views count.
                                final TextView pviewCount = (TextView) this.rootView.findViewById(R.id.pview_count);
                                try {
                                    // Each stats counter is shown as its decimal string, so 12
                                    // views become "12". A failure is logged and the text stays as
                                    // the layout set it. The shares and opens counters below
                                    // follow the same steps.
                                    final int count = currentProfile.getViews();
                                    pviewCount.setText(Integer.toString(count));
                                } catch (Exception e) {
                                    AppLogger.logError("Failed to load views stat " + e.getMessage());
                                }

                                // Add shares count.
                                final TextView pshareCount = (TextView) this.rootView.findViewById(R.id.pshare_count);
                                try {
                                    final int count = currentProfile.getShares();
                                    pshareCount.setText(Integer.toString(count));
                                } catch (Exception e) {
                                    AppLogger.logError("Failed to load shares stat " + e.getMessage());
                                }

                                // Add opens count.
                                final TextView popenCount = (TextView) this.rootView.findViewById(R.id.popen_count);
                                try {
                                    final int count = currentProfile.getOpens();
                                    popenCount.setText(Integer.toString(count));
                                } catch (Exception e) {
                                    AppLogger.logError("Failed to load opens stat " + e.getMessage());
                                }

                                final LinearLayout socialIdsContainer = (LinearLayout) this.rootView.findViewById(R.id.social_link_container);
                                final HashMap<String, Social> socialIdsMap = currentProfile.getSocialIds();
                                if (socialIdsMap != null && socialIdsMap.size() > 0) {
                                    boolean firstPlank = true;
                                    for (HashMap.Entry<String, Social> entry : socialIdsMap.entrySet()) {
                                        String nameId = entry.getKey();
                                        Social socialId = entry.getValue();

                                        if (socialIdsContainer.findViewWithTag(nameId) == null) {
                                            Activity activity = mActivity;
                                            // Social rows are built by addSocialRow, which reads
                                            // the network label from a string resource array using
                                            // the activity.
                                            addSocialRow(socialIdsContainer, nameId, socialId, firstPlank, activity);
                                            firstPlank = false;
                                        } else {
                                            String existingTag = AppLogger.TAG;
                                        }
                                    }
                                } else {
                                    socialIdsContainer.setVisibility(View.GONE);
                                }

                                // The parsed user profile and the chosen profile are handed to the
                                // card's profile view, and its options menu is then rebuilt so it
                                // uses the new data.
                                if (profileViewHolder != null) {
                                    CardProfileView cardProfileView = ((CardProfileBinder) profileViewHolder).cardProfileView;
                                    cardProfileView.userProfile = userProfile;
                                    cardProfileView.profile = currentProfile;
                                    cardProfileView.invalidateOptionsMenu();
                                }
                            } else {
                                AppLogger.logError("Current profile is null for uid --> " + profileUid);
                            }
                        } else {
                            AppLogger.error("ProfileMap is null");
                        }
                    } else {
                        AppLogger.error("User profile is null");
                    }
                } else {
                    AppLogger.error("Null in userProfileJsonAsString");
                }
            }
        }

        // These listeners are attached on every call, even when no profile was shown. The view
        // must exist in the layout, or setOnClickListener throws. Clicks use ProfileClickListener
        // with code 3.
        final View eventViewNew = this.rootView.findViewById(R.id.action_view_new);
        eventViewNew.setOnClickListener(new ProfileClickListener(this, 3));

        // The same view also takes a long-click listener, created with code 4.
        eventViewNew.setOnLongClickListener(new ItemLongClickListener(this, 4));
        return this.rootView;
    }

    /**
     * Created once with code 4 and shared by every address row across all instances of this
     * fragment.
     */
    public static final ActionClickListener ADDRESS_CLICK_LISTENER = new ActionClickListener(4);

    /**
     * Builds one address plank and appends it. The inflater comes from the activity, so no
     * fragment instance is needed. Any exception, such as a null address, is logged, and no row is
     * added because addView is the last step.
     */
    public static void addAddressRow(LinearLayout addressesContainer, String nameId, Address address, boolean firstPlank, Activity activity) {
        try {
            final LayoutInflater inflater = LayoutInflater.from(activity);
            final View addressView = inflater.inflate(R.layout.profile_address_layout, null);
            final String addressLabel = address.getLabel();
            final TextView addressLabelTextView = (TextView) addressView.findViewById(R.id.profile_editor_plank_tv_tag);
            // An empty label hides the label view instead of leaving a blank line.
            if (TextUtils.isEmpty(addressLabel)) {
                addressLabelTextView.setVisibility(View.GONE);
            } else {
                addressLabelTextView.setText(addressLabel);
            }
            final TextView line1 = (TextView) addressView.findViewById(R.id.line1);
            final TextView line2 = (TextView) addressView.findViewById(R.id.line2);
            final TextView line3 = (TextView) addressView.findViewById(R.id.line3);
            final TextView line4 = (TextView) addressView.findViewById(R.id.line4);
            // The two street fields are merged into one line. A trimmed street2 is appended with
            // ", " unless the text so far already ends in a comma. For example, "12 High St," and
            // " Flat 3 " give "12 High St,Flat 3", while "12 High St" and "Flat 3" give "12 High
            // St, Flat 3". An empty street1 leaves street2 on its own.
            final int count = 2;
            String line1str = null;
            for (int i = 0; i < count; i++) {
                String currentLine = (i == 0) ? address.getStreet1() : address.getStreet2();
                if (!TextUtils.isEmpty(currentLine)) {
                    currentLine = currentLine.trim();
                    if (i == 0 || line1str == null) {
                        line1str = currentLine;
                    } else {
                        if (line1str.endsWith(",")) {
                            line1str = line1str + currentLine;
                        } else {
                            line1str = line1str + ", " + currentLine;
                        }
                    }
                }
            }
            // line2 is always hidden, because both streets already sit in line1.
            if (line2 != null)
                line2.setVisibility(View.GONE);

            if (TextUtils.isEmpty(line1str)) {
                line1.setVisibility(View.GONE);
            } else {
                line1.setText(line1str);
            }

            // City and state form line3, and country and zip form line4, each joined by
            // AppUtils.joinWithSeparator with ", ". A blank result hides that line.
            final String line3str = AppUtils.joinWithSeparator(address.getCity(), address.getState(), ", ");
            if (!AppUtils.isBlank(line3str)) {
                line3.setText(line3str);
            } else {
                line3.setVisibility(View.GONE);
            }

            final String line4str = AppUtils.joinWithSeparator(address.getCountry(), address.getZip(), ", ");
            if (!AppUtils.isBlank(line4str)) {
                line4.setText(line4str);
            } else {
                line4.setVisibility(View.GONE);
            }

            // The first row shows the thumbnail and drops its divider. Later rows hide the
            // thumbnail with INVISIBLE, which keeps the space it takes.
            final ImageView thumbnail = (ImageView) addressView.findViewById(R.id.profile_editor_plank_iv);
            if (!firstPlank) {
                thumbnail.setVisibility(View.INVISIBLE);
            } else {
                addressView.findViewById(R.id.divider).setVisibility(View.GONE);
            }
            // line3 carries the whole Address object as its tag, while the row carries the map key
            // that the duplicate check looks for.
            line3.setTag(address);
            addressView.setTag(nameId);
            addressView.setOnClickListener(ADDRESS_CLICK_LISTENER);
            addressesContainer.addView(addressView);
        } catch (Exception e) {
            AppLogger.logError("Failed to add social " + e.getMessage());
        }
    }

    /**
     * Created once with code 5 and shared by every social row.
     */
    public static final ActionClickListener SOCIAL_CLICK_LISTENER = new ActionClickListener(5);

    /**
     * Builds one social id plank from the generic layout. The Social object is kept as the
     * thumbnail's tag, and the network's icon resource fills the thumbnail.
     */
    public static void addSocialRow(LinearLayout socialIdsContainer, String nameId, Social socialId, boolean firstPlank, Activity activity) {
        try {
            final View socialIdView = LayoutInflater.from(activity).inflate(R.layout.profile_editor_plank, null);
            final TextView socialNetworkLabel = (TextView) socialIdView.findViewById(R.id.profile_editor_plank_tv_tag);
            final TextView socialNetworkId = (TextView) socialIdView.findViewById(R.id.profile_editor_plank_tv);
            final ImageView socialThumbnail = (ImageView) socialIdView.findViewById(R.id.profile_editor_plank_iv);
            socialThumbnail.setTag(socialId);
            socialThumbnail.setImageResource(socialId.getSoicalNetworkIconRes());
            final String network = socialId.getNetwork();
            // The label is read from the socialNetworks string array at the position that
            // Social.getLabelSpinnerPositionFromNetwork returns for the network. An index outside
            // the array throws, the catch logs it, and the row is not added.
            final String[] allNetworks = activity.getResources().getStringArray(R.array.socialNetworks);
            final int networkPosition = Social.getLabelSpinnerPositionFromNetwork(network);
            socialNetworkLabel.setText(allNetworks[networkPosition]);
            socialNetworkId.setText(socialId.getNetworkId());
            socialIdView.setTag(nameId);

            // As with addresses, only the first row keeps its icon and loses its divider. Later
            // rows keep the icon's space but hide it.
            if (!firstPlank) {
                socialThumbnail.setVisibility(View.INVISIBLE);
            } else {
                socialIdView.findViewById(R.id.divider).setVisibility(View.GONE);
            }

            socialIdView.setOnClickListener(SOCIAL_CLICK_LISTENER);
            socialIdsContainer.addView(socialIdView);
        } catch (Exception e) {
            AppLogger.logError("Failed to add social " + e.getMessage());
        }
    }

    /**
     * Event rows share a DebugButtonClickListener created with code 17, unlike the
     * ActionClickListener used by the other helpers.
     */
    public static final DebugButtonClickListener EVENT_CLICK_LISTENER = new DebugButtonClickListener(17);

    /**
     * Builds one event plank showing the label, the formatted date and the event type icon. Unlike
     * the other helpers, every event row keeps its icon, and only the first row's divider is
     * hidden.
     */
    public static void addEventRow(LinearLayout eventsContainer, String nameId, Event event, boolean firstPlank, Activity activity) {
        try {
            final View eventView = LayoutInflater.from(activity).inflate(R.layout.profile_editor_plank, null);
            final TextView eventLabelTextView = (TextView) eventView.findViewById(R.id.profile_editor_plank_tv_tag);
            final TextView eventTextView = (TextView) eventView.findViewById(R.id.profile_editor_plank_tv);
            final ImageView eventThumbnail = (ImageView) eventView.findViewById(R.id.profile_editor_plank_iv);
            eventLabelTextView.setText(event.getLabel());
            eventTextView.setText(event.getFormattedDate());
            eventThumbnail.setImageResource(event.getEventTypeIconRes());

            if (firstPlank) {
                eventView.findViewById(R.id.divider).setVisibility(View.GONE);
            }

            eventView.setOnClickListener(EVENT_CLICK_LISTENER);
            eventView.setTag(nameId);
            eventsContainer.addView(eventView);
        } catch (Exception e) {
            AppLogger.logError("Failed to add event " + e.getMessage());
        }
    }

    /**
     * Created once with code 6 and shared by every website row.
     */
    public static final ActionClickListener WEBSITE_CLICK_LISTENER = new ActionClickListener(6);

    /**
     * Builds one website plank with a fixed link icon. The Website object is the thumbnail's tag
     * and the map key is the row's tag. Icon and divider visibility follow the address and social
     * helpers.
     */
    public static void addWebsiteRow(LinearLayout websitesContainer, String nameId, Website website, boolean firstPlank, Activity activity) {
        try {
            final View websiteView = LayoutInflater.from(activity).inflate(R.layout.profile_editor_plank, null);
            final TextView websiteLabel = (TextView) websiteView.findViewById(R.id.profile_editor_plank_tv_tag);
            final TextView websiteAddress = (TextView) websiteView.findViewById(R.id.profile_editor_plank_tv);
            final ImageView websiteThumbnail = (ImageView) websiteView.findViewById(R.id.profile_editor_plank_iv);
            websiteThumbnail.setTag(website);
            websiteThumbnail.setImageResource(R.drawable.link);
            websiteLabel.setText(website.getLabel());
            websiteAddress.setText(website.getAddress());

            if (!firstPlank) {
                websiteThumbnail.setVisibility(View.INVISIBLE);
            } else {
                websiteView.findViewById(R.id.divider).setVisibility(View.GONE);
            }
            websiteView.setOnClickListener(WEBSITE_CLICK_LISTENER);
            websiteView.setTag(nameId);
            websitesContainer.addView(websiteView);
        } catch (Exception e) {
            AppLogger.logError("Failed to add website " + e.getMessage());
        }
    }

    /**
     * Flips the developer flag held by the account manager and reports the new state in a snackbar
     * on the fragment's view.
     */
    public static void toggleDeveloperMode(CardProfileFragment fragment) {
        if (fragment.mIntouchAccountManager.isDeveloper()) {
            fragment.mIntouchAccountManager.setDeveloper(false);
            AppUtils.showSnackbar(fragment.getView(), "DEVELOPER mode disabled");
        } else {
            fragment.mIntouchAccountManager.setDeveloper(true);
            AppUtils.showSnackbar(fragment.getView(), "You're now in a DEVELOPER mode. You're awesome! Be cautious.");
        }
    }

    /**
     * Copies a String tag: the ImageView's own tag, such as the dial number on the call and mobile
     * buttons, or, for a RelativeLayout, the tag of its phone_number_tv child. Other views, or a
     * null tag, copy nothing.
     */
    public final void copyTagToClipboard(View v) {
        String tag = null;
        if (v instanceof ImageView) {
            tag = (String) v.getTag();
        } else if (v instanceof RelativeLayout) {
            tag = (String) ((TextView) v.findViewById(R.id.phone_number_tv)).getTag();
        }
        if (tag != null) {
            AppUtils.copyToClipboard(mActivity, tag);
        }
    }

    /**
     * Opens the String tag of an ImageView as a link. The profile image gets its photo URL as its
     * tag when the photo is loaded.
     */
    public final void openImageTag(final View v) {
        if (v instanceof ImageView) {
            String tag = (String) v.getTag();
            if (tag != null) {
                AppUtils.openLink(mActivity, tag, null);
            }
        }
    }

    /**
     * Offline fallback: text stored in the account manager under the profile uid is shared through
     * sendShareIntent, where it takes the place of the share link. Returns false and shares
     * nothing when no text is stored.
     */
    public final boolean shareTextIfAvailable(final CardProfile cardProfile) {
        final String profileTextData = mIntouchAccountManager.getStringOrDefault(cardProfile.getUid(), null);
        if (!TextUtils.isEmpty(profileTextData) && profileTextData != null) {
            sendShareIntent(profileTextData, cardProfile);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Shows the message as a snackbar, and only while the fragment has a view.
     */
    public final void showToast(String msg) {
        if (getView() != null) {
            AppUtils.showSnackbar(getView(), msg);
        }
    }

    /**
     * Shares the profile named by the "profile_uid" and "profile_label" arguments, starting from
     * the CacheManager entry for that uid.
     */
    public final void shareProfile() {
        AppLogger.info("Share action clicked");
        final Bundle bundle = getArguments();
        final String contactUid = bundle.getString("profile_uid");
        final String contactLabel = bundle.getString("profile_label");
        AppLogger.info("uid: " + contactUid + " label: " + contactLabel);
        // A cached CardProfile takes the share link path. Any other value, including a cache miss,
        // opens ShareDialogFragment with the label and uid instead.
        Object o = CacheManager.getInstance().get(contactUid, false);
        if (o instanceof CardProfile) {
            CardProfile cardProfile = (CardProfile) o;
            if (cardProfile != null) {
                boolean isNetworkAvailable = DialogUtils.isNetworkAvailable(mActivity);
                // When online, a progress dialog is shown and the API client, built with the sync
                // token, requests the share link. ShareLinkCallback receives this fragment, the
                // profile and code 2.
                if (isNetworkAvailable) {
                    DialogUtils.showProgressDialog(mActivity, null,
                            getString(R.string.loading_profile_share_link), true);
                    final Activity activity = mActivity;
                    Context context = mIntouchAccountManager.context;
                    ApiClientFactory.create(activity, AccountDataStore.getSyncToken())
                            .getProfileShareLinkUrl(cardProfile.getUid(), new ShareLinkCallback(this, cardProfile, 2));

                } else {
                    // shareTextIfAvailable returns true once it has started sharing, so the error
                    // message appears only when no stored text exists.
                    if (shareTextIfAvailable(cardProfile)) {
                        return;
                    }

                    final String error = getString(R.string.cannot_edit_contat_msg);
                    showToast(error);
                }
            } else {
                AppLogger.error("Null instance of CardProfile received");
                final String error = getString(R.string.has_some_error_msg);
                showToast(error);
            }
        } else {
            // The dialog is shown through the child fragment manager, so it is attached to this
            // fragment rather than directly to the activity.
            final ShareDialogFragment dF = new ShareDialogFragment();
            dF.label = contactLabel;
            dF.contactId = contactUid;
            dF.show(getChildFragmentManager(), null);
        }
    }

    /**
     * Builds the shared text in this order: the profile's sharable text, a blank line, the
     * thank-you message with the link inserted, another blank line, then the get-app message. A
     * null profile returns without sharing.
     */
    public final void sendShareIntent(String link, CardProfile cardProfile) {
        if (cardProfile == null) return;
        final StringBuilder sb = new StringBuilder(cardProfile.toSharableText());
        sb.append("\n").append("\n");
        sb.append(getString(R.string.thank_you_msg_for_sharing_link, link));
        sb.append("\n").append("\n");
        sb.append(getString(R.string.get_app_msg));

        final Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, sb.toString());
        // The ACTION_SEND intent is wrapped in ACTION_CHOOSER, so the system shows the app chooser
        // instead of going straight to a remembered default.
        final Intent shareIntent = new Intent(Intent.ACTION_CHOOSER);
        shareIntent.putExtra(Intent.EXTRA_INTENT, sendIntent);
        startActivity(shareIntent);
    }

    @Override
    public void onText(String text) {
        if (TextUtils.isEmpty(text)) return;
    }

    @Override
    public void onDone() {
    }

    @Override
    public PresenterCardView getSettingsViewHolderIfAny() {
        return null;
    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        String resultMessage = "Activity Results " + resultCode;
        Log.i("n", resultMessage);
        int selectedMenuItem = -1;
        if (data != null)
            selectedMenuItem = data.getIntExtra("MENU_SELECTED", -1);
        Log.i("n", "Selected Menu item: " + selectedMenuItem);
        if (reqCode == 100) {
            if (resultCode == Activity.RESULT_OK) {
                Uri imageUri = null;
                // Without a result URI, the newest image in external MediaStore storage, sorted by
                // DATE_TAKEN descending, is used. Its id is appended to the base URI, so id 42
                // gives the content URI ending in "/42".
                if (data != null && data.getData() != null) {
                    imageUri = data.getData();
                } else {
                    // fall back to the most recent image taken
                    final ContentResolver resolver = mActivity.getContentResolver();
                    String[] projection = new String[]{MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.DATE_TAKEN};
                    Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    Cursor imageCursor = resolver.query(baseUri,
                            projection, /* The columns to return */
                            null, /* The columns for the where clause */
                            null, /* The values for the where clause */
                            MediaStore.Images.ImageColumns.DATE_TAKEN + " DESC");
                    try {
                        // moveToFirst returns false for an empty result, which leaves imageUri
                        // null when it is passed to getCropIntent.
                        if (imageCursor.moveToFirst()) {
                            int idx = imageCursor.getColumnIndex(MediaStore.Images.ImageColumns._ID);
                            int id = imageCursor.getInt(idx);
                            imageUri = Uri.parse(baseUri + "/" + id);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // The cursor is closed in finally, whether or not reading threw.
                        imageCursor.close();
                    }
                }

                Objects.toString(imageUri);

                final Activity activity = mActivity;
                try {
                    // The crop runs as another activity under request 101. A device without a crop
                    // handler raises ActivityNotFoundException, which gets its own message,
                    // separate from other failures.
                    final Intent intent = AppUtils.getCropIntent(imageUri);
                    startActivityForResult(intent, 101);
                } catch (ActivityNotFoundException e) {
                    DialogUtils.showMessage(activity, 1, "Whoops! Your device doesn't support the crop action!");
                } catch (Exception e) {
                    DialogUtils.showMessage(activity, 1, "Whoops! Something went wrong while cropping the image.");
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                AppLogger.warn("Cancelled taking picture from the camera");
            } else {
                // Result was a failure
                AppLogger.error("Error while taking picture from the camera");
            }
        }

        // The crop result carries the bitmap in the "data" extra. Showing it sets
        // profileImageLoaded, so a later onCreateView leaves the photo section untouched.
        if (reqCode == 101 && data != null) {
            Bundle extras = data.getExtras();
            Bitmap profileImageBitmap = extras.getParcelable("data");

            profileImageLoaded = true;
            ImageView ivProfileImage = (ImageView) rootView.findViewById(R.id.iv_no_profile);
            ivProfileImage.setVisibility(View.VISIBLE);
            ivProfileImage.setImageBitmap(profileImageBitmap);
        }
    }

    @Override
    public void onCardDataChanged(final Card card) {

    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        // Runs after onCreateView, so rootView is already set. Each action view present in the
        // layout gets its own ProfileClickListener, with codes 4, 5 and 6 in order.
        super.onViewCreated(view, savedInstanceState);

        firstActionView = rootView.findViewById(R.id.first_action_view);
        secondActionView = rootView.findViewById(R.id.second_action_view);
        thirdActionView = rootView.findViewById(R.id.third_action_view);

        if(firstActionView != null) {
            firstActionView.setOnClickListener(new ProfileClickListener(this, 4));
        }

        if(secondActionView != null) {
            secondActionView.setOnClickListener(new ProfileClickListener(this, 5));
        }

        if(thirdActionView != null) {
            thirdActionView.setOnClickListener(new ProfileClickListener(this, 6));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void loadData() {

    }

    @Override
    public void handleExternalData() {
    }

    @Override
    public void onCancelled() {}

    /** The activity the fragment is shown in. */
    public static Activity activityOf(CardProfileFragment fragment) {
        return fragment.mActivity;
    }
}
