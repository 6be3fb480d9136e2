/*
 * Lets the user write the personal message sent when sharing contacts. onCreate reads the share
 * mode ("all", "tag" or "icontact"), the id and the name from the activity intent. onViewCreated
 * fills the message with a template chosen by mode. The share menu item logs the message length
 * and either shows the shared-contacts intro or calls performShare. performShare reads the
 * selected contact ids from CacheManager, builds the JSON body and calls the API endpoint that
 * matches the mode. Speech recognition results are added to the message text.
 */
package com.bravatix.fragments;

import com.bravatix.utils.CacheManager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.JsonObject;
import com.bravatix.R;
import com.bravatix.models.IContact;
import com.bravatix.models.TagContactManager;
import com.bravatix.restapi.BravaTixApiClient;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;
import com.eltavik.helperclasses.AccountDataStore;

import java.util.ArrayList;
import java.util.HashSet;

import app.network.ApiClientFactory;
import ui.DialogUtils;
import preferences.PreferenceStore;

public class ShareContactsFragment extends BaseFragment {

    /**
     * Screen name sent with the "menu_share_tap" analytics event.
     */
    public final String analyticsScreen = "personal_message";
    public AppCompatEditText    messageInput;
    public View                 shareButton;
    /**
     * shareSelection, shareId and shareName are null when the intent is null or lacks the extra;
     * with a null selection the default template is used and performShare sends nothing.
     */
    public String shareSelection;
    public String shareId;
    public String shareName;
    public BravaTixApiClient apiClient;
    public PreferenceStore preferenceHelper;

    /**
     * Handed to SharingFragment.showSharedContactsIntro as its callback.
     */
    public final FragmentCallbackAdapter shareCallback = new FragmentCallbackAdapter(this, 2);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set this to true to add option menu.
        this.setHasOptionsMenu(true);

        // The sync token is read once here, so the client keeps whatever token was current when
        // the fragment was created.
        this.apiClient = ApiClientFactory.createApiClient(
                mActivity,
                AccountDataStore.getSyncToken());

        preferenceHelper = new PreferenceStore(mActivity);

        // Get Activity Intent
        Intent intent = mActivity.getIntent();
        if (intent != null){
            this.shareSelection = intent.getStringExtra("com.bravatix.intent.share.selection");
            this.shareId = intent.getStringExtra("com.bravatix.intent.share.id");
            this.shareName = intent.getStringExtra("com.bravatix.intent.share.name");
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater layoutInflater,
            ViewGroup viewGroup,
            Bundle bundle) {
        return layoutInflater.inflate(R.layout.create_share_list_contacts_content, viewGroup, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        messageInput = (AppCompatEditText) view.findViewById(R.id.message_input);
        shareButton = view.findViewById(R.id.share_button_layout);

        // The mode is compared without regard to case. For "tag" the contacts of shareId are
        // counted: 0 leaves no template, so the default below is used; 1 picks the one-contact
        // text; 5 picks the multiple-contacts text formatted with 5.
        String messageData = null;
        if(messageInput != null){
            if (shareSelection != null){
                if(shareSelection.equalsIgnoreCase("all")){
                    messageData = getString(R.string.label_template_all_contacts_share_msg);
                }else if(shareSelection.equalsIgnoreCase("tag")){
                    ArrayList<IContact> contacts = TagContactManager.getIContactsForTagId(shareId);
                    final int contactsCount = (contacts!=null)?contacts.size():0;
                    if(contactsCount == 0){
                        // Do nothing
                    }else if(contactsCount == 1){
                        messageData = getString(R.string.label_template_one_contact_in_group_share_msg);
                    }else{
                        messageData = getString(R.string.label_template_multiple_contact_in_group_share_msg, contactsCount);
                    }
                }else if(shareSelection.equalsIgnoreCase("icontact")){
                    messageData = getString(R.string.label_template_single_contact_share_msg, shareName);
                }
            }

            // Covers a null selection, an unknown mode, an empty tag and any template that
            // resolves to an empty string.
            if(AppUtils.isNullOrEmpty(messageData)){
                messageData = getString(R.string.label_template_default_share_msg);
            }

            messageInput.setText(messageData);
            messageInput.setSelection(messageData.length()); // Set cursor to the end of text
        }

        shareButton.setOnClickListener(new FragmentClickListener(this, 0));
    }

    /**
     * Sends nothing unless a selection is set and the cache holds a HashSet under the
     * selected-contacts key; the message stays null if the input's text is null.
     */
    public void performShare(){
        if(shareSelection != null){

            Object selected = CacheManager.get("com.bravatix.key.selected_icontacts", false);
            if(selected instanceof HashSet){
                // The cast is unchecked; the set is assumed to hold contact id strings.
                HashSet<String> contactIds = (HashSet<String>) selected;
                String message = null;
                if(messageInput.getText() != null){
                    message = messageInput.getText().toString();
                }
                JsonObject jsonObject = null;

                // A single-contact share passes "copy" to buildShareJson, and every other mode
                // passes "search".
                if(shareSelection.equalsIgnoreCase("icontact")){

                    jsonObject = SharingFragment.buildShareJson(message, contactIds, "copy");

                }else{

                    jsonObject = SharingFragment.buildShareJson(message, contactIds, "search");

                }

                DialogUtils.showProgressDialog(mActivity, null, getString(R.string.text_sharing), false);

                ApiResponseCallback apiResponseCallback = new ApiResponseCallback(this, 0);

                // Create request via intouch api client helper
                if(shareSelection.equalsIgnoreCase("all")){
                    this.apiClient.createSharingAll(jsonObject, apiResponseCallback);
                }else if(shareSelection.equalsIgnoreCase("tag")){
                    this.apiClient.createSharingList(shareId, jsonObject, apiResponseCallback);
                }else if(shareSelection.equalsIgnoreCase("icontact")){
                    this.apiClient.createSharingIContact(shareId, jsonObject, apiResponseCallback);
                }else{
                    AppLogger.error("Invalid selection");
                }
            }

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch(item.getItemId()){
            case R.id.share_button:
                // The length stays 0 when there is no input or no text.
                Long messageLength = 0L;
                if(messageInput != null
                        && messageInput.getText() != null
                        && messageInput.getText().toString() != null){
                    messageLength =  (long) messageInput.getText().toString().length();
                }
                this.mAnalytics.sendEvent(analyticsScreen, "menu_share_tap", messageLength, null);
                FragmentManager fragmentManager = getChildFragmentManager();
                // Share right away unless the intro is shown first
                if(preferenceHelper.sharedPreferences.getBoolean("com.bravatix.preferences.show_intro_shared_contacts", false)
                        || !SharingFragment.showSharedContactsIntro(
                                fragmentManager,
                                preferenceHelper,
                                shareCallback,
                                true)){
                    performShare();
                }
                // Returning true marks the menu event as handled, so super is not called for the
                // share item.
                return true;
        }
        return super.onOptionsItemSelected(item); // Default
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        menuInflater.inflate(R.menu.menu_intouch_buttons_frag, menu);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for request code 91 with RESULT_OK are handled: the first phrase from
        // RecognizerIntent.EXTRA_RESULTS is added to the message, and an empty result list shows
        // an error Snackbar.
        if(requestCode == 91 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                ArrayList<String> resultArray = data.getStringArrayListExtra(
                        RecognizerIntent.EXTRA_RESULTS);
                if(resultArray != null && resultArray.size() > 0){
                    // With null text the phrase becomes the whole message; otherwise it is
                    // appended after the existing text.
                    if(null == messageInput.getText()){
                        messageInput.setText(resultArray.get(0));
                    }else{
                        messageInput.append(resultArray.get(0));
                    }
                }else{
                    Snackbar.make(getView(), getString(R.string.error_internal), Snackbar.LENGTH_SHORT).show();
                }
            }
        }
    }

}
