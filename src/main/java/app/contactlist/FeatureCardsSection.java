/*
 * Lists feature cards that can be added to a contact or an identity and asks a ChatCallDao
 * presenter to load or add them. fetchData stores the paging values and the first listener, then
 * requestCards runs on the main thread. A contact with an mci is queried as "users" by that mci,
 * one without as "contacts" by its icontact id, and with no contact the identity is queried as
 * "identities" by its iuid. Clicking a card's add button hands it to the presenter unless
 * setAdditionalData returns true. The public fields are set from outside, and cards must be set
 * before getCount or bindView run.
 */
package app.contactlist;

import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import app.chatdata.ChatCallDao;
import app.location.CallbackHandler;
import app.sources.DocumentCallback;
import app.sources.LoadMoreItem;

import com.fenvarix.BaseViewHolder;
import com.bravatix.models.FeatureCard;
import com.bravatix.models.IContact;
import com.bravatix.models.Identity;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;

import java.util.ArrayList;
import net.BravaTix.R;

/**
 * RecyclerView section that lists feature cards that can be added to a contact or identity.
 */
public final class FeatureCardsSection implements LoadMoreItem {
    public AppCompatActivity activity;
    public ChatCallDao presenter;
    public IContact contact;
    public Identity identity;
    /**
     * Raw list whose elements onItemClick casts to FeatureCardItem.
     */
    public ArrayList cards;
    public int page;
    public boolean loading;
    public DocumentCallback listener;
    /**
     * Sent to the presenter with each request and passed to every holder in bindView.
     */
    public String cardKey;
    public int offset;
    public int limit;
    public int pageSize;
    /**
     * Passed to FeatureCard.setAdditionalData when a card is added.
     */
    public CallbackHandler permissionHelper;

    public void loadOnMainThread() {
        // Called off the main thread, requestCards is posted to the activity's UI thread; on the
        // main thread it runs at once.
        if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
            this.activity.runOnUiThread(this::requestCards);
        } else {
            this.requestCards();
        }
    }

    public void requestCards() {
        String cardKey = this.cardKey;
        ChatCallDao presenter = this.presenter;
        // A contact takes precedence; the identity is used only when contact is null, and with
        // neither set nothing is requested.
        IContact contactNonNull = this.contact;
        if (contactNonNull != null) {
            int pageV = this.page;
            if (contactNonNull != null) {

                String mci = contactNonNull.getMci();
                String type;

                // A contact whose mci is empty, such as "", is looked up by its icontact id with
                // type "contacts".
                if (AppUtils.isEmpty(mci)) {
                    mci = contactNonNull.getIcontact_id();
                    type = "contacts";
                } else {
                    type = "users";
                }

                // The page field, the type and the id chosen above go to the presenter together
                // with cardKey.
                presenter.loadAvailableCards(pageV, type, mci, cardKey);
            } else {
                throw new IllegalArgumentException("IContact can not be null to get available cards");
            }
        } else {
            Identity identity = this.identity;
            if (identity != null) {
                int pageV = this.page;
                if (identity != null) {
                    presenter.loadAvailableCards(pageV, "identities", identity.getIuid(), cardKey);
                } else {
                    throw new IllegalArgumentException("Identity can not be null to get available cards");
                }
            }
        }
    }

    @Override
    public boolean onItemClick(final BaseViewHolder holder, final View view, final int position) {

        // Without a holder or a presenter the click is left unhandled and returns false.
        if (holder != null && presenter != null) {
            switch (view.getId()) {
                case R.id.feature_card_add:
                    final FeatureCard addedCard = ((FeatureCardItem) this.cards.get(position)).feature;
                    final CallbackHandler permissionHelper = this.permissionHelper;
                    final AppCompatActivity act = this.activity;
                    if (contact != null) {
                        // The card goes to the presenter only when it is non-null and
                        // setAdditionalData, given the display name, returns false.
                        if (addedCard != null && !addedCard.setAdditionalData(act, permissionHelper, contact.getNameForDisplay()))
                            presenter.addContactCard(addedCard, contact);
                    } else if (identity != null) {
                        if (addedCard != null && !addedCard.setAdditionalData(act, permissionHelper, identity.getNameForDisplay()))
                            presenter.addIdentityCard(addedCard, identity);
                    }
                    // Returns true for the add button even when the card is null or nothing is
                    // added.
                    return true;
            }
        }
        return false;
    }

    @Override
    public String getHeaderText() {
        return null;
    }

    @Override
    public void fetchData(int offset, int limit, DocumentCallback listener) {
        // Keeps the first listener; later calls with a different listener do not replace it.
        if (this.listener == null) {
            this.listener = listener;
        }

        this.offset = offset;
        this.limit = limit;
        // pageSize is always 20, whatever limit is passed.
        this.pageSize = 20;
        this.loadOnMainThread();
    }

    @Override
    public int getCount() {
        // Requires cards to be set; a null list throws here.
        return this.cards.size();
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public void bindView(BaseViewHolder holder, int position) {
        try {
            // Each holder gets cardKey and the FeatureCardItem at its position.
            holder.fillData(this.cardKey, this.cards.get(position));
        } catch (ArrayIndexOutOfBoundsException e) {
            // Index errors are printed and logged and the row is left unfilled; any other error
            // logs only its message.
            e.printStackTrace();
            AppLogger.log("ArrayIndexOutOfBoundsException");
        } catch (Exception e) {
            AppLogger.error("Exception : " + e.getMessage());
        }
    }
}
