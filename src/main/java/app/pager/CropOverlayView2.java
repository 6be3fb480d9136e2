/*
 * Shows a bitmap scaled to fit inside the view and centered, darkens everything outside a square
 * crop box, and draws the box's outline plus four corner handles. onLayout works out the displayed
 * image size and its offsets, then either places a new crop box or rescales the old one. onDraw
 * paints from those fields, and getBitmap converts the box back to bitmap pixels. The paints,
 * cropRect, context, bitmap and bitmapDrawable are read but never assigned here, so the caller
 * sets them before layout and drawing.
 */
package app.pager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.widget.FrameLayout;

import com.bravatix.utils.AppLogger;

import ui.DialogUtils;

public final class CropOverlayView2 extends FrameLayout {

    public Context context;

    /**
     * Crop box top-left corner and side length in view pixels; onLayout treats cropX and cropY
     * both equal to -1 as a request to place a new box.
     */
    public float cropX;
    public float cropY;
    public float cropSize;
    /**
     * Offset and size of the drawn image inside the view, filled in by onLayout.
     */
    public int offsetX = 0, offsetY = 0;
    public int displayWidth = 0;
    public int displayHeight = 0;
    public Paint overlayPaint;
    public Paint borderPaint;
    public Paint handlePaint;
    public int handleSize;
    public int viewWidth;
    public int viewHeight;
    public Bitmap bitmap;
    public BitmapDrawable bitmapDrawable;
    public RectF cropRect;
    public float touchX = 0;
    public float touchY = 0;
    public boolean rounded = false;

    /**
     * Maps the crop box from view pixels to bitmap pixels by removing the offset, dividing by the
     * displayed size and multiplying by the bitmap size. It returns a square copy of that region,
     * or null if both creation attempts fail.
     */
    public Bitmap getBitmap(){

       /*
        example : A 1500 x 1500 bitmap is the image set in center crop overlay, then
               (cropX - offsetX) / displayWidth * bitmap.getWidth()
               ((350 - 0) / 1500) * 1500 = 350
               ((350 - 0) / 1500) * bitmap.getHeight() = 350
        */

        int finalX = (int) (((cropX - offsetX) / displayWidth) * bitmap.getWidth());
        int finalY = (int) (((cropY - offsetY) / displayHeight) * bitmap.getHeight());

        //final width and height of the cropped bitmap
        int width = (int) ((cropSize/displayWidth) * bitmap.getWidth());

        // keep the square crop inside the bitmap
        if (finalX + width > bitmap.getWidth())
            width = bitmap.getWidth() - finalX;

        // The height clamp reuses width so the copy stays square; e.g. finalY 900 with width 400
        // on a 1200-pixel-high bitmap gives 300, and finalX 1800 with width 400 on a 2000-wide
        // bitmap had already given 200.
        if (finalY + width > bitmap.getHeight())
            width = bitmap.getHeight() - finalY;

        try {
            // Width serves as both dimensions because the box is square; the side is scaled by
            // displayWidth alone, which roughly matches the height scale because the image keeps
            // its aspect ratio.
            return Bitmap.createBitmap(bitmap, finalX, finalY, width, width);
        }catch (Throwable t){
            String errorMsg = "exception raised: "+t.getMessage();
            AppLogger.e(errorMsg);
            // Retry once after requesting a garbage collection.
            System.gc();
            try{
                return Bitmap.createBitmap(bitmap, finalX, finalY, width, width);
            }catch (Throwable t1){
                String errorMsg1 = "exception raised: "+t1.getMessage();
                AppLogger.e(errorMsg1);
            }
        }

        // Reached only when both attempts threw.
        return null;
    }

    public CropOverlayView2(Context context) {
        super(context);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        // The image is drawn into the display rectangle found by onLayout.
        if(bitmapDrawable != null){
            bitmapDrawable.setBounds(offsetX, offsetY, offsetX+displayWidth, offsetY+displayHeight);
            bitmapDrawable.draw(canvas);
        }

        //dark areas
        canvas.drawRect(offsetX, offsetY, offsetX+displayWidth, cropY, overlayPaint);
        // With the band above the box, these three rectangles cover the left and right of the box
        // and the band below it, darkening the whole image area except the box.
        canvas.drawRect(offsetX, cropY, cropX, cropY+cropSize, overlayPaint);
        canvas.drawRect(cropX+cropSize, cropY, offsetX+displayWidth, cropY+cropSize, overlayPaint);
        canvas.drawRect(offsetX, cropY+cropSize, offsetX+displayWidth, offsetY+displayHeight, overlayPaint);

        //crop box
        if(rounded){
            // Rounded mode writes into cropRect, so cropRect must be non-null whenever rounded is
            // true.
            cropRect.left = cropX;
            cropRect.top = cropY;
            cropRect.right = cropX+cropSize;
            cropRect.bottom = cropY+cropSize;
            canvas.drawRoundRect(cropRect, cropSize, cropSize, borderPaint);
        }else{
            canvas.drawRect(cropX, cropY, cropX+cropSize, cropY+cropSize, borderPaint);
        }


        //handle
        int handleSize = DialogUtils.dpToPx(7, context);
        // Each handle is a square 14 dp across, centered on a corner; the half-size is recomputed
        // from 7 dp on every draw instead of being read from the handleSize field.
        canvas.drawRect(cropX-handleSize, cropY-handleSize, cropX+handleSize, cropY+handleSize, handlePaint);
        canvas.drawRect(cropX+cropSize-handleSize, cropY-handleSize, cropX+cropSize+handleSize, cropY+handleSize, handlePaint);
        canvas.drawRect(cropX-handleSize, cropY+cropSize-handleSize, cropX+handleSize, cropY+cropSize+handleSize, handlePaint);
        canvas.drawRect(cropX+cropSize-handleSize, cropY+cropSize-handleSize, cropX+cropSize+handleSize, cropY+cropSize+handleSize, handlePaint);
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Layout with zero width or height, or with no bitmap yet, returns here and leaves all
        // crop state untouched.
        this.viewWidth = right-left;
        this.viewHeight = bottom-top;
        if(viewWidth == 0 || viewHeight == 0){
            return;
        }

        if(bitmap == null){
            return;
        }

        //display size
        float lastCropXRatio = (cropX-offsetX)/displayWidth;
        // The ratios use the previous display size before it changes, so the box keeps its
        // relative place and size when the view is resized; e.g. cropX 300 with offsetX 100 on a
        // 1000-wide display gives 0.2.
        float lastCropYRatio = (cropY-offsetY)/displayHeight;
        float lastCropSizeRatio = cropSize/displayWidth;
        float w = (float)bitmap.getWidth();
        float h = (float)bitmap.getHeight();
        float wf = (float)viewWidth/w;
        float hf = (float)viewHeight/h;
        // Fits the image inside the view while keeping its aspect ratio, with the smaller scale
        // winning; for a 1080x1920 view and a 2000x1000 bitmap, wf is 0.54 and hf 1.92, so
        // displayWidth is 1080 and displayHeight ceil(540) = 540.
        if(wf > hf){
            this.displayHeight = viewHeight;
            this.displayWidth = (int)Math.ceil(w*hf);
        }else{
            this.displayWidth = viewWidth;
            this.displayHeight = (int)Math.ceil(h*wf);
        }

        //offset
        this.offsetX = (viewWidth-displayWidth)/2;
        // Centers the image; in that example offsetX is 0 and offsetY is (1920-540)/2 = 690.
        this.offsetY = (viewHeight-displayHeight)/2;

        //Reset crop box position
        if(cropX == -1 && cropY == -1){
            // A new box takes the image's shorter side and is centered along the longer one; in
            // the example cropSize is 540, cropX (1080-540)/2 = 270 and cropY 690.
            if(displayWidth > displayHeight){
                cropX = (viewWidth - displayHeight)/2;
                cropY = offsetY;
                cropSize = displayHeight;
            }else{
                cropX = offsetX;
                cropY = (viewHeight - displayWidth)/2;
                cropSize = displayWidth;
            }

        }else{
            // With the 0.2 ratio and a new 800-wide display at offset 50, cropX becomes 0.2*800+50
            // = 210.
            cropX = lastCropXRatio*displayWidth+offsetX;
            cropY = lastCropYRatio*displayHeight+offsetY;
            cropSize = lastCropSizeRatio*displayWidth;
        }

        // Requests a redraw so onDraw uses the new geometry.
        invalidate();
    }

}
