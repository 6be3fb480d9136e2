/*
 * Listener with three no-argument hooks for hiding, showing and updating a document view.
 */
package app.attachment;

public interface DocumentViewListener {
    public void onHide();
    public void onShow();
    public void onUpdate();
}
