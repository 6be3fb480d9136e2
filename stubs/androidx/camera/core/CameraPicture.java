/*
 * Stand-in for CameraX (androidx.camera), which is not served on Maven Central. A camera device is
 * not rebuilt: the camera sees the picture file named by the system property "camera" (the start
 * command's -Dcamera=<file>, or a test's System.setProperty); without one it sees nothing.
 */
package androidx.camera.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.media.Image;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.ByteBuffer;

/** What the stand-in's camera sees: one picture file, handed on as a photo or as frames. */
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
        return frame(ImageFormat.JPEG);
    }

    /**
     * The picture as one camera frame in that format (ImageFormat.JPEG or ImageFormat.YUV_420_888),
     * or null when the camera sees none.
     */
    public static ImageProxy frame(int format) {
        return frame(format, 0);
    }

    /** The picture turned by the degrees (clockwise), as a camera sensor mounted turned sees it, as one frame. */
    public static ImageProxy frame(int format, int degrees) {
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
        if (degrees != 0) {
            android.graphics.Matrix turn = new android.graphics.Matrix();
            turn.postRotate(degrees);
            picture = Bitmap.createBitmap(picture, 0, 0, picture.getWidth(), picture.getHeight(), turn, true);
        }
        Image image = new Frame(format, picture);
        return new ImageProxy() {
            @Override public Image getImage() { return image; }
            @Override public ImageInfo getImageInfo() { return () -> 0; }
            @Override public void close() { image.close(); }
        };
    }

    /** A frame: its planes hold the picture as a camera's output of that format does. */
    private static final class Frame extends Image {
        private final int format;
        private final int width;
        private final int height;
        private final Plane[] planes;

        Frame(int format, Bitmap picture) {
            this.format = format;
            width = picture.getWidth();
            height = picture.getHeight();
            int[] argb = new int[width * height];
            picture.getPixels(argb, 0, width, 0, 0, width, height);
            if (format == ImageFormat.JPEG) {
                ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
                picture.compress(Bitmap.CompressFormat.JPEG, 100, jpeg);
                planes = new Plane[] {plane(jpeg.toByteArray(), 0, 0)};
            } else {
                // YUV_420_888 (full-range BT.601, as a camera's JFIF output): Y for each pixel, U and
                // V for each 2x2 block (its top-left pixel)
                int chromaWidth = (width + 1) / 2;
                int chromaHeight = (height + 1) / 2;
                byte[] y = new byte[width * height];
                byte[] u = new byte[chromaWidth * chromaHeight];
                byte[] v = new byte[chromaWidth * chromaHeight];
                for (int row = 0; row < height; row++) {
                    for (int col = 0; col < width; col++) {
                        int pixel = argb[row * width + col];
                        int r = (pixel >> 16) & 0xff, g = (pixel >> 8) & 0xff, b = pixel & 0xff;
                        y[row * width + col] = (byte) Math.round(0.299 * r + 0.587 * g + 0.114 * b);
                        if (row % 2 == 0 && col % 2 == 0) {
                            int block = (row / 2) * chromaWidth + col / 2;
                            u[block] = (byte) Math.round(128 - 0.168736 * r - 0.331264 * g + 0.5 * b);
                            v[block] = (byte) Math.round(128 + 0.5 * r - 0.418688 * g - 0.081312 * b);
                        }
                    }
                }
                planes = new Plane[] {plane(y, 1, width), plane(u, 1, chromaWidth), plane(v, 1, chromaWidth)};
            }
        }

        private static Plane plane(byte[] bytes, int pixelStride, int rowStride) {
            ByteBuffer buffer = ByteBuffer.wrap(bytes);
            return new Plane() {
                @Override public int getRowStride() { return rowStride; }
                @Override public int getPixelStride() { return pixelStride; }
                @Override public ByteBuffer getBuffer() { return buffer; }
            };
        }

        @Override public int getFormat() { return format; }
        @Override public int getWidth() { return width; }
        @Override public int getHeight() { return height; }
        @Override public long getTimestamp() { return 0; }
        @Override public int getTransform() { return 0; }
        @Override public int getScalingMode() { return 0; }
        @Override public void close() {}
        @Override public Plane[] getPlanes() { return planes; }
    }
}
