/*
 * Holder with one mutable TextView reference named label; it is null until something assigns it.
 */
package app.editor.controls;

import android.widget.TextView;

public final class LabelHolder {
    public TextView label;
}
