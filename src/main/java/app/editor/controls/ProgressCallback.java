/*
 * Listener with a start notice and an integer progress notice; the shown code fixes no range for
 * the value.
 */
package app.editor.controls;

public interface ProgressCallback {
    void onProgress(int i);

    void onStart();
}
