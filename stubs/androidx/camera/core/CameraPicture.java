/*
 * Stand-in for CameraX (androidx.camera), which is not served on Maven Central. A camera device is
 * not rebuilt: the camera sees the picture file named by the system property "camera" (the start
 * command's -Dcamera=<file>, or a test's System.setProperty); without one it sees nothing.
 */
package androidx.camera.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.Image;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.ByteBuffer;

/** What the stand-in's camera sees: one picture file, handed on as a photo or as JPEG frames. */
public final class CameraPicture {
    private CameraPicture() {}

    /** The picture file the camera sees, or null when none is given or it does not exist. */
    public static File file() {
        String path = System.getProperty("camera");
        File file = path == null || path.isEmpty() ? null : new File(path);
        return file != null && file.isFile() ? file : null;
    }

    /** The picture as one camera frame (a JPEG image), or null when the camera sees none. */
    public static ImageProxy frame() {
        File file = file();
        Bitmap picture = null;
        try {
            byte[] bytes = file == null ? null : Files.readAllBytes(file.toPath());
            picture = bytes == null ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IOException e) {
            // an unreadable file is a camera that sees nothing
        }
        if (picture == null) {
            return null;
        }
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.JPEG, 100, jpeg);
        Image image = new JpegImage(jpeg.toByteArray(), picture.getWidth(), picture.getHeight());
        return new ImageProxy() {
            @Override public Image getImage() { return image; }
            @Override public ImageInfo getImageInfo() { return () -> 0; }
            @Override public void close() { image.close(); }
        };
    }

    /** A JPEG frame: its one plane holds the compressed picture, as a camera's JPEG output does. */
    private static final class JpegImage extends Image {
        private final byte[] bytes;
        private final int width;
        private final int height;

        JpegImage(byte[] bytes, int width, int height) {
            this.bytes = bytes;
            this.width = width;
            this.height = height;
        }

        @Override public int getFormat() { return android.graphics.ImageFormat.JPEG; }
        @Override public int getWidth() { return width; }
        @Override public int getHeight() { return height; }
        @Override public long getTimestamp() { return 0; }
        @Override public int getTransform() { return 0; }
        @Override public int getScalingMode() { return 0; }
        @Override public void close() {}

        @Override
        public Plane[] getPlanes() {
            return new Plane[] {new Plane() {
                @Override public int getRowStride() { return 0; }
                @Override public int getPixelStride() { return 0; }
                @Override public ByteBuffer getBuffer() { return ByteBuffer.wrap(bytes); }
            }};
        }
    }
}
