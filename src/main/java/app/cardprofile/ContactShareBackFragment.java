package app.cardprofile;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import app.cards2.CallbackAdapter;
import app.contacts.connection.GenericTaskHolder;
import app.dialogs.CheckboxConfirmDialogFragment;
import app.dialogs.TagSelectionDialog;
import hosts.ContactPhotoHost;
import net.BravaTix.R;
import preferences.PreferenceStore;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import ui.DialogUtils;

import com.bravatix.fragments.BaseFragment;
import com.bravatix.models.ContactInfo;
import com.bravatix.models.IContact;
import com.bravatix.models.TagDb;
import com.bravatix.models.UserProfile;
import app.network.ApiClientFactory;
import com.bravatix.utils.AppUtils;
import com.eltavik.helperclasses.AccountDataStore;

/**
 * Options for a contact that was just added (NewContactOptionsActivity) or for no contact
 * (Profile): share the user's default profile back to the contact by SMS and email, tag the
 * contact, or delete it again. The contact comes from the hosting ContactPhotoHost.
 */
public class ContactShareBackFragment extends BaseFragment {

    private static final String PREF_SMS_CONFIRMATION = "com.bravatix.preferences.show_sms_confirmation";

    /** Opens the URL kept as the clicked photo's tag; other tags do nothing. */
    public static final View.OnClickListener photoClickListener = v -> {
        if (v.getTag() instanceof String) {
            AppUtils.openLink(v.getContext(), (String) v.getTag(), null);
        }
    };

    public IContact contact;
    public PreferenceStore preferences;
    // Set by the tag selection dialog when the host was opened with the "options" extra.
    public ArrayList emailList;
    public ArrayList phoneList;
    public boolean isSharing;
    public ArrayList checkedTagIds;
    private TextView tagsView;
    /** Without a contact: the number the profile goes to (the typed one, or the number of the user of a typed id). */
    private String typedNumber;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        setHasOptionsMenu(args != null && args.getBoolean("has_options_menu"));
        preferences = PreferenceStore.getInstance(mActivity);
        if (mActivity instanceof ContactPhotoHost) {
            contact = ((ContactPhotoHost) mActivity).getContact();
        }
        // Profile names no contact but the id or number typed in Add contact (ID_TO_ADD): an app
        // user's id stands for that user's number, which the server tells.
        String idToAdd = args == null ? null : args.getString("ID_TO_ADD");
        if (contact == null && !TextUtils.isEmpty(idToAdd)) {
            typedNumber = idToAdd;
            JsonObject search = new JsonObject();
            search.addProperty("input", idToAdd);
            ApiClientFactory.create(mActivity, AccountDataStore.getSyncToken()).searchIntouchUser(search, new Callback<Response>() {
                @Override
                public void success(Response result, Response response) {
                    ContactInfo found = new Gson().fromJson(AppUtils.getResponseString(result), ContactInfo.class);
                    String number = found == null || found.getIContact() == null ? null : found.getIContact().getPhoneNumber();
                    if (!TextUtils.isEmpty(number)) typedNumber = number;
                }

                @Override
                public void failure(RetrofitError error) {
                    // No user found: the typed text is the number.
                }
            });
        }
        // The profile shared back is the user's stored default one; until the user has opened their
        // cards none is stored, so the profiles are fetched (and kept) now.
        if (loadProfile(this) == null) {
            new GenericTaskHolder(AccountDataStore.instance, mActivity, null).fetchUserProfiles(false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contact_share_back, container, false);
        tagsView = view.findViewById(R.id.tv_share_back_tags);
        view.findViewById(R.id.btn_share_back).setOnClickListener(v -> shareBack());
        view.findViewById(R.id.btn_share_back_tags).setOnClickListener(v -> chooseTags());
        view.findViewById(R.id.btn_share_back_delete).setOnClickListener(v -> new AlertDialog.Builder(mActivity)
                .setMessage(R.string.share_back_delete_confirm)
                .setPositiveButton(R.string.OK, new ConfirmClickListener(this, 0))
                .setNegativeButton(R.string.cancel, null).show());
        // Only a contact can be tagged or deleted.
        int contactViews = contact == null ? View.GONE : View.VISIBLE;
        view.findViewById(R.id.btn_share_back_tags).setVisibility(contactViews);
        view.findViewById(R.id.btn_share_back_delete).setVisibility(contactViews);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (contact != null) {
            new ProfileAsyncTask(this, 1).execute();
        }
    }

    /** Asks first (with a "don't ask again" checkbox) unless the user turned the question off. */
    private void shareBack() {
        ProfileActionListener listener = new ProfileActionListener(this);
        if (!preferences.getSharedPreferences().getBoolean(PREF_SMS_CONFIRMATION, true)) {
            listener.onPositive();
            return;
        }
        CheckboxConfirmDialogFragment dialog = new CheckboxConfirmDialogFragment();
        Bundle args = new Bundle();
        args.putBoolean("sms_confirmation", true);
        args.putBoolean("checkbox_state", true);
        dialog.setArguments(args);
        dialog.callback = listener;
        dialog.show(getChildFragmentManager(), "sms_confirmation");
    }

    private void chooseTags() {
        Bundle args = new Bundle();
        ArrayList<String> ids = new ArrayList<>();
        ids.add(contact.getIcontact_id());
        args.putStringArrayList("intent_icontact_ids", ids);
        // The contact's tags (loaded in onResume) are the ones the dialog shows checked.
        ArrayList<TagDb> tags = contact.getTags() == null ? new ArrayList<>() : contact.getTags();
        long[] checked = new long[tags.size()];
        for (int i = 0; i < checked.length; i++) checked[i] = tags.get(i).getId();
        args.putLongArray("intent_checked_tags", checked);
        TagSelectionDialog dialog = new TagSelectionDialog();
        dialog.setArguments(args);
        dialog.callback = new CallbackAdapter(this, 0);
        dialog.show(getChildFragmentManager(), "choose_tags");
    }

    public static Activity hostActivityOf(ContactShareBackFragment fragment) {
        return fragment.mActivity;
    }

    public static void showTags(ContactShareBackFragment fragment, List tags) {
        if (fragment.tagsView == null) return;
        ArrayList<String> names = new ArrayList<>();
        if (tags != null) {
            for (Object tag : tags) {
                names.add(tag instanceof TagDb ? ((TagDb) tag).getName() : String.valueOf(tag));
            }
        }
        fragment.tagsView.setText(TextUtils.join(", ", names));
    }

    public static UserProfile.Profile loadProfile(ContactShareBackFragment fragment) {
        return UserProfile.Profile.getDefaultProfile();
    }

    /** Requests the profile's share link; ProfileUploadCallback caches it under uid and shares. */
    public static void shareProfileLink(ContactShareBackFragment fragment, String uid, UserProfile.Profile profile) {
        fragment.isSharing = true;
        DialogUtils.showProgressDialog(fragment.mActivity, null, fragment.getString(R.string.loading_profile_share_link), true);
        ApiClientFactory.create(fragment.mActivity, AccountDataStore.getSyncToken())
                .getProfileShareLinkUrl(uid, new ProfileUploadCallback(fragment, uid, profile));
    }

    public static void handleActionCode(ContactShareBackFragment fragment, int position) {
        // 0 is the delete confirmation.
        if (position == 0 && fragment.contact != null) {
            new ProfileAsyncTask(fragment, 0).execute(new IContact[]{fragment.contact});
        }
    }

    public static void showResponseSnackbar(ContactShareBackFragment fragment, Response response) {
        fragment.showSnackbarMessage(response == null ? fragment.getString(R.string.api_error_unexpected_error)
                : AppUtils.getErrorMessage(fragment.mActivity, response));
    }

    public static void shareContactText(ContactShareBackFragment fragment, String url) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, url);
        fragment.startActivity(Intent.createChooser(intent, null));
    }

    /** SMS to the contact's first phone (no contact: the typed number): the profile's text, then the link. */
    public void sendShareBackSms(String link, UserProfile.Profile profile) {
        String phone = contact == null ? typedNumber : contact.getPhoneNumber();
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + (phone == null ? "" : phone)));
        intent.putExtra("sms_body", shareText(link, profile));
        startActivity(intent);
    }

    /** Email to the contact's first address with the cached link of the default profile. */
    public void shareByEmail() {
        UserProfile.Profile profile = loadProfile(this);
        String link = profile == null ? null : AccountDataStore.instance.getStringOrDefault(profile.getUid(), null);
        String email = contact == null ? null : contact.getEmailAddress();
        if (link == null || email == null) return;
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email));
        intent.putExtra(Intent.EXTRA_TEXT, shareText(link, profile));
        startActivity(Intent.createChooser(intent, null));
    }

    public void shareBySmsOrEmail(String link, UserProfile.Profile profile) {
        sendShareBackSms(link, profile);
        shareByEmail();
        finishSharing();
    }

    /** Offline fallback: shares a link cached under key; false when none is cached. */
    public boolean tryShareBySms(String key, UserProfile.Profile profile) {
        String link = AccountDataStore.instance.getStringOrDefault(key, null);
        if (link == null) return false;
        sendShareBackSms(link, profile);
        return true;
    }

    public void finishSharing() {
        isSharing = false;
    }

    public void showSnackbarMessage(String message) {
        if (getView() != null) {
            AppUtils.showSnackbar(getView(), message);
        }
    }

    private String shareText(String link, UserProfile.Profile profile) {
        return profile.toSharableText() + "\n\n" + getString(R.string.thank_you_msg_for_sharing_link, link);
    }
}
