/*
 * Leaf text item that only passes its text, box, corners, language and matrix on to TextBase.
 */
package ml.text;

import android.graphics.Matrix;
import android.graphics.Rect;

import java.util.List;

public final class TextElement extends TextBase {
    public TextElement(String text, Rect boundingBox, List cornerPoints, String language, Matrix matrix) {
        super(text, boundingBox, cornerPoints, language, matrix);
    }
}
