/*
 * Receives four lists and a flag whenever a selection changes.
 */
package app.dialogs;

import java.util.ArrayList;

public interface SelectionCallback {
    void onSelectionChanged(ArrayList arrayList, ArrayList arrayList2, ArrayList arrayList3, boolean z, ArrayList arrayList4);
}
