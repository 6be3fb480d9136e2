package testhost;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.media.Image;

import com.google.android.gms.common.Feature;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.odml.image.MlImage;
import com.google.mlkit.common.sdkinternal.MlKitContext;
import com.google.mlkit.vision.barcode.BarcodeScanner;
import com.google.mlkit.vision.barcode.BarcodeScannerOptions;
import com.google.mlkit.vision.barcode.BarcodeScanning;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.barcode.common.internal.BarcodeSource;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.interfaces.Detector;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.client.result.ParsedResultType;
import com.google.zxing.client.result.ResultParser;
import com.google.zxing.common.HybridBinarizer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stands in for ML Kit's barcode engine, which on a phone is a native Android library
 * (libbarhopper) that the JVM can't load: a shadow of BarcodeScanning.getClient, registered in
 * robolectric.properties. The client is made as ML Kit makes it (its MlKitContext, which the
 * manifest's MlKitInitProvider starts, must exist), and it reads each image with ZXing: the
 * luminance of a YUV frame, NV21 or YV12 bytes, or a bitmap, with the code's text, format, type
 * and corners as ML Kit's Barcode gives them. No code in the image gives an empty list.
 */
@Implements(BarcodeScanning.class)
public class PhoneBarcode {

    @Implementation
    protected static BarcodeScanner getClient() {
        MlKitContext.getInstance();
        return new Scanner();
    }

    @Implementation
    protected static BarcodeScanner getClient(BarcodeScannerOptions options) {
        return getClient();
    }

    /** A barcode scanner over ZXing. */
    static final class Scanner implements BarcodeScanner {
        @Override
        public Task<List<Barcode>> process(InputImage image) {
            LuminanceSource luminance = luminance(image);
            try {
                Result result = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(luminance)));
                return Tasks.forResult(Collections.singletonList(new Barcode(new Found(result))));
            } catch (NotFoundException e) {
                return Tasks.forResult(Collections.emptyList());
            }
        }

        private static LuminanceSource luminance(InputImage image) {
            int width = image.getWidth();
            int height = image.getHeight();
            if (image.getFormat() == InputImage.IMAGE_FORMAT_BITMAP) {
                int[] argb = new int[width * height];
                image.getBitmapInternal().getPixels(argb, 0, width, 0, 0, width, height);
                return new RGBLuminanceSource(width, height, argb);
            }
            // YUV_420_888, NV21 and YV12 all begin with the Y (luminance) plane
            byte[] y = new byte[width * height];
            ByteBuffer plane = image.getFormat() == InputImage.IMAGE_FORMAT_YUV_420_888
                    ? image.getMediaImage().getPlanes()[0].getBuffer().duplicate() : image.getByteBuffer().duplicate();
            int rowStride = image.getFormat() == InputImage.IMAGE_FORMAT_YUV_420_888
                    ? image.getMediaImage().getPlanes()[0].getRowStride() : width;
            for (int row = 0; row < height; row++) {
                plane.position(row * rowStride);
                plane.get(y, row * width, width);
            }
            return new PlanarYUVLuminanceSource(y, width, height, 0, 0, width, height, false);
        }

        @Override public Task<List<Barcode>> process(Bitmap bitmap, int rotation) { return process(InputImage.fromBitmap(bitmap, rotation)); }
        @Override public Task<List<Barcode>> process(Image image, int rotation) { return process(InputImage.fromMediaImage(image, rotation)); }
        @Override public Task<List<Barcode>> process(Image image, int rotation, Matrix matrix) { return process(InputImage.fromMediaImage(image, rotation, matrix)); }
        @Override public Task<List<Barcode>> process(ByteBuffer bytes, int width, int height, int rotation, int format) {
            return process(InputImage.fromByteBuffer(bytes, width, height, rotation, format));
        }
        @Override public Task<List<Barcode>> process(MlImage image) { throw new UnsupportedOperationException("MlImage"); }
        @Override public int getDetectorType() { return Detector.TYPE_BARCODE_SCANNING; }
        @Override public Feature[] getOptionalFeatures() { return new Feature[0]; }
        @Override public void close() {}
    }

    /** One code ZXing read, as ML Kit's engine describes it. */
    static final class Found implements BarcodeSource {
        private final Result result;

        Found(Result result) {
            this.result = result;
        }

        @Override
        public int getFormat() {
            // ML Kit's FORMAT_ constants are named as ZXing's formats (PDF417 without its underscore)
            try {
                return Barcode.class.getField("FORMAT_" + result.getBarcodeFormat().name().replace("PDF_417", "PDF417")).getInt(null);
            } catch (ReflectiveOperationException e) {
                return Barcode.FORMAT_UNKNOWN;
            }
        }

        @Override
        public int getValueType() {
            return ResultParser.parseResult(result).getType() == ParsedResultType.URI ? Barcode.TYPE_URL : Barcode.TYPE_TEXT;
        }

        @Override
        public Barcode.UrlBookmark getUrl() {
            return getValueType() == Barcode.TYPE_URL ? new Barcode.UrlBookmark(null, result.getText()) : null;
        }

        @Override
        public Point[] getCornerPoints() {
            List<Point> corners = new ArrayList<>();
            for (ResultPoint point : result.getResultPoints()) {
                corners.add(new Point(Math.round(point.getX()), Math.round(point.getY())));
            }
            return corners.toArray(new Point[0]);
        }

        @Override
        public Rect getBoundingBox() {
            Rect box = null;
            for (Point corner : getCornerPoints()) {
                if (box == null) {
                    box = new Rect(corner.x, corner.y, corner.x, corner.y);
                }
                box.union(corner.x, corner.y);
            }
            return box;
        }

        @Override public String getRawValue() { return result.getText(); }
        @Override public String getDisplayValue() { return result.getText(); }
        @Override public byte[] getRawBytes() { return result.getRawBytes(); }
        @Override public Barcode.CalendarEvent getCalendarEvent() { return null; }
        @Override public Barcode.ContactInfo getContactInfo() { return null; }
        @Override public Barcode.DriverLicense getDriverLicense() { return null; }
        @Override public Barcode.Email getEmail() { return null; }
        @Override public Barcode.GeoPoint getGeoPoint() { return null; }
        @Override public Barcode.Phone getPhone() { return null; }
        @Override public Barcode.Sms getSms() { return null; }
        @Override public Barcode.WiFi getWifi() { return null; }
    }
}
