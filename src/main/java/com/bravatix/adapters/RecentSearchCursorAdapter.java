/*
 * Binds rows of recent contact searches from a database cursor into a RecyclerView. Each bind
 * reads a RecentSearchedDb entity from the cursor, shows its display name, decodes its stored
 * contact JSON for the avatar, and tags both the row and the avatar with the entity. A tap reads
 * that tag back, prefers a contact from the local contact database when the search kept a contact
 * id, and hands the result to the ContactSelectListener. When the JSON gave no contact, only the
 * id is passed.
 */
package com.bravatix.adapters;

import android.view.LayoutInflater;
import android.content.Context;
import android.database.Cursor;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.bravatix.R;
import com.bravatix.adapters.homescreenv2.adapters.ContactSelectListener;
import com.bravatix.models.ContactDb;
import com.bravatix.models.ContactDbManager;
import com.bravatix.models.IContact;
import com.bravatix.models.RecentSearchedDb;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;
import com.bravatix.utils.GsonProvider;
import com.bravatix.views.BaseBravaTixAvatarImageView;

/**
 * Uses RecyclerView
 * <p/>
 * CursorAdapter used for recent searches
 */
@Keep
public class RecentSearchCursorAdapter extends CursorRecyclerViewAdapter<RecentSearchCursorAdapter.SingleItemRowHolder> {
    
    /**
     * Resource id of the theme's selectableItemBackground, resolved once in the constructor and
     * set on every new row for touch feedback.
     */
    protected int mBackground;
    private Context mContext;
    /**
     * Plain Gson, used on click to parse the stored contact JSON.
     */
    private Gson mGson = new Gson();
    private final TypedValue mTypedValue = new TypedValue();
    private ContactSelectListener mContactOpener;
    /**
     * Lenient Gson from GsonProvider, used only while binding to build the avatar's contact
     * without common contacts.
     */
    private Gson mCustomGsonForIContactWithoutCommon;
    
    public RecentSearchCursorAdapter(Context context, Cursor cursor, ContactSelectListener contactSelectListener) {
        super(context, cursor);
        this.mContext = context;
        // With resolveRefs true, mTypedValue.resourceId ends up holding the drawable resource
        // behind the attribute.
        context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, mTypedValue, true);
        mBackground = mTypedValue.resourceId;
        mContactOpener = contactSelectListener;
        mCustomGsonForIContactWithoutCommon = GsonProvider.INSTANCE.getGsonLenient();
    }
    
    /**
     * Static entry point called by the row's click lambda; the handler does not use position.
     */
    public static void onRecentSearchPlankClick(RecentSearchCursorAdapter adapter, View v, int position) {
        adapter.handleRecentSearchPlankClickListener(v, position);
    }
    
    /**
     * The entry comes from the view's tag rather than the position, so a click still reaches the
     * right search after rows move.
     */
    private void handleRecentSearchPlankClickListener(View v, int position) {
        if (v != null) {
            Object o = v.getTag();
            if (o instanceof RecentSearchedDb) {
                RecentSearchedDb recentSearchedDb = (RecentSearchedDb) o;

                // Null JSON or JSON that yields null leaves iContact null, which sends the code to
                // the id-only branch below.
                IContact iContact = (IContact) mGson.fromJson(recentSearchedDb.getIcontact_json(), IContact.class);
                String iContactId = recentSearchedDb.getIcontact_id();

                if (iContact != null) {
                    // With a stored id, a matching contact row replaces the parsed JSON; when none
                    // is found, the parsed copy is kept.
                    if (!AppUtils.isEmpty(iContactId)) {
                        ContactDb contactDb = ContactDbManager.getByIContactId(null, iContactId);
                        if (contactDb != null) {
                            iContact = contactDb.toIContactWithRawContacts();
                        }

                    }
                    // Open the contact selected
                    if (mContactOpener != null) {
                        mContactOpener.select(iContact, null);
                    }

                    AppLogger.debug("sending icontact");

                } else if (!AppUtils.isEmpty(iContactId)) {
                    AppLogger.debug("null icontact. sending icontactid");
                    if (mContactOpener != null) {
                        mContactOpener.select(null, iContactId);
                    }
                }
            }
        }else {
            AppLogger.error("Parent View null found on OnPlankClick. can't get tag");
        }

    }
    
    @Override
    public SingleItemRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View plankView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recent_search_plank, parent, false);
        plankView.setBackgroundResource(mBackground);
        return new SingleItemRowHolder(plankView);
    }
    
    @Override
    public void onBindViewHolder(SingleItemRowHolder holder, Cursor cursor, int position) {
        final long t0 = System.currentTimeMillis();
        // The avatar background is cleared on each bind so a recycled row starts from none.
        holder.profile.setBackground(null);
        RecentSearchedDb recentSearchedDb = RecentSearchedDb.readEntity(cursor);
        
        // Both views carry the entity so the click handler can read it back from the row.
        holder.itemView.setTag(recentSearchedDb);
        holder.profile.setTag(recentSearchedDb);
        
        String nameForDisplay = recentSearchedDb.getName_for_display();
        holder.tvTitle.setText(nameForDisplay);
        
        String iContactJson = recentSearchedDb.getIcontact_json();

        IContact iContact = IContact.toIContactWithoutCommonContacts(iContactJson, mCustomGsonForIContactWithoutCommon);

        // Update the iContact on avatar
        holder.profile.setIContact(iContact);
        
        // Setup OnClickListener
        holder.itemView.setOnClickListener(v -> onRecentSearchPlankClick(this, v, position));
        
        
        final long t1 = System.currentTimeMillis();
    }

    @Override
    public void onViewRecycled(SingleItemRowHolder holder) {
        super.onViewRecycled(holder);
        if(holder != null && holder.profile != null){
            // The avatar is told about recycling after the base adapter's handling; the null
            // checks cover holders whose avatar view was not found.
            holder.profile.updateRecycledState();
        }
    }


    /**
     * Non-static inner class, so each row holder keeps a reference to its adapter; it only caches
     * the name and avatar views.
     */
    @Keep
    public class SingleItemRowHolder extends RecyclerView.ViewHolder {
        
        protected TextView tvTitle;
        protected BaseBravaTixAvatarImageView profile;
        
        public SingleItemRowHolder(View view) {
            super(view);
            
            this.tvTitle = view.findViewById(R.id.tv_name);
            this.profile = view.findViewById(R.id.recent_search_avatar);
            
        }
        
        
    }

}
