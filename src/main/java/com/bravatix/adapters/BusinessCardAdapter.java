package com.bravatix.adapters;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bravatix.models.BusinessCard;
import com.bravatix.models.Note;
import com.bravatix.models.Photo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import net.BravaTix.R;

import java.util.ArrayList;

/**
 * The scanned business cards' list (BusinessCardsListFragment): each row shows the card's front
 * image, its note and whether it is linked to a contact. A tap on the card or its note goes to the
 * card listener with the card as the view's tag; the status row goes to the status listener with
 * the adapter position as tag; the menu button goes to the menu listener with the card as tag.
 * Also holds the image options card images are shown with (cached in memory and on disk), which
 * the card details screen uses.
 */
public final class BusinessCardAdapter extends RecyclerView.Adapter<BusinessCardAdapter.CardViewHolder> {

    public static final DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build();

    public final Activity activity;
    /** The shown cards; the list screen appends later pages and removes deleted cards here. */
    public final ArrayList<BusinessCard> cards;
    public final View.OnClickListener cardClickListener;
    public final View.OnClickListener menuClickListener;
    public final View.OnClickListener statusClickListener;

    public BusinessCardAdapter(Activity activity, ArrayList<BusinessCard> cards,
                               View.OnClickListener cardClickListener,
                               View.OnClickListener menuClickListener,
                               View.OnClickListener statusClickListener) {
        this.activity = activity;
        this.cards = cards != null ? cards : new ArrayList<BusinessCard>();
        this.cardClickListener = cardClickListener;
        this.menuClickListener = menuClickListener;
        this.statusClickListener = statusClickListener;
    }

    /** The card at that position, or null when the position is outside the list. */
    public BusinessCard getCard(int position) {
        if (position < 0 || position >= cards.size()) {
            return null;
        }
        return cards.get(position);
    }

    @Override
    public int getItemCount() {
        return cards.size();
    }

    @Override
    public CardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.business_card_row, parent, false);
        return new CardViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CardViewHolder holder, int position) {
        BusinessCard card = cards.get(position);

        holder.itemView.setTag(card);
        holder.itemView.setOnClickListener(cardClickListener);

        Note note = card.getNote();
        String noteText = note != null ? note.getNote() : null;
        holder.noteView.setText(noteText);
        holder.noteView.setVisibility(TextUtils.isEmpty(noteText) ? View.GONE : View.VISIBLE);
        holder.noteView.setTag(card);
        holder.noteView.setOnClickListener(cardClickListener);

        Photo front = card.getFront();
        String url = front != null ? front.getUrl() : null;
        if (TextUtils.isEmpty(url)) {
            Glide.with(holder.imageView).clear(holder.imageView);
            holder.imageView.setImageDrawable(null);
        } else {
            Glide.with(holder.imageView).load(url).centerCrop().into(holder.imageView);
        }

        BusinessCard.setStatus(activity, card, holder.statusIcon, holder.statusText, holder.unlinkIcon, true);
        holder.statusView.setTag(position);
        holder.statusView.setOnClickListener(statusClickListener);

        holder.menuView.setTag(card);
        holder.menuView.setOnClickListener(menuClickListener);
    }

    @Override
    public void onViewRecycled(CardViewHolder holder) {
        super.onViewRecycled(holder);
        Glide.with(holder.imageView).clear(holder.imageView);
    }

    public static final class CardViewHolder extends RecyclerView.ViewHolder {
        public final ImageView imageView;
        public final TextView noteView;
        public final View statusView;
        public final ImageView statusIcon;
        public final TextView statusText;
        public final ImageView unlinkIcon;
        public final View menuView;

        public CardViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.business_card_image);
            noteView = view.findViewById(R.id.textview_card_note);
            statusView = view.findViewById(R.id.business_card_status);
            statusIcon = view.findViewById(R.id.business_card_status_icon);
            statusText = view.findViewById(R.id.business_card_status_text);
            unlinkIcon = view.findViewById(R.id.business_card_unlink_icon);
            menuView = view.findViewById(R.id.business_card_menu);
        }
    }
}
