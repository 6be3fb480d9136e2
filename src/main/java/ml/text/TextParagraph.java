/*
 * Recognised paragraph that keeps its children in items, built either from a zzuz result or from
 * ready values; ModelConverter mode 0 uses the first form.
 */
package ml.text;

import android.graphics.Matrix;
import android.graphics.Rect;

import com.google.android.gms.internal.mlkit_vision_text_common.zzbu;
import com.google.android.gms.internal.mlkit_vision_text_common.zzuz;

import java.util.List;

import app.intouch.core.AppCallbackHandler;

public final class TextParagraph extends TextBase {
    public final List items;

    public TextParagraph(zzuz source, Matrix matrix) {
        super(source.zzc(), source.zza(), source.zzd(), source.zzb(), matrix);
        // Children from source.zze() are mapped by AppCallbackHandler kind 20 with the paragraph's
        // matrix.
        this.items = zzbu.zza(source.zze(), new AppCallbackHandler(matrix, 20));
    }

    public TextParagraph(String text, Rect boundingBox, List cornerPoints, String language, Matrix matrix, List items) {
        super(text, boundingBox, cornerPoints, language, matrix);
        this.items = items;
    }
}
