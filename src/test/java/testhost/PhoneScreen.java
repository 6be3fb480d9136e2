package testhost;

import android.accessibilityservice.AccessibilityService;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.IMediaProjection;
import android.media.projection.IMediaProjectionCallback;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;
import android.os.PermissionEnforcer;
import android.os.RemoteException;
import android.provider.Settings;
import android.view.accessibility.AccessibilityManager;

import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAccessibilityManager;

import java.lang.reflect.Method;
import java.nio.ByteBuffer;

/**
 * Test host (not a test): the phone's screen for an app that captures it. The screen shows the
 * picture file of the system property "screen" (the start's -Dscreen=<file>). The system's
 * screen-capture consent, once the user allows it, hands the app a media projection token (as the
 * system's projection service does); while the projection runs, the display it makes fills an
 * RGBA_8888 ImageReader with the screen at the reader's size (PhoneCamera.Film hands the frames
 * out). The accessibility settings, once the user turns the app's declared accessibility service
 * on there, have the system enable it and bind it.
 */
public final class PhoneScreen {
    private PhoneScreen() {}

    /** The projection the user allowed, while it runs (the system's token and the app's callback). */
    private static volatile IMediaProjectionCallback projection;

    /** Whether the start is the system's screen-capture consent (MediaProjectionManager.createScreenCaptureIntent). */
    public static boolean isCaptureConsent(Context context, Intent intent) {
        ComponentName consent = context.getSystemService(MediaProjectionManager.class).createScreenCaptureIntent().getComponent();
        return consent != null && consent.equals(intent.getComponent());
    }

    /** The consent's result data: the projection token the system hands the app. */
    public static Intent consent() {
        Bundle extras = new Bundle();
        extras.putBinder(MediaProjectionManager.EXTRA_MEDIA_PROJECTION, new IMediaProjection.Stub(new PermissionEnforcer() {}) {
            @Override public void start(IMediaProjectionCallback callback) { projection = callback; }
            @Override public void stop() throws RemoteException {
                IMediaProjectionCallback stopped = projection;
                projection = null;
                if (stopped != null) stopped.onStop();
            }
            @Override public boolean canProjectAudio() { return false; }
            @Override public boolean canProjectVideo() { return true; }
            @Override public boolean canProjectSecureVideo() { return false; }
            @Override public int applyVirtualDisplayFlags(int flags) { return flags; }
            @Override public void registerCallback(IMediaProjectionCallback callback) { }
            @Override public void unregisterCallback(IMediaProjectionCallback callback) { }
            @Override public android.app.ActivityOptions.LaunchCookie getLaunchCookie() { return null; }
            @Override public int getTaskId() { return -1; }
            @Override public void setLaunchCookie(android.app.ActivityOptions.LaunchCookie cookie) { }
            @Override public void setTaskId(int id) { }
            @Override public boolean isValid() { return true; }
            @Override public void notifyVirtualDisplayCreated(int displayId) { }
        });
        return new Intent().putExtras(extras);
    }

    /** The screen at that size while a capture runs (the app moved behind it), or null. */
    public static Bitmap captured(int width, int height) {
        String path = System.getProperty("screen");
        if (projection == null || path == null) return null;
        byte[] file;
        try {
            file = java.nio.file.Files.readAllBytes(java.nio.file.Path.of(path));
        } catch (java.io.IOException e) {
            throw new IllegalArgumentException("no screen picture " + path, e);
        }
        return Bitmap.createScaledBitmap(BitmapFactory.decodeByteArray(file, 0, file.length), width, height, true);
    }

    /** The screen as the projection's display gives it to an RGBA_8888 reader, or null (no projection, no picture, another reader). */
    public static Image frame(ImageReader reader) {
        int width = reader.getWidth(), height = reader.getHeight();
        Bitmap screen = reader.getImageFormat() == PixelFormat.RGBA_8888 ? captured(width, height) : null;
        if (screen == null) return null;
        ByteBuffer pixels = ByteBuffer.allocate(width * height * 4);
        screen.copyPixelsToBuffer(pixels);
        pixels.rewind();
        Image.Plane plane = new Image.Plane() {
            @Override public int getRowStride() { return width * 4; }
            @Override public int getPixelStride() { return 4; }
            @Override public ByteBuffer getBuffer() { return pixels; }
        };
        return new Image() {
            @Override public int getFormat() { return PixelFormat.RGBA_8888; }
            @Override public int getWidth() { return width; }
            @Override public int getHeight() { return height; }
            @Override public long getTimestamp() { return System.nanoTime(); }
            @Override public int getTransform() { return 0; }
            @Override public int getScalingMode() { return 0; }
            @Override public Plane[] getPlanes() { return new Plane[]{plane}; }
            @Override public void close() { }
        };
    }

    /** The user turns the app's declared accessibility service on: the system enables it and binds it (onServiceConnected). */
    public static void turnOnAccessibility(Application app) {
        ResolveInfo declared = app.getPackageManager().resolveService(new Intent(AccessibilityService.SERVICE_INTERFACE).setPackage(app.getPackageName()), 0);
        if (declared == null) throw new IllegalStateException("the app declares no accessibility service");
        ComponentName name = new ComponentName(declared.serviceInfo.packageName, declared.serviceInfo.name);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, name.flattenToString());
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        ((ShadowAccessibilityManager) Shadow.extract(app.getSystemService(AccessibilityManager.class))).setEnabled(true);
        try {
            @SuppressWarnings("unchecked")
            AccessibilityService service = Robolectric.buildService((Class<? extends AccessibilityService>) Class.forName(name.getClassName())).create().get();
            Method connected = AccessibilityService.class.getDeclaredMethod("onServiceConnected");
            connected.setAccessible(true);
            connected.invoke(service);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        System.out.println("APPSTART accessibility service " + name.getClassName() + " turned on");
    }
}
