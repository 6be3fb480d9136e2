/*
 * Recognised text block that keeps its children in items, built either from a zzvb result under a
 * matrix or from ready values.
 */
package ml.text;

import android.graphics.Matrix;
import android.graphics.Rect;

import app.libraries.ElementDispatcher;

import com.google.android.gms.internal.mlkit_vision_text_common.zzbk;
import com.google.android.gms.internal.mlkit_vision_text_common.zzbu;
import com.google.android.gms.internal.mlkit_vision_text_common.zzvb;

import java.util.ArrayList;
import java.util.List;

public final class TextBlock extends TextBase {
    public List items;

    public TextBlock(zzvb source, Matrix matrix) {
        super(source.zze(), source.zzc(), source.zzf(), source.zzd(), matrix);
        source.zzb();
        source.zza();
        List children = source.zzg();
        // A null child list becomes an empty one, so items is never built from null; each child is
        // mapped by ElementDispatcher kind 17 with the same matrix.
        if (children == null) {
            children = new ArrayList<>();
        }
        this.items = zzbu.zza(children, new ElementDispatcher(matrix, 17));
    }

    public TextBlock(String text, Rect boundingBox, List cornerPoints, String language, Matrix matrix, zzbk children) {
        super(text, boundingBox, cornerPoints, language, matrix);
        this.items = children;
    }
}
