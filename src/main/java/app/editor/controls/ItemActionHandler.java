/*
 * Callbacks through which picker items report dismiss, select and capture events by adapter
 * position.
 */
package app.editor.controls;

public interface ItemActionHandler {
    void onItemDismissed(int i);

    void onItemSelected(int i);

    void onPhotoCaptured(int i);
}
