package testhost;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.media.Image;
import android.media.ImageReader;
import android.os.Handler;
import android.os.Looper;
import android.util.Size;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;

import androidx.camera.core.CameraPicture;
import androidx.camera.core.ImageProxy;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplicationPackageManager;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowCameraCaptureSessionImpl;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowCameraDeviceImpl;
import org.robolectric.shadows.ShadowCameraManager;
import org.robolectric.shadows.ShadowImageReader;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowTextureView;
import org.robolectric.shadows.StreamConfigurationMapBuilder;
import org.robolectric.shadows.TotalCaptureResultBuilder;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The phone's camera as Camera2 sees it, which Robolectric lacks (shadows; a start or test names
 * them in its @Config). One back camera that sees the picture file of the system property "camera"
 * (as CameraX's stand-in, {@link CameraPicture}), its sensor turned 90 degrees (the JPEG is the picture
 * turned back by that, as the app's portrait screen shows it upright); a TextureView gets its surface as the renderer
 * gives it on the first frame; a capture session answers each capture (no autofocus or exposure
 * state, so nothing to wait for) and a capture into an ImageReader hands it the picture as a JPEG.
 * The same camera as the older android.hardware.Camera sees it ({@link OldCamera}, with a
 * SurfaceView's surface, {@link Surfaces}), and the phone tells apps it has it ({@link Features}).
 */
public final class PhoneCamera {
    private PhoneCamera() {}

    /** A TextureView's surface: made on the first frame once shown and a listener is set, as the renderer does. */
    @Implements(TextureView.class)
    public static class Screen extends ShadowTextureView {
        @RealObject TextureView view;

        @Implementation
        protected void setSurfaceTextureListener(TextureView.SurfaceTextureListener listener) {
            ReflectionHelpers.setField(view, "mListener", listener);
            view.post(() -> {
                if (listener != null && view.getSurfaceTexture() == null) {
                    SurfaceTexture texture = new SurfaceTexture(false);
                    ReflectionHelpers.setField(view, "mSurface", texture);
                    listener.onSurfaceTextureAvailable(texture, view.getWidth(), view.getHeight());
                }
            });
        }
    }

    /** The phone's one camera: back-facing, sensor turned 90 degrees, 1280x960 output. */
    @Implements(CameraManager.class)
    public static class Device extends ShadowCameraManager {
        @Implementation
        @Override
        protected String[] getCameraIdList() throws CameraAccessException {
            if (super.getCameraIdList().length == 0) {
                CameraCharacteristics back = ShadowCameraCharacteristics.newCameraCharacteristics();
                ShadowCameraCharacteristics lens = Shadow.extract(back);
                lens.set(CameraCharacteristics.LENS_FACING, CameraMetadata.LENS_FACING_BACK);
                lens.set(CameraCharacteristics.SENSOR_ORIENTATION, 90);
                lens.set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP,
                        StreamConfigurationMapBuilder.newBuilder().addOutputSize(new Size(1280, 960)).build());
                addCamera("0", back);
            }
            return super.getCameraIdList();
        }
    }

    /** An open camera: a session asked for with no handler answers on the caller's looper, as a device does. */
    @Implements(className = "android.hardware.camera2.impl.CameraDeviceImpl", isInAndroidSdk = false)
    public static class Lens extends ShadowCameraDeviceImpl {
        @Implementation
        @Override
        protected void createCaptureSession(List<Surface> outputs, CameraCaptureSession.StateCallback callback, Handler handler)
                throws CameraAccessException {
            super.createCaptureSession(outputs, callback, handler != null ? handler : new Handler(Looper.myLooper()));
        }
    }

    /** Each capture completes; one that targets an ImageReader's surface gives that reader an image. */
    @Implements(className = "android.hardware.camera2.impl.CameraCaptureSessionImpl", isInAndroidSdk = false)
    public static class Session extends ShadowCameraCaptureSessionImpl {
        @RealObject CameraCaptureSession session;

        @Implementation
        @Override
        @SuppressWarnings("unchecked")
        protected int capture(CaptureRequest request, CameraCaptureSession.CaptureCallback callback, Handler handler) {
            new Handler(handler != null ? handler.getLooper() : Looper.myLooper()).post(() -> {
                for (Surface target : (Collection<Surface>) ReflectionHelpers.callInstanceMethod(request, "getTargets")) {
                    ImageReader reader = Film.READERS.get(target);
                    if (reader != null) {
                        ReflectionHelpers.callStaticMethod(ImageReader.class, "postEventFromNative",
                                ClassParameter.from(Object.class, new WeakReference<>(reader)));
                    }
                }
                if (callback != null) {
                    callback.onCaptureCompleted(session, request, TotalCaptureResultBuilder.newBuilder().build());
                }
            });
            return 1;
        }
    }

    /** An ImageReader's images are the picture the camera sees (a JPEG), or a screen capture's the screen (PhoneScreen). */
    @Implements(ImageReader.class)
    public static class Film extends ShadowImageReader {
        static final Map<Surface, ImageReader> READERS = new WeakHashMap<>();
        @RealObject ImageReader reader;

        @Implementation
        @Override
        protected Surface nativeGetSurface() {
            Surface surface = super.nativeGetSurface();
            READERS.put(surface, reader);
            return surface;
        }

        @Implementation
        protected Image acquireLatestImage() {
            Image screen = PhoneScreen.frame(reader);   // a screen capture's reader: the phone's screen
            if (screen != null) return screen;
            ImageProxy frame = CameraPicture.frame(android.graphics.ImageFormat.JPEG, -90);   // as the sensor, turned 90 degrees, sees the scene the portrait screen shows
            return frame == null ? null : frame.getImage();
        }
    }
    /** The phone has a back camera with autofocus, as its package manager tells apps. */
    @Implements(className = "android.app.ApplicationPackageManager", isInAndroidSdk = false)
    public static class Features extends ShadowApplicationPackageManager {
        @Implementation
        @Override
        protected boolean hasSystemFeature(String name) {
            return name.equals(android.content.pm.PackageManager.FEATURE_CAMERA) || name.equals(android.content.pm.PackageManager.FEATURE_CAMERA_ANY)
                    || name.equals(android.content.pm.PackageManager.FEATURE_CAMERA_AUTOFOCUS) || super.hasSystemFeature(name);
        }
    }

    /** A SurfaceView's surface: given once the view is attached to its window, as the window manager gives it (created, then its size). */
    @Implements(SurfaceView.class)
    public static class Surfaces extends ShadowSurfaceView {
        @RealObject SurfaceView view;

        @Implementation
        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();
            view.post(() -> {
                FakeSurfaceHolder holder = getFakeSurfaceHolder();
                for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) callback.surfaceCreated(holder);
                holder.emitSurfaceChanged(PixelFormat.OPAQUE, view.getWidth(), view.getHeight());
            });
        }
    }

    /**
     * The back camera through the older android.hardware.Camera: while it previews, each preview
     * frame asked for comes on the main looper about 33 ms later (30 a second), an NV21 frame of the
     * preview size holding the picture the camera sees ({@link CameraPicture}; nothing: a dark frame),
     * turned as its sensor (90 degrees) sees it; a focus asked for succeeds.
     */
    @Implements(android.hardware.Camera.class)
    public static class OldCamera extends ShadowCamera {
        @RealObject android.hardware.Camera camera;
        private android.hardware.Camera.PreviewCallback waiting;
        private static String framed;
        private static byte[] frame;

        @Implementation
        @Override
        protected void setOneShotPreviewCallback(android.hardware.Camera.PreviewCallback callback) {
            super.setOneShotPreviewCallback(callback);
            waiting = callback;
            if (callback == null) return;
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                if (waiting != callback || !isPreviewing() || isReleased()) return;
                waiting = null;
                super.setOneShotPreviewCallback(null);
                android.hardware.Camera.Size size = camera.getParameters().getPreviewSize();
                callback.onPreviewFrame(frame(size.width, size.height), camera);
            }, 33);
        }

        @Implementation
        @Override
        protected void autoFocus(android.hardware.Camera.AutoFocusCallback callback) {
            super.autoFocus(callback);
            new Handler(Looper.getMainLooper()).post(() -> invokeAutoFocusCallback(true, camera));
        }

        /** The picture as an NV21 frame of that size (full-range BT.601, as a camera's): Y for each pixel, then V and U for each 2x2 block. */
        private static synchronized byte[] frame(int width, int height) {
            File file = CameraPicture.file();
            String key = file + " " + width + "x" + height;
            if (key.equals(framed)) return frame;
            byte[] nv21 = new byte[width * height * 3 / 2];
            java.util.Arrays.fill(nv21, width * height, nv21.length, (byte) 128);
            Bitmap picture = null;
            try {
                byte[] bytes = file == null ? null : java.nio.file.Files.readAllBytes(file.toPath());
                picture = bytes == null ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            } catch (java.io.IOException e) {
                // an unreadable file is a camera that sees nothing
            }
            if (picture != null) {
                android.graphics.Matrix turn = new android.graphics.Matrix();
                turn.postRotate(-90);
                picture = Bitmap.createBitmap(picture, 0, 0, picture.getWidth(), picture.getHeight(), turn, true);
                picture = Bitmap.createScaledBitmap(picture, width, height, true);
                int[] argb = new int[width * height];
                picture.getPixels(argb, 0, width, 0, 0, width, height);
                for (int row = 0; row < height; row++) {
                    for (int col = 0; col < width; col++) {
                        int pixel = argb[row * width + col];
                        int r = (pixel >> 16) & 0xff, g = (pixel >> 8) & 0xff, b = pixel & 0xff;
                        nv21[row * width + col] = (byte) Math.round(0.299 * r + 0.587 * g + 0.114 * b);
                        if (row % 2 == 0 && col % 2 == 0) {
                            int block = width * height + (row / 2) * width + col;
                            nv21[block] = (byte) Math.round(128 + 0.5 * r - 0.418688 * g - 0.081312 * b);
                            nv21[block + 1] = (byte) Math.round(128 - 0.168736 * r - 0.331264 * g + 0.5 * b);
                        }
                    }
                }
            }
            framed = key;
            frame = nv21;
            return nv21;
        }
    }
}
