/*
 * Loads a photo from the path given in the arguments, scales it down toward the screen size and
 * rotates it to its EXIF orientation. It then shows the photo in a CropOverlayView2. When Done is
 * tapped, it writes the overlay's bitmap to a timestamped file in the photo directory and returns
 * that file's Uri to the PhotoCropActivity held by delegate. onCreate decodes the bitmap, and
 * onCreateView builds the overlay once and hands the same view back on later calls, because the
 * instance is retained. onDestroy recycles the source bitmap unless that bitmap was delivered as
 * the result. A photoUri argument with no path passes the existence check but decodes nothing, so
 * sourceBitmap stays null.
 */
package com.bravatix.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import app.pager.CropOverlayView2;
import app.ui.listeners.ViewTouchListener;
import app.videocompression.ErrorLogger;

import com.bravatix.R;
import com.bravatix.activities.ActivityFinishListener;
import com.bravatix.activities.PhotoCropActivity;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;

import ui.DialogUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PhotoCropFragment extends BaseFragment {

    public Bitmap sourceBitmap;
    public BitmapDrawable sourceDrawable;
    /**
     * After the first onCreateView both fields point to the same overlay, and a non-null cropView
     * marks it as already built.
     */
    public CropOverlayView2 cropImageView, cropView;
    public boolean circleCrop;
    /**
     * Its event must be the PhotoCropActivity, which receives the result and is finished;
     * otherwise the casts fail.
     */
    public ActivityFinishListener delegate = null;
    /**
     * keepSource stops onDestroy from recycling a bitmap that was saved as the result;
     * resultDelivered blocks a second Done after a successful save.
     */
    public boolean keepSource = false, resultDelivered = false;

    @Override
    public final void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // Enables the up arrow, which onOptionsItemSelected handles as android.R.id.home
        // (16908332).
        if (this.mActivity instanceof AppCompatActivity) {
            ActionBar actionBar = ((AppCompatActivity) this.mActivity).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setTitle(R.string.choose_square_area_to_crop);
            }
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Bundle arguments = getArguments();
        String str = null;
        setHasOptionsMenu(true);
        // Because the instance is retained, the decoded bitmap and the overlay survive
        // configuration changes, and decoding runs only once.
        setRetainInstance(true);
        Uri uri = null;
        if (arguments != null) {
            str = arguments.getString("photoPath");
            uri = (Uri) arguments.getParcelable("photoUri");
            this.circleCrop = arguments.getBoolean("enable_cropper_circle", false);
        }
        if (str != null || uri != null) {
            // A path that does not exist is rejected; when the path is null and only a Uri was
            // given, this test passes.
            if (str == null || new File(str).exists()) {
                // Screen size in pixels; its longer side is the target used for downsampling
                // below.
                Point point = new Point();
                try {
                    WindowManager windowManager = (WindowManager) this.mActivity.getSystemService("window");
                    if (windowManager != null) {
                        Display defaultDisplay = windowManager.getDefaultDisplay();
                        if (defaultDisplay != null) {
                            defaultDisplay.getSize(point);
                        }
                    }
                } catch (Exception e) {
                    AppLogger.logError("exception raised: " + e.getMessage());
                }
                float max = (float) Math.max(point.x, point.y);
                Bitmap bitmap = null;
                BitmapFactory.Options options = new BitmapFactory.Options();
                // The first decode reads only outWidth and outHeight, without allocating any
                // pixels.
                options.inJustDecodeBounds = true;
                if (str != null) {
                    BitmapFactory.decodeFile(str, options);
                    // Example: a 1080x1920 screen gives max 1920, and a 4000x3000 photo gives
                    // ratios 2.08 and 1.56, so max2 is 2.08 and the int cast makes inSampleSize 2.
                    // Photos no larger than the screen are clamped to 1, meaning no scaling.
                    float max2 = Math.max(((float) options.outWidth) / max, ((float) options.outHeight) / max);
                    if (max2 < 1.0f) {
                        max2 = 1.0f;
                    }
                    options.inJustDecodeBounds = false;
                    options.inSampleSize = (int) max2;
                    Matrix matrix = null;
                    try {
                        // EXIF orientations 3, 6 and 8 map to rotations of 180, 90 and 270
                        // degrees; any other value, including the default 1, leaves an identity
                        // matrix. If reading EXIF throws, matrix stays null.
                        int attributeInt = new ExifInterface(str).getAttributeInt("Orientation", 1);
                        matrix = new Matrix();
                        if (attributeInt != 3) {
                            if (attributeInt != 6) {
                                if (attributeInt == 8) {
                                    matrix.postRotate(270.0f);
                                }
                            } else {
                                matrix.postRotate(90.0f);
                            }
                        } else {
                            matrix.postRotate(180.0f);
                        }
                    } catch (Throwable th) {
                        AppLogger.error("exception raised: " + th.getMessage());
                    }
                    try {
                        // Decodes at the chosen sample size, then replaces the bitmap with a
                        // filtered copy transformed by the matrix.
                        bitmap = BitmapFactory.decodeFile(str, options);
                        if (bitmap != null) {
                            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                        }
                    } catch (Throwable th2) {
                        AppLogger.error("exception raised: " + th2.getMessage());
                        // After any Throwable, including OutOfMemoryError, it decodes again only
                        // if the first decode gave no bitmap, then retries the transform.
                        try {
                            if (bitmap == null) {
                                bitmap = BitmapFactory.decodeFile(str, options);
                            }
                            if (bitmap != null) {
                                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                            }
                        } catch (Throwable th3) {
                            AppLogger.error("exception raised: " + th3.getMessage());
                        }
                    }
                }
                // A null bitmap leaves sourceDrawable null as well; onCreateView still builds the
                // overlay with these null values.
                this.sourceBitmap = bitmap;
                Bitmap bitmap2 = this.sourceBitmap;
                if (bitmap2 == null) {
                    AppLogger.error("image to crop is null");
                    return;
                } else {
                    this.sourceDrawable = new BitmapDrawable(bitmap2);
                    return;
                }
            }
            AppLogger.error("File doesn't exist at path: " + str);
            return;
        }
        AppLogger.error("uri and path are null");
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        MenuItem add = menu.add(0, 1, 0, getString(R.string.done));
        Drawable drawable = ContextCompat.getDrawable(this.mActivity, R.drawable.ic_action_done);
        AppUtils.tintDrawable(drawable, ContextCompat.getColor(this.mActivity, R.color.action_bar_top_portion));
        add.setIcon(drawable);
        add.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        super.onCreateView(layoutInflater, viewGroup, bundle);
        // The overlay is built once per retained instance. On later calls it is detached from its
        // old parent before being returned, because a view can have only one parent.
        CropOverlayView2 cropOverlayView2 = this.cropView;
        if (cropOverlayView2 == null) {
            Activity activity = this.mActivity;
            Bitmap bitmap = this.sourceBitmap;
            BitmapDrawable bitmapDrawable = this.sourceDrawable;
            boolean z = this.circleCrop;
            CropOverlayView2 cropOverlayView22 = new CropOverlayView2(activity);
            cropOverlayView22.borderPaint = null;
            cropOverlayView22.handlePaint = null;
            cropOverlayView22.overlayPaint = null;
            // The overlay's state is assigned field by field here rather than through a
            // constructor; cropRect is created only for circle cropping.
            cropOverlayView22.cropSize = 600.0f;
            cropOverlayView22.cropX = -1.0f;
            cropOverlayView22.cropY = -1.0f;
            cropOverlayView22.handleSize = 0;
            cropOverlayView22.touchX = 0.0f;
            cropOverlayView22.touchY = 0.0f;
            cropOverlayView22.context = activity;
            cropOverlayView22.bitmap = bitmap;
            cropOverlayView22.bitmapDrawable = bitmapDrawable;
            cropOverlayView22.rounded = z;
            if (z) {
                cropOverlayView22.cropRect = new RectF();
            }
            cropOverlayView22.borderPaint = new Paint();
            cropOverlayView22.borderPaint.setColor(cropOverlayView22.getResources().getColor(R.color.camera_overlay_color));
            // The border stroke is 2 dp, converted to pixels for the device's density.
            float strokeWidth = DialogUtils.dpToPx(2, activity);
            cropOverlayView22.borderPaint.setStrokeWidth(strokeWidth);
            cropOverlayView22.borderPaint.setStyle(Paint.Style.STROKE);
            cropOverlayView22.borderPaint.setAntiAlias(true);
            cropOverlayView22.handlePaint = new Paint();
            cropOverlayView22.handlePaint.setColor(cropOverlayView22.getResources().getColor(R.color.button_normal));
            cropOverlayView22.overlayPaint = new Paint();
            cropOverlayView22.overlayPaint.setColor(cropOverlayView22.getResources().getColor(R.color.light_transparent_light));
            cropOverlayView22.setBackgroundColor(cropOverlayView22.getResources().getColor(R.color.white));
            // The overlay handles its own touches through ViewTouchListener in mode 2.
            cropOverlayView22.setOnTouchListener(new ViewTouchListener(cropOverlayView22, 2));
            this.cropImageView = cropOverlayView22;
            CropOverlayView2 cropOverlayView23 = this.cropImageView;
            this.cropView = cropOverlayView23;
            // -1, -1 is MATCH_PARENT in both directions, so the overlay fills its container.
            cropOverlayView23.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        } else {
            ViewGroup parent = (ViewGroup) cropOverlayView2.getParent();
            if (parent != null) {
                AppLogger.error("view is not null, removing");
                parent.removeView(this.cropView);
            }
        }
        return this.cropView;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        this.sourceDrawable = null;
        Bitmap bitmap = this.sourceBitmap;
        // The source bitmap is kept when it was handed back as the cropped result
        if (!(bitmap == null || this.keepSource)) {
            // A recycled bitmap cannot be drawn again, so the field is cleared along with it.
            bitmap.recycle();
            this.sourceBitmap = null;
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        ActivityFinishListener activityFinishListener;
        File file;
        int itemId = menuItem.getItemId();
        // Item 1 is the Done item added in onCreateOptionsMenu. The home arrow finishes the
        // activity with result 0 (RESULT_CANCELED). Every other item is also reported as handled,
        // because the method always returns true.
        if (itemId != 1) {
            if (itemId == 16908332 && (activityFinishListener = this.delegate) != null) {
                ((PhotoCropActivity) activityFinishListener.event).setResult(0);
                ((PhotoCropActivity) activityFinishListener.event).activity.finish();
            }
        } else if (this.delegate == null || this.resultDelivered) {
            // The same log line covers both a missing delegate and a result that was already
            // delivered.
            AppLogger.error("delegate is null");
        } else {
            // This is the overlay's cropped output; if it is sourceBitmap itself, keepSource is
            // set below so that onDestroy does not recycle it.
            Bitmap bitmap = this.cropImageView.getBitmap();
            try {
                // The name has a resolution of one second, so two saves within the same second
                // write to the same file.
                file = new File(AppUtils.getPhotoDirectory(), "Photo_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".jpg");
                if (bitmap == null) {
                    throw new NullPointerException("Bitmap cannot be null");
                }
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                // Encoded in memory as lossless PNG (the quality of 100 has no effect for PNG),
                // then copied into the file in 4 KB chunks; try-with-resources closes the stream
                // even when a write fails.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
                ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(byteArrayOutputStream.toByteArray());
                try (OutputStream output = new FileOutputStream(file)) {
                    byte[] buffer = new byte[4 * 1024];
                    int bytesRead;

                    while ((bytesRead = byteArrayInputStream.read(buffer)) != -1) {
                        output.write(buffer, 0, bytesRead);
                    }

                    output.flush();
                }
            } catch (Exception e) {
                ErrorLogger.logException(e, "photo crop save file exception: ");
                file = null;
            }
            if (file != null) {
                // This is an identity check: the source must survive onDestroy only when the
                // overlay returned that very same bitmap object.
                if (bitmap == this.sourceBitmap) {
                    this.keepSource = true;
                }
                Uri fromFile = Uri.fromFile(file);
                AppLogger.info("PhotoCropLogs Temp file uri: " + fromFile.toString());
                PhotoCropActivity photoCropActivity = (PhotoCropActivity) this.delegate.event;
                Intent intent = new Intent();
                // The caller reads the saved file's Uri from the cropped_image_uri extra.
                intent.putExtra("cropped_image_uri", fromFile);
                photoCropActivity.setResult(Activity.RESULT_OK, intent);
                photoCropActivity.activity.finish();
                // Once set, any further Done tap before the activity closes goes to the logging
                // branch.
                this.resultDelivered = true;
            } else {
                AppLogger.error("PhotoCropLogs file is null, returning");
                PhotoCropActivity photoCropActivity2 = (PhotoCropActivity) this.delegate.event;
                photoCropActivity2.setResult(0);
                photoCropActivity2.activity.finish();
            }
        }
        return true;
    }
}
