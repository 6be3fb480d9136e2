/*
 * Shows one card profile inside a CardProfileFragment, using the "profile_label" and "profile_uid"
 * extras of the launching intent. onCreate puts the label in the toolbar title and locks the
 * orientation. onResumeFragments checks for a stored session and sends the user to the phone
 * sign-in screen when there is none. Otherwise it rebuilds the fragment with the same two extras,
 * so the fragment is recreated on every resume. The options menu sends share to the fragment, edit
 * to ProfileEditActivity with the uid, and an optional delete item to a confirmation dialog.
 */
package com.eltavik.profiledisplay;

import app.debug.listeners.DebugDialogActionListener;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import analytics.AnalyticsHelper;

import app.cardprofile.CardProfileBinder;
import app.cardprofile.CardProfileFragment;
import app.cardprofile.DeleteProfileClickListener;
import app.cardprofile.LabelEditListener;
import app.ui2.ClickHandler;

import com.bravatix.activities.BaseActivity2;
import com.bravatix.activities.ProfileEditActivity;
import com.bravatix.activities.PrologActivityPhoneBasedAuth;
import com.bravatix.models.UserProfile;
import com.eltavik.helperclasses.AccountDataStore;

public class CardProfileView extends BaseActivity2 {

    /**
     * Toolbar title view; stays null when the layout has no toolbar or the toolbar has no title
     * view.
     */
    public TextView headerLabel;
    public final ClickHandler labelClickListener = new ClickHandler(this, 9);
    /**
     * Read only by onCreateOptionsMenu: the delete item is added when this is non-null and
     * isCan_delete() returns true.
     */
    public UserProfile.Profile profile;
    public UserProfile userProfile;
    /**
     * Replaced by a new instance on every onResumeFragments; the share menu item calls whichever
     * instance is current.
     */
    public CardProfileFragment profileFragment;
    public final LabelEditListener clickHandler = new LabelEditListener(this);
    /**
     * Given to each new CardProfileFragment as its profileViewHolder before the fragment is
     * committed.
     */
    public final CardProfileBinder fragmentListener = new CardProfileBinder(this);

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_view);

        Toolbar toolbar = findViewById(R.id.app_toolbar);
        if (toolbar != null) {
            TextView tv = toolbar.findViewById(R.id.title);
            headerLabel = tv;
            if (tv != null) {
                Bundle bundle = getIntent().getExtras();
                String label = null;

                if (bundle != null) {
                    label = bundle.getString("profile_label");
                }

                // With no extras bundle or no "profile_label" key, the title is set with null.
                tv.setText(label);

                tv.setOnClickListener(labelClickListener);
            }
        }

        initToolbar();

        try {
            // A null action bar, or any other exception here, is printed and ignored so the rest
            // of onCreate still runs.
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.arrow_forward_white);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Lock the orientation to the one the activity started in.
        Activity mActivity = this.mActivity;
        Resources resources = getResources();
        // Any orientation other than landscape, including an undefined one, leads to a portrait
        // lock below.
        boolean isLandscape = resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        if(isLandscape){
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }else {
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public final void onResumeFragments() {
        // This check runs on every resume, so a session lost while the screen was in the
        // background is caught when the user returns.
        super.onResumeFragments();

        // Verify if we have a valid session.
        if (!AccountDataStore.hasMci()) {

            // Redirect to Prolog
            overridePendingTransition(0, 0);
            // Reached when AccountDataStore.hasMci() is false; the zero transitions above make the
            // switch to the sign-in screen show no animation.
            Intent prologIntent = new Intent(mActivity, PrologActivityPhoneBasedAuth.class);
            // NEW_TASK together with CLEAR_TASK clears the task's existing activities, so Back
            // cannot lead back to this profile.
            prologIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(prologIntent);
            finish();
            // Returning here keeps a fragment transaction from being started on an activity that
            // is finishing.
            return;
        }

        // Show the fragment
        {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            Bundle fragmentArgs = new Bundle();
            {
                // Extract uid and label
                String uid = null;
                Bundle bundle = getIntent().getExtras();
                if (bundle != null) {
                    uid   = bundle.getString("profile_uid");
                }
                // Missing extras are passed on as null rather than left out, so the fragment
                // always finds both keys.
                fragmentArgs.putString("profile_uid", uid);
                String label   = null;
                if (bundle != null) {
                    label = bundle.getString("profile_label");
                }
                fragmentArgs.putString("profile_label", label);
            }
            profileFragment = new CardProfileFragment();
            // Set on the instance before commit, so the fragment has the listener before any of
            // its lifecycle callbacks run.
            profileFragment.profileViewHolder = fragmentListener;
            profileFragment.setArguments(fragmentArgs);
            // add on the first show and replace on later resumes keep exactly one
            // "profile_fragment" in the container.
            if (fm.findFragmentByTag("profile_fragment") == null) {
                ft.add(R.id.container_profile_edit, profileFragment, "profile_fragment");
            } else {
                ft.replace(R.id.container_profile_edit, profileFragment, "profile_fragment");
            }
            ft.commit();
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.edit_profile, menu);

        if(profile != null && profile.isCan_delete()){
            // Item id 1 is the value matched by case 1 in onOptionsItemSelected;
            // SHOW_AS_ACTION_NEVER keeps it in the overflow menu.
            MenuItem deleteCard = menu.add(Menu.NONE, 1,Menu.NONE,getString(R.string.permission_delete));
            deleteCard.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);

        }
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        DialogInterface.OnClickListener yesBtnListener;
        switch (item.getItemId()) {
            case R.id.action_send:
                // Uses the fragment created in the most recent onResumeFragments.
                profileFragment.shareProfile();

                AnalyticsHelper.sendEvent("android_app", "profil_view_tap_share_intent", null, null);
                return true;

            case R.id.action_edit:
                Intent profileEditIntent = new Intent(this, ProfileEditActivity.class);
                Bundle bundle = getIntent().getExtras();
                String uid = null;
                if (bundle != null) {
                    uid = bundle.getString("profile_uid");
                    // The uid extra is added only when the launching intent had extras; it may
                    // still be null.
                    profileEditIntent.putExtra("profile_uid", uid);
                }
                // Started for a result with request code 0.
                startActivityForResult(profileEditIntent, 0);

                AnalyticsHelper.sendEvent("android_app", "profile_view_tap_edit_intent", null, null);

                return true;

            case 1:
                // Yes runs DeleteProfileClickListener with this activity, and No runs
                // DebugDialogActionListener.
                yesBtnListener = new DeleteProfileClickListener(this);
                Activity mActivity = this.mActivity;
                String message = this.getString(R.string.msg_delete_card);
                AlertDialog.Builder  builder = new AlertDialog.Builder(mActivity);
                builder.setMessage(message).setPositiveButton("Yes", yesBtnListener).setNegativeButton("No", new DebugDialogActionListener(20)).show();
                return true;
        }
        // Ids that match no case are still reported as handled after super runs.
        return true;
    }

}
