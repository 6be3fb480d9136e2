package app.cardlist;

import app.sources.LoadMoreItem;

/**
 * Represents card in card list.
 */
public final class CardListItem {
    /**
     * CardFeed treats a negative type as a non-content row: -1 header, -2 footer, -3 extra row.
     */
    public final LoadMoreItem card;
    public final int type; //header, content, footer, etc.
    public final int position;
    public final int pageIndex; //page identifier
    public CardListItem(int type, int position, int pageIndex, LoadMoreItem card) {
        this.type = type;
        this.position = position;
        this.pageIndex = pageIndex;
        this.card = card;
    }
}
