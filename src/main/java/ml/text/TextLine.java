/*
 * Recognised text line that keeps its children in items, built either from a zzvd result or from
 * ready values.
 */
package ml.text;

import android.graphics.Matrix;
import android.graphics.Rect;

import com.google.android.gms.internal.mlkit_vision_text_common.zzbu;
import com.google.android.gms.internal.mlkit_vision_text_common.zzvd;

import java.util.List;

import app.factory.FragmentFactory;

public final class TextLine extends TextBase {
    public final List items;

    public TextLine(zzvd source, Matrix matrix) {
        super(source.zze(), source.zzc(), source.zzf(), source.zzd(), matrix);
        // Each child in source.zzg() is mapped through FragmentFactory kind 18 with the same
        // matrix; the list is used as returned.
        this.items = zzbu.zza(source.zzg(), new FragmentFactory(matrix, 18));
    }

    public TextLine(String text, Rect boundingBox, List cornerPoints, String language, Matrix matrix, List items) {
        super(text, boundingBox, cornerPoints, language, matrix);
        this.items = items;
    }
}
