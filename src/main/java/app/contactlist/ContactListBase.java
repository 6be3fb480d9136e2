/*
 * Paged contact-list section that loads its rows through a ContactsListV2Loader and turns row taps
 * into contact or role screens. fetchData and reload record the page, start index and callback,
 * and mark loadStatus as loading. They then build and run a new loader from type, subType,
 * apiEndpoint, requestedId, the two dispatchers and the paging flags. items holds the loaded
 * contacts that bindView and onItemClick index by position, and listener receives the change
 * notifications. ContactRequestsList overrides the fetch methods to call another endpoint while
 * keeping this state.
 */
package app.contactlist;

import android.app.Activity;
import android.view.View;

import app.dispatch5.TypedCallbackDispatcher;

import app.callbacks.DispatchCallback;

import app.cards2.SectionedContactListCardFragment;

import com.fenvarix.BaseViewHolder;
import com.fenvarix.ContactCardView;
import com.fenvarix.ContactView;
import com.fenvarix.UserView;
import com.bravatix.activities.SetRoleActivity;
import com.bravatix.models.DataFetchStatus;
import com.bravatix.models.EmptyViewModel;
import com.bravatix.models.IContact;
import com.bravatix.models.IGroupContact;
import com.bravatix.models.MicroAppCategory;
import com.bravatix.nextgencontactdetailsview.NextGenContactDetailsView;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;

import app.jalvirix.ContactNavigator;

import app.dispatch4.TypedDispatcher;

import app.explore.ExploreClickListener;
import app.explore.ExploreFragment;

import java.net.HttpURLConnection;
import java.util.ArrayList;

import app.sources.LoadMoreItem;
import app.sources.DocumentCallback;
import app.sources.ErrorCallback;

import app.cache.loader.ContactsListV2Loader;

import net.BravaTix.BravaTix;
import net.BravaTix.R;

public class ContactListBase implements LoadMoreItem {
   public DocumentCallback callback;
   public DispatchCallback modelHelper;
   public int page;
   public ContactsListV2Loader loader;
   public boolean hasNext;
   public boolean loadedFirstPage;
   public boolean showHeader;
   /**
    * Loaded rows, indexed by adapter position; entries are read as IContact, and only
    * IGroupContact entries are bound or sent to role setup.
    */
   public final ArrayList items = new ArrayList<>();
   /**
    * Stays -1 until it is set; getCount returns it only when loadStatus is neither loading nor
    * failed.
    */
   public int totalCount = -1;
   public final DataFetchStatus loadStatus = new DataFetchStatus();
   /**
    * Row display mode; updateMode moves it among 0, 4, 21, 24 and 72.
    */
   public int mode = 0;
   public boolean reordering = false;
   public int startIndex = 0;
   /**
    * Passed to every loader; it is -1 after construction and after reload.
    */
   public int requestedId;
   public boolean loading;
   public final TypedCallbackDispatcher apiKeyProvider;
   public final TypedDispatcher connectionApi;
   public final Activity activity;
   public final String title;
   public final String apiEndpoint;
   public final String type;
   public final String subType;
   public final IContact contact;
   public final ErrorCallback listener;

   public ContactListBase(Activity activity, String title, String type, IContact contact, String apiEndpoint,
         SectionedContactListCardFragment listener, boolean hasNext, boolean showHeader, int mode) {
      // subType comes from contact.getMci(), so contact must be non-null here.
      this(activity, title, type, contact.getMci(), contact, apiEndpoint, mode, listener);
      this.hasNext = hasNext;
      loadedFirstPage = false;
      this.showHeader = showHeader;
   }

   public static EmptyViewModel buildEmptyModel(ContactListBase list, int statusCode) {
      EmptyViewModel model = null;
      try {
         DispatchCallback holder = list.modelHelper;
         if (holder != null) {
            int size = list.items.size();
            ExploreFragment fragment = (ExploreFragment) holder.fragment;
            // only "people" categories get an empty-state view, when nothing came back
            if ("people".equalsIgnoreCase(((MicroAppCategory) holder.category).getCategoryType()) && (statusCode == HttpURLConnection.HTTP_NO_CONTENT || size < 1)) {
               model = new EmptyViewModel(BravaTix.instance.getString(R.string.explore_people_empty), R.drawable.ic_explore_empty,
                     BravaTix.instance.getString(R.string.explore_more), new ExploreClickListener(fragment, 1));
            }
         }
      } catch (Exception e) {
         // A failure, such as fragment or category being of another type than the casts expect, is
         // printed and null is returned.
         e.printStackTrace();
      }
      return model;
   }

   /**
    * Pairs each base mode with a reordering variant, which is used only when reordering is on and
    * index is the last row. With 5 items and reordering on, mode 4 at index 4 gives 24 and at
    * index 2 gives 4, while mode 21 at index 1 gives 0. Mode 72 is left alone, and any mode
    * outside 0, 4, 21, 24 and 72 becomes 0.
    */
   public final void updateMode(int index) {
      int mode = this.mode;
      ArrayList items = this.items;
      if (mode != 4 && mode != 24) {
         if (mode != 0 && mode != 21) {
            if (mode != 72) {
               this.mode = 0;
            }
         } else if (reordering && index == items.size() - 1) {
            this.mode = 21;
         } else {
            this.mode = 0;
         }
      } else if (reordering && index == items.size() - 1) {
         this.mode = 24;
      } else {
         this.mode = 4;
      }
   }

   public final void retry() {
      loadStatus.setDataLoading();
      // listener must be non-null here.
      listener.onDataChanged();
   }

   @Override
   public boolean onItemClick(BaseViewHolder holder, View view, int position) {
      Activity activity = this.activity;
      int id = view.getId();
      ArrayList items = this.items;
      // View ids other than plank_role and plank_root fall through and return false.
      if (id != R.id.plank_role) {
         if (id == R.id.plank_root) {
            IContact selected = (IContact) items.get(position);
            int launchMode = NextGenContactDetailsView.launchMode;
            ContactNavigator.openContactSimple(activity, selected, false);
            return true;
         }
      } else {
         IContact contact = this.contact;
         // When the owner contact cannot change roles, a role tap just opens the tapped contact,
         // as a root tap does.
         if (!contact.canChangeRole()) {
            IContact selected = (IContact) items.get(position);
            int launchMode = NextGenContactDetailsView.launchMode;
            ContactNavigator.openContactSimple(activity, selected, false);
            return true;
         }
         // A role tap on a non-group item returns false. The callbacks receive position twice: as
         // the index handed to removeItem and as the index read back from items.
         if (items.get(position) instanceof IGroupContact) {
            SetRoleActivity.start(activity, contact, (IGroupContact) items.get(position), contact.getContactPermissionModel(),
                  new ContactListCallbacks(this, position, position));
            return true;
         }
      }
      return false;
   }

   @Override
   public final int getCount() {
      DataFetchStatus loadStatus = this.loadStatus;
      // Returns -1 while loading or after a failure, so callers see no count until a load
      // succeeds.
      if (!loadStatus.isDataFailure() && !loadStatus.isDataLoading()) {
         return totalCount;
      }
      return -1;
   }

   @Override
   public final String getHeaderText() {
      return title;
   }

   public final boolean isLoading() {
      return loading;
   }

   @Override
   public void fetchData(int page, int startIndex, DocumentCallback callback) {
      this.page = page;
      this.startIndex = startIndex;
      this.callback = callback;
      // Loading is marked before the loader starts; then a new loader with a fixed page size of 20
      // replaces the field and runs.
      loadStatus.setDataLoading();
      (loader = new ContactsListV2Loader(type, subType, apiEndpoint, 20, requestedId, apiKeyProvider, connectionApi, hasNext, loadedFirstPage)).run();
   }

   public void reload(int page, int pageSize, DocumentCallback callback) {
      this.page = page;
      startIndex = 0;
      this.callback = callback;
      loadStatus.setDataLoading();
      // requestedId is reset before the loader is built so the new loader starts from -1; pageSize
      // comes from the caller.
      requestedId = -1;
      (loader = new ContactsListV2Loader(type, subType, apiEndpoint, pageSize, requestedId, apiKeyProvider, connectionApi, hasNext, loadedFirstPage)).disableCache();
      // disableCache is applied to the new loader before run, a step fetchData does not take.
      loader.run();
   }

   @Override
   public int getViewTypeCount() {
      return 1;
   }

   @Override
   public void bindView(BaseViewHolder holder, int position) {
      // Position -2 is the status row and binds loadStatus instead of a contact.
      if (position == -2) {
         holder.fillData(loadStatus);
      } else {
         ArrayList items = this.items;
         // Rows that are out of range or not IGroupContact are left unbound. ContactView and
         // ContactCardView also get showHeader, UserView gets only the contact, and other holders
         // are untouched.
         if (!AppUtils.isEmptyList(items) && position < items.size() && items.get(position) instanceof IGroupContact) {
            IGroupContact contact = (IGroupContact) items.get(position);
            boolean isContactView = holder instanceof ContactView;
            boolean showHeader = this.showHeader;
            if (isContactView) {
               String tag = AppLogger.tag;
               holder.fillData(contact, showHeader);
            } else if (holder instanceof ContactCardView) {
               String tag = AppLogger.tag;
               holder.fillData(contact, showHeader);
            } else if (holder instanceof UserView) {
               holder.fillData(contact);
            }
         }
      }
   }

   public ContactListBase(Activity activity, String title, String type, String subType, IContact contact, String apiEndpoint, int mode, ErrorCallback listener) {
      hasNext = false;
      loadedFirstPage = false;
      showHeader = true;
      requestedId = -1;
      loading = false;
      // Both dispatchers are bound to this list with codes 14 and 16 and are created before the
      // argument checks run.
      apiKeyProvider = new TypedCallbackDispatcher(this, 14);
      connectionApi = new TypedDispatcher(this, 16);
      // An empty apiEndpoint or type stops construction with IllegalArgumentException; listener
      // and contact are stored without checks.
      if (AppUtils.isEmptyString(apiEndpoint)) {
         throw new IllegalArgumentException("Api endpoint cannot be left empty");
      }
      if (AppUtils.isEmptyString(type)) {
         throw new IllegalArgumentException("Type cannot be left empty");
      }
      this.activity = activity;
      this.title = title;
      this.apiEndpoint = apiEndpoint;
      this.type = type;
      this.subType = subType;
      this.contact = contact;
      this.mode = mode;
      this.listener = listener;
   }
}
