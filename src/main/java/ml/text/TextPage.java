/*
 * Holds the full recognised text of a page, either read from a zzvf result or passed in directly.
 */
package ml.text;

import android.graphics.Matrix;

import com.google.android.gms.internal.mlkit_vision_text_common.zzbk;
import com.google.android.gms.internal.mlkit_vision_text_common.zzbu;
import com.google.android.gms.internal.mlkit_vision_text_common.zzvf;

import java.util.ArrayList;

public final class TextPage {
    public final String text;

    public TextPage(zzvf source, Matrix matrix) {
        ArrayList arrayList = new ArrayList();
        this.text = source.zza();
        // Each child of source.zzb() is converted by ModelConverter mode 0, giving one
        // TextParagraph per entry.
        arrayList.addAll(zzbu.zza(source.zzb(), new ModelConverter(matrix, 0)));
    }

    public TextPage(String text, zzbk items) {
        new ArrayList().addAll(items);
        this.text = text;
    }
}
