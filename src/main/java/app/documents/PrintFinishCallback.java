/*
 * Print-finish callback holding a ChildFolderFragment; onFinish only calls getClass on it, which
 * throws NullPointerException when the fragment is null.
 */
package app.documents;

import documents.ChildFolderFragment;
import androidx.print.PrintHelper;

public final class PrintFinishCallback implements PrintHelper.OnPrintFinishCallback {
    public final ChildFolderFragment fragment;

    public PrintFinishCallback(ChildFolderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onFinish() {
        this.fragment.getClass();
    }
}
