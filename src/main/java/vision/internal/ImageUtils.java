/*
 * Converts an image object into a d2.c_2 and reports its size in bytes, both by branching on its
 * integer format code f. Code -1 uses the held Bitmap and code 35 the held media Image; other
 * codes make toInputImage throw, while getByteSize returns 0 for codes it does not list.
 */
package vision.internal;

import android.graphics.Bitmap;
import android.media.Image;

import com.google.android.gms.common.internal.J_2;
import com.google.android.gms.common.internal.n_2;

import logging.Logger2;

public final class ImageUtils {
    public static final n_2 logger = new n_2("MLKitImageUtils", "");
    public static final ImageUtils instance = new ImageUtils();

    public static d2.c_2 toInputImage(M3.a_2 input) {
        try {
            int format = input.f;
            if (format == -1) {
                Bitmap value = input.a;
                J_2.h(value);
                return new d2.c_2(value);
            }
            if (format != 17) {
                if (format == 35) {
                    // If input.b is null, a null Image is passed on instead of failing here.
                    Image rawImage = input.b != null ? (Image) input.b.b : null;
                    return new d2.c_2(rawImage);
                }
                if (format == 842094169) {
                    J_2.h(null);
                    throw null;
                }
                // Any code not listed above raises B3.a_2 built from the formatted code and the
                // value 3.
                throw new B3.a_2(Logger2.formatMessage(input.f, "Unsupported image format: "), 3);
            }
            J_2.h(null);
            throw null;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public static int getByteSize(M3.a_2 input) {
        int format = input.f;
        if (format == -1) {
            Bitmap bitmap = input.a;
            J_2.h(bitmap);
            return bitmap.getAllocationByteCount();
        }
        if (format == 17) {
            J_2.h(null);
            throw null;
        }
        if (format == 35) {
            Image.Plane[] planes = input.b();
            J_2.h(planes);
            // First plane's buffer limit times 1.5, so a limit of 307200 gives 460800; the
            // multiply runs first and integer division drops any half byte.
            return planes[0].getBuffer().limit() * 3 / 2;
        }
        if (format == 842094169) {
            J_2.h(null);
            throw null;
        }
        // Codes not listed report 0 bytes rather than throwing.
        return 0;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast lets the original throwable be thrown as-is; the RuntimeException
        // return type only lets callers write throw before the call.
        throw (T) thrown;
    }
}
