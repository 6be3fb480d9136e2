/*
 * A single DataSetObserver that serves four kinds of target, chosen by kind: 0 is a
 * CursorRecyclerViewAdapter, 1 an SmsCursorAdapter, 2 a HomeScreenV2ViewPager and any other value
 * a SectionPinner. The target is cast on each callback, so the kind must match the target's type
 * or a ClassCastException follows. For the two cursor adapters, a change marks the data valid and
 * an invalidation marks it invalid.
 */
package com.bravatix.adapters;

import android.database.DataSetObserver;

import com.bravatix.views.HomeScreenV2ViewPager;
import com.bravatix.views.SectionPinner;

public final class ForwardingDataSetObserver extends DataSetObserver {

    public final int kind;
    public final Object target;

    public ForwardingDataSetObserver(Object id, int kind) {
        super();
        this.kind = kind;
        this.target = id;
    }

    @Override
    public void onChanged() {
        switch (kind) {
            // The valid flag is set before notifyDataSetChanged, so the refresh reads the new
            // state.
            case 0:
                super.onChanged();
                CursorRecyclerViewAdapter adapter1 = (CursorRecyclerViewAdapter) this.target;
                CursorRecyclerViewAdapter.setDataValid(adapter1, true);
                adapter1.notifyDataSetChanged();
                break;
            case 1:
                super.onChanged();
                SmsCursorAdapter smsCursorAdapter = (SmsCursorAdapter) this.target;
                smsCursorAdapter.dataValid = true;
                smsCursorAdapter.notifyDataSetChanged();
                break;
            // Kind 2 and the default case react the same way to a change and to an invalidation,
            // and they skip the super call.
            case 2:
                ((HomeScreenV2ViewPager) this.target).dataSetChanged();
                break;
            default:
                ((SectionPinner) this.target).refresh();
        }
    }

    @Override
    public void onInvalidated() {
        switch (kind) {
            case 0:
                super.onInvalidated();
                CursorRecyclerViewAdapter adapter1 = (CursorRecyclerViewAdapter) this.target;
                CursorRecyclerViewAdapter.setDataValid(adapter1, false);
                adapter1.notifyDataSetChanged();
                break;
            // Kind 1 reports an invalidation as the removal of its items, while kind 0 reports a
            // full data change.
            case 1:
                super.onInvalidated();
                SmsCursorAdapter smsCursorAdapter = (SmsCursorAdapter) this.target;
                smsCursorAdapter.dataValid = false;
                smsCursorAdapter.notifyItemRangeRemoved(0, smsCursorAdapter.getItemCount());
                break;
            case 2:
                ((HomeScreenV2ViewPager) this.target).dataSetChanged();
                break;
            default:
                ((SectionPinner) this.target).refresh();
        }
    }
}
