/*
 * Single-method callback that receives one chosen integer value.
 */
package app.editor.paint;

public interface IntValueCallback {
    void onValueSelected(int i);
}
