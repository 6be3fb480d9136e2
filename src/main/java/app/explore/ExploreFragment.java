/*
 * Shows explore categories as tabbed pages in a pager. onViewCreated binds the views, keeps an
 * optional requested category, registers a PageChangeListener, shows the progress bar and starts a
 * MultiHolder loader with this fragment as its primary. onCategoriesLoaded builds one lazy section
 * page and one tab title per category, and onCategoriesError shows a retry plank. The fragments
 * and titles lists are shared with the pager adapter; currentPage, currentPosition and
 * pageStartTime are written by PageChangeListener; selectedCategory is read by
 * TabSelectionHandler.
 */
package app.explore;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import analytics.AnalyticsHelper;
import app.attachment.ProxyHandler;
import app.callbacks.DispatchCallback;
import app.callbacks3.MultiCallback;
import app.contactlist.ContactListBase;
import app.sytenia.TaskRunner;
import app.feed.query.MultiHolder;
import mainthread.MainThreadScheduler;
import schedulers.RxSchedulers;
import app.sections.LazySectionFragment;
import app.sections.SectionFragment;
import com.fenvarix.BaseViewHolder;
import com.fenvarix.PlankFactory;
import com.google.android.material.tabs.TabLayout;
import com.bravatix.R;
import com.bravatix.adapters.FragmentTitlePagerAdapter;
import com.bravatix.fragments.BaseFragment;
import com.bravatix.models.ApiError;
import com.bravatix.models.EmptyViewModel;
import com.bravatix.models.IContact;
import com.bravatix.models.MicroAppCategoriesResponse;
import com.bravatix.models.MicroAppCategory;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;
import com.bravatix.views.HomeScreenV2ViewPager;
import com.eltavik.helperclasses.AccountDataStore;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;

import java.util.ArrayList;

public class ExploreFragment extends BaseFragment implements CategoriesCallback {

    public String selectedCategory;
    public final TaskRunner refreshAction = new TaskRunner(this, 10);
    /**
     * Time of the last page selection, set by PageChangeListener and used to measure how long that
     * page was open.
     */
    public long pageStartTime;
    /**
     * Parallel to titles and categories: index i of each list describes the same category, and
     * PageChangeListener relies on that alignment.
     */
    public final ArrayList<SectionFragment> fragments = new ArrayList<>();
    public final ArrayList<SpannableString> titles = new ArrayList<>();
    /**
     * Index of the page counted as open; stays 0 until a page is first selected.
     */
    public int currentPosition = 0;
    public final Handler handler = new Handler();
    public View loadingView;
    public HomeScreenV2ViewPager viewPager;
    /**
     * Kept so the retry button can call loadCategories again.
     */
    public MultiHolder loader;
    public LinearLayout emptyContainer;
    /**
     * Categories from the last successful response, indexed by page position.
     */
    public ArrayList<MicroAppCategory> categories;
    public TabLayout tabLayout;
    public View listContainer;
    /**
     * Null until the first page selection, so the first selection sends no exit event.
     */
    public Fragment currentPage;
    public FragmentTitlePagerAdapter pagerAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.explore_ui, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewPager = (HomeScreenV2ViewPager)view.findViewById(R.id.pager);
        tabLayout = view.findViewById(R.id.tabs);
        Bundle arguments = getArguments();
        // With no arguments, no category is requested and the first tab stays selected.
        if (arguments == null) {
            String tag = AppLogger.TAG;
        } else {
            String tag = AppLogger.TAG;
            String key = "explore.category";
            // The requested category is later matched against tab titles in snake case, not used
            // as an index.
            if (arguments.containsKey(key)) {
                arguments.getString(key);
                String category = arguments.getString(key);
                selectedCategory = category;
            }
        }
        HomeScreenV2ViewPager v = viewPager;
        PageChangeListener listener = new PageChangeListener(this);
        // The pager's listener list is created on demand before this listener is added.
        if (v.pageChangeListeners == null) {
            v.pageChangeListeners = new ArrayList<>();
        }
        v.pageChangeListeners.add(listener);
        // Until a result arrives, the empty plank is hidden while the list area and progress bar
        // are shown.
        emptyContainer = view.findViewById(R.id.empty_plank_container);
        emptyContainer.setVisibility(View.GONE);
        listContainer = view.findViewById(R.id.list_container);
        listContainer.setVisibility(View.VISIBLE);
        loadingView = view.findViewById(R.id.progressBar);
        loadingView.setVisibility(View.VISIBLE);

        //Init loader
        MultiHolder h = new MultiHolder(22);
        // The secondary and tertiary handlers and this fragment as primary are all attached before
        // loadCategories is called.
        h.secondary = new MultiCallback(h, 25);
        h.tertiary = new ProxyHandler( h, 24);
        h.primary = this;
        h.loadCategories();
        loader = h;
    }

    public final void onCategoriesLoaded(MicroAppCategoriesResponse response) {
        String tag = AppLogger.TAG;
        // A result can arrive after the fragment is detached; getChildFragmentManager and
        // requireContext would throw then.
        if (!isAdded()) {
            return;
        }
        categories = response.getCategories();
        ArrayList<MicroAppCategory> list = categories;
        // On a first load titles is still empty here, so TabSelectionHandler throws and the error
        // is only logged; the post at the end performs the selection once titles exist.
        if (!AppUtils.isEmpty(selectedCategory)) {
            selectInitialCategory();
        }
        // A null or empty list takes the else branch and shows a "No categories" plank.
        if (!AppUtils.isListEmpty(list)) {
            listContainer.setVisibility(View.VISIBLE);
            emptyContainer.setVisibility(View.GONE);
            list.size();
            ArrayList<MicroAppCategory> list2 = categories;
            final ArrayList<SectionFragment> sectionList = fragments;
            // Both lists are cleared so a reload replaces the pages instead of appending to them.
            sectionList.clear();
            titles.clear();

            for (MicroAppCategory s : list2) {
                SectionFragment section = new LazySectionFragment();

                ArrayList presenters = new ArrayList();
                // Each list is created for a contact carrying the current account's mci.
                IContact contact = new IContact();
                contact.setMci(AccountDataStore.getMci());


                Activity activity = mActivity;
                String iuid = s.getIuid();
                String displayLabel = s.getDisplayLabel();
                // For a category iuid "abc" the path becomes "microapps/by_category_iuid/abc/".
                StringBuilder pathBuilder = (new StringBuilder()).append("microapps/by_category_iuid/");
                String categoryIuid = s.getIuid();
                String apiPath = pathBuilder.append(categoryIuid).append("/").toString() ;
                // Handler code 24 bound to this fragment and this category, set as the list's
                // modelHelper.
                DispatchCallback categoryCallback = new DispatchCallback(24, this, s);
                ContactListBase contactList = new ContactListBase(activity, null, iuid, displayLabel, contact, apiPath, 0, section);
                contactList.modelHelper = categoryCallback;
                // The list starts in its loading state.
                contactList.loading = true;

                presenters.add(contactList);
                section.sources = presenters;
                section.canShowState = false;

                // The list is empty only on the first pass, so only the first section gets a
                // TabSelectionHandler as presenter.
                if (sectionList.isEmpty()) {
                    section.presenter = new TabSelectionHandler(this);
                }

                sectionList.add(section);
                String label = s.getDisplayLabel();

                // Titles are added in category order, keeping titles, fragments and categories
                // aligned.
                SpannableString title = new SpannableString(label);
                titles.add(title);
            }

            loadingView.setVisibility(View.GONE);
            // The first successful load creates the adapter from fragments and titles and sets the
            // offscreen limit to the page count, so every page is kept alive while swiping.
            if (pagerAdapter == null) {
                tag = AppLogger.TAG;
                FragmentTitlePagerAdapter adapter = new FragmentTitlePagerAdapter(getChildFragmentManager(),              fragments, titles);
                pagerAdapter = adapter;
                HomeScreenV2ViewPager v = viewPager;
                v.setOffscreenPageLimit(adapter.getCount());
                viewPager.setAdapter(pagerAdapter);
                tabLayout.setupWithViewPager(viewPager);
            }
            else {
                tag = AppLogger.TAG;
                fragments.size();
                titles.size();
                FragmentTitlePagerAdapter adapter = pagerAdapter;
                adapter.fragments2.clear();
                adapter.fragments2.addAll(fragments);
                adapter.titles.clear();
                adapter.titles.addAll(titles);
                adapter.notifyDataSetChanged();
                tabLayout.setupWithViewPager(viewPager);
            }
            // Posted to the pager so the selection runs after the adapter and tabs above are in
            // place.
            viewPager.post(this::selectInitialCategory);

        }
        else {
            listContainer.setVisibility(View.GONE);
            EmptyViewModel plankModel = new EmptyViewModel("No categories", R.drawable.ic_explore);
            PlankFactory factory = PlankFactory.getInstance();
            BaseViewHolder emptyPlank = factory.createPlankWithListener(18, requireContext(), null);
            emptyPlank.fillData(plankModel);
            emptyContainer.setVisibility(View.VISIBLE);
            // Old planks are removed first so repeated results never stack views.
            emptyContainer.removeAllViews();
            emptyContainer.addView(emptyPlank.getView());
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * TabSelectionHandler computes the tab index on the background scheduler and selects it on the
     * main thread; errors are only logged, and an empty selectedCategory or a null pager ends with
     * nothing emitted.
     */
    public final void selectInitialCategory() {
        TabSelectionHandler handler = new TabSelectionHandler(this);
        Flowable.create(handler, BackpressureStrategy.BUFFER).subscribeOn(RxSchedulers.BACKGROUND)
                .observeOn(MainThreadScheduler.get())
                .subscribe(handler::accept, error -> AppLogger.error("selectInitialCategory: " + error));
    }

    /**
     * The analytics event is sent before the attach check and inside a try; a null errorModel
     * throws on getMessage, so no event is sent for it.
     */
    public final void onCategoriesError(ApiError errorModel) {
        try {
            String message = errorModel.getMessage();
            mAnalytics.sendEvent("explore_microapps", "category_loading_failed", null, null);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        if (!isAdded()) {
            return;
        }
        ApiError m = errorModel;
        if (m != null) {
            String message = m.getMessage();
            String drawerLabel = getString(R.string.txt_try_again);
            // The try-again button uses switcher 0, which reloads categories through the loader.
            EmptyViewModel plankModel = new EmptyViewModel(message, R.drawable.ic_explore, drawerLabel, new ExploreClickListener(this, 0));
            PlankFactory factory = PlankFactory.getInstance();
            BaseViewHolder emptyPlank = factory.createPlankWithListener(18, requireContext(), null);
            emptyPlank.fillData(plankModel);
            emptyContainer.removeAllViews();
            emptyContainer.addView(emptyPlank.getView());

            listContainer.setVisibility(View.GONE);
            emptyContainer.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
        }
        else {
            // With a null error no plank is shown and the progress bar stays visible.
            AppUtils.reportError("This should never happen");
        }

    }

    /**
     * Same as getAnalyticsOf; PageChangeListener uses this one for exit events and the other for
     * enter events.
     */
    public static AnalyticsHelper getAnalytics(ExploreFragment fragment) {
        return fragment.mAnalytics;
    }

    /**
     * Logs the tap, builds the share text from string resources with the download address filled
     * in, and opens sharing from the host activity.
     */
    public static void inviteFriends(ExploreFragment fragment) {
        fragment.mAnalytics.sendEvent("explore_microapps", "invite_button_tap", null, null);
        String title = fragment.getString(R.string.txt_app_free);
        String string = fragment.getString(R.string.txt_share_text, "https://app.example/download");
        AppUtils.share(fragment.mActivity, title, string, null);
    }

    public static AnalyticsHelper getAnalyticsOf(ExploreFragment fragment) {
        return fragment.mAnalytics;
    }
}
