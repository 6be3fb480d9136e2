/*
 * Turns the search results adapter into a contact picker, where tapping a row adds that contact to
 * a selection instead of running row actions. When showHeader is true, an extra header row of view
 * type 100 sits at position 0, and every later position is shifted down by one before it reaches
 * the base class. A tap goes from onPlankClick to selectResult. selectResult records the contact
 * in selectedKeys, asks callback2 to add a chip, refreshes the list and saves the contact to
 * recent on a background thread. Action icons and buttons are hidden on rows, so they show only
 * selection state.
 */
package com.bravatix.adapters;

import android.view.LayoutInflater;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.feed.query.DatabaseProvider;
import app.feed.query.RecentDao;
import app.video.ClickDispatcher;
import app.videocompression.ErrorLogger;

import com.bravatix.adapters.homescreenv2.adapters.AdapterViewHolder;
import com.bravatix.adapters.homescreenv2.adapters.HeaderViewHolder;
import com.bravatix.adapters.homescreenv2.adapters.SearchResultViewHolder;
import com.bravatix.adapters.homescreenv2.adapters.SearchResultsAdapter;
import com.bravatix.fragments.FragmentCallbackAdapter;
import com.bravatix.fragments.SearchCallbacks;
import com.bravatix.fragments.ContactsResultCallback;
import com.bravatix.fragments.SearchTextListener;
import com.bravatix.models.ContactSearchResults;
import com.bravatix.repository.AppDatabaseV2;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;
import com.eltavik.helperclasses.AccountDataStore;

import java.util.ArrayList;
import java.util.HashMap;

public final class ContactPickerAdapter extends SearchResultsAdapter {

    /**
     * Maps each picked result's picker key to its toIContact() form. containsKey on this map
     * decides both whether a row is highlighted and whether a tap adds a new selection, so each
     * key can be picked only once.
     */
    public final HashMap selectedKeys = new HashMap<>();
    public final FragmentCallbackAdapter callback2;
    public String searchQuery;
    public String sharingSelection;
    public String sharingWithId;
    /**
     * When true, position 0 is the header row and every result index is shifted by one.
     * getItemCount, getItemViewType, getHeaderId, bindViewHolder and dispatchItemClick all
     * apply this offset and must change together.
     */
    public boolean showHeader = true;
    public final RecentDao dataSetObserver;

    public ContactPickerAdapter(ArrayList results,
                                Activity activity,
                                String searchQuery,
                                SearchCallbacks fragment,
                                SearchTextListener callback1,
                                FragmentCallbackAdapter callback2,
                                ContactsResultCallback callback3) {
        super(results, activity, null, searchQuery, fragment, callback1, callback3);
        this.callback2 = callback2;
        this.pickerAdapter = this;
        AppDatabaseV2 database = AppDatabaseV2.INSTANCE;
        // Gets the app database from DatabaseProvider, creating it if it does not exist yet, and
        // keeps its topic DAO.
        dataSetObserver = DatabaseProvider.getOrCreateAppDatabase(activity).getTopicDao();
    }

    // Marks the row as selected when the result has already been picked
    public static void markIfSelected(ContactPickerAdapter adapter,
                                      ContactSearchResults result,
                                      ImageView selectedIcon,
                                      View rowView) {
        // Only ever applies the selected look. It never hides the icon or restores the normal
        // background, so a row that is not selected keeps whatever its view already shows.
        if (result != null) {
            // The background changes only when the icon view exists too, so a row without that
            // icon is never highlighted.
            if (adapter.selectedKeys.containsKey(result.getPickerKeyForResult()) && selectedIcon != null) {
                selectedIcon.setVisibility(View.VISIBLE);
                rowView.setBackgroundColor(ContextCompat.getColor(adapter.activity, R.color.unsaved_log_selected_bg));
            }
        }
    }

    @Override
    public final void onItemClick(HeaderViewHolder viewHolder,
                                  int groupPosition,
                                  long headerId) {
        // Forwards to dispatchItemClick, which applies the header offset.
        dispatchItemClick(viewHolder, groupPosition, headerId);
    }

    @Override
    public final void dispatchItemClick(HeaderViewHolder viewHolder, int viewPosition, long headerId) {
        // With the header on, view position 3 is result index 2, so one is subtracted before
        // binding.
        if (showHeader) {
            viewHolder.bind(viewPosition - 1, headerId);
        } else {
            viewHolder.bind(viewPosition, headerId);
        }
    }

    @Override
    public final long getHeaderId(int position) {
        // With the header on, position 0 gets the header id -1, and position 5 is looked up as
        // getHeaderGroupId(4).
        if (showHeader) {
            if (position == 0) {
                return -1L;
            }
            return getHeaderGroupId(position - 1);
        }
        return getHeaderGroupId(position);
    }

    @Override
    public final void showButton(Button button) {
        // Hides the button, so the picker shows no action button where the base adapter would.
        if (button != null) {
            button.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder returns an AdapterViewHolder for every view
        // type, the header included.
        bindViewHolder((AdapterViewHolder) holder, position);
    }

    @Override
    public final void bindViewHolder(AdapterViewHolder adapterViewHolder, int position) {
        // With the header on, view position 1 binds result index 0 in the base class.
        if (showHeader) {
            super.bindViewHolder(adapterViewHolder, position - 1);
        } else {
            super.bindViewHolder(adapterViewHolder, position);
        }
    }

    @Override
    public final int getItemCount() {
        if (showHeader) {
            // Adds one row for the header. With 4 results the list has 5 rows, and with no results
            // it still shows the header.
            return results.size() + 1;
        }
        return results.size();
    }

    @Override
    public final int getItemViewType(int position) {
        if (showHeader) {
            if (position == 0) {
                // 100 marks the header row and must match the check in onCreateViewHolder.
                return 100;
            }
            return super.getItemViewType(position - 1);
        }
        return super.getItemViewType(position);
    }

    @Override
    public final SearchResultViewHolder createClickableViewHolder(ViewGroup parent) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_result_row, parent, false);
        v.setBackgroundResource(selectableBackgroundRes);
        return new ContactRowViewHolder(this, v);
    }

    @Override
    public final AdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 100 builds the header row and type 101 builds a SpaceHeaderViewHolder on the search
        // result layout. Every other type is left to the base class.
        if (viewType == 100) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.picker_header_row, parent, false);
            // The fully qualified name selects the SearchResultViewHolder in this package, not the
            // one imported from the homescreenv2 package.
            return new com.bravatix.adapters.SearchResultViewHolder(this, v);
        } else if (viewType == 101) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_result_row, parent, false);
            return new SpaceHeaderViewHolder(this, v);
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public final SearchResultViewHolder createContactViewHolder(ViewGroup parent) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.picker_contact_row, parent, false);
        v.setBackgroundResource(selectableBackgroundRes);
        return new ContactItemViewHolder(this, v);
    }

    @Override
    public final void bindActionIcon(ContactSearchResults result, SearchResultViewHolder viewHolder) {
        // Hides both the action icon and the plain icon, checking each for null, so no per-row
        // action is offered.
        if (viewHolder != null) {
            if (viewHolder.actionIcon != null) {
                viewHolder.actionIcon.setVisibility(View.GONE);
            }
            if(viewHolder.icon != null) {
                viewHolder.icon.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public final void bindAction2Icon(ContactSearchResults result, SearchResultViewHolder viewHolder) {
        if (viewHolder != null) {
            if (viewHolder.action2Icon != null) {
                viewHolder.action2Icon.setVisibility(View.GONE);
            }
            if(viewHolder.icon2 != null) {
                viewHolder.icon2.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public final void setCountText(TextView countText, int count) {
        // Shows the count every time, zero included, as long as the view exists.
        if (countText != null) {
            countText.setText(String.valueOf(count));
            countText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final boolean onPlankClick(View view) {
        // Catches any exception, so a failing click is logged and reported as not handled instead
        // of crashing.
        try {
            Object tag = view.getTag();
            // The clicked view's tag must be a SearchResultViewHolder that holds a result. Any
            // other tag, or a holder with no result, returns false.
            if (tag instanceof SearchResultViewHolder) {
                SearchResultViewHolder searchViewHolder = (SearchResultViewHolder) tag;
                ContactSearchResults result = searchViewHolder.contactSearchResult;
                if (result != null) {
                    selectResult(result);
                    return true;
                } else {
                    AppLogger.log("PickerLogs: handlePlankClick result is null");
                }
            }
        } catch (Exception e) {
            ErrorLogger.logException(e, "PickerLogs: handlePlankClick exception: ");
        }
        return false;
    }

    public final void selectResult(ContactSearchResults result) {
        // If callback2 is null or the key is already selected, the tap does nothing: no chip, no
        // refresh and no recent save.
        if (callback2 != null && !selectedKeys.containsKey(result.getPickerKeyForResult())) {
            selectedKeys.put(result.getPickerKeyForResult(), result.toIContact());
            callback2.addChip(result);
            // A full refresh redraws every visible row, so the new selection shows wherever that
            // contact appears.
            notifyDataSetChanged();
            saveToRecent(result);
        }
    }

    public final void saveToRecent(ContactSearchResults result) {
        try {
            // The save runs in DispatchingRunnable kind 0 on a new thread, away from the UI
            // thread. The catch below covers only creating and starting the thread, not errors
            // inside the save.
            Runnable saveRunnable = new DispatchingRunnable(0, this, result);
            new Thread(saveRunnable).start();
        } catch (Exception e) {
            AppLogger.w(e, "addResultToRecent: Crash while saving recent selected contacts(2) Reason: ");
            AppUtils.logException(AccountDataStore.instance, e);
        }
    }

    @Override
    public final void setClickListener(SearchResultViewHolder holder) {
        View v = holder.itemView;
        if(v != null) {
            v.setOnClickListener(new ClickDispatcher(this, 6));
        }
    }
}
