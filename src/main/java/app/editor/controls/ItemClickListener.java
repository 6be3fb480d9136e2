/*
 * Plain click listener that reports onItemSelected, with its stored position, to whatever handler
 * PickerAdapter.clickListener holds at click time. Both act branches make the same call, so act 0
 * and any other value behave alike.
 */
package app.editor.controls;

import android.view.View;

public final class ItemClickListener implements View.OnClickListener {
    public final int act;
    public final int position;
    public final PickerAdapter adapter;

    public ItemClickListener(PickerAdapter adapter, int position, int act) {
        this.act = act;
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        switch (this.act) {
            case 0:
                ItemActionHandler handler = this.adapter.clickListener;
                handler.onItemSelected(this.position);
                return;
            default:
                ItemActionHandler otherHandler = this.adapter.clickListener;
                otherHandler.onItemSelected(this.position);
                return;
        }
    }
}
