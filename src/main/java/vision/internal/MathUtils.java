package vision.internal;

/**
 * A tab of the activity list header: the grouping (ContactTab, TopicTab) or the reading mode
 * (AllTab, UnreadTab) that the user picked.
 */
public abstract class MathUtils {

    /** Rounds to the nearest int, like Kotlin's roundToInt. */
    public static int roundToInt(float value) {
        if (Float.isNaN(value)) {
            throw new IllegalArgumentException("Cannot round NaN value.");
        }
        return Math.round(value);
    }

    /** The media type of a text like "image/*"; null when it is not one. */
    public static okhttp3.MediaType parseMediaType(String mediaType) {
        return okhttp3.MediaType.parse(mediaType);
    }

    public static okhttp3.MediaType parse(String mediaType) {
        return okhttp3.MediaType.parse(mediaType);
    }

    /** The bitmap turned by the given degrees (width and height are the bitmap's). */
    public static android.graphics.Bitmap rotateBitmap(android.graphics.Bitmap bitmap, int degrees, int width, int height) {
        if (bitmap == null || degrees % 360 == 0) {
            return bitmap;
        }
        android.graphics.Matrix matrix = new android.graphics.Matrix();
        matrix.postRotate(degrees);
        return android.graphics.Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }

    public static void logError(android.content.Context context, String message) {
        android.util.Log.e("BravaTix", String.valueOf(message));
    }

    public static void logException(Throwable throwable) {
        android.util.Log.e("BravaTix", "Exception", throwable);
    }
}
