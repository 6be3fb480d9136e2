package testhost;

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
import android.view.TextureView;

import androidx.camera.core.CameraPicture;
import androidx.camera.core.ImageProxy;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCameraCaptureSessionImpl;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowCameraDeviceImpl;
import org.robolectric.shadows.ShadowCameraManager;
import org.robolectric.shadows.ShadowImageReader;
import org.robolectric.shadows.ShadowTextureView;
import org.robolectric.shadows.StreamConfigurationMapBuilder;
import org.robolectric.shadows.TotalCaptureResultBuilder;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.lang.ref.WeakReference;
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
}
