/*
 * Builds the contact profile screen inside the host Activity from one Contact: a header plank with
 * photo, name, id, company and bio, a row of avatar tabs, and sections for emails, phone numbers,
 * IM accounts, websites, addresses and notes. The constructor captures the contact, its avatar
 * list and helper objects; each show method then looks up its container by id in the Activity and
 * either hides the section or fills it with one inflated plank per record. An avatar type string
 * picks which photo, bio and web page appear, and a tab click either rebuilds the header for that
 * type or switches to a WebView that posts the account's auth token. Click listeners start gallery
 * or camera, call, SMS, email and browser intents, and flip the contact's starred flag through
 * ContactsInfoRetriever.
 */
package com.eltavik.profiledisplay;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.eltavik.contact.Avatar;
import com.eltavik.contact.Contact;
import com.eltavik.contact.ContactAddress;
import com.eltavik.contact.ContactEmail;
import com.eltavik.contact.ContactIM;
import com.eltavik.contact.ContactNotes;
import com.eltavik.contact.ContactOrganization;
import com.eltavik.contact.ContactPhone;
import com.eltavik.contact.ContactPhoto;
import com.eltavik.contact.ContactWebsite;
import com.eltavik.helperclasses.ContactsInfoRetriever;
import com.eltavik.helperclasses.IntouchIdAccountManager;
import com.eltavik.helperclasses.IntouchIdUtility;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.BravaTix.Constants;
import net.BravaTix.R;

import org.apache.http.util.EncodingUtils;

/**
 * For generating the Profile Display screen.
 */
public class ProfileGenerator {
    // ==========================================================================
    // Constants
    // ==========================================================================
    private static final String TAG = "ProfileGenerator";

    // ==========================================================================
    // Fields
    // ==========================================================================
    private Contact mUser;
    /**
     * Used both as the Context for helpers and resources and as the root for findViewById, so the
     * Activity must already have the profile layout as its content view before any show method
     * runs.
     */
    private Activity mContext;
    private LayoutInflater mLayoutInflator;
    /**
     * Null when the contact has no raw contact row on the phone. showProfileInfo only shows the
     * favorite star and attaches its handler when this is set, and the favorite and unique-id
     * lookups pass it to ContactsInfoRetriever.
     */
    private String mRawContactId;
    /**
     * Taken once from the contact in the constructor and shared by every method. It may be null or
     * empty; when it has entries, index 0 supplies the default avatar type and its size sets the
     * number of tabs.
     */
    private ArrayList<Avatar> mAllAvatars;
    private IntouchIdUtility mIIDUtility;
    /**
     * Shared by showName and showIntouchId. Each reassigns it only when the plank passed in is
     * non-null; with a null plank it keeps pointing at whichever TextView was found last.
     */
    private TextView mReusableTextView;
    private IntouchIdAccountManager mIntouchIdAccMgr;
    private ContactsInfoRetriever mContactsInfoRtrvr;

    /**
     * Stores the contact, the Activity and the optional raw contact id, then creates the helper
     * objects that the later show methods and click handlers use. No views are touched here.
     */
    public ProfileGenerator(Contact userStructure, Activity ctx,
            String rawContactId) {

        mUser = userStructure;
        mContext = ctx;
        mRawContactId = rawContactId;
        // Taken from the Activity so inflated planks use the Activity's theme and resources.
        mLayoutInflator = mContext.getLayoutInflater();
        mIIDUtility = new IntouchIdUtility(mContext);
        mIntouchIdAccMgr = new IntouchIdAccountManager(mContext);
        mContactsInfoRtrvr = new ContactsInfoRetriever(mContext);
        // Read once; later changes to the contact's avatar list are not picked up unless that call
        // returns the same list object.
        mAllAvatars = mUser.getAvatarTypes();

        // A null list and an empty list get separate warnings, but both end up the same
        // afterwards: no default avatar type and no tabs.
        if (mAllAvatars == null) {
            Log.w(TAG,
                    "#showContactInfo No avatars sent by server for this user. Possibly erronous JSON.");
        } else if (mAllAvatars.size() == 0) {
            Log.w(TAG,
                    "#showContactInfo No avatars sent by server for this user.");
        }
    }

    // ==========================================================================
    // Methods
    // ==========================================================================

    public void showProfileInfo(String avatarType) {

        // Rebuilds the header section from scratch. Tab clicks call this again for the chosen
        // avatar type, so old children are removed first; otherwise each click would stack another
        // plank below the previous one.
        LinearLayout profileInfoLinLayout = (LinearLayout) mContext
                .findViewById(R.id.profile_prof_info);
        // Clear any previously added views before inflating again
        if (profileInfoLinLayout.getChildCount() > 0) {
            profileInfoLinLayout.removeAllViews();
        }
        // Inflating "profile_prof_info_plank" for the profile pic
        // and other stuff
        View profileInfoPlank = mLayoutInflator.inflate(
                R.layout.profile_prof_info_plank, null);
        // The plank must be in the Activity's hierarchy before initPhotoClickHandler runs, because
        // that method finds the photo view through the Activity rather than through the plank.
        profileInfoLinLayout.addView(profileInfoPlank);

        // A null type falls back to the first avatar's type. For example, avatars [work, personal]
        // with a null argument give "work". With no avatars the type stays null; showPhoto then
        // matches only photos whose own type is null, and showBio finds no bio.
        if (avatarType == null && mAllAvatars != null && mAllAvatars.size() > 0) {
            if (mAllAvatars != null) {
                Avatar firstAvatar = mAllAvatars.get(0);
                avatarType = firstAvatar.getAvatarType();
            }
        }

        // Contacts flagged as automatic get no photo-picking handler, so tapping their photo does
        // nothing.
        if (mUser.isAutoContact() == false) {
            // This click handler only for an existing contact
            initPhotoClickHandler();
        }
        // Photo and name are filled through the freshly inflated plank, so they always land in
        // this plank even if older views with the same ids are still around.
        showPhoto(profileInfoPlank, avatarType);
        showName(profileInfoPlank);

        // The star and its click handler exist only for contacts stored on the phone, because the
        // toggle writes to the contact row that mRawContactId names.
        if (mRawContactId != null) {
            // Show "Favorite Contact" button only if this is an
            // existing contact on the phone.
            showFavorite(mUser.isStarred());
            initFavoriteClickHandler();
        }

        // The id line is hidden when empty. Because the plank is inflated again on each call, a
        // view hidden on an earlier call starts visible again here.
        showIntouchId(profileInfoPlank);
        showCompany(profileInfoPlank);
        // showBio and showContactUniqueId look their views up in the Activity rather than the
        // plank, so they can reach views outside the header plank.
        showBio(avatarType);
        showContactUniqueId();
    }

    /**
     * Lets the user pick a photo from the gallery or take a new one when the
     * profile picture is clicked.
     */
    private void initPhotoClickHandler() {
        // Builds a chooser that offers gallery apps for any image type and adds a camera capture
        // as an extra choice. The result goes to the Activity's onActivityResult with request code
        // 100; this class does not handle it.
        View profilePic = mContext.findViewById(R.id.profile_info_contact_image);
        profilePic.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.d(TAG, "#profilePicOnClick click handler working");
                Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
                photoPickerIntent.setType("image/*");

                Intent photoCapture = new Intent(
                        android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                // The capture target is a fixed file name at the root of external storage, so each
                // new photo taken this way replaces the previous one.
                File file = new File(Environment.getExternalStorageDirectory(),
                        "profile.png");
                Uri outputFileUri = Uri.fromFile(file);
                photoCapture.putExtra(android.provider.MediaStore.EXTRA_OUTPUT,
                        outputFileUri);
                // Start the chooser with the camera as an extra option:
                Intent chooserIntent = Intent.createChooser(photoPickerIntent,
                        "Take photo...");
                // EXTRA_INITIAL_INTENTS puts the camera intent next to the ACTION_PICK targets in
                // the same chooser instead of opening a second dialog.
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
                        new Intent[] { photoCapture });

                mContext.startActivityForResult(chooserIntent, 100);
            }
        });
    }

    /**
     * Does not return anything. Attaches or detaches the favorite from the contact
     */
    private void initFavoriteClickHandler() {
        // If the layout has no star view, no handler is attached and the method returns quietly.
        ImageView favorite = (ImageView) mContext
                .findViewById(R.id.profile_is_favorite);

        if (favorite != null) {
            favorite.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Checked again at click time because the listener can fire long after setup.
                    // Without an id there is no contact row to update, so the click only logs.
                    if (mRawContactId == null) {
                        Log.e(TAG,
                                "#initFavoriteClickHandler should not be null at the time of favoriting a contact");
                        return;
                    }

                    // isStarred is an int flag. Only the value 1 counts as starred; 0, -1 or any
                    // other value moves the contact to starred on the next click.
                    if (mUser.isStarred() == 1) {
                        // Toggle from Favorite to NOT-Favorite
                        updateFavoriteInDB(0);
                    } else {
                        // Toggle from Normal to Favorite
                        updateFavoriteInDB(1);
                    }
                }
            });
        }
    }

    /**
     * @param toggleFav
     *            Either 1 or 0.
     *
     *            1 = Favorite 0 = Normal contact (NON FAVORITE)
     *
     *            Return nothing.
     */
    private void updateFavoriteInDB(int toggleFav) {

        // The model, the star icon and the dirty bit change only after the write succeeds. On
        // failure the model keeps its old value, so the next click tries the same change again.
        boolean isSuccessful = mContactsInfoRtrvr.setStarred(toggleFav,
                mRawContactId);
        
        if (isSuccessful) {
            mUser.setIsStarred(toggleFav);
            showFavorite(toggleFav);
            // Marks the raw contact as changed once the new starred value is written.
            mContactsInfoRtrvr.setDirtyBit(mRawContactId);
        } else {
            // Picks the error text from the direction of the failed change: 1 gives the starring
            // message and 0 the unstarring one.
            String s = null;
            
            if (toggleFav == 1) {
                s = "Error starring contact";
            } else {
                s = "Error unstarring contact";
            }
            mIIDUtility.showToastMessage(s);
        }

    }

    /**
     * Does not return anything. Shows a golden star in the favorites column meaning it is
     * already a favorite contact or shows a non-golden star showing the current contact
     * is not a favorite.
     *
     * @param isFavorite
     */
    private void showFavorite(int isFavorite) {

        // Maps the flag to an icon: 1 shows star_on, 0 shows star_off, and -1 only logs a warning
        // and leaves the view as it was. Any other value does nothing. Unlike
        // initFavoriteClickHandler, this assumes the star view exists.
        ImageView favorite = (ImageView) mContext
                .findViewById(R.id.profile_is_favorite);

        if (isFavorite == 1) {
            favorite.setVisibility(View.VISIBLE);
            favorite.setImageDrawable(mContext.getResources().getDrawable(
                    android.R.drawable.star_on));
        } else if (isFavorite == 0) {
            favorite.setVisibility(View.VISIBLE);
            favorite.setImageDrawable(mContext.getResources().getDrawable(
                    android.R.drawable.star_off));
        } else if (isFavorite == -1) {
            Log.w(TAG,
                    "#showFavorite Contact state is neither STARRED_YES nor STARRED_NO");
        }
    }

    /**
     * Does not return anything.
     */
    private void showContactUniqueId() {
        // A debug line holding the contact's unique version string. It is filled only for internal
        // users and removed from layout for everyone else. If the lookup returns null, the view
        // keeps whatever text the layout gave it.
        TextView contactUid = (TextView) mContext
                .findViewById(R.id.profile_debug_contact_uid);
        if (contactUid != null) {
            // The internal-user check is made on each call, so the same screen can show or hide
            // this line depending on the signed-in account.
            if (mIntouchIdAccMgr.isInternalUser()) {
                String uniqueId = mContactsInfoRtrvr
                        .getContactUniqueVersion(mRawContactId);
                if (uniqueId != null) {
                    contactUid.setText(uniqueId);
                }
            } else {
                // Hide this TextView as this is not an internal user
                contactUid.setVisibility(View.GONE);
            }
        }
    }

    private void showCompany(View profileInfoPlank) {

        TextView moreInfo = (TextView) profileInfoPlank
                .findViewById(R.id.profile_more_info);
        // Initializing here to empty to defend against the \n\r char
        moreInfo.setText("");

        // Only the first organization is shown. The literal text "null", in any case, counts as
        // absent just like an empty string.
        ArrayList<ContactOrganization> orgs = mUser.getOrgs();

        if (orgs != null && orgs.size() > 0) {
            ContactOrganization organization = orgs.get(0);
            if (organization != null) {
                // Example: company "Acme" and position "Engineer" give "Acme / Engineer"; company
                // "Acme" alone gives "Acme"; company "null" with position "Engineer" gives
                // "Engineer". If neither value is usable, the cleared empty text remains.
                if (!TextUtils.isEmpty(organization.getCompany())
                        && !organization.getCompany().equalsIgnoreCase("null")) {
                    if (!TextUtils.isEmpty(organization.getPosition())
                            && !organization.getPosition().equalsIgnoreCase(
                                    "null")) {
                        moreInfo.setText(organization.getCompany() + " / "
                                + organization.getPosition());
                    } else {
                        moreInfo.setText(organization.getCompany());
                    }
                } else if (!TextUtils.isEmpty(organization.getPosition())
                        && !organization.getPosition().equalsIgnoreCase("null")) {
                    moreInfo.setText(organization.getPosition());
                }
            }
        }
    }

    /**
     * @param avatarType
     *            Represents the type of avatar this contact sent out.
     *
     *            Doesn't return anything, lazily we setVisible the
     *            imageview instead.
     */
    public void showPhoto(View profileInfoPlank, String avatarType) {

        // The photo view is made visible before any photo is found, so a contact without a
        // matching photo still shows the layout's default image.
        ImageView photoView = (ImageView) profileInfoPlank
                .findViewById(R.id.profile_info_contact_image);
        photoView.setVisibility(View.VISIBLE);
        ProgressBar profilePhotoDownloadProgress = (ProgressBar) profileInfoPlank
                .findViewById(R.id.profile_info_contact_download_progress);

        // Each photo carries its own avatar type, which is compared with the selected tab's type
        // below.
        ArrayList<ContactPhoto> allPhotos = mUser.getPhotoUrls();

        // Any download spinner left visible is hidden, because the photo shown from here on comes
        // from data already held in the contact.
        if (profilePhotoDownloadProgress != null
                && profilePhotoDownloadProgress.getVisibility() == View.VISIBLE) {
            profilePhotoDownloadProgress.setVisibility(View.GONE);
        }

        // Showing the photos that match the avatar type, or have none
        for (int i = 0; allPhotos != null && i < allPhotos.size(); i++) {
            // Photos are applied in list order and each match replaces the last one, so when
            // several photos fit, the last matching photo in the list is the one that stays on
            // screen.
            ContactPhoto photo = allPhotos.get(i);

            if (photo != null) {
                String photoAvatarType = photo.getAvatarType();
                // The match ignores case, so "Work" matches "work". A null avatarType never
                // matches here because equalsIgnoreCase(null) returns false.
                if (photoAvatarType != null
                        && photoAvatarType.equalsIgnoreCase(avatarType)) {
                    if (photoView != null) {
                        photoView.setVisibility(View.VISIBLE);
                        byte[] photoBytes = photo.getPhotoData();
                        // Raw bytes take priority over a ready-made bitmap. If the bytes cannot be
                        // decoded, BitmapFactory returns null and the view is left with no image.
                        if (photoBytes != null) {
                            photoView.setImageBitmap(BitmapFactory
                                    .decodeByteArray(photoBytes, 0,
                                            photoBytes.length));
                        } else if (photo.getPhotoBitmap() != null) {
                            photoView.setImageBitmap(photo.getPhotoBitmap());
                        }
                    }
                }
                // Photos with no avatar type are shown for every tab; they also compete under the
                // rule that the last applied photo wins.
                if (photoAvatarType == null) {
                    Log.i(TAG,
                            "There was issue with photoavatar type, as it is null we are just going to display it, ");
                    if (photoView != null) {
                        photoView.setVisibility(View.VISIBLE);
                        byte[] photoBytes = photo.getPhotoData();
                        if (photoBytes != null) {
                            photoView.setImageBitmap(BitmapFactory
                                    .decodeByteArray(photoBytes, 0,
                                            photoBytes.length));
                        } else if (photo.getPhotoBitmap() != null) {
                            photoView.setImageBitmap(photo.getPhotoBitmap());
                        }
                    }
                }
            }
        }
    }

    /**
     * Shows the name (First, Last) of mUser.
     * Doesn't return anything.
     *
     * @param profileInfoPlank
     *            The plank holding the name TextView
     */
    private void showName(View profileInfoPlank) {
        // Both parts may be null or the literal text "null"; either form counts as missing below.
        String firstName = mUser.getFirstName();
        String lastName = mUser.getLastName();

        if (profileInfoPlank != null) {
            // Reassigns the shared TextView field to this plank's name view before writing to it.
            mReusableTextView = (TextView) profileInfoPlank
                    .findViewById(R.id.profile_name);
        }

        // Asterisks in the last name become spaces, so "Van*Dyke" is shown as "Van Dyke". This
        // happens before the "null" check, which is unaffected because "null" has no asterisk.
        if (lastName != null && lastName.contains("*")) {
            lastName = lastName.replace("*", " ");
        }

        if (mReusableTextView != null) {
            // The text is cleared first, so a contact with neither name part ends with an empty
            // name instead of text left from an earlier call.
            mReusableTextView.setText("");
            // First and last name are joined with one space. With only one usable part, that part
            // is shown alone, for example "Ana" when the last name is "null".
            if (firstName != null
                    && !firstName.equalsIgnoreCase("null")
                    && lastName != null
                    && !lastName.equalsIgnoreCase("null")) {
                mReusableTextView.setText(firstName + " " + lastName);
            } else if (firstName != null
                    && !firstName.equalsIgnoreCase("null")) {
                mReusableTextView.setText(firstName);
            } else if (lastName != null
                    && !lastName.equalsIgnoreCase("null")) {
                mReusableTextView.setText(lastName);
            }
            Log.i(TAG, "firstName: " + firstName);
            Log.i(TAG, "lastName: " + lastName);
        }
    }

    private void showIntouchId(View profileInfoPlank) {
        // The display id comes straight from the contact model; empty, null and the text "null"
        // all hide the line.
        String intouchId = mUser.getDisplayIID();
        if (profileInfoPlank != null) {
            // Reuses the shared TextView field for the id view, in the same way as showName.
            mReusableTextView = (TextView) profileInfoPlank
                    .findViewById(R.id.profile_iid);
        }

        if (mReusableTextView != null) {
            mReusableTextView.setText("");
            if (!TextUtils.isEmpty(intouchId)
                    && !intouchId.equalsIgnoreCase("null")) {
                // The id is shown with a leading asterisk, so "jdoe" appears as "*jdoe".
                mReusableTextView.setText("*" + intouchId);
            } else {
                mReusableTextView.setVisibility(View.GONE);
            }
        }
    }

    // ==========================================================================
    // Show BIO
    // ==========================================================================

    private void showBio(String avatarType) {

        // Stays null unless an avatar with the selected type is found; a null or "null" result
        // hides the bio view below.
        String headline = null;
        TextView headlineTextView = (TextView) mContext
                .findViewById(R.id.profile_bio);

        if (mAllAvatars != null) {
            Log.i(TAG, "avatars.length() " + mAllAvatars.size());
        }

        // Scans the avatars in order and takes the bio of the first one whose type equals the
        // selected type, ignoring case. Later avatars with the same type are never read.
        for (int i = 0; mAllAvatars != null && i < mAllAvatars.size(); i++) {
            Avatar userAvatars = mAllAvatars.get(i);
            // Reset on each pass, so a pass that ends in an exception cannot leave a value behind
            // from an earlier avatar.
            headline = null;
            try {
                // An avatar with a null type throws a NullPointerException here. The catch below
                // logs it and moves on to the next avatar rather than ending the scan.
                if (userAvatars.getAvatarType().equalsIgnoreCase(avatarType)) {
                    Log.i(TAG,
                            "userAvatars.getAvatarType(): "
                                    + userAvatars.getAvatarType());
                    Log.i(TAG, "avatarType: " + avatarType);
                    headline = userAvatars.getAvatarBio();
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG,
                        "#showBio JSONException while retrieving headline field from the JSON");
                continue;
            }
        }
        // Hides the bio view when the result is empty or the literal text "null", so no empty bio
        // box is left on screen.
        if (!TextUtils.isEmpty(headline)
                && !headline.equalsIgnoreCase("null")) {
            if (headlineTextView != null) {
                headlineTextView.setVisibility(View.VISIBLE);
                headlineTextView.setText(headline);
            } else {
                Log.e(TAG, "#showBio TextView is null");
            }
        } else {
            if (headlineTextView != null) {
                headlineTextView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Doesn't return anything. Shows the different tabs (with Avatar levels)
     * that are sent by the server.
     */
    public void showProfileTabs() {
        // Builds one tab per avatar. A null list only logs; an empty list adds no tabs. Tabs are
        // appended without clearing the container, so each call adds another full set.
        if (mAllAvatars == null) {
            Log.i(TAG, "#showProfileTabs No avatars found for this contact.");
        } else {
            LinearLayout profileTabLinLayout = (LinearLayout) mContext
                    .findViewById(R.id.profile_tabs);
            for (int tabIndex = 0; tabIndex < mAllAvatars.size(); tabIndex++) {
                // Each tab is inflated from the same layout and gets its avatar type as its view
                // tag; the click handler later reads the type from that tag.
                View tab = mLayoutInflator.inflate(R.layout.profile_tab, null);
                TextView avatarLabelTxtView = (TextView) tab
                        .findViewById(R.id.profile_tab_label);

                Avatar userAvatar = mAllAvatars.get(tabIndex);

                String avatarType = userAvatar.getAvatarType();
                String avatarLabel = userAvatar.getAvatarLabel();

                if (avatarType != null) {
                    tab.setTag(avatarType);
                }

                // The first tab starts marked as selected, which matches showProfileInfo(null)
                // defaulting to the first avatar's type.
                if (tabIndex == 0) {
                    LinearLayout ll = (LinearLayout) tab
                            .findViewById(R.id.profile_tab_selection_indicator);
                    ll.setBackgroundDrawable(mContext.getResources()
                            .getDrawable(R.drawable.profile_tab_selected));
                }

                avatarLabelTxtView.setText(avatarLabel);
                tab.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View clickedTab) {

                        // A tab whose avatar had a null type has no tag, so it reads null here and
                        // goes to the non-web branch, where showProfileInfo falls back to the
                        // first avatar.
                        String avatarType = (String) clickedTab.getTag();
                        // Check if the selected tab is a webview
                        if (avatarType != null && avatarType.startsWith("webview")) {
                            if (!mIIDUtility.isInternetConnected()) {
                                mIIDUtility
                                        .showToastMessage("Internet connection not available");
                                return;
                            }
                            LinearLayout webContentView = (LinearLayout) mContext
                                    .findViewById(R.id.profile_web_content);
                            LinearLayout contactView = (LinearLayout) mContext
                                    .findViewById(R.id.profile_contact_content);
                            // The web panel and the contact panel are shown one at a time; each
                            // branch hides the other panel.
                            webContentView.setVisibility(View.VISIBLE);
                            contactView.setVisibility(View.GONE);

                            showWebViewFragment(avatarType);
                        } else {

                            LinearLayout webContentView = (LinearLayout) mContext
                                    .findViewById(R.id.profile_web_content);
                            LinearLayout contactView = (LinearLayout) mContext
                                    .findViewById(R.id.profile_contact_content);
                            webContentView.setVisibility(View.GONE);
                            contactView.setVisibility(View.VISIBLE);
                            // Non-web tabs rebuild the header for the chosen type, which changes
                            // the photo and bio. The other sections are not rebuilt here.
                            showProfileInfo(avatarType);
                        }

                        // Resets every tab's indicator to unselected and then marks the clicked
                        // one, so exactly one tab appears selected after a successful click.
                        for (int i = 0; i < profileTabLinLayout.getChildCount(); i++) {
                            View allTabsTab = profileTabLinLayout.getChildAt(i);
                            LinearLayout ll = (LinearLayout) allTabsTab
                                    .findViewById(R.id.profile_tab_selection_indicator);
                            ll.setBackgroundDrawable(mContext.getResources()
                                    .getDrawable(
                                            R.drawable.profile_tab_unselected));
                        }
                        LinearLayout ll = (LinearLayout) clickedTab
                                .findViewById(R.id.profile_tab_selection_indicator);
                        ll.setBackgroundDrawable(mContext.getResources()
                                .getDrawable(R.drawable.profile_tab_selected));
                    }
                });
                if (profileTabLinLayout != null) {
                    // Sets the weight sum to the avatar count and gives each tab weight 1, so
                    // three avatars split the row into three equal widths.
                    profileTabLinLayout.setWeightSum(mAllAvatars.size());
                    tab.setLayoutParams(new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.FILL_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
                    profileTabLinLayout.addView(tab);
                }
            }
        }
    }

    /**
     * Shows the right webview fragment based on all the avatarType.
     *
     * Doesn't return anything.
     *
     * @param avatarType
     *            String representation of the avatar type.
     */
    protected void showWebViewFragment(String avatarType) {

        // Hides the contact panel again even though the tab handler already did so, so this method
        // can also be called directly.
        LinearLayout contactView = (LinearLayout) mContext
                .findViewById(R.id.profile_contact_content);
        contactView.setVisibility(View.GONE);

        IntouchIdAccountManager intouchIdAccMgr = new IntouchIdAccountManager(
                mContext);
        // A fresh account manager is created to read the current auth token, which is sent as a
        // form body with each page request.
        String authToken = intouchIdAccMgr.getAuthToken();

        ArrayList<ContactWebsite> webpages = mUser.getURLs();
        // No URL list leaves the web panel visible but empty, with the contact panel already
        // hidden.
        if (webpages == null) {
            return;
        }

        // Every website whose avatar type equals the selected type, ignoring case, is posted to
        // the same WebView. When several match, each post replaces the one before, so the last
        // match is the page that remains.
        for (ContactWebsite website : webpages) {

            String type = website.getAvatarType();

            if (type != null && avatarType != null
                    && type.equalsIgnoreCase(avatarType)) {
                WebView webView = (WebView) mContext
                        .findViewById(R.id.profile_web_content_webview);
                Log.i(TAG, "#showWebView URL: " + website.getAddress());
                // Do post call
                webView.postUrl(website.getAddress(),
                        EncodingUtils.getBytes("auth_token=" + authToken,
                                "BASE64"));

                webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
                // JavaScript and the custom client are set for every matching site; the client
                // keeps later links inside the WebView and drives the progress spinner.
                webView.getSettings().setJavaScriptEnabled(true);
                webView.setWebViewClient(new CustomWebViewClient());
            }
        }
    }

    /**
     * Shows up email records of mUser in the layout.
     *
     * DOESN'T RETURN anything.
     *
     * @param avatarType
     *            String representation of the avatars.
     */
    public void showEmailIds(String avatarType) {

        // Both containers must be in the Activity layout. The inner one receives the planks, and
        // the outer one with the background is the part hidden when there are no emails.
        LinearLayout emailIdLayout = (LinearLayout) mContext
                .findViewById(R.id.profile_email_id_linearlayout);
        LinearLayout emailIdLayoutWithBg = (LinearLayout) mContext
                .findViewById(R.id.profile_email_holder_with_bg);

        if (avatarType == null && mAllAvatars != null
                && mAllAvatars.size() > 0) {
            if (mAllAvatars != null) {
                Avatar firstAvatar = mAllAvatars.get(0);
                firstAvatar.getAvatarType();
            }
        }


        // Emails come from the contact model as a whole; the list is not filtered by the avatar
        // type passed in.
        List<ContactEmail> emailContacts = mUser.getEmailContacts();

        // A missing inner container only logs and leaves the section as it is. A null or empty
        // list hides the outer holder and returns.
        if (emailIdLayout == null) {
            Log.e(TAG, "#showEmailIds emailIdLayout is null");
        } else if (emailContacts == null) {
            // Hide this layout.
            emailIdLayoutWithBg.setVisibility(View.GONE);
            return;
        } else if (emailContacts.size() == 0) {
            // Hide this layout.
            emailIdLayoutWithBg.setVisibility(View.GONE);
            return;
        } else {

            // Old planks are cleared before refilling so repeated calls do not duplicate rows,
            // except when Constants.IS_EMULATOR is true, in which case earlier planks stay and new
            // ones are appended.
            if (emailIdLayout.getChildCount() > 0) {
                if (!Constants.IS_EMULATOR) {
                    emailIdLayout.removeAllViews();
                }
            }

            for (ContactEmail JsonObj : emailContacts) {

                // A missing address becomes an empty string, so the row still appears and the send
                // intent gets an empty recipient.
                String emailId = "";
                if (JsonObj.getAddress() != null) {
                    emailId = JsonObj.getAddress();
                }

                String label;
                // Empty labels, the text "null" and the text "none" (any case) all fall back to
                // the label "EMail".
                if (TextUtils.isEmpty(JsonObj.getLabel())
                        || JsonObj.getLabel().equalsIgnoreCase("null")
                        || JsonObj.getLabel().equalsIgnoreCase("none")) {
                    Log.v(TAG,
                            "#showEmailIds Label not found. Falling back to Default label.");
                    label = "EMail";
                } else {
                    label = JsonObj.getLabel();
                }

                final String emailFinal = emailId;
                View view = mLayoutInflator.inflate(
                        R.layout.profile_email_plank, null);

                final ViewHolder viewHolder = new ViewHolder();
                viewHolder.label = (TextView) view
                        .findViewById(R.id.profile_email_lable);
                viewHolder.text = (TextView) view
                        .findViewById(R.id.profile_email_id);
                viewHolder.button = (ImageButton) view
                        .findViewById(R.id.profile_send_button);

                viewHolder.label.setText(label);
                viewHolder.text.setText(emailFinal);

                // The address is stored on the send button so that both the button listener and
                // the plank listener read it from one place.
                viewHolder.button.setTag(emailFinal);
                viewHolder.button.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Log.i(TAG, "#onClick about to send the email.");

                        Intent emailIntent = new Intent(Intent.ACTION_SEND);
                        emailIntent.setType("plain/text");
                        emailIntent.putExtra(Intent.EXTRA_EMAIL,
                                new String[] { v.getTag().toString() });
                        // The chooser lets the user pick a mail app. If nothing can take the
                        // intent, the ActivityNotFoundException is logged and the screen stays as
                        // it is.
                        try {
                            mContext.startActivity(Intent.createChooser(
                                    emailIntent, "Send email..."));
                        } catch (android.content.ActivityNotFoundException ex) {
                            Log.e(TAG,
                                    "#showEmailIds This activity does not exist on the device. You must be using an emulator.");
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e(TAG,
                                    "#showEmailIds strange Exception while attempting to send an email.");
                        }
                    }
                });
                // Tapping anywhere on the plank does the same as the send button; it finds the
                // button inside the plank and reads the address from the button's tag.
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Log.i(TAG, "#onClick about to send the email.");
                        View sendBtn = v
                                .findViewById(R.id.profile_send_button);
                        String emailId = sendBtn.getTag().toString();

                        Log.i(TAG, "#onClick emailId: " + emailId);

                        Intent emailIntent = new Intent(Intent.ACTION_SEND);
                        emailIntent.setType("plain/text");
                        emailIntent.putExtra(Intent.EXTRA_EMAIL,
                                new String[] { emailId });
                        try {
                            mContext.startActivity(Intent.createChooser(
                                    emailIntent, "Send email..."));
                        } catch (android.content.ActivityNotFoundException ex) {
                            Log.e(TAG,
                                    "#showEmailIds This activity does not exist on the device. You must be using an emulator.");
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e(TAG,
                                    "#showEmailIds strange Exception while attempting to send an email.");
                        }
                    }
                });
                view.setTag(viewHolder);
                emailIdLayout.addView(view);
            }
        }
    }

    /**
     * Doesnt return anything.
     * 
     * @param avatarType
     */
    public void showPhoneNumbers(String avatarType) {

        // Like emails, phone numbers are not filtered by the avatar type, and the containers
        // follow the same hide-or-fill rules.
        List<ContactPhone> phoneNumbers = mUser.getPhoneContacts();
        LinearLayout phoneNumLayout = (LinearLayout) mContext
                .findViewById(R.id.profile_phone_num_linearlayout);
        LinearLayout phoneNumLayoutWithBg = (LinearLayout) mContext
                .findViewById(R.id.profile_number_holder_with_bg);

        if (avatarType == null && mAllAvatars != null
                && mAllAvatars.size() > 0) {
            if (mAllAvatars != null) {
                Avatar firstAvatar = mAllAvatars.get(0);
                firstAvatar.getAvatarType();
            }
        }

        // A missing inner container only logs; a null or empty list hides the outer holder.
        if (phoneNumLayout == null) {
            Log.e(TAG, "#showPhoneNumbers phoneNumLayout is null");
        } else if (phoneNumbers == null) {
            // Hide this layout.
            phoneNumLayoutWithBg.setVisibility(View.GONE);
            return;
        } else if (phoneNumbers.size() == 0) {
            // Hide this layout.
            phoneNumLayoutWithBg.setVisibility(View.GONE);
            return;
        } else {
            // Same clearing rule as emails: planks are removed before refilling unless
            // Constants.IS_EMULATOR is true.
            if (phoneNumLayout.getChildCount() > 0) {
                if (!Constants.IS_EMULATOR)
                    phoneNumLayout.removeAllViews();
            }

            // Each record produces two strings: a hyphenated display text and a dial string with
            // no hyphens. For country "1", area "555" and number "1234567", the display is
            // "+1-555-1234567" and the dial string is "+15551234567".
            for (ContactPhone JsonObj : phoneNumbers) {
                String number = null;
                String countryCode = null;
                String areaCode = null;
                String phoneType = JsonObj.getPhoneType();
                StringBuffer numberWithoutHypens = new StringBuffer();

                // The text "none" in any case counts as no country code; the same rule applies
                // below to the area code and the number.
                if (JsonObj.getCountryCode() != null
                        && !JsonObj.getCountryCode().equalsIgnoreCase("none")) {
                    countryCode = JsonObj.getCountryCode();
                }
                if (countryCode != null && !countryCode.equalsIgnoreCase("")) {
                    countryCode = "+" + countryCode + "-";
                }

                if (JsonObj.getAreaCode() != null
                        && !JsonObj.getAreaCode().equalsIgnoreCase("none")) {
                    areaCode = JsonObj.getAreaCode();
                }
                if (areaCode != null && !areaCode.equalsIgnoreCase("")) {
                    areaCode = areaCode + "-";
                }

                if (JsonObj.getPhoneNumber() != null
                        && !JsonObj.getPhoneNumber().equalsIgnoreCase("none")) {
                    number = JsonObj.getPhoneNumber();
                }

                String label;
                // Empty labels and the texts "none" and "null" fall back to "Phone".
                if (TextUtils.isEmpty(JsonObj.getPhoneLabel())
                        || JsonObj.getPhoneLabel().equalsIgnoreCase("none")
                        || JsonObj.getPhoneLabel().equalsIgnoreCase("null")) {
                    label = "Phone";
                } else {
                    label = JsonObj.getPhoneLabel();
                }

                // The dial string is built from the raw fields with only "+" added before the
                // country code, so it keeps no separators.
                if (JsonObj.getCountryCode() != null
                        && !JsonObj.getCountryCode().equalsIgnoreCase("none")) {
                    numberWithoutHypens.append(("+" + JsonObj.getCountryCode()));
                }
                if (JsonObj.getAreaCode() != null
                        && !JsonObj.getAreaCode().equalsIgnoreCase("none")) {
                    numberWithoutHypens.append((JsonObj.getAreaCode()));
                }
                if (JsonObj.getPhoneNumber() != null
                        && !JsonObj.getPhoneNumber().equalsIgnoreCase("none")) {
                    numberWithoutHypens.append((JsonObj.getPhoneNumber()));
                }
                String completeNumber = numberWithoutHypens.toString();

                View view = mLayoutInflator.inflate(R.layout.profile_phone_plank, null);

                final PhoneNumPlankHolder viewHolder = new PhoneNumPlankHolder();
                viewHolder.label = (TextView) view
                        .findViewById(R.id.profile_phone_lable);
                viewHolder.text = (TextView) view
                        .findViewById(R.id.profile_phone_num);
                viewHolder.button = (ImageButton) view
                        .findViewById(R.id.profile_call_button);
                viewHolder.smsButton = (ImageButton) view
                        .findViewById(R.id.profile_sms_button);

                viewHolder.label.setText(label);

                // Joins whichever of country code, area code and number exist, in that order. The
                // hyphens were already added above, so area "555" with number "1234567" gives
                // "555-1234567".
                String str = null;
                if (countryCode != null) {
                    str = countryCode;
                    if (areaCode != null) {
                        str = new StringBuilder(countryCode).append(areaCode)
                                .toString();
                        if (number != null) {
                            str = new StringBuilder(countryCode).append(
                                    areaCode).append(number).toString();
                            viewHolder.text.setText(str);
                        } else {
                            str = new StringBuilder(countryCode).append(
                                    areaCode).toString();
                            viewHolder.text.setText(str);
                        }
                    } else if (number != null) {
                        str = new StringBuilder(countryCode).append(number)
                                .toString();
                        viewHolder.text.setText(str);
                    } else {
                        viewHolder.text.setText(str);
                    }
                } else if (areaCode != null) {
                    str = areaCode;
                    if (number != null) {
                        str = new StringBuilder(areaCode).append(number)
                                .toString();
                        viewHolder.text.setText(str);
                    }
                } else if (number != null) {
                    str = number;
                    viewHolder.text.setText(str);
                }
                // Sets the text again with the final value, which covers branches above that built
                // a string without setting it, for example area code only, which shows "555-".
                viewHolder.text.setText(str);

                // Landline and mobile get their own icons; fax, pager and TTY/TDD all use the fax
                // drawable. Unknown or null types keep the layout's default icon.
                if (phoneType != null) {
                    if (phoneType.equalsIgnoreCase(ContactPhone.PHONE_TYPE_LANDLINE)) {
                        viewHolder.button.setImageDrawable(mContext.getResources().getDrawable(R.drawable.landline));
                    } else if (phoneType.equalsIgnoreCase(ContactPhone.PHONE_TYPE_MOBILE)) {
                        viewHolder.button.setImageDrawable(mContext.getResources().getDrawable(R.drawable.mobile));
                    } else if (phoneType.equalsIgnoreCase(ContactPhone.PHONE_TYPE_FAX)) {
                        viewHolder.button.setImageDrawable(mContext.getResources().getDrawable(R.drawable.fax));
                    } else if (phoneType.equalsIgnoreCase(ContactPhone.PHONE_TYPE_PAGER)) {
                        viewHolder.button.setImageDrawable(mContext.getResources().getDrawable(R.drawable.fax));
                    } else if (phoneType.equalsIgnoreCase(ContactPhone.PHONE_TYPE_TTY_TDD)) {
                        viewHolder.button.setImageDrawable(mContext.getResources().getDrawable(R.drawable.fax));
                    }
                }

                // Both buttons carry the dial string, not the display text, so call and SMS
                // intents get a number without hyphens.
                viewHolder.button.setTag(completeNumber);
                viewHolder.smsButton.setTag(completeNumber);

                // Logs an analytics event and then dials at once with ACTION_CALL. On Android that
                // action needs the CALL_PHONE permission in the app.
                viewHolder.button.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Send these events to Google Analytics.
                        // This is a call related activity. Analytics
                        // should be sent out
                        EasyTracker.getInstance(mContext).send(
                                MapBuilder.createEvent("android_app", // Event category (required)
                                        "call_event_from_profile", // Event action (required)
                                        "User caled from profile view", // Event label
                                        null).build());

                        Intent callIntent = new Intent(Intent.ACTION_CALL);
                        callIntent.setData(Uri.parse("tel:" + v.getTag()));
                        mContext.startActivity(callIntent);
                    }
                });
                // A tap on the plank dials the number from the call button's tag and sends its own
                // analytics action, so plank taps and button taps are counted apart.
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        View clickedBtn = v
                                .findViewById(R.id.profile_call_button);
                        Log.i(TAG, "completeNumber: " + completeNumber);
                        Log.i(TAG, "number: " + clickedBtn.getTag());
                        // Send these events to Google Analytics.
                        // This is a call related activity. Analytics
                        // should be sent out
                        EasyTracker.getInstance(mContext).send(
                                MapBuilder.createEvent("android_app", // Event category (required)
                                        "call_event_from_profile_view", // Event action (required)
                                        "User caled from profile view, parent plank of button", // Event label
                                        null).build());

                        Intent intent = new Intent(Intent.ACTION_CALL);
                        intent.setData(Uri.parse("tel:" + clickedBtn.getTag()));
                        mContext.startActivity(intent);
                    }
                });

                // Opens the messaging app for the number through an sms: URI, logs an analytics
                // event first, and catches the case where no app can handle it.
                viewHolder.smsButton
                        .setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {

                                Log.i(TAG, "Sms Number: " + v.getTag());

                                Intent smsIntent = new Intent(
                                        Intent.ACTION_SENDTO);

                                smsIntent
                                        .addCategory(Intent.CATEGORY_DEFAULT);
                                smsIntent.setType("vnd.android-dir/mms-sms");
                                smsIntent.setData(Uri.parse("sms:" + v.getTag().toString()));

                                // Send these events to Google Analytics.
                                // This is a sms related activity. Analytics
                                // should be sent out
                                EasyTracker
                                        .getInstance(mContext)
                                        .send(MapBuilder
                                          .createEvent("android_app", // Event category (required)
                                            "sms_event_from_profile", // Event action (required)
                                            "User opened sms prompt from profile view", // Event label
                                            null).build());

                                try {
                                    mContext.startActivity(smsIntent);
                                } catch (ActivityNotFoundException e) {
                                    e.printStackTrace();
                                    Log.e(TAG,
                                            "#showPhoneNumbers ActivityNotFoundException while attempting to send a SMS"
                                                    + e.getMessage());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Log.e(TAG,
                                            "#showPhoneNumbers strange Exception while attempting to send a SMS"
                                                    + e.getMessage());
                                }
                            }
                        });
                view.setTag(viewHolder);
                phoneNumLayout.addView(view);
            }
        }
    }

    /**
     * Doesnt return anything.
     * 
     * @param avatarType
     */
    public void showSocialNetworks(String avatarType) {

        // IM accounts are shown in the social container, which showWebsites also fills. This
        // method does not hide the outer holder on empty input, so showWebsites is the one that
        // decides whether that holder is visible.
        LinearLayout socialIdLayout = (LinearLayout) mContext
                .findViewById(R.id.profile_social_linlayout);
        LinearLayout layout = (LinearLayout) mContext
                .findViewById(R.id.profile_social_holder_with_bg);

        if (avatarType == null && mAllAvatars != null
                && mAllAvatars.size() > 0) {
            if (mAllAvatars != null) {
                Avatar firstAvatar = mAllAvatars.get(0);
                firstAvatar.getAvatarType();
            }
        }

        // IM entries are not filtered by the avatar type passed in.
        ArrayList<ContactIM> ims = mUser.getIMs();

        // A missing container only logs. A null or empty list returns at once without touching
        // visibility.
        if (socialIdLayout == null) {
            Log.e(TAG, "#showSocialNetworks socialId is null");
        } else if (ims == null || ims.size() == 0) {
            return;
        } else {

            // Clears the shared container unless Constants.IS_EMULATOR is true. Any website planks
            // already added by showWebsites are removed by this too.
            if (socialIdLayout.getChildCount() > 0) {
                if (!Constants.IS_EMULATOR) {
                    socialIdLayout.removeAllViews();
                }
            }
            socialIdLayout.setVisibility(View.VISIBLE);

            for (ContactIM JsonObj : ims) {
                String socialNetwork = "";
                if (JsonObj.getLabel() != null) {
                }
                // Label and address are used as they come, so a null value produces an empty
                // TextView.
                socialNetwork = JsonObj.getLabel();
                String socialId = "";
                if (JsonObj.getAddress() != null) {
                }
                socialId = JsonObj.getAddress();
                Log.i(TAG, "Avatar: " + JsonObj.getAvatarType());

                final String socialFinal = socialId;
                View view = mLayoutInflator.inflate(
                        R.layout.profile_social_plank, null);

                final ViewHolder viewHolder = new ViewHolder();
                viewHolder.label = (TextView) view
                        .findViewById(R.id.profile_social_lable);
                viewHolder.text = (TextView) view
                        .findViewById(R.id.profile_social_id);
                viewHolder.button = (ImageButton) view
                        .findViewById(R.id.profile_social_button);

                // Setting label and ID
                viewHolder.label.setText(socialNetwork);
                viewHolder.text.setText(socialFinal);

                // The icon is chosen by the numeric protocol in showSocialIcon.
                showSocialIcon(viewHolder, JsonObj.getProtocol());

                // The whole ContactIM object is stored as the tag, so the click handler can read
                // both the protocol and the address later.
                viewHolder.button.setTag(JsonObj);
                viewHolder.button.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        ContactIM im = (ContactIM) v.getTag();
                        Log.i(TAG, "#onClick getProtocol: " + im.getProtocol());
                        Log.i(TAG, "#onClick getAddress: " + im.getAddress());
                        Log.i(TAG,
                                "#onClick getCustProto: "
                                        + im.getCustomProtocol());

                        String notifUrl = null;
                        switch (im.getProtocol()) {
                        // Facebook
                        case 10:
                            notifUrl = "http://facebook.com/" + im.getAddress();
                            break;

                        // Twitter
                        case 9:
                            notifUrl = "http://twitter.com/"
                                    + im.getAddress();
                            break;

                        // LinkedIn
                        case 11:
                            notifUrl = "http://linkedin.com/in/"
                                    + im.getAddress();
                            break;

                        default:
                            break;
                        }
                        if (notifUrl != null) {
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(notifUrl));
                            mContext.startActivity(browserIntent);
                        }
                    }
                });
                // The plank click finds the icon button and repeats the button's URL logic, so
                // tapping the row or the icon behaves the same.
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View clickedView) {

                        View v = clickedView
                                .findViewById(R.id.profile_social_button);
                        ContactIM im = (ContactIM) v.getTag();
                        Log.i(TAG, "#onClick getProtocol: " + im.getProtocol());
                        Log.i(TAG, "#onClick getAddress: " + im.getAddress());

                        String notifUrl = null;
                        switch (im.getProtocol()) {
                        // Facebook
                        case 10:
                            notifUrl = "http://facebook.com/" + im.getAddress();
                            break;

                        // Twitter
                        case 9:
                            notifUrl = "http://twitter.com/"
                                    + im.getAddress();
                            break;

                        // LinkedIn
                        case 11:
                            notifUrl = "http://linkedin.com/in/"
                                    + im.getAddress();
                            break;

                        default:
                            break;
                        }
                        if (notifUrl != null) {
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(notifUrl));
                            mContext.startActivity(browserIntent);
                        }
                    }
                });
                view.setTag(viewHolder);
                socialIdLayout.addView(view);
            }
        }
    }

    /**
     * Turns an IM protocol number into an icon id. Protocols 3, 9 to 12 and 14 to 20 get their own
     * drawables. Every other value, including -1, 0, 5 and 13, gets the generic icon; 5 and 13
     * reach it through the default case.
     */
    private void showSocialIcon(ViewHolder viewHolder, int protocol) {
        int socialIconResId;
        Log.i(TAG, "#showSocialIcon protocol: " + protocol);
        switch (protocol) {
        case -1:
            socialIconResId = R.drawable.social_other_icon;
            break;
        case 0:
            socialIconResId = R.drawable.social_other_icon;
            break;
        case 1:
            socialIconResId = R.drawable.social_other_icon;
            break;
        case 2:
            socialIconResId = R.drawable.social_other_icon;
            break;
        case 3:
            socialIconResId = R.drawable.social_skype_icon;
            break;
        case 4:
            socialIconResId = R.drawable.social_other_icon;
            break;
        case 6:
            socialIconResId = R.drawable.social_other_icon;
            break;
        case 7:
            socialIconResId = R.drawable.social_other_icon;
            break;
        case 8:
            socialIconResId = R.drawable.social_other_icon;
            break;
        case 9:
            socialIconResId = R.drawable.social_twitter_icon;
            break;
        case 10:
            socialIconResId = R.drawable.social_fb_icon;
            break;
        case 11:
            socialIconResId = R.drawable.social_linkedin_icon;
            break;
        case 12:
            socialIconResId = R.drawable.social_googleplus_icon;
            break;
        case 14:
            socialIconResId = R.drawable.social_orkut_icon;
            break;
        case 15:
            socialIconResId = R.drawable.social_myspace_icon;
            break;
        case 16:
            socialIconResId = R.drawable.social_googlebuzz_icon;
            break;
        case 17:
            socialIconResId = R.drawable.social_blogger_icon;
            break;
        case 18:
            socialIconResId = R.drawable.social_wordpress_icon;
            break;
        case 19:
            socialIconResId = R.drawable.social_tumblr_icon;
            break;
        case 20:
            socialIconResId = R.drawable.social_quora_icon;
            break;
        default:
            socialIconResId = R.drawable.social_other_icon;
            break;
        }

        // The icon is only set when the holder and its button exist; otherwise the chosen id is
        // ignored.
        if (viewHolder != null && viewHolder.button != null) {
            viewHolder.button.setImageDrawable(mContext.getResources()
                    .getDrawable(socialIconResId));
        }
    }

    /**
     * Doesn't return anything
     * Shows all the websites of mUser, except the ones meant for a webview tab.
     */
    public void showWebsites(String avatarType) {
        // Writes into the same container as showSocialNetworks and does not clear it, so website
        // planks are appended after any IM planks already there.
        LinearLayout socialIdLayout = (LinearLayout) mContext
                .findViewById(R.id.profile_social_linlayout);
        LinearLayout socialIdLayoutWithBg = (LinearLayout) mContext
                .findViewById(R.id.profile_social_holder_with_bg);

        if (avatarType == null && mAllAvatars != null
                && mAllAvatars.size() > 0) {
            if (mAllAvatars != null) {
                Avatar firstAvatar = mAllAvatars.get(0);
                firstAvatar.getAvatarType();
            }
        }

        // The IM list is read only to decide whether the shared holder should stay visible when
        // there are no websites.
        ArrayList<ContactWebsite> urls = mUser.getURLs();
        ArrayList<ContactIM> ims = mUser.getIMs();

        // Visibility rules: both lists null hides the holder; a null URL list alone returns and
        // leaves visibility as it was; an empty URL list hides the holder only when there are also
        // no IMs.
        if (socialIdLayout == null) {
            Log.e(TAG, "#showWebsites websites linlayout is null");
        } else if (urls == null && ims == null) {
            socialIdLayoutWithBg.setVisibility(View.GONE);
            return;
        } else if (urls == null) {
            Log.e(TAG, "#showWebsites no websites found.");
            return;
        } else if (urls.size() == 0 && (ims == null || ims.size() == 0)) {
            // Hide this layout.
            socialIdLayoutWithBg.setVisibility(View.GONE);
            return;
        } else {

            // If only one url is found and its type starts with webview
            // we should not be displaying the url in the website layout.
            if (urls.size() == 1) {
                ContactWebsite url = urls.get(0);
                String avatar = url.getAvatarType();
                if (avatar != null && avatar.startsWith("webview")) {
                    socialIdLayoutWithBg.setVisibility(View.GONE);
                    return;
                }
            }
            // From here on the holder is visible. If every website is of a webview type, this can
            // leave it visible with no website rows added.
            socialIdLayoutWithBg.setVisibility(View.VISIBLE);

            for (ContactWebsite JsonObj : urls) {

                String label = "";
                String url = "";
                // Websites of a webview type belong to web tabs and are skipped, so they never
                // appear as rows.
                if (JsonObj.getAvatarType() != null
                        && JsonObj.getAvatarType().startsWith("webview")) {
                    // DO NOT display this website
                    continue;
                }
                // Missing label or address become empty strings, so the row still renders.
                if (JsonObj.getLabel() != null) {
                    label = JsonObj.getLabel();
                }
                if (JsonObj.getAddress() != null) {
                    url = JsonObj.getAddress();
                }

                final String urlFinal = url;
                View view = mLayoutInflator.inflate(R.layout.profile_social_plank, null);

                final ViewHolder viewHolder = new ViewHolder();

                viewHolder.label = (TextView) view
                        .findViewById(R.id.profile_social_lable);
                viewHolder.text = (TextView) view
                        .findViewById(R.id.profile_social_id);
                viewHolder.button = (ImageButton) view
                        .findViewById(R.id.profile_social_button);

                viewHolder.label.setText(label);
                viewHolder.text.setText(urlFinal);

                viewHolder.button.setImageDrawable(mContext.getResources()
                        .getDrawable(R.drawable.web_icon));
                // The address is stored on the button; a tap opens it with ACTION_VIEW, and the
                // plank click reads the same tag through the button.
                viewHolder.button.setTag(urlFinal);
                viewHolder.button.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        String socialUrl = v.getTag().toString();
                        Log.i(TAG, "#onClick socialId: " + socialUrl);
                        if (socialUrl != null) {
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(socialUrl));
                            mContext.startActivity(browserIntent);
                        }
                    }
                });
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View clickedView) {

                        View v = clickedView
                                .findViewById(R.id.profile_social_button);
                        String socialUrl = v.getTag().toString();
                        Log.i(TAG, "#onClick socialId: " + socialUrl);
                        if (socialUrl != null) {
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(socialUrl));
                            mContext.startActivity(browserIntent);
                        }
                    }
                });
                view.setTag(viewHolder);
                socialIdLayout.addView(view);
            }
        }
    }

    /**
     * Doesn't return anything
     * Shows the addresses for the mUser.
     * The address button has an empty click handler.
     */
    public void showAddresses(String avatarType) {

        // Addresses use the same container pattern as the other sections: the inner layout gets
        // one plank per address, and the outer one is hidden when the list is null or empty.
        LinearLayout addressLayout = (LinearLayout) mContext
                .findViewById(R.id.profile_address_linlayout);
        LinearLayout addressLayoutWithBg = (LinearLayout) mContext
                .findViewById(R.id.profile_address_holder_with_bg);

        if (avatarType == null && mAllAvatars != null
                && mAllAvatars.size() > 0) {
            if (mAllAvatars != null) {
                Avatar firstAvatar = mAllAvatars.get(0);
                firstAvatar.getAvatarType();
            }
        }

        // Addresses are not filtered by the avatar type passed in.
        List<ContactAddress> addresses = mUser.getAddresses();

        // These hold values across loop passes. State, country and zip are reset at the start of
        // each pass, and the street and city values are assigned inside it.
        String street1 = null;
        String street2 = null;
        String city = null;
        String zip = null;
        String state = null;
        String country = null;

        if (addressLayout == null) {
            Log.e(TAG, "#showAddresses addressLayout is null");
        } else if (addresses == null) {
            // Hide this layout.
            addressLayoutWithBg.setVisibility(View.GONE);
            return;
        } else if (addresses.size() == 0) {
            // Hide this layout.
            addressLayoutWithBg.setVisibility(View.GONE);
            return;
        } else {
            // Clears earlier planks unless Constants.IS_EMULATOR is true.
            if (addressLayout.getChildCount() > 0) {
                if (!Constants.IS_EMULATOR) {
                    addressLayout.removeAllViews();
                }
            }

            for (ContactAddress JsonObj : addresses) {
                // Displaying the state, country and zip in the same line.
                state = null;
                country = null;
                zip = null;
                // TextUtils.isEmpty treats null and "" alike, so both leave the value null; the
                // literal text "null" passes here and is filtered further down.
                if (!TextUtils.isEmpty(JsonObj.getState())) {
                    state = JsonObj.getState();
                }

                if (!TextUtils.isEmpty(JsonObj.getCountry())) {
                    country = JsonObj.getCountry();
                }

                if (!TextUtils.isEmpty(JsonObj.getZip())) {
                    zip = JsonObj.getZip();
                }

                Log.i(TAG, "#showAddresses Avatar: " + JsonObj.getAvatarType());

                final String addressFinal = street1 + " " + street2 + " "
                        + city + " " + state + " " + zip + " " + country;
                View view = mLayoutInflator.inflate(R.layout.profile_address_plank, null);

                // The address holder extends ViewHolder, so it uses the inherited label and button
                // and adds fields for the separate address lines.
                final AddressPlankHolder viewHolder = new AddressPlankHolder();
                viewHolder.button = (ImageButton) view
                        .findViewById(R.id.profile_address_button);
                viewHolder.button.setImageDrawable(mContext.getResources()
                        .getDrawable(R.drawable.icon_address_blue));
                viewHolder.button.setTag(addressFinal);

                // Address TextViews below
                viewHolder.label = (TextView) view
                        .findViewById(R.id.profile_address_label);
                String label = JsonObj.getLabel();
                // Each address line is hidden on its own when it is null, empty or the text
                // "null", so only lines with content take space.
                if (label != null && !TextUtils.isEmpty(label)
                        && !label.equalsIgnoreCase("null")) {
                    viewHolder.label.setText(label);
                } else {
                    // We dont have to show "LABEL" TextView
                    viewHolder.label.setVisibility(View.GONE);
                }

                viewHolder.street1 = (TextView) view
                        .findViewById(R.id.profile_address_street1);
                // The first street entry fills street1 and the second fills street2; any further
                // entries are not shown.
                if (JsonObj.getStreets() != null
                        && JsonObj.getStreets().size() > 0) {
                    street1 = JsonObj.getStreets().get(0);
                } else {
                    street1 = "";
                }

                if (street1 != null && !TextUtils.isEmpty(street1)
                        && !street1.equalsIgnoreCase("null")) {
                    viewHolder.street1.setText(street1);
                } else {
                    // We do not have to show "STREET1" TextView
                    viewHolder.street1.setVisibility(View.GONE);
                }

                viewHolder.street2 = (TextView) view
                        .findViewById(R.id.profile_address_street2);
                if (JsonObj.getStreets() != null
                        && JsonObj.getStreets().size() > 1) {
                    street2 = JsonObj.getStreets().get(1);
                } else {
                    street2 = "";
                }

                if (street2 != null && !TextUtils.isEmpty(street2)
                        && !street2.equalsIgnoreCase("null")) {
                    viewHolder.street2.setText(street2);
                } else {
                    // We do not have to show "STREET2" TextView
                    viewHolder.street2.setVisibility(View.GONE);
                }

                viewHolder.city = (TextView) view
                        .findViewById(R.id.profile_address_city);
                city = JsonObj.getCity();
                if (city != null && !TextUtils.isEmpty(city)
                        && !city.equalsIgnoreCase("null")) {
                    viewHolder.city.setText(city);
                } else {
                    // We do not have to show "CITY" TextView
                    viewHolder.city.setVisibility(View.GONE);
                }

                // State, country and zip share one line in that order, joined by single spaces.
                // "CA", "USA" and "94016" give "CA USA 94016"; without state it is "USA 94016";
                // with zip alone it is "94016"; with none of them the line is hidden.
                viewHolder.state = (TextView) view
                        .findViewById(R.id.profile_address_state_and_country);
                if (state != null && !TextUtils.isEmpty(state)
                        && !state.equalsIgnoreCase("null")) {
                    String str = state;
                    if (country != null && !TextUtils.isEmpty(country)
                            && !country.equalsIgnoreCase("null")) {
                        str = new StringBuilder(state).append(" ")
                                .append(country).toString();
                    }
                    if (zip != null && !TextUtils.isEmpty(zip)
                            && !zip.equalsIgnoreCase("null")) {
                        str = new StringBuilder(str).append(" ").append(zip)
                                .toString();
                    }
                    viewHolder.state.setText(str);
                } else {
                    String str;
                    if (country != null && !TextUtils.isEmpty(country)
                            && !country.equalsIgnoreCase("null")) {
                        str = country;
                        if (zip != null && !TextUtils.isEmpty(zip)
                                && !zip.equalsIgnoreCase("null")) {
                            str = new StringBuilder(country).append(" ")
                                    .append(zip).toString();
                        }
                        viewHolder.state.setText(str);
                    } else {
                        if (zip != null && !TextUtils.isEmpty(zip)
                                && !zip.equalsIgnoreCase("null")) {
                            str = zip;
                            viewHolder.state.setText(str);
                        } else {
                            viewHolder.state.setVisibility(View.GONE);
                        }
                    }
                }

                // The address button has an empty listener, so tapping it does nothing.
                viewHolder.button.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                    }
                });
                view.setTag(viewHolder);
                addressLayout.addView(view);
            }
        }
    }

    /**
     * Shows the notes of mUser in the layout.
     * 
     * DOESN'T RETURN anything.
     * 
     * @param avatarType
     *            String representation of the avatars.
     */
    public void showNotes(String avatarType) {

        // Notes follow the same rules as the other sections: the outer holder is hidden on a null
        // or empty list, and earlier planks are cleared unless Constants.IS_EMULATOR is true.
        LinearLayout notesLayout = (LinearLayout) mContext
                .findViewById(R.id.profile_notes_linearlayout);
        LinearLayout notesLayoutWithBg = (LinearLayout) mContext
                .findViewById(R.id.profile_notes_holder_with_bg);

        if (avatarType == null && mAllAvatars != null
                && mAllAvatars.size() > 0) {
            if (mAllAvatars != null) {
                Avatar firstAvatar = mAllAvatars.get(0);
                firstAvatar.getAvatarType();
            }
        }

        // Notes are not filtered by the avatar type passed in.
        ArrayList<ContactNotes> notes = mUser.getNotes();

        if (notesLayout == null) {
            Log.e(TAG, "#showNotes emailIdLayout is null");
        } else if (notes == null) {
            // Hide this layout.
            notesLayoutWithBg.setVisibility(View.GONE);
            return;
        } else if (notes.size() == 0) {
            // Hide this layout.
            notesLayoutWithBg.setVisibility(View.GONE);
            return;
        } else {
            if (notesLayout.getChildCount() > 0) {
                if (!Constants.IS_EMULATOR) {
                    notesLayout.removeAllViews();
                }
            }

            for (ContactNotes JsonObj : notes) {
                String noteText = "";

                if (JsonObj.getNote() != null) {
                }

                // The note text is used as it comes, so a null note shows as an empty row.
                noteText = JsonObj.getNote();

                Log.i("ProfileGenerator", "Avatar: " + JsonObj.getAvatarType());

                final String noteFinal = noteText;
                View view = mLayoutInflator.inflate(R.layout.profile_note_plank, null);

                final ViewHolder viewHolder = new ViewHolder();
                viewHolder.text = (TextView) view.findViewById(R.id.profile_note);

                // Setting text
                viewHolder.text.setText(noteFinal);

                // The note text is stored as a tag on its TextView, and its click listener is
                // empty, so tapping a note does nothing.
                viewHolder.text.setTag(noteFinal);
                viewHolder.text.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                    }
                });
                view.setTag(viewHolder);
                notesLayout.addView(view);
            }
        }
    }

    // ==========================================================================
    // Helper Classes
    // ==========================================================================

    /**
     * A utility class for a custom WebViewClient
     * */
    private class CustomWebViewClient extends WebViewClient {

        /**
         * Shows the web panel's spinner when each page starts loading; onPageFinished hides it
         * again. The spinner is looked up in the Activity and must exist in the layout.
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Log.i(TAG, "#onPageStarted Web page loading started from url: "
                    + url);

            View progressSpinner = mContext
                    .findViewById(R.id.profile_web_content_progress_spinner);
            View webView = mContext
                    .findViewById(R.id.profile_web_content_webview);

            progressSpinner.setVisibility(View.VISIBLE);
        }

        /**
         * Returns true for every link, so the WebView never follows a link by itself. mailto: and
         * tel: links go to outside apps through ACTION_VIEW, http and https are loaded again in
         * this same WebView, and any other scheme is ignored.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            super.shouldOverrideUrlLoading(view, url);
            if ((url.startsWith("mailto:")) || (url.startsWith("tel:"))) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                mContext.startActivity(intent);
            } else {
                // Check for protocol
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    view.loadUrl(url);
                }
            }
            return true;
        }

        /**
         * Hides the spinner once a page finishes. Because every link is loaded through this
         * client, each load shows the spinner and then hides it.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            Log.i(TAG, "#onPageFinished Web page finished loading.");

            View progressSpinner = mContext
                    .findViewById(R.id.profile_web_content_progress_spinner);
            View webView = mContext
                    .findViewById(R.id.profile_web_content_webview);

            progressSpinner.setVisibility(View.GONE);
        }

    }

    // A custom holder pattern to improve the performance of the list view
    static class ViewHolder {
        /**
         * Holds the views of one email, IM, website or note plank and is stored as that plank's
         * tag. Notes fill only text.
         */
        public TextView label;
        public TextView text;
        public ImageButton button;
    }

    /**
     * Like ViewHolder but with a separate SMS button next to the call button; both buttons carry
     * the dial string as their tag.
     */
    static class PhoneNumPlankHolder {
        protected TextView label;
        protected TextView text;
        protected ImageButton button;
        protected ImageButton smsButton;
    }

    /**
     * Adds the address lines to the inherited label and button. showAddresses fills street1,
     * street2, city and state; the state view holds the joined state, country and zip line.
     */
    public static class AddressPlankHolder extends ViewHolder {
        public TextView street1;
        public TextView street2;
        public TextView city;
        public TextView state;
        public TextView zip;
        public TextView country;
        public Spinner sharingLevel;
    }

}
// End of class
