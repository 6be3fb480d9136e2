/*
 * Shows one fragment at a time in a single container to create a group. onCreate reads the intent
 * to set the back-result flag and a preset, which may come from an explicit extra or a deep link's
 * "param", with a string resource as the fallback. A contact key that resolves in the contact
 * cache opens GroupEditFragment in create mode; otherwise CreateGroupFragment opens, wired to the
 * contacts picker listener. replaceFragment performs every swap, and onBackPressed looks at the
 * current fragment to choose how the activity finishes.
 */
package com.meltedex;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.location.CallbackHandler;
import app.dispatch5.TypedCallbackDispatcher;
import app.group.edit.ContactsPickerLauncher;
import app.group.edit.CreateGroupFragment;
import app.group.edit.GroupEditFragment;

import com.bravatix.activities.BaseActivity;
import com.bravatix.fragments.BaseFragment;
import com.bravatix.fragments.EmptyStateFragment;
import com.bravatix.models.IContact;
import com.bravatix.models.IContactsCache;
import com.bravatix.utils.AppConstants;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;

import java.net.URI;
import java.util.HashSet;

import net.BravaTix.BravaTix;
import net.BravaTix.R;

public class CreateGroupActivity extends BaseActivity{

	@Override
	public final void onBackPressed() {
		// Only the fragment now in the container decides; any other fragment gets the default back
		// handling.
		Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
		if (currentFragment instanceof GroupEditFragment) {
			// The flag defaults to true, so without the extra, leaving the edit screen reports
			// RESULT_CANCELED.
			if(openContactDetailsOnBack){
				setResult(RESULT_CANCELED);
			}else {
				setResult(RESULT_OK);
			}
			finish();
		} else {
			super.onBackPressed();
		}
	}

	public String pendingName = null;
	public HashSet<IContact> selectedContacts = null;
	public boolean presetApplied = false;
	public IContact contact;
	public static final int DEFAULT_FLAG2 = 0;
	public String groupName;
	public String preset;
	public Uri uri;

	public final EmptyStateFragment placeholderFragment = new EmptyStateFragment();

	/**
	 * When true, backing out of the group edit screen finishes with {@link #RESULT_CANCELED}, otherwise with {@link #RESULT_OK}.
	 */
	public boolean openContactDetailsOnBack = true;

	/**
	 * Set once the picked contacts start the group creation, so a repeated picker result cannot
	 * create the group twice.
	 */
	public boolean groupCreationStarted = false;


	public static final String EXTRA_PRESET = "creategroup.extra.preset";

	/**
	 * Intent extra that sets {@link #openContactDetailsOnBack}.
	 */
	public static final String EXTRA_OPEN_CONTACT_DETAILS_BACK_NAVIGATION = "CreateGroupActivity:openContactDetailsViewOnBackPress";


	public final CallbackHandler clickListener = new CallbackHandler(this, 7);

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_group);
		// get intent extras
		Intent intent= getIntent();
		if (intent != null) {
			if(intent.hasExtra(EXTRA_OPEN_CONTACT_DETAILS_BACK_NAVIGATION)){
				// Read only when present, so the default of true survives when the extra is
				// missing.
				openContactDetailsOnBack = intent.getBooleanExtra(EXTRA_OPEN_CONTACT_DETAILS_BACK_NAVIGATION, false);
			}
			if(intent.hasExtra(EXTRA_PRESET)) {
				// A preset set here can still be replaced by a deep link's param below.
				preset = intent.getStringExtra(EXTRA_PRESET);
			}
			// read the preset from the deep link, if any
			if(getIntent().getBooleanExtra("is_deep_link_flag", false)){
				Intent intentSpace = getIntent();
				try {
					if (intentSpace.getBooleanExtra("is_deep_link_flag", false)) {
						Bundle extras = intentSpace.getExtras();
						if (extras != null) {
							if (extras.containsKey("deep_link_uri")) {
								String deeplinkUrl = extras.getString("deep_link_uri");
								if (!AppUtils.isNullOrEmpty(deeplinkUrl)) {
									// A malformed link makes URI throw; the catch below only
									// prints it, so preset keeps any value it already had.
									URI uriObject = new URI(deeplinkUrl);
									String schemeObject = uriObject.getScheme();
									if (!AppUtils.isNullOrEmpty(schemeObject)) {
										// The scheme is matched case-insensitively against four
										// names, so "Spaces" passes; only then is "param" taken,
										// even if it holds null or an empty string.
										if (((schemeObject.equalsIgnoreCase("bravatix")) || (schemeObject.equalsIgnoreCase("spaces")) || (schemeObject.equalsIgnoreCase("intouch")) || (schemeObject.equalsIgnoreCase("dome")))) {
											if (extras.containsKey("param")) {
												preset = extras.getString("param");
											}
										}
									}
								}
							}
						}
					}
				}
				catch (Exception e){
					e.printStackTrace();
				}
			}

			// Covers a missing extra as well as an empty deep link param, e.g. param "" becomes
			// the default preset.
			if (AppUtils.isNullOrEmpty(preset)) {
				preset = getString(R.string.srw_preset_linked_contact);
			}

			String keyToIConact = intent.getStringExtra(AppConstants.contactKey);
			if (intent.hasExtra(AppConstants.contactKey)) {
				if (!AppUtils.isNullOrEmpty(keyToIConact)) {
					// On a cache miss contact stays null, and that null is what
					// showDefaultFragment later passes on.
					contact = IContactsCache.getInstance().get(keyToIConact);
					if (contact != null) {
                        GroupEditFragment fragment = new GroupEditFragment();
                        fragment.isCreatingGroup = true;
                        fragment.contact = contact;
                        replaceFragment(fragment);
						// Returning here keeps showDefaultFragment from replacing the edit
						// fragment just shown.
						return;
					}else{
						AppLogger.log("IContact is null in cache");
					}
				}else {
					AppLogger.log("keyToIConact is null");
				}
			}
			// Reached on a missing key, an empty key or a cache miss.
			showDefaultFragment();

		}else{
			AppLogger.log("intent is null");
			showDefaultFragment();
		}
	}

	public final void showDefaultFragment(){
		CreateGroupFragment fragment = new CreateGroupFragment();
		fragment.contact = contact;
		// fragmentListener is a field initializer, so it is already set before onCreate runs.
		fragment.listener = fragmentListener;
		replaceFragment(fragment);
	}

	public final void replaceFragment(BaseFragment fragment) {
        try {
            final FragmentManager fm = getSupportFragmentManager();
            final FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.fragment_container, fragment);
            // Allowing state loss lets the swap go through even after state is saved; executing
            // pending transactions puts the fragment in the container at once, so findFragmentById
            // in onBackPressed sees it. On an exception the previous fragment stays.
            ft.commitAllowingStateLoss();
            fm.executePendingTransactions();
        }catch (Exception e){
            e.printStackTrace();
        }
	}

	public final ContactsPickerLauncher fragmentListener = new ContactsPickerLauncher(this);

	/**
	 * As a field initializer this registers during construction, before the activity starts, which
	 * registerForActivityResult requires.
	 */
	public final ActivityResultLauncher<Intent> resultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), (androidx.activity.result.ActivityResultCallback) new TypedCallbackDispatcher(this, 8));

	public final void showEmptyState() {
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		String emptyMessage = BravaTix.context.getString(R.string.empty_group_title_add_contact);
		if (!AppUtils.isNullOrEmpty(emptyMessage)) {
			// The message view may be null, in which case the text is not set.
			TextView messageView = placeholderFragment.getMessageView();
			if (messageView != null) {
				messageView.setText(emptyMessage);
				messageView.setVisibility(View.VISIBLE);
			}
		} else {
			View messageView = placeholderFragment.getMessageView();
			if (messageView != null) {
				messageView.setVisibility(View.GONE);
			}
		}
		// The fragment's empty view is shown beside the message; its plank container is left as is.
		View emptyStateLayout = placeholderFragment.getEmptyView();
		if (emptyStateLayout != null) {
			emptyStateLayout.setVisibility(View.VISIBLE);
		}
		// The same placeholder instance is reused on every call.
		replaceFragment(placeholderFragment);
	}
}
