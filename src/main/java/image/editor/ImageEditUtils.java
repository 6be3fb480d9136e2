/*
 * Static helpers for an image editor. The bitmap transforms each return a new bitmap and leave the
 * source alone: rotation goes through a Matrix, while saturation and tint copy the source into a
 * mutable ARGB_8888 bitmap and draw that copy onto itself through a color-filtered Paint. Other
 * helpers write a bitmap to disk as PNG, convert dp to pixels, store an int in the editor's
 * private preferences, and color an icon and its label together. No state is shared between calls
 * apart from the constant palette.
 */
package image.editor;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public abstract class ImageEditUtils {
   /**
    * Twenty colors as #RRGGBB strings in a fixed order.
    */
   public static final String[] colorPalette = new String[]{"#FF0000", "#0000FF", "#FFFF00", "#00FF00", "#800080", "#FFA500", "#000000", "#FFFFFF", "#808080", "#20B2AA", "#FF69B4", "#0047AB", "#98FF98", "#DAA520", "#FF7F50", "#E6E6FA", "#808000", "#D2691E", "#87CEEB", "#FFDAB9"};

   /**
    * Rotating a 100x50 bitmap by 90 gives a 50x100 result; other angles enlarge the output to the
    * rotated bounding box, and filtering smooths the edges.
    */
   public static Bitmap rotateBitmap(Bitmap source, float angle) {
      Matrix matrix = new Matrix();
      matrix.postRotate(angle);

      try {
         Bitmap return_bitmap = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
         return return_bitmap;
      } catch (OutOfMemoryError e) {
         e.printStackTrace();
         // Callers must handle a null return when memory runs out.
         return null;
      }
   }

   public static Bitmap adjustSaturation(Bitmap source, float adjustment) {
      ColorMatrix colorMatrix = new ColorMatrix();
      // A saturation of 0 gives grayscale and 1 leaves colors unchanged.
      colorMatrix.setSaturation(adjustment);
      ColorMatrixColorFilter colorMatrixColorFilter = new ColorMatrixColorFilter(colorMatrix);
      Paint paint = new Paint();
      paint.setColorFilter(colorMatrixColorFilter);
      // The copy is mutable so a Canvas can draw on it, and the source bitmap is not changed.
      Bitmap newBitmap = source.copy(Bitmap.Config.ARGB_8888, true);
      Canvas canvas = new Canvas(newBitmap);
      canvas.drawBitmap(newBitmap, 0.0F, 0.0F, paint);
      return newBitmap;
   }

   public static boolean saveBitmapToFile(Bitmap bitmap, String filePath) {
      File originalFile = new File(filePath);
      // The result of delete is not checked; the stream below overwrites the file anyway.
      if (originalFile.exists()) {
         originalFile.delete();
      }

      try {
         FileOutputStream out = new FileOutputStream(originalFile);
         // PNG is lossless, so the quality value of 90 has no effect on the output.
         bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
         out.flush();
         out.close();
         return true;
      } catch (FileNotFoundException e) {
         e.printStackTrace();
         return false;
      } catch (IOException e) {
         e.printStackTrace();
         return false;
      }
   }

   public static int dpToPx(int dp, Context context) {
      // For example, 24 dp at density 2.0 gives 48 px, rounded to the nearest pixel.
      float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Float.valueOf(String.valueOf(dp)), context.getResources().getDisplayMetrics());
      return Math.round(px);
   }

   public static void saveIntPreference(int lastVal, String key, Context context) {
      // apply() writes to disk asynchronously.
      SharedPreferences sharedPreferences = context.getSharedPreferences("img_editor_shared_pref", Context.MODE_PRIVATE);
      SharedPreferences.Editor editor = sharedPreferences.edit();
      editor.putInt(key, lastVal);
      editor.apply();
   }

   public static Bitmap applyTint(Bitmap source, float tintValue) {
      // Identity matrix with tintValue added to the red, green and blue offsets: with tintValue
      // 50, a pixel (100,100,100) becomes (150,150,150), each channel clamped at 255, and alpha is
      // kept.
      float[] matrixValues = new float[]{
         1.0F, 0.0F, 0.0F, 0.0F, tintValue, 
         0.0F, 1.0F, 0.0F, 0.0F, tintValue, 
         0.0F, 0.0F, 1.0F, 0.0F, tintValue, 
         0.0F, 0.0F, 0.0F, 1.0F, 0.0F
      };
      ColorMatrix colorMatrix = new ColorMatrix();
      colorMatrix.setSaturation(0.0F);
      // set replaces every entry, so the filter applied is exactly matrixValues.
      colorMatrix.set(matrixValues);
      ColorMatrixColorFilter colorMatrixColorFilter = new ColorMatrixColorFilter(colorMatrix);
      Paint paint = new Paint();
      paint.setColorFilter(colorMatrixColorFilter);
      Bitmap newBitmap = source.copy(Bitmap.Config.ARGB_8888, true);
      Canvas canvas = new Canvas(newBitmap);
      canvas.drawBitmap(newBitmap, 0.0F, 0.0F, paint);
      return newBitmap;
   }

   public static void tintViewWithColor(Context context, ImageView imageView, TextView textView, int color) {
      // color is a color resource id; the same resolved value tints the icon and the text.
      int colorTint = ContextCompat.getColor(context, color);
      ImageViewCompat.setImageTintList(imageView, ColorStateList.valueOf(colorTint));
      textView.setTextColor(colorTint);
   }
}
