/*
 * A RecyclerView adapter that reads every row from a SectionFragment, which flattens its sections
 * into one index range. Item count, ids and view types come from getTotalCount and getRowAt. Each
 * lookup is checked first by isValidPosition, so a bad index is logged rather than thrown. Holders
 * are built by PlankFactory from the view type, and binding goes either to the fragment or to the
 * row's own source. context and data must be set before the adapter is attached, as bindAdapter
 * does.
 */
package app.sections;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.cardlist.CardListItem;
import app.sources.LoadMoreItem;

import com.fenvarix.BaseViewHolder;
import com.fenvarix.CardViewHolder;
import com.fenvarix.PlankFactory;
import com.bravatix.chat.chatfragment.ChatFragmentAction;
import com.bravatix.utils.AppLogger;

public final class SectionAdapter extends RecyclerView.Adapter {

    public Context context;
    public SectionFragment data;

    /**
     * Rejects -1 (RecyclerView's no-position value) and any index at or beyond the total count. A
     * null fragment also fails.
     */
    public final boolean isValidPosition(int index) {
        SectionFragment data = this.data;
        if (data != null) {
            if (index != -1 && index < data.getTotalCount()) {
                return true;
            }
            AppLogger.logError("index is not valid for looking up in backing data structure");
        } else {
            AppLogger.logError("backing data structure is empty");
        }
        return false;
    }

    @Override
    public final int getItemCount() {
        SectionFragment data = this.data;
        if (data != null) {
            return data.getTotalCount();
        }
        AppLogger.logError("backing data structure is null");
        return 0;
    }

    @Override
    public final long getItemId(int index) {
        if (this.isValidPosition(index)) {
            CardListItem item = this.data.getRowAt(index);
            int type = item.type;
            // For a nonzero type the id is (pageIndex + 1) * type. For example, pageIndex 2 and
            // type 5 give 15. The +1 stops page 0 from turning every id into 0. Rows of type 0,
            // and invalid indices, fall back to the index itself.
            if (type != 0) {
                return (long) ((item.pageIndex + 1) * type);
            }
        }
        return (long) index;
    }

    @Override
    public final int getItemViewType(int index) {
        if (this.isValidPosition(index)) {
            // The row's position field serves as the view type, and onCreateViewHolder passes that
            // same number to the factory. An invalid index yields -1.
            return this.data.getRowAt(index).position;
        }
        AppLogger.logError("index is not valid");
        return -1;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder != null && holder instanceof CardViewHolder) {
            CardViewHolder cardViewHolder = (CardViewHolder) holder;
            if (this.isValidPosition(position)) {
                SectionFragment data = this.data;
                CardListItem item = data.getRowAt(position);
                if (item != null) {
                    BaseViewHolder card = cardViewHolder.card;
                    // Tagging the view with its row lets code that holds only the view read the
                    // row back.
                    card.getView().setTag(item);
                    LoadMoreItem source = item.card;
                    // A row without its own source is bound by the fragment, using pageIndex as
                    // the section index. A row with a source delegates to that source and passes
                    // the row type.
                    if (source == null) {
                        data.bindView(card, item.pageIndex);
                    } else {
                        source.bindView(card, item.type);
                    }
                } else {
                    AppLogger.logError("plank data is null");
                }
            } else {
                AppLogger.logError("position is not in the range of index in onBindViewHolder");
            }
        } else {
            AppLogger.logError("holder is null");
        }
    }


    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(
            final ViewGroup parent, final int viewType) {
        PlankFactory factory = PlankFactory.getInstance();
        // Each holder gets its own action object wrapping the fragment.
        ChatFragmentAction action = new ChatFragmentAction(this.data, 6);
        Context context = this.context;
        BaseViewHolder plank = factory.createPlankWithParent(viewType, action, context, parent);
        return new CardViewHolder(plank);
    }


    @Override
    public final void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);

        // Any exception from resetViews is swallowed, so recycling the holder always completes.
        try {
            if (holder instanceof CardViewHolder) {
                CardViewHolder cardViewHolder = (CardViewHolder) holder;
                cardViewHolder.card.resetViews();
            }
        } catch (Exception ignored) {
            // no op
        }
    }

}
