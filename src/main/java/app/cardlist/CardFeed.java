/*
 * Holds the rows of a paged card list, mixing content rows (non-negative type) with marker rows:
 * header -1, load-more footer -2 at position 2 and extra row -3 at position 23. addItems creates
 * the list on first use and inserts each page after the last content row, so the markers stay
 * behind it. It then adds or removes the footer by the complete flag. The public flags are read on
 * every call, so callers set them before calling addItems.
 */
package app.cardlist;

import com.bravatix.utils.AppUtils;

import app.sources.LoadMoreItem;

import java.util.ArrayList;

/**
 * Represents card list.
 */
public final class CardFeed {

    /**
     * Raw list whose elements are all read back as CardListItem, so only those may be added; null
     * until the first addItems.
     */
    public ArrayList items;
    public boolean hasHeader;
    public LoadMoreItem footer;
    /**
     * Guards against a second footer row; reset when the list is first built or the footer is
     * removed.
     */
    public boolean footerAdded;
    public boolean complete;
    public boolean needsExtra;

    public final void addItems(ArrayList addItems, int currentPage) {

        if(items == null) {
            items = new ArrayList();
            footerAdded = false;
            if(hasHeader) {
                // The header takes the footer's view type count as its position, so footer must be
                // set whenever hasHeader is true.
                CardListItem item = new CardListItem(-1, footer.getViewTypeCount(), currentPage, null);
                items.add(item);
            }
        }

        if(!AppUtils.isEmpty(addItems)) {
            int idx = -1;
            if(!AppUtils.isEmpty(items)) {
                // Walks back over trailing marker rows to the last content row. Example: [header,
                // A, B, footer] starts at index 3, steps to B at index 2 and inserts the page at
                // 3, ahead of the footer.
                idx = items.size() - 1;
                CardListItem item = (CardListItem) items.get(idx);
                while(item.type < 0 && idx > 0) {
                    idx--;
                    item = (CardListItem) items.get(idx);
                }
                // Every row is negative, for example only a header and footer, so the new items go
                // right after the header, or at the start when there is no header.
                if(item.type < 0) idx = hasHeader ? 0 : -1;
            }
            items.addAll(idx + 1, addItems);
        }

        if(!complete) {
            if(items.size() > 0 && !footerAdded) {
                footerAdded = true;
                // The footer is appended after the new page and carries the footer LoadMoreItem as
                // its card.
                CardListItem item = new CardListItem(-2, 2, currentPage, footer);
                items.add(item);
            }
        } else if(footerAdded) {
            int idx = -1;
            // Matches the last row at position 2 and stops before index 0, so a row at index 0 is
            // never removed as the footer.
            for(int i = items.size() - 1; i > 0; i--) {
                CardListItem item = (CardListItem) items.get(i);
                if(item.position == 2) {
                    idx = i;
                    break;
                }
            }
            if(idx != -1) {
                footerAdded = false;
                items.remove(idx);
            }
        }

        if (needsExtra) {
            boolean found = false;
            if(!AppUtils.isEmpty(items)) {
                // The loop skips index 0; a first row at position 18 instead counts as already
                // holding the extra row.
                for (int i = items.size() - 1; i > 0; i--) {
                    CardListItem listItem = (CardListItem) items.get(i);
                    if (listItem.type == -3 && listItem.position == 23) {
                        found = true;
                        break;
                    }
                }
                CardListItem listItem = (CardListItem) items.get(0);
                if (listItem.position == 18) {
                    found = true;
                }
            }
            if(!found) {
                CardListItem item = new CardListItem(-3, 23, currentPage, null);
                items.add(item);
            }
        }
    }

    public final int getLastItemType() {
        int ret = -1;
        if(!AppUtils.isEmpty(items)) {
            int idx = items.size() - 1;
            CardListItem item = (CardListItem) items.get(idx);
            // Same backward walk as addItems; the result is the last content row's type, or -1
            // when the list is null, empty or holds only markers.
            while(item.type < 0 && idx > 0) {
                idx--;
                item = (CardListItem) items.get(idx);
            }
            if(item.type < 0) {
                ret = -1;
            }
            else {
                ret = item.type;
            }
        }
        return ret;
    }

    public final int getItemCount() {
        if(AppUtils.isEmpty(items)) return 0;
        return items.size();
    }

    public final void removeItemByType(int type) {
        // Returns right after the removal, so the for-each iterator never moves on over the
        // changed list; only the first match goes, and items must not be null.
        for (Object obj : items) {
            CardListItem item = (CardListItem) obj;

            if (item.type == type) {
                items.remove(item);
                return;
            }
        }
        for (Object obj : items) {
            CardListItem item = (CardListItem) obj;
        }
    }
}
