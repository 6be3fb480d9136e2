package com.bravatix.fragments;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import app.explore.ExploreFragment;

import com.bravatix.utils.AppLogger;

/**
 * emptyStateShown makes each switch between empty state and content run once. showEmptyState and
 * showContent each flip it.
 */
public class SearchableContactFragment extends ContactSearchFragment2 {

    public ExploreFragment resultsFragment;
    public ImageView searchIcon;
    public View hintContainer;
    public boolean emptyStateShown = false; // ✅ Whether the empty state is currently shown

    @Override
    public final void clearAllResults() {
        super.clearAllResults();
        // Without this reset, the guard in showEmptyState would return early and the empty state
        // would not come back.
        emptyStateShown = false; // ✅ Reset empty state flag on clearing results
        showEmptyState(); // ✅ Show the empty state again when results are cleared
    }

    @Override
    public final void onSearchTextChanged(CharSequence text) {
        // Only null text returns to the empty state. An empty string still shows content.
        performSearch(text, false);
        if (text == null) {
            showEmptyState(); // ✅ Show empty state when search text is null
        }
        else {
            showContent();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        updateSearchHint();
        searchIcon = view.findViewById(R.id.search_icon);
        searchIcon.setVisibility(View.VISIBLE);
        searchIcon.setOnClickListener(new MultiActionClickListener(this,1));
        // to hide the hint container
        hintContainer = view.findViewById(R.id.hint_container);
        hintContainer.setVisibility(View.GONE);

        searchInput.addTextChangedListener(new SearchTextWatcher(this,2));

        String TAG = AppLogger.TAG;

        // Without an activity, neither the results fragment nor the initial empty state is set up.
        if (getActivity() != null) {
            FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
            // Get an instance of ExploreFragment and add to fragmentTransaction
            if(resultsFragment == null) {
                resultsFragment = new ExploreFragment();
            }
            // Added through the activity's fragment manager, so it follows the activity rather
            // than this fragment.
            if (!resultsFragment.isAdded()) {
                fragmentTransaction.add(R.id.search_results_container, resultsFragment);
            }
            fragmentTransaction.commit();

            showEmptyState(); // ✅ Initially, show empty state on load
        }
    }

    @Override
    public final void updateSearchHint() {
        if (searchInput != null) {
            // Step 1: Fetch the drawable
            Drawable leadingDrawable = ContextCompat.getDrawable(mActivity,R.drawable.discover_search_hint_icon);

            // Step 2: Set drawable bounds
            int iconSize = (int) (searchInput.getTextSize() * 1.25); // Scale relative to text size
            leadingDrawable.setBounds(0, 0, iconSize, iconSize);

            // Step 3: Create SpannableStringBuilder for hint
            SpannableStringBuilder hintText = new SpannableStringBuilder("   "); // Placeholder for icon

            // Step 4: Attach an ImageSpan for the drawable
            ImageSpan imageSpan = new ImageSpan(leadingDrawable);
            // The span covers index 1 to 2, the middle of the three spaces, leaving one space on
            // each side of the icon.
            hintText.setSpan(imageSpan, 1, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // Step 5: Append text to hint
            hintText.append("  "+getString(R.string.contacts_header_discover_title));
            // Set the styled hint
            searchInput.setHint(hintText);
            // to set the curser invisible always
            searchInput.setCursorVisible(false);
            searchInput.setOnFocusChangeListener(new SearchFocusListener(this));
            searchInput.setOnTouchListener(new CursorTouchListener(this,1));
        }
    }

    public final void showContent() {
        // Acts only when leaving the empty state. Repeated calls while content is visible do
        // nothing.
        if (emptyStateShown && isAdded()){
            // Update flag to indicate that search content is now visible
            emptyStateShown = false; // ✅ Content is now visible, so set flag to false
            if (resultsList != null) {
                resultsList.setVisibility(View.VISIBLE); // ✅ Show the results list
                View emptyView = resultsList.getEmptyView();
                emptyView.setVisibility(View.GONE);  // Hide the list's empty view
            }
            if (searchBarLayout != null) {
                searchBarLayout.setVisibility(View.GONE); // ✅ Hide the search container
            }
            if (emptyStateView != null) { // ✅ Ensure emptyStateView is not null
                if (displayedResults.size() == 0) {
                    emptyStateView.setVisibility(View.VISIBLE); // ✅ Show empty state view if there are no search results
                } else {
                    emptyStateView.setVisibility(View.GONE); // ✅ Hide empty state view if there are search results
                }
            }
        }
    }

    /**
     * Does not touch emptyStateView, which keeps whatever showContent last set.
     */
    public final void showEmptyState() {
        // ✅ Check if empty state is already shown and fragment is added, prevent redundant calls
        if (emptyStateShown || !isAdded()) return;
        // Update flag to indicate that empty state is now visible
        emptyStateShown = true; // ✅ Empty state is now visible, so set flag to true

        if (resultsList != null) {
            resultsList.setVisibility(View.GONE); // ✅ Hide the results list
            View emptyView = resultsList.getEmptyView();
            if (emptyView != null) {
                emptyView.setVisibility(View.GONE); // ✅ Hide the list's empty view
            }
        }
        if (searchBarLayout != null) {
            searchBarLayout.setVisibility(View.VISIBLE); // ✅ Show the search container
        }
    }

}
