/*
 * Shows several sections, each a CardFeed backed by a LoadMoreItem source, in one RecyclerView
 * through SectionAdapter. loadSections builds one feed per source and, through an RxJava chain and
 * SectionObserver, asks each source for data. Data and fetch-status changes arrive through the
 * LoadMoreItem and ErrorCallback methods implemented here. pendingPositions is a stack used as a
 * counter of fetches in flight: a starting fetch pushes and a finishing one pops.
 * applyLoadingState picks the visible state from the stack's size and the item count, and view
 * work is sent to the main thread through SectionTask.
 */
package app.sections;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.actions.RoundedCorners;
import app.cardlist.CardFeed;
import app.cardlist.CardListItem;
import app.contactlist.WaitingToJoinSection;
import app.dispatch4.TypedDispatcher;
import app.dispatch5.TypedCallbackDispatcher;
import app.explore.TabSelectionHandler;
import app.layout.LayoutChangeDispatcher;
import app.modules.SwitchCallback;
import app.sources.DocumentCallback;
import app.sources.ErrorCallback;
import app.sources.LoadMoreItem;
import app.sources.PagedSource;
import logging.Logger2;

import com.fenvarix.BaseViewHolder;
import com.fenvarix.ContactActionsView;
import com.fenvarix.TextPairRow;
import com.bravatix.R;
import com.bravatix.fragments.BaseFragment;
import com.bravatix.models.DataFetchStatus;
import com.bravatix.models.EmptyViewModel;
import com.bravatix.models.IContact;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;
import com.bravatix.utils.AppUtils2;
import com.bravatix.views.ILinearLayoutManager;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import io.reactivex.Observable;

import v4.ViewStateHandler;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Objects;
import java.util.Stack;

public class SectionFragment extends BaseFragment implements LoadMoreItem, ErrorCallback {
    public SectionAdapter adapter;

    public ILinearLayoutManager layoutManager;

    public LinearLayout loadingView;

    public SuperRecyclerView recyclerView;

    public TabSelectionHandler presenter;

    public IContact contact;

    public ViewStateHandler stateView;

    /**
     * sections and sources are parallel lists: entry i of sections is the feed for source i.
     * syncSections reads both lists with one index and relies on this.
     */
    public ArrayList<CardFeed> sections;

    public ArrayList<LoadMoreItem> sources;

    public ErrorCallback errorCallback;
    
    public boolean canShowState = true;

    /**
     * Only the size of this stack is read. A pop removes the latest push whichever section
     * finished, so it works as a count of fetches in flight.
     */
    public final Stack<Integer> pendingPositions = new Stack<>();

    /**
     * Given to fetches started by loadSections and loadFirstSection; loadCallback below goes to
     * those started by syncSections.
     */
    public final TypedCallbackDispatcher sectionCallback = new TypedCallbackDispatcher(this, 10);
    
    /**
     * Emptied each time syncSections refetches the sections.
     */
    public final HashSet<String> seenItems = new HashSet<>();

    public final TypedDispatcher loadCallback = new TypedDispatcher(this, 12);

    /**
     * Lets code that holds only the fragment post the empty-state task to the UI thread.
     */
    public static void showEmptyState(SectionFragment fragment, EmptyViewModel emptyViewModel) {
        fragment.mActivity.runOnUiThread(new MultiTask(0, fragment, emptyViewModel));
    }

    /**
     * Maps a flat adapter position to a row by walking the sections in order and subtracting each
     * one's item count. Example: with counts 3 and 5, position 4 is not below 3, so the index
     * becomes 1; 1 is below 5, so item 1 of the second section is returned. A negative position
     * throws, and a position past the end returns null.
     */
    public final CardListItem getRowAt(final int position) {
        if (position < 0) {
            throw new IllegalArgumentException(Logger2.concat(position, "invalid index "));
        }
        int index = position;

        for (CardFeed section : this.sections) {

            if (index < section.getItemCount()) {
                CardListItem item = null;
                ArrayList items = section.items;
                // A section may report more items than its list holds. A position in that gap
                // returns null instead of falling through to a later section.
                if (items != null && !AppUtils.isNullOrEmpty(items) && index < section.items.size()) {
                    item = (CardListItem) section.items.get(index);
                }
                return item;
            }

            index -= section.getItemCount();
        }
        return null;
    }
    
    /**
     * The sum of all the sections' item counts, or 0 before loadSections has built the list.
     */
    public final int getTotalCount() {
        if (this.sections == null) {
            return 0;
        }
        int total = 0;
        for (CardFeed section : this.sections) {
            total += section.getItemCount();
        }
        return total;
    }
    
    /**
     * Keeps the existing feeds but re-points each one at the source with the same index and clears
     * its complete flag, then fetches every section again. This assumes sections has at least as
     * many entries as sources.
     */
    public final void syncSections() {
        if (!AppUtils.isNullOrEmpty(sources)) {

            for (int index = 0; index < sources.size(); ++index) {
                LoadMoreItem sourceRow = sources.get(index);
                CardFeed section = sections.get(index);
                section.footer = sourceRow;
                if (sourceRow.getHeaderText() != null) {
                    section.hasHeader = true;
                } else {
                    section.hasHeader = false;
                }

                section.complete = false;
                // indexOf returns the first equal source. Example: with three distinct sources,
                // only the one at index 2 matches size - 1 = 2, so only the last feed gets
                // needsExtra.
                if (sources.indexOf(sourceRow) == sources.size() - 1) {
                    section.needsExtra = true;
                }

                sections.set(index, section);
            }
            
        }

        if (!AppUtils.isNullOrEmpty(sections)) {

            this.seenItems.clear();
            // flatMapIterable emits each CardFeed separately, so SectionObserver's onNext runs
            // once per section. The emission happens on an io thread and onNext runs on the main
            // thread.
            Observable.just(this.sections).flatMapIterable(new SwitchCallback(28)).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe(new SectionObserver(this, 1));
        }

    }

    /**
     * Discards any previous feeds and builds a fresh one per source, then starts a fetch for each.
     * Results are observed on a new thread, not the main one, so SectionObserver and the state
     * updates must switch threads themselves.
     */
    public void loadSections() {

        this.sections = new ArrayList<>();
        long start = System.currentTimeMillis();

        // Gives the calling thread a Looper if it has none. The check matters because
        // Looper.prepare throws on a thread that already has one.
        if (Looper.myLooper() == null) {
            Looper.prepare();
        }

        if (!AppUtils.isNullOrEmpty(sources)) {

            for (LoadMoreItem sourceRow : sources) {
                CardFeed section = new CardFeed();
                // This true is replaced a few lines down by the header-text check.
                section.hasHeader = true;
                section.footerAdded = false;
                section.items = null;
                section.footer = sourceRow;
                if (sourceRow.getHeaderText() != null) {
                    section.hasHeader = true;
                } else {
                    section.hasHeader = false;
                }

                section.complete = false;
                if (sources.indexOf(sourceRow) == sources.size() - 1) {
                    section.needsExtra = true;
                }
                sections.add(section);
            }

        }

        if (!AppUtils.isNullOrEmpty(sections)) {
            Observable.just(sections).flatMapIterable(new SwitchCallback(28)).observeOn(io.reactivex.schedulers.Schedulers.newThread()).subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe(new SectionObserver(this, 0));
        }

    }

    /**
     * bindAdapter touches views, so a call from another thread is posted as SectionTask action 0.
     */
    public final void refreshOnUiThread() {
        if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
            mActivity.runOnUiThread(new SectionTask(this, 0));
        } else {
            bindAdapter();
        }

    }

    /**
     * The first call creates the adapter and attaches it with stable ids. Later calls post a full
     * notifyDataSetChanged (SectionTask action 2) and empty the seenContacts set of each
     * waiting-to-join source.
     */
    public final void bindAdapter() {
        this.loadingView.setVisibility(View.GONE);
        this.recyclerView.setVisibility(View.VISIBLE);

        if (this.recyclerView != null) {

            if (this.recyclerView.getAdapter() == null) {
                Activity activity = this.mActivity;
                SectionAdapter sectionAdapter = new SectionAdapter();
                sectionAdapter.context = activity;
                sectionAdapter.data = this;
                getTotalCount();
                this.adapter = sectionAdapter;
                // Stable ids must be set before setAdapter, because RecyclerView refuses to change
                // them once the adapter has observers.
                sectionAdapter.setHasStableIds(true);
                this.recyclerView.setAdapter(this.adapter);

            } else {

                try {
                    // Posting defers the data refresh until the list's current layout pass has
                    // finished.
                    this.recyclerView.post(new SectionTask(this, 2));
                    if (this.sections != null) {
                        for (CardFeed section : this.sections) {
                            LoadMoreItem footer = section.footer;
                            if (footer instanceof WaitingToJoinSection) {
                                WaitingToJoinSection waitingToJoinSection = (WaitingToJoinSection) footer;
                                waitingToJoinSection.seenContacts.clear();
                            }
                        }
                    }
                } catch (Exception e) {
                    AppLogger.logError("check for IndexOutOfBoundException");
                    e.printStackTrace();
                }

            }
        }
    }
    
    public final void updateStateOnUiThread() {

        if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
            this.mActivity.runOnUiThread(new SectionTask(this, 1));
        } else {
            applyLoadingState();
        }

    }


    /**
     * With no fetch pending, it shows the empty state when the list has no items and an adapter
     * exists, and success otherwise. With fetches pending, it shows the loading-more footer if
     * items are already on screen, or the full-screen loader if not. It does nothing when
     * canShowState is false or stateView is null.
     */
    public final void applyLoadingState() {
        if (this.canShowState) {
            if (this.pendingPositions.size() == 0) {
                if (this.layoutManager.getItemCount() <= 0 && this.adapter != null) {
                    if (stateView != null) {
                        EmptyViewModel emptyViewModel = new EmptyViewModel(getString(R.string.empty_home));
                        stateView.setStateEmpty(emptyViewModel);
                    }
                } else {
                    if (stateView != null) {
                        this.stateView.setStateSuccess();
                    }
                }
            } else {
                if (this.layoutManager.getItemCount() > 0) {
                    if (this.stateView != null) {
                        this.stateView.setStateMoreDataLoading();
                    }
                } else {
                    if (stateView != null) {
                        this.stateView.setStateFullScreenLoader();
                    }
                }
            }
        }
    }

    @Override
    public final void removeItem(final int position, final int viewType) {
        CardFeed section = this.sections.get(position);
        if (section != null) {
            try {
                section.removeItemByType(viewType);
                this.refreshOnUiThread();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            AppLogger.logError("section not found");
        }

    }

    @Override
    public final void onLoadingStateChanged(final int position, final boolean isPushEvent) {
        // A start pushes and a finish pops. A finish with an empty stack is ignored, so the count
        // never goes negative.
        if (isPushEvent) {
           this.pendingPositions.push(position);
        } else if (this.pendingPositions.size() > 0) {
            this.pendingPositions.pop();
        }

        this.updateStateOnUiThread();
    }

    @Override
    public final void refresh() {
        this.refreshOnUiThread();
    }

    @Override
    public final int getViewTypeCount() {
        return 1;
    }

    @Override
    public final void bindView(BaseViewHolder holder, final int position) {
        if (holder != null && holder.getView() != null) {
            try {
                if (holder instanceof ContactActionsView) {
                    ContactActionsView actionsView = (ContactActionsView) holder;
                    try {
                        actionsView.bindViews();
                        actionsView.bindActions(new String[]{((CardFeed) this.sections.get(position)).footer.getHeaderText(),
                                        String.valueOf(((CardFeed) this.sections.get(position)).footer.getCount()),
                                        this.mActivity.getString(R.string.invite)}, new RoundedCorners(this, position, 17));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                } else if (holder instanceof TextPairRow) {
                    TextPairRow row = (TextPairRow) holder;
                    Objects.toString(row.titleView);
                    row.fillData(new Object[]{new String[]{((CardFeed) this.sections.get(position)).footer.getHeaderText(),
                        String.valueOf(((CardFeed) this.sections.get(position)).footer.getCount())}});
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public final int getCount() {
        return 0;
    }

    @Override
    public final void fetchData(int sectionIndex, int offset, DocumentCallback callback) {
    }

    /**
     * Each of these five static accessors returns the same mActivity field.
     */
    public static Activity getHostActivity(SectionFragment fragment) {
        return fragment.mActivity;
    }

    public static Activity getParentActivity(SectionFragment fragment) {
        return fragment.mActivity;
    }

    public static Activity getContextActivity(SectionFragment fragment) {
        return fragment.mActivity;
    }

    public static Activity getAttachedActivity(SectionFragment fragment) {
        return fragment.mActivity;
    }

    public static Activity getCurrentActivity(SectionFragment fragment) {
        return fragment.mActivity;
    }

    /**
     * Fetches the next page of the first section. It marks the section pending, updates the state,
     * and asks the source for data starting one past the last item type (a last type of 19 gives
     * an offset of 20). Paged sources are also told that more was requested. SectionScrollListener
     * calls this when the user reaches the end of the list.
     */
    public static void loadFirstSection(SectionFragment fragment) {
        CardFeed section = fragment.sections.get(0);
        fragment.pendingPositions.push(0);
        fragment.updateStateOnUiThread();

        LoadMoreItem source = section.footer;
        source.fetchData(fragment.sections.indexOf(section), section.getLastItemType() + 1, fragment.sectionCallback);
        if (source instanceof PagedSource) {
            ((PagedSource) source).onLoadMoreRequested();
        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // LazySectionFragment overrides loadSections, so there this call is skipped until the
        // fragment is first visible.
        this.loadSections();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_simple_list, container, false);
    }

    /**
     * Wires the list's layout manager, the scroll listener that drives paging, the global layout
     * listener and the layout-change dispatcher onto the freshly inflated view.
     */
    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        long start = System.currentTimeMillis();

        AppUtils2.disableLayoutTransitions(view);
        // Layout transitions are disabled on the view before the parent's setup runs.
        super.onViewCreated(view, savedInstanceState);
        this.recyclerView = (SuperRecyclerView) view.findViewById(R.id.list);
        this.loadingView = (LinearLayout) view.findViewById(R.id.loading_view);
        ILinearLayoutManager layoutManager = new ILinearLayoutManager(this.mActivity, 1, false);
        this.layoutManager = layoutManager;
        this.recyclerView.setLayoutManager(layoutManager);

        this.recyclerView.setOnScrollListener(new SectionScrollListener(this));
        view.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutReadyListener(this));
        this.recyclerView.addOnLayoutChangeListener(new LayoutChangeDispatcher(this, 2));

    }

    @Override
    public final void onDataChanged() {
        this.syncSections();
    }

    @Override
    public final void onFetchStatusChanged(final int position, DataFetchStatus fetchStatus) {
        if (fetchStatus != null) {

            boolean isDataLoading = fetchStatus.isDataLoading();

            if (isDataLoading) {
                this.pendingPositions.push(position);
            } else if (this.pendingPositions.size() > 0) {
                this.pendingPositions.pop();
            }

            this.updateStateOnUiThread();
            this.syncSections();

        } else {
            String log = AppLogger.TAG;
        }
    }

    @Override
    public final boolean onItemClick(BaseViewHolder viewHolder, View view, int position) {
        return true;
    }

    @Override
    public final String getHeaderText() {
        return null;
    }

}
