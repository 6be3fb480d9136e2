/*
 * Routes taps on a ScanSaveDialog's views to the dialog, with the actionId fixed at construction
 * choosing the branch. Ids 0 to 7 call one host method each, and id 8 builds a popup of contact
 * types under the number input. Any other id writes two feature flags into the shared contact
 * extraction cache and then passes the tap to the host's action handler.
 */
package app.dialogs;

import android.view.View;
import android.widget.EditText;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.PopupMenu;

import actions.ViewAction;
import app.background.work.DialogCallback;
import collections.CollectionUtils2;
import com.bravatix.datacache.ContactExtractionData;
import com.bravatix.datacache.ContactExtractionStore;
import features.FeatureFlags;
import kotlinx.coroutines.flow.MutableStateFlow;
import net.BravaTix.BravaTix;

public final class ActionClickListener implements View.OnClickListener {
    public final int actionId;
    public final ScanSaveDialog target;

    public ActionClickListener(ScanSaveDialog scanSaveDialog, int actionId) {
        this.actionId = actionId;
        this.target = scanSaveDialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        ScanSaveDialog host = this.target;
        switch (actionId) {
            case 0:
                host.dismiss(false);
                return;
            case 1:
                host.openContactSupport();
                return;
            case 2:
                host.openContactSupport();
                return;
            case 3:
                host.openUpgradeScreen();
                return;
            case 4:
                host.showCancelConfirm(true);
                return;
            case 5:
                host.openUpgradeScreen();
                return;
            case 6:
                host.openUpgradeScreen();
                return;
            case 7:
                host.openUpgradeScreen();
                return;
            case 8:
                host.loadContactTypes();
                EditText numberInput = host.getNumberInput();
                // Each contact type becomes one menu item whose group, id and order are all its
                // position in host.contactTypes, so an item id maps straight back to a list
                // position.
                PopupMenu popup = new PopupMenu(new ContextThemeWrapper(host.context, 2132017655), numberInput);
                int index = 0;
                for (Object item : host.contactTypes) {
                    int index2 = index + 1;
                    // index starts at 0 and only grows, so it turns negative only after int
                    // overflow; that branch always ends in a throw and never adds an item with a
                    // negative id.
                    if (index < 0) {
                        CollectionUtils2.throwIndexOverflow();
                        throw null;
                    }
                    popup.getMenu().add(index, index, index, (String) item);
                    index = index2;
                }
                popup.setOnMenuItemClickListener(new DialogCallback(host, 22));
                popup.show();
                return;
            default:
                MutableStateFlow cacheFlow = ContactExtractionStore.cacheFlow;
                BravaTix app = BravaTix.instance;
                // Both flags are read once, before the loop, so every retry copies in the same
                // pair of values.
                boolean cExtPrefixFEnabled = FeatureFlags.getInstance().isEnabled("feature_ext_custom_prefix");
                boolean cCExtPrefixFEnabled = FeatureFlags.getInstance().isEnabledRemote("feature_ext_custom_prefix");
                // Atomically replace the cached data with a copy carrying the new flags
                Object value;
                ContactExtractionData updated;
                // If another writer changes the value between getValue and compareAndSet, the loop
                // rereads and copies again, so that write is not replaced by a copy of stale data;
                // a null cache stays null.
                do {
                    value = cacheFlow.getValue();
                    ContactExtractionData current = (ContactExtractionData) value;
                    if (current != null) {
                        updated = ContactExtractionData.copy(current, 0, cExtPrefixFEnabled, cCExtPrefixFEnabled, 0, 0, 0, null, 0, 0, null, 2035);
                    } else {
                        updated = null;
                    }
                } while (!cacheFlow.compareAndSet(value, updated));
                // The action is handled only after the cache update, so code that reads the cache
                // then sees the new flags.
                host.actionHandler.handle(new ViewAction(view, host, false));
                return;
        }
    }
}
