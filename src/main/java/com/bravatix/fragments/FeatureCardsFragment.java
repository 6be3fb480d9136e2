/*
 * Shows the feature cards of one contact or identity and returns a card the user adds to the
 * screen that opened it. onViewCreated builds a ChatCallDao whose database field points back at
 * this fragment, reads the card handle from the arguments, then looks up the contact or identity
 * in CacheManager by the key passed in the activity intent. showCards wraps that object in a
 * FeatureCardsSection and hosts it in a child SectionFragment. onCardsLoaded turns loaded cards
 * into list items and hands one page of them to the section's listener. showError and
 * showEmptyState swap the content for a retry view whose RetryClickListener reloads the section.
 */
package com.bravatix.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.fenvarix.PlankFactory;
import com.fenvarix.ReportablePlankView;
import com.bravatix.R;
import com.bravatix.models.EmptyViewModel;
import com.bravatix.models.FeatureCard;
import com.bravatix.models.IContact;
import com.bravatix.models.Identity;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;
import com.bravatix.utils.CacheManager;
import com.eltavik.helperclasses.AccountDataStore;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import app.network.ApiClientFactory;
import ui.DialogUtils;
import app.location.CallbackHandler;
import app.chatdata.ChatCallDao;
import app.cardlist.CardListItem;
import app.sections.SectionFragment;
import app.contactlist.FeatureCardItem;
import app.contactlist.FeatureCardsSection;

public class FeatureCardsFragment extends BaseFragment {

    /**
     * Only one of contact and identity is set from the intent; showCards checks contact first and
     * builds the section from whichever is non-null.
     */
    public IContact contact;
    public Identity identity;
    /**
     * Read from the "handle_features" argument, or null when there are no arguments; showCards
     * passes it on as the section's cardKey.
     */
    public String handle;

    public LinearLayout emptyLayout;
    public LinearLayout headerLayout;
    /**
     * contentView and containerView both hold the R.id.container view, which showContent and
     * showError show and hide.
     */
    public View contentView;

    public View containerView;
    public ProgressBar loadingBar;

    /**
     * Given to the section as its presenter; it holds the API client, a back reference to this
     * fragment and a weak reference to the activity.
     */
    public ChatCallDao chatCallDao;

    /**
     * Null until showCards runs; RetryClickListener and onCardsLoaded both dereference it, so they
     * rely on showCards having set it.
     */
    public FeatureCardsSection cardLoader;

    /**
     * Raw list handed to the SectionFragment as its sources; each call to showCards appends one
     * more section to it.
     */
    public final ArrayList cardList = new ArrayList();

    @Override
    public View onCreateView(
            LayoutInflater layoutInflater,
            ViewGroup viewGroup,
            Bundle bundle) {
        // The layout is inflated with attachToRoot false because the fragment manager attaches the
        // returned view itself.
        super.onCreateView(layoutInflater, viewGroup, bundle);
        return layoutInflater.inflate(R.layout.fragment_feature_cards, viewGroup, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.containerView = view.findViewById(R.id.container);
        this.contentView = view.findViewById(R.id.container);
        this.headerLayout = view.findViewById(R.id.header_layout);

        this.loadingBar = view.findViewById(R.id.progress_bar);
        this.emptyLayout = view.findViewById(R.id.empty_layout);

        // The DAO is wired before the intent is read, because showCards copies it into the section
        // as presenter.
        this.chatCallDao = new ChatCallDao();
        Activity activity = mActivity;
        // getInstance is called with the activity before the static getSyncToken read, and its
        // return value is unused.
        AccountDataStore.getInstance(activity);
        chatCallDao.target = ApiClientFactory.createApiClient(
                activity,
                AccountDataStore.getSyncToken(),
                true,
                false);
        chatCallDao.database = this;
        // A WeakReference lets the DAO reach the activity without keeping it alive after it is
        // destroyed.
        chatCallDao.callback = new WeakReference<>(mActivity);

        Bundle arguments = this.getArguments();
        if (arguments != null) {
            ((FeatureCardsFragment) chatCallDao.database).handle = arguments.getString("handle_features");
        } else {
            ((FeatureCardsFragment) chatCallDao.database).handle = null;
        }

        // The contact extra wins over the identity extra; if neither is present nothing is shown
        // and no error is raised, while a null intent or a bad cache entry shows the error view
        // instead.
        Intent intent = this.mActivity.getIntent();
        if (intent != null) {
            if (intent.hasExtra("extra_icontact_features")) {
                String stackKey = intent.getStringExtra("extra_icontact_features");
                if (!AppUtils.isNullOrEmpty(stackKey)) {
                    Object stored = CacheManager.get(stackKey, false);
                    if (stored instanceof IContact) {
                        FeatureCardsFragment fragment = (FeatureCardsFragment) chatCallDao.database;
                        fragment.contact = (IContact) stored;
                        // The contact is stored before showCards because showCards reads the field
                        // to choose which section to build.
                        fragment.showCards();
                    } else {
                        AppLogger.error("Object found but not is instance of icontact");
                        ((FeatureCardsFragment) chatCallDao.database).showError("Something went wrong. Could not load cards.");
                    }
                } else {
                    ((FeatureCardsFragment) chatCallDao.database).showError("Something went wrong. Could not load cards.");
                }
            } else if (intent.hasExtra("extra_identity_features")) {
                String stackKey = intent.getStringExtra("extra_identity_features");
                if (!AppUtils.isNullOrEmpty(stackKey)) {
                    Object stored = CacheManager.get(stackKey, false);
                    if (stored instanceof Identity) {
                        FeatureCardsFragment fragment = (FeatureCardsFragment) chatCallDao.database;
                        fragment.identity = (Identity) stored;
                        fragment.showCards();
                    } else {
                        AppLogger.error("Object found but not is instance of identity");
                        ((FeatureCardsFragment) chatCallDao.database).showError("Something went wrong. Could not load cards.");
                    }
                } else {
                    ((FeatureCardsFragment) chatCallDao.database).showError("Something went wrong. Could not load cards.");
                }
            }
        } else {
            ((FeatureCardsFragment) chatCallDao.database).showError("Something went wrong. Could not load cards.");
            AppLogger.error("Incoming intent is null");
        }
    }


    /**
     * The server accepted the card for the contact or identity (AddFeatureObserver): the screen
     * returns it to its caller, as addFeatureCard does.
     */
    public final void onFeatureAdded(FeatureCard featureCard) {
        addFeatureCard(featureCard);
    }

    /**
     * Stores the card in CacheManager under a freshly generated key and returns only that key in
     * the "added_feature_result" extra with RESULT_OK, so the caller reads the card back from the
     * cache; the activity is then finished.
     */
    public final void addFeatureCard(FeatureCard featureCard) {
        CacheManager cacheManager = CacheManager.getInstance();
        String cacheKey = AppUtils.generateKey();
        cacheManager.getClass();
        CacheManager.put(featureCard, cacheKey);
        Intent result = new Intent();
        result.putExtra("added_feature_result", cacheKey);
        mActivity.setResult(Activity.RESULT_OK, result);
        mActivity.finish();
    }

    /**
     * Builds a section that starts at page -1 and not loading, for either the contact or the
     * identity, then adds a SectionFragment showing cardList into R.id.container.
     */
    public final void showCards() {
        if(contact!=null){
            FeatureCardsSection cardsSection = new FeatureCardsSection();
            cardsSection.cards = new ArrayList<>();
            cardsSection.page = -1;
            cardsSection.loading = false;
            cardsSection.permissionHelper = new CallbackHandler(cardsSection, 14);
            cardsSection.activity = (AppCompatActivity) mActivity;
            cardsSection.presenter = this.chatCallDao;
            cardsSection.contact = contact;
            cardsSection.cardKey = handle;
            this.cardLoader = cardsSection;
        }else if(identity!=null){
            FeatureCardsSection cardsSection = new FeatureCardsSection();
            cardsSection.cards = new ArrayList<>();
            cardsSection.page = -1;
            cardsSection.loading = false;
            cardsSection.permissionHelper = new CallbackHandler(cardsSection, 14);
            cardsSection.activity = (AppCompatActivity) mActivity;
            cardsSection.presenter = this.chatCallDao;
            cardsSection.identity = identity;
            cardsSection.cardKey = handle;
            this.cardLoader = cardsSection;
        }
        this.cardList.add(this.cardLoader);
        SectionFragment sectionFragment = new SectionFragment();
        sectionFragment.sources = this.cardList;
        sectionFragment.canShowState = false;
        FragmentTransaction fragmentTransaction = this.getChildFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.container, sectionFragment);
        // commitAllowingStateLoss does not throw if the activity has already saved its state, at
        // the cost that this transaction may be lost on restore.
        fragmentTransaction.commitAllowingStateLoss();
    }

    public final void showDialog(String title, String message) {
        DialogUtils.showProgressDialog(mActivity, title, message, false);
    }

    /**
     * Hides the header, the progress indicator and the content, then shows a retry view with the
     * given message whose click listener uses mode 0.
     */
    public final void showError(String error) {
        this.hideHeader();
        AppUtils.hideProgress();
        this.contentView.setVisibility(View.GONE);

        EmptyViewModel emptyViewModel = new EmptyViewModel(error,
                R.drawable.icon_cat_expand, this.mActivity.getString(R.string.action_retry),
                new RetryClickListener(this, 0), false);
        PlankFactory plankFactory = PlankFactory.getInstance();
        // requireContext throws IllegalStateException if the fragment is not attached, so this
        // must only run while it is.
        Context context = this.requireContext();

        plankFactory.getClass();
        ReportablePlankView plankView = (ReportablePlankView) PlankFactory.getInstance().createPlankWithListener(18, context, null);
        plankView.fillData(emptyViewModel);
        View view = plankView.getView();
        // The old children are removed first, so repeated calls replace the retry view instead of
        // stacking copies.
        this.emptyLayout.removeAllViews();
        this.emptyLayout.addView(view);
        this.emptyLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Same steps as showError, but with the "no actions available" text, a different icon and a
     * retry listener in mode 1.
     */
    public final void showEmptyState() {
        hideHeader();
        AppUtils.hideProgress();
        contentView.setVisibility(View.GONE);

        EmptyViewModel emptyViewModel = new EmptyViewModel(getString(R.string.text_no_actions_available),
                R.drawable.icon_no_more_card, this.mActivity.getString(R.string.action_retry),
                new RetryClickListener(this, 1), false);
        PlankFactory plankFactory = PlankFactory.getInstance();
        Context context = this.requireContext();

        plankFactory.getClass();
        ReportablePlankView plankView = (ReportablePlankView) PlankFactory.getInstance().createPlankWithListener(18, context, null);
        plankView.fillData(emptyViewModel);
        View view = plankView.getView();
        this.emptyLayout.removeAllViews();
        this.emptyLayout.addView(view);
        this.emptyLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Called with one loaded page: a null page becomes -1 and a null isLoadingMore counts as still
     * loading. New items are appended to section.cards, which therefore keeps growing across
     * pages.
     */
    public final void onCardsLoaded(
            ArrayList featureCards,
            Boolean isLoadingMore,
            Integer page) {
        if(featureCards!=null){
            featureCards.size();
            String DEBUG_TAG = AppLogger.TAG;
        }
        AppUtils.hideProgress();

        this.hideEmptyView();
        this.hideHeader();
        this.showContent();
        FeatureCardsSection section = this.cardLoader;

        int page_ = (page==null) ? -1 : (int)page;
        boolean loading = isLoadingMore==null || isLoadingMore;
        ArrayList items = new ArrayList();
        // A header item goes in front of the first page only
        if (section.limit <= 0) {
            FeatureCardItem staticItem = new FeatureCardItem();
            staticItem.dataKind = "header";
            section.cards.add(staticItem);
        }

        // A null card list adds no data items, though the header may already have been added
        // above.
        if (featureCards != null) {
            for(FeatureCard card : (ArrayList<FeatureCard>) featureCards) {
                FeatureCardItem cardItem = new FeatureCardItem();
                cardItem.dataKind = "data";
                cardItem.feature = card;
                section.cards.add(cardItem);
            }
        }

        section.cards.size();
        String DEBUG_TAG = AppLogger.TAG;

        // Takes the window from section.limit to limit + pageSize, cut at the list size. Example:
        // limit 0, pageSize 10, a header and 3 cards give 4 entries, so indices 1, 2 and 3 become
        // CardListItems.
        for(int offSet10 = section.limit; offSet10 < section.limit + section.pageSize && offSet10 < section.cards.size(); ++offSet10) {
            // Index 0 never becomes a CardListItem; on a first page that slot holds the header
            // item.
            if (offSet10>0) {
                String itemTag = AppLogger.TAG;
                CardListItem item = new CardListItem(
                        offSet10,
                        10,
                        section.offset,
                        section);
                items.add(item);
            }
        }

        items.size();
        String itemsTag = AppLogger.TAG;
        // The section's loading flag and page are updated before the listener is told, and the
        // third argument tells it whether loading has finished.
        section.loading = loading;
        section.page = page_;
        section.listener.updateSection(
                section.offset,
                items,
                !section.loading,
                false);
        // The progress dialog that showDialog may have opened is closed once the page has been
        // handed over.
        DialogUtils.hideProgressDialog(mActivity.getApplicationContext());
    }

    /**
     * isShown is false when any ancestor is hidden too, so VISIBLE may be set on a view that is
     * already VISIBLE, which does no harm.
     */
    public final void showContent() {
        if (this.contentView != null && !this.contentView.isShown()) {
            this.contentView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Because isShown also checks ancestors, the header is left as it is when a parent is already
     * hidden.
     */
    public final void hideHeader() {
        if (this.headerLayout != null && this.headerLayout.isShown()) {
            this.headerLayout.setVisibility(View.GONE);
        }

    }

    public final void hideEmptyView() {
        if (this.emptyLayout != null && this.emptyLayout.isShown()) {
            this.emptyLayout.setVisibility(View.GONE);
        }

    }
}
