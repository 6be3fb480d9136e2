/*
 * Shows a list of sections by hosting a SectionFragment as a child fragment inside the card frame.
 * loadData builds that child only while the card is shown to the user, and takes the section list
 * from the field or else from CacheManager, under a key kept in the bundle. onPause writes the
 * list back to the cache and stores the key in the bundle, so a later load can restore it. Refresh
 * requests, data changes and fetch or loading callbacks are passed on to the child, which is
 * looked up by tag or held in sectionedFragment.
 */
package app.cards2;

import com.bravatix.utils.AppLogger;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.contactlist.ContactsPickerSection;
import app.sources.ErrorCallback;
import app.sources.LoadMoreItem;
import app.sections.SectionFragment;

import com.fenvarix.PresenterCardView;
import com.bravatix.R;
import com.bravatix.cardfragments.basecard.BaseCardFragment;
import com.bravatix.models.AskPermissionCard;
import com.bravatix.models.Card;
import com.bravatix.models.DataFetchStatus;
import com.bravatix.models.EmptyViewModel;
import com.bravatix.models.IMenuItem;
import com.bravatix.utils.AppUtils;
import com.bravatix.utils.AppUtils2;
import com.bravatix.utils.CacheManager;

import java.util.ArrayList;

/**
 * This card can show multiple types of data in sections.
 * This card is a wrapper around {@link SectionFragment}
 */
public class SectionedContactListCardFragment extends BaseCardFragment implements ErrorCallback {

    /**
     * Stays null when the cache lookup finds nothing, and is then handed to the child as null.
     */
    public ArrayList<LoadMoreItem> sections;
    /**
     * Replaced on every loadSections call; the refresh menu item and refreshData act on this
     * reference, while the other callbacks look the child up by tag.
     */
    public SectionFragment sectionedFragment;

    @Override
    public void handleExternalData() {
        // Placeholder method
    }

    @Override
    public void loadData() {
        // Does nothing while the card is hidden; any failure while building sections is reported
        // through the account manager instead of propagating.
        if(getIsShownToUser()) {
            try {
                loadSections();
            } catch (Exception e) {
                e.printStackTrace();
                AppUtils.reportException(mIntouchAccountManager, e);
            }
        }
    }

    public final void loadSections() {

        // Create the sectioned fragment
        sectionedFragment = new SectionFragment();
        // Lets the child report errors back to this card through ErrorCallback.
        sectionedFragment.errorCallback = this;

        // Get the sections from cache, if not already populated
        try {
            // A list that is already populated is reused; only a null list triggers the bundle and
            // cache lookup.
            if(null==sections){
                if(null!=mBundle){
                    // fetch from bundle
                    if(mBundle.containsKey("sections")){
                        String key = mBundle.getString("sections");
                        // Fetch the cache data - if still present
                        CacheManager cm = CacheManager.getInstance();
                        if(!AppUtils.isEmpty(key)){
                            Object obj = cm.get(key,false);
                            // The instanceof test also rejects null, so an evicted or missing
                            // cache entry leaves sections null.
                            if(obj instanceof ArrayList){
                                sections = (ArrayList)obj;
                            }
                        }else{
                            AppUtils.log("Something is screwed up, sections are not present");
                        }
                    }else{
                        AppUtils.log("Something is screwed up, sections are not present");
                    }
                }else{
                    AppUtils.log("Something is screwed up, sections are not present");
                }
            }
        } catch (Exception e) {
            // The failure is only printed, so the child below still gets whatever sections holds
            // at this point.
            e.printStackTrace();
        }

        sectionedFragment.sources = sections;
        sectionedFragment.contact = getIContact();

        // Transition the old fragment to new
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction1 = fragmentManager.beginTransaction();
        // replace removes any child previously placed in cards_frame, so repeated loads never
        // stack fragments.
        transaction1.replace(R.id.cards_frame, sectionedFragment, "sectioned_card_fragment_tag");
        transaction1.commit();
        // Runs the commit immediately, so getSectionedFragment can find the child by its tag as
        // soon as this method returns.
        fragmentManager.executePendingTransactions();
    }

    public final Fragment getSectionedFragment() {
        // Guards against calling getChildFragmentManager on a detached card, returning null
        // instead.
        if(isAdded() && getChildFragmentManager() != null){
            return getChildFragmentManager().findFragmentByTag("sectioned_card_fragment_tag");
        }
        return null;
    }

    @Override
    public void onMenuItemClicked(MenuItem item) {
        int itemId = item.getItemId();
        if(itemId == menu_item_id_refresh) {
            // Before the first load there is no child, so the refresh item does nothing.
            if(null!=sectionedFragment){
                sectionedFragment.syncSections();
            }
        }

    }

    @Override
    public ArrayList<IMenuItem> getMenuItems() {
        ArrayList<IMenuItem> menuItemArrayList = new ArrayList<>();

        // The only entry; its id is the one onMenuItemClicked checks.
        menuItemArrayList.add(new IMenuItem(R.string.menu_refresh, menu_item_id_refresh, 3, R.drawable.sync_circular,
                2));

        return menuItemArrayList;
    }

    @Override
    public void onCardDataChanged(Card card) {
        // Placeholder method
    }

    @Override
    public PresenterCardView getSettingsViewHolderIfAny() {
        // Placeholder method
        return null;
    }

    @Override
    public void setStateFullScreenLoader() {
        super.setStateFullScreenLoader();
    }

    @Override
    public void setStateSuccess() {
        super.setStateSuccess();
    }

    @Override
    public void setStateError(EmptyViewModel emptyViewModel) {
        super.setStateError(emptyViewModel);
    }

    @Override
    public void setStateErrorWithOldData(EmptyViewModel emptyViewModel) {
        super.setStateErrorWithOldData(emptyViewModel);
    }

    @Override
    public void setStateMoreDataLoading() {
        super.setStateMoreDataLoading();
    }

    @Override
    public void setStateEmpty(EmptyViewModel emptyViewModel) {
        super.setStateEmpty(emptyViewModel);
    }

    @Override
    public void setStateEmptyViewWithCardData(EmptyViewModel emptyViewModel) {
        super.setStateEmptyViewWithCardData(emptyViewModel);
    }

    @Override
    public void setStatePermissionRequired(AskPermissionCard askPermissionCard) {
        super.setStatePermissionRequired(askPermissionCard);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCardContentView(R.layout.sectioned_card_fragment);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Save the sections in cache
        if(null!=sections){
            if(null==mBundle){
                // Falls back to the fragment arguments, so the key is written into the same bundle
                // that loadSections reads.
                mBundle = getArguments();
            }
            if(null!=mBundle){
                String ckey = getCacheKey();
                CacheManager cm = CacheManager.getInstance();
                // With no cache key nothing is saved, and the bundle keeps any key written
                // earlier.
                if(!AppUtils.isEmpty(ckey)) {
                    cm.put(sections, ckey);
                    mBundle.putString("sections",ckey);
                }
            }
        }
    }

    @Override
    public void refreshData() {
        super.refreshData();

        try {
            if(null!=sectionedFragment){
                if(AppUtils.isNotEmpty(sections)){
                    for (LoadMoreItem lmi : sections) {
                        /**
                         * clear out any internal caches that are being
                         * maintained by the section items
                         */
                        if(lmi instanceof ContactsPickerSection){
                            // Clears the section's own cached data so the sync below fetches it
                            // again.
                            ContactsPickerSection cps = (ContactsPickerSection)lmi;
                            cps.resetCache();
                        }
                    }
                }

                // Runs even when sections is empty or null, as long as a child exists.
                sectionedFragment.syncSections();
            }
        }catch (Exception e){
            // Errors during refresh are logged by message only and not rethrown.
            AppLogger.logError("SectionedContactListCardFragment : refreshData : Error : " + e.getMessage());
        }
    }

    // Menu item id
    private final static int menu_item_id_refresh = 1;


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AppUtils2.disableLayoutTransitions(view);
    }

    @Override
    public void onDataChanged() {

        // Re fetch data in all shown items
        Fragment f =  getSectionedFragment();
        // instanceof also rejects null, so changes that arrive before the child exists or after
        // the card detaches are dropped.
        if(f instanceof SectionFragment){
            SectionFragment sf =(SectionFragment)f;
            sf.syncSections();
        }

    }

    @Override
    public void onFetchStatusChanged(int refPosition, DataFetchStatus fetchStatus) {
        Fragment f =  getSectionedFragment();
        if(f instanceof SectionFragment){
            SectionFragment sf =(SectionFragment)f;
            // The position and status are passed to the child unchanged; this card keeps no state
            // of its own for them.
            sf.onFetchStatusChanged(refPosition, fetchStatus);
        }

    }

    @Override
    public void onLoadingStateChanged(final int refPosition, final boolean shouldExpand) {

        Fragment f =  getSectionedFragment();
        if(f instanceof SectionFragment){
            SectionFragment sf =(SectionFragment)f;
            // Same lookup as above; nothing happens if the child is missing.
            sf.onLoadingStateChanged(refPosition, shouldExpand);
        }


    }

    @Override
    public void removeItem(int startRef, int itemCount) {
        Fragment f =  getSectionedFragment();
        if(f instanceof SectionFragment){
            SectionFragment sf =(SectionFragment)f;
            // The start position and count are forwarded as given, with no range check here.
            sf.removeItem(startRef, itemCount);
        }

    }

}
