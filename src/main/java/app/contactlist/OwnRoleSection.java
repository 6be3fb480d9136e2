/*
 * Shows the current user's membership in a group contact as one row and handles clicks on it.
 * fetchData builds a YouSectionCache that first hands on a cached IGroupContact, then, when
 * online, requests the own member record by the contact's mci. Offline with nothing cached, it
 * reports the offline_try_again message instead. bindView hands the group field to the holder. Row
 * clicks look for the stored identity whose iuid matches the group's and open it, or start a
 * connection check when none matches. Role clicks pass contact, identity, group, permissions and a
 * RoleChangeListener to SetOwnRoleActivity through caches.
 */
package app.contactlist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import app.cards2.SectionedContactListCardFragment;
import app.contacts.connection.ContactConnectionManager;
import ui.DialogUtils;
import app.dispatch4.TypedDispatcher;
import app.dispatch5.TypedCallbackDispatcher;
import app.identity.cache.IdentityRepository;
import com.bravatix.activities.identity.IdentityDetailsActivity;
import app.cache.loader.YouSectionCache;
import app.network.ApiClientFactory;
import app.factory.FragmentFactory;
import app.sources.DocumentCallback;
import app.sources.ErrorCallback;
import app.sources.LoadMoreItem;

import com.fenvarix.BaseViewHolder;
import com.bravatix.activities.SetOwnRoleActivity;
import com.bravatix.chat.chatfragment.ChatFragmentAction;
import com.bravatix.models.ContactPermissionModel;
import com.bravatix.models.IContact;
import com.bravatix.models.IContactsCache;
import com.bravatix.models.IGroupContact;
import com.bravatix.models.Identity;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;
import com.bravatix.utils.CacheManager;
import com.eltavik.helperclasses.AccountDataStore;

import java.util.ArrayList;

import net.BravaTix.BravaTix;
import net.BravaTix.R;

/**
 * Section showing the signed-in user's own membership in a group contact,
 * with access to the matching identity and to changing the own role.
 */
public final class OwnRoleSection implements LoadMoreItem {
    /**
     * Page number from the last fetchData; RoleChangeListener passes it to removeItem.
     */
    public int position;
    /**
     * While null, findOwnIdentity returns null and a plank_root click only logs.
     */
    public IGroupContact group;
    public DocumentCallback callback;
    /**
     * Passed as both callbacks to every YouSectionCache that fetchData creates.
     */
    public final TypedCallbackDispatcher dataListener = new TypedCallbackDispatcher(this, 15);
    public final Activity activity;
    public final String title;
    public final IContact contact;
    /**
     * RoleChangeListener tells it to remove this row or to reload.
     */
    public final ErrorCallback ownerListener;

    public OwnRoleSection(Activity activity, String title, IContact contact,
                          SectionedContactListCardFragment ownerListener) {
        this.activity = activity;
        this.title = title;
        this.contact = contact;
        this.ownerListener = ownerListener;
    }

    /**
     * Returns the first stored identity whose iuid equals the group's, or null when group is null,
     * its iuid is empty or none match; for example, group iuid "a1" with stored iuids "b2" and
     * "a1" returns the second identity.
     */
    public Identity findOwnIdentity() {
        IContact group = this.group;
        Identity identity = null;
        if (group != null) {
            group.getIuid();
            String iuid = this.group.getIuid();
            if (!AppUtils.isEmpty(iuid)) {
                IdentityRepository repository = new IdentityRepository();
                if (AppUtils.isEmpty(iuid)) {
                    AppLogger.log("empty/null iuid ");
                    throw new IllegalArgumentException("Empty Iuid");
                }

                ArrayList identities = repository.loadAllIdentities();
                if (AppUtils.isNullOrEmpty(identities)) {
                    AppLogger.log("Identities are null or empty");
                } else {
                    for (int i = 0; i < identities.size(); i++) {
                        // A failure on one element, such as a failed cast, is printed and the
                        // search moves on to the next element.
                        try {
                            if (iuid.equals(((Identity) identities.get(i)).getIuid())) {
                                Identity found = (Identity) identities.get(i);
                                AppLogger.log("identity with IuId: "
                                        + iuid + " is: " + found.toString());
                                return found;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                // Reached only when nothing matched, so identity is still null.
                return identity;
            }
        }

        return null;
    }

    public void showYouSectionDialog() {
        Context context = this.activity;
        // The connection check needs an AppCompatActivity for its fragment manager; any other
        // activity only logs.
        if (context instanceof AppCompatActivity) {
            ChatFragmentAction onResult = new ChatFragmentAction(this, 11);
            TypedDispatcher dispatch = new TypedDispatcher(this, 17);
            // The check uses the "you_section" tag and the connected_cannot_section_you string,
            // with separate callbacks for dispatch and result.
            new ContactConnectionManager(((AppCompatActivity) context).getSupportFragmentManager(), context, this.contact, "you_section")
                    .checkConnectionStatus(context.getString(net.BravaTix.R.string.connected_cannot_section_you_toast), dispatch, onResult);
        } else {
            AppLogger.log("mActivity is not an instanceof AppCompatActivity");
        }
    }

    @Override
    public boolean onItemClick(final BaseViewHolder item, View view, final int position) {

        final Activity mActivity = this.activity;
        switch (view.getId()) {
            // Opens the matching identity's details, or the connection dialog when none is found.
            case R.id.plank_root:
                try {
                    if (this.group != null) {
                        final Identity identity1 = this.findOwnIdentity();
                        if (identity1 != null) {
                            try {
                                IdentityDetailsActivity.launch(mActivity, identity1);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            this.showYouSectionDialog();
                        }
                    } else {
                        AppLogger.log("IGroupContact is null");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return true;
            case R.id.plank_role:
                final IGroupContact group1 = this.group;
                // ownIdentity may be null; it is cached and passed on like the other values.
                final Identity ownIdentity = this.findOwnIdentity();
                final IContact contact1 = this.contact;
                // Requires contact to be set, since its permission model is read directly.
                ContactPermissionModel permissions = contact1.getContactPermissionModel();
                // The listener keeps this click's position so that a completed role change can
                // remove that row.
                final RoleChangeListener roleChangeListener = new RoleChangeListener(this, position);

                // Extras are handed over through caches, keyed by generated ids
                Intent intent = new Intent(mActivity, SetOwnRoleActivity.class);
                // Each value is stored under its own new key, and only the key goes into the
                // intent.
                String contactKey = AppUtils.newUniqueId();
                IContactsCache.getInstance().put(contactKey, contact1);
                intent.putExtra("SetRoleActivity:iContactGroup", contactKey);
                String identityKey = AppUtils.newUniqueId();
                IContactsCache.getInstance().put(identityKey, ownIdentity);
                intent.putExtra("SetRoleActivity:sharedIdentity", identityKey);
                String memberKey = AppUtils.newUniqueId();
                // CacheManager.put takes the value first and the key second, the reverse of
                // IContactsCache.put.
                CacheManager.put(group1, memberKey);
                intent.putExtra("SetRoleActivity:iGroupContactMember", memberKey);
                String permissionsKey = AppUtils.newUniqueId();
                CacheManager.put(permissions, permissionsKey);
                intent.putExtra("SetRoleActivity:contactPermissions", permissionsKey);
                String listenerKey = AppUtils.newUniqueId();
                CacheManager.put(roleChangeListener, listenerKey);
                intent.putExtra("SetRoleActivity:dataChangeListenerCacheKey", listenerKey);
                mActivity.startActivity(intent);
                return true;
            default:
                return false;
        }
    }

    @Override
    public String getHeaderText() {
        return this.title;
    }

    @Override
    public void fetchData(int page, int limit, DocumentCallback callback) {
        // The page number is kept as position for later row removal.
        this.position = page;
        this.callback = callback;
        TypedCallbackDispatcher dataListener = this.dataListener;
        IContact contact1 = this.contact;
        YouSectionCache mYouSectionCache = new YouSectionCache(contact1, dataListener, dataListener);

        // A cached group is delivered at once and marks the cache initialized, so the offline
        // branch below stays silent.
        final IGroupContact group1 = (IGroupContact) mYouSectionCache.getDataFromCache((Class<Object>) (Class) IGroupContact.class);
        if (group1 != null) {
            mYouSectionCache.initialized = true;
            mYouSectionCache.dataCallback.onDataReceived(group1, true);
        }

        // When online the member record is requested even after a cached hit, so a cached value
        // can be followed by a fresh one.
        if (DialogUtils.isInternetAvailable(BravaTix.instance)) {
            String syncToken = AccountDataStore.getSyncToken();
            ApiClientFactory.createApiClient(BravaTix.instance, syncToken, false, false)
                    .getSelfContactAsMember(mYouSectionCache.iContact.getMci())
                    .enqueue(new FragmentFactory(mYouSectionCache, 5));
        } else if (!mYouSectionCache.initialized) {
            // Offline with nothing cached, the error carries only the offline_try_again message.
            String message = BravaTix.instance.getString(R.string.offline_try_again);
            mYouSectionCache.updatedDataCallback.onError(null, message, null);
        }
    }

    @Override
    public int getCount() {
        // Always -1, whatever has loaded.
        return -1;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public void bindView(BaseViewHolder holder, int position) {
        // The holder receives group as it stands, which may still be null.
        if (holder != null) {
            holder.fillData(this.group);
        }
    }
}
