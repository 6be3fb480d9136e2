/*
 * Shows one contact search hit and routes taps on it. fillData stores the query and the result,
 * lets ContactCardView fill the card, then shows the display number with the query highlighted.
 * handleClick first offers the tap to the click listener and, if the listener does not consume it,
 * opens the contact itself.
 */
package com.fenvarix;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import app.jalvirix.ContactNavigator;

import com.bravatix.adapters.homescreenv2.adapters.SearchResultsAdapter;
import com.bravatix.models.ContactSearchResults;
import com.bravatix.models.IContact;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;

import ui.DialogUtils;

public final class ContactSearchResultView extends ContactCardView {
    /**
     * Set by fillData and read by handleClick to choose between the shared-contact details screen
     * and the simple contact screen.
     */
    public ContactSearchResults searchResult;
    /**
     * Starts null and keeps the last String passed to fillData, so a later call without a String
     * reuses the old query for highlighting.
     */
    public String searchQuery;

    public ContactSearchResultView(Context context, CardClickListener cardClickListener, int id, String source) {
        super(context, cardClickListener, id, source);
        this.searchQuery = null;
    }

    @Override
    public final void handleClick(View view) {
        // handled stays false when there is no listener, so the default navigation below still runs.
        boolean handled = false;
        if (this.mOnViewClickListener == null) {
            AppLogger.logError("mOnViewClickListener is null");
        } else {
            handled = this.mOnViewClickListener.onViewClick(this, view);
        }
        if (!handled) {
            Context context = this.context;
            if (context instanceof Activity) {
                // Shared contacts start the default details intent directly; every other contact
                // goes through openContactSimple.
                if (this.searchResult.isSharedContact()) {
                    context.startActivity(ContactNavigator.createDefaultDetailsIntent(context, this.contact, false));
                } else {
                    ContactNavigator.openContactSimple(context, this.contact, false);
                }
                IContact iContact = this.contact;
                // Runs only after navigation has started; a context that is not an Activity only
                // logs and loads nothing.
                SearchResultsAdapter.loadContactAsync(iContact, iContact.getIcontact_id(), null);
                return;
            }
            AppLogger.logError("not an instance of activity");
        }
    }

    @Override
    public final void fillData(Object... viewModels) {
        try {
            // Items are handled in order, so a String must come before the ContactSearchResults
            // for the highlight to use it: fillData("ann", result) highlights "ann", while
            // fillData(result, "ann") highlights the previous query. Items of any other type are
            // ignored.
            for (Object viewModel : viewModels) {
                if (viewModel instanceof String) {
                    this.searchQuery = (String) viewModel;
                } else if (viewModel instanceof ContactSearchResults) {
                    ContactSearchResults contactSearchResults = (ContactSearchResults) viewModel;
                    this.searchResult = contactSearchResults;
                    super.fillData(contactSearchResults.getIContact());
                    String number = AppUtils.getDisplayNumber(this.searchResult.getIContact());
                    AppUtils.setTextAndVisibility(this.numberView, number);
                    // Highlighting is applied only to a non-empty number; otherwise
                    // setTextAndVisibility alone decides what the number view shows.
                    if (!AppUtils.isEmpty(number)) {
                        this.numberView.setText(DialogUtils.highlightQuery(number, this.searchQuery));
                    }
                }
            }
        } catch (Exception e) {
            // Any exception stops processing of the remaining items and is only printed, so the
            // card can be left partly filled.
            e.printStackTrace();
        }
    }
}
