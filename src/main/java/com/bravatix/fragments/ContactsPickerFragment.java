/*
 * Hosts a contact search child fragment and shows the current selection as chips, a count badge
 * and a results panel that fades in and out. The selection itself lives in the child's
 * ContactPickerAdapter.selectedKeys map, keyed by each result's picker key, and this fragment
 * reads and edits that map through getSearchFragment. onViewCreated reads options, so options must
 * be set before the view is created; it then looks up the views and commits the child under the
 * tag "customsearchfragment". updateCount decides whether the panel is shown, and the panelHiding
 * flag is shared between it and hideResultsPanel.
 */
package com.bravatix.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.videocompression.ErrorLogger;

import com.google.android.material.chip.ChipGroup;
import com.bravatix.R;
import com.bravatix.adapters.ContactPickerAdapter;
import com.bravatix.models.ContactSearchResults;
import com.bravatix.models.IContact;
import com.bravatix.models.ContactsPickerOptions;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;
import com.bravatix.views.BaseBravaTixAvatarImageView;
import com.bravatix.views.ScrollViewMaxHeight;

import java.util.HashMap;
import java.util.HashSet;

public class ContactsPickerFragment extends BaseFragment {

    public EditText searchInput;
    public TextView headerView;
    public TextView infoText;
    public View clearButton;
    public View resultsPanel;
    public ChipGroup chipGroup;
    public TextView countBadge;
    public View plankView;
    public ContactsPickerOptions options;
    public ContactsPickerListener pickerListener;
    public ProgressBar progressBar;
    public ScrollViewMaxHeight chipScrollView;
    /**
     * Stays -1 when options is null. A value of 0 read from options makes onViewCreated throw.
     */
    public int maxSelectable = -1;
    public Boolean showCount = true;
    /**
     * True from the start of a fade-out until its end action runs, so updateCount can treat a
     * panel that is still visible but fading as hidden.
     */
    private boolean panelHiding = false;

    /**
     * Handed to the child fragment's arguments as its listener in onViewCreated.
     */
    public final FragmentCallbackAdapter removeListener = new FragmentCallbackAdapter(this, 0);

    /**
     * Fades the results panel out over 300 ms and hides it when the fade ends (a fade-in started
     * meanwhile cancels that).
     */
    public final void hideResultsPanel(){
        String tag = AppLogger.TAG;
        panelHiding = true;
        resultsPanel.animate().translationY(0).alpha(0f)
                .setDuration(300)
                .withEndAction(() -> {
                    // Cleared before hiding so a later updateCount sees the panel as fully hidden,
                    // not fading.
                    panelHiding = false;
                    resultsPanel.setVisibility(View.GONE);
                });
    }

    /**
     * Drops the result from the adapter's selection map, refreshes the list and then shows
     * childCount on the badge. The caller supplies childCount, which is the number of chips left,
     * and it is applied even when the child fragment is missing or the removal throws.
     */
    public final void removeResult(final ContactSearchResults listSearchResults, int childCount) {
        String tag = AppLogger.TAG;

        Fragment searchFragment = getSearchFragment();
        if(searchFragment instanceof CustomizedSearchFragment){
            ContactPickerAdapter adapter = (ContactPickerAdapter) ((CustomizedSearchFragment) searchFragment).searchAdapter;
            @SuppressWarnings("unchecked") HashMap<String, ContactSearchResults> selectedResults = adapter.selectedKeys;
            // Refreshes the adapter only when the key was actually selected. A missing key just
            // updates the count.
            try{if(selectedResults.containsKey(listSearchResults.getPickerKeyForResult())){
                selectedResults.remove(listSearchResults.getPickerKeyForResult());
                adapter.notifyDataSetChanged();
            }} catch (Exception e){
                e.printStackTrace();
            }
        }

        updateCount(childCount);
    }

    /**
     * Clears the status text and every chip, removing each chip's result from the selection as it
     * goes. The typed query is cleared only when refreshInput is true.
     */
    public final void resetInputs(boolean refreshInput){
        String tag = AppLogger.TAG;
        if(infoText != null){
            infoText.setText(null);
        }

        try {
            if (chipGroup != null) {
                int childCount = chipGroup.getChildCount();
                // Always takes child 0 because each removal shifts the rest down. With 3 chips the
                // counts passed are 2, 1 and 0, so the last call hides the panel. A chip whose tag
                // is not a ContactSearchResults stops the loop, and the exception is logged.
                for (int i = 0; i < childCount; i++) {
                    View childAt = chipGroup.getChildAt(0);
                    ContactSearchResults o = (ContactSearchResults) childAt.getTag();
                    chipGroup.removeView(childAt);
                    removeResult(o, childCount - 1 - i);
                }
                chipGroup.removeAllViews();
            }
        }
        catch (Exception e){
            ErrorLogger.log(e, "resetInputs exception: ");
        }

        if(refreshInput){
            searchInput.setText(null);
        }
    }

    public final void updateCount(int count){
        if(countBadge != null){

            // With showCount false the badge text is left alone and the panel is hidden whatever
            // the count.
            if(showCount) {
                countBadge.setText(String.valueOf(count));
                countBadge.setVisibility(View.VISIBLE);
                // Fades the panel in only when the count goes non-zero while the panel is hidden
                // or fading out. Cancelling the running animation stops a pending hide end action
                // from acting after the fade-in.
                if (count != 0 && (!resultsPanel.isShown() || panelHiding)) {
                    String tag = AppLogger.TAG;
                    resultsPanel.animate().cancel();
                    panelHiding = false;
                    resultsPanel.getHeight();
                    // Made visible at alpha 0 first so the fade-in starts from fully transparent.
                    resultsPanel.setVisibility(View.VISIBLE);
                    resultsPanel.setAlpha(0f);
                    resultsPanel.animate().translationY(0)
                            .alpha(1f).setDuration(300)
                            .setListener(null);
                } else if(count == 0 && resultsPanel.isShown()) {
                    hideResultsPanel();
                }
            }
            else{
                hideResultsPanel();
            }

            Fragment fragment = getSearchFragment();
            if (fragment instanceof CustomizedSearchFragment) {
                // The fragment exists in the container
            }
            else{
                String tag = AppLogger.TAG;
            }
        }
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_picker_main, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        AppLogger.debug("testExtSharingTime ContactsPickerFragment 2 onViewCreated "+System.currentTimeMillis());
        super.onViewCreated(view, savedInstanceState);
        if(view != null){
            chipGroup = view.findViewById(R.id.selected_chip_view);
            infoText = view.findViewById(R.id.contacts_picker_status_line_2);
            countBadge = view.findViewById(R.id.contacts_picker_count_badge);
            progressBar = view.findViewById(R.id.contacts_picker_progress_bar);


            plankView = view.findViewById(R.id.contacts_picker_entry_plank);
            headerView = plankView.findViewById(R.id.contacts_header);
            // The plank starts hidden. Only its header, sub-header and icon are prepared here.
            plankView.setVisibility(View.GONE);

            View pl = plankView;
            // If options is null or a view is missing, the exception is logged and the rest of
            // setup still runs.
            try{
                String longHeader = options.getUnsavedPlankHeader();
                String shortHeader = options.getUnsavedPlankSubHeader();
                TextView subHeaderView = pl.findViewById(R.id.sub_header_text_view);
                BaseBravaTixAvatarImageView avatarImageView = pl.findViewById(R.id.portrait_image_view);
                headerView.setText(AppUtils.toDisplayText(longHeader, longHeader));
                headerView.setVisibility(View.VISIBLE);
                subHeaderView.setText(shortHeader);
                subHeaderView.setVisibility(View.VISIBLE);
                avatarImageView.stopShimmer();
                avatarImageView.getImageView().setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_forum_black_24px));
            } catch (Exception e) {
                ErrorLogger.log(e, "setUpAddNewPlank exception: ");
            }

            resultsPanel = view.findViewById(R.id.results_panel);
            infoText.setText(getString(R.string.contact_picker_search_tip));
            infoText.setVisibility(View.VISIBLE);
            chipScrollView = view.findViewById(R.id.con_st_scr_vw);
            // Caps the chip area at 119 dp, converted to pixels for this device.
            chipScrollView.setMaxHeight(AppUtils.dpToPx(119, requireContext()));

            searchInput = view.findViewById(R.id.tag_input);
            clearButton = view.findViewById(R.id.clear_button);
            clearButton.setOnClickListener(new SearchBoxClickListener(this, 0));
            searchInput.setHint(getString(R.string.picker_search_hint));
            searchInput.addTextChangedListener(new SearchTextWatcher(this, 3));
            plankView.setOnClickListener(new SearchBoxClickListener(this, 1));
        }

        if (options != null) {
            maxSelectable = options.getMaxContactsToBeSelected();
            // Zero is rejected with an exception that escapes onViewCreated, since this check is
            // outside any try block.
            if(maxSelectable == 0){
                throw new IllegalArgumentException("Please provide proper max count for contacts to be selected.");
            }
        }

        try {
            ContactPickerArgs args = new ContactPickerArgs();
            args.showPhoneSection = true;
            args.readOptions(options);

            args.listener = removeListener;
            CustomizedSearchFragment searchFragment = args.createFragment();

            //initiate fragment.
            FragmentManager fragmentManager = getChildFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.picker_result_container, searchFragment, "customsearchfragment");
            transaction.commit();
            // Applies the transaction at once, so the child can be found by its tag and primed
            // with an empty query on the next line.
            fragmentManager.executePendingTransactions();
            searchFragment.onSearchTextChanged("");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final Fragment getSearchFragment(){
        // Null before the fragment is added to an activity, so every caller must handle null.
        return getActivity() != null && isAdded() ? getChildFragmentManager().findFragmentByTag("customsearchfragment") : null;
    }

    /**
     * Returns a new set built from the selection map's values, or null when the child fragment is
     * absent, which differs from an empty set.
     */
    public final HashSet<IContact> getSelectedResults() {
        Fragment fragment = getSearchFragment();
        if(fragment instanceof CustomizedSearchFragment){
            ContactPickerAdapter adapter = (ContactPickerAdapter) ((CustomizedSearchFragment) fragment).searchAdapter;
            return new HashSet<>(adapter.selectedKeys.values());
        }
        return null;
    }

}
