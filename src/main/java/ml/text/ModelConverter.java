/*
 * Mapping function handed to zzbu.zza that turns recognizer output into text classes. Mode 0 wraps
 * a zzuz as a TextParagraph, and any other mode builds a TextBlock from a zzr. The matrix is
 * passed on to every object it creates.
 */
package ml.text;

import android.graphics.Matrix;
import android.graphics.Rect;

import app.support.CommonUtils;

import com.google.android.gms.internal.mlkit_vision_text_common.zzbk;
import com.google.android.gms.internal.mlkit_vision_text_common.zzr;
import com.google.android.gms.internal.mlkit_vision_text_common.zzu;
import com.google.android.gms.internal.mlkit_vision_text_common.zzuz;
import com.google.android.gms.internal.mlkit_vision_text_common.zzv;
import com.google.android.gms.internal.mlkit_vision_text_common.zzy;

import java.util.List;

public final class ModelConverter implements zzu {
    public final int mode;
    public final Matrix matrix;

    public ModelConverter(Matrix matrix, int mode) {
        this.mode = mode;
        this.matrix = matrix;
    }

    @Override
    public final Object zza(Object obj) {
        switch (this.mode) {
            case 0:
                zzuz paragraph = (zzuz) obj;
                Matrix matrix = this.matrix;
                return new TextParagraph(paragraph, matrix);
            default:
                zzr recognized = (zzr) obj;
                zzv defaults = R3.b_2.a;
                // Corner points come from CommonUtils.computeRotatedCorners applied to zzb, and
                // the bounding box is derived from those points rather than read separately.
                List cornerPoints = CommonUtils.computeRotatedCorners(recognized.zzb);
                // The text falls back to the empty string, and the language to "und", when zzy.zzb
                // returns true for the raw field.
                String text = zzy.zzb(recognized.zzd) ? "" : recognized.zzd;
                Rect boundingBox = CommonUtils.boundingRectOf(cornerPoints);
                String language = zzy.zzb(recognized.zzf) ? "und" : recognized.zzf;
                float ignoredValue = recognized.zzb.zze;
                zzbk emptyList = zzbk.zzh();
                Matrix matrix2 = this.matrix;
                return new TextBlock(text, boundingBox, cornerPoints, language, matrix2, emptyList);
        }
    }
}
