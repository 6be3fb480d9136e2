/*
 * Holds a fixed set of scanner settings copied field by field from a ScanOptionsBuilder. These are
 * the gallery-import, auto-capture, crop, filter and OCR switches, a page limit, and an array of
 * result format codes. equals compares every setting and checks the formats by array content;
 * hashCode hashes the same settings.
 */
package scanner;

import java.util.Objects;

import java.util.Arrays;

public final class ScanOptions {

    public final boolean allowGalleryImport;
    public final boolean autoCaptureEnabled;
    public final boolean cropEnabled;
    public final boolean filterEnabled;
    public final boolean ocrEnabled;
    public final int pageLimit;

    static {
        ScanOptionsBuilder builder = new ScanOptionsBuilder ();
        new ScanOptions(builder);
    }

    public final int[] resultFormats;

    /**
     * resultFormats holds the builder's array itself, not a copy. addResultFormat on the builder
     * assigns a new array, so a later call there does not change options that were already built.
     */
    public ScanOptions(ScanOptionsBuilder scanOptionsBuilder) {
        allowGalleryImport = scanOptionsBuilder.allowGalleryImport;
        pageLimit = scanOptionsBuilder.pageLimit;
        resultFormats = scanOptionsBuilder.resultFormats;
        cropEnabled = scanOptionsBuilder.cropEnabled;
        filterEnabled = scanOptionsBuilder.filterEnabled;
        ocrEnabled = scanOptionsBuilder.ocrEnabled;
        autoCaptureEnabled = scanOptionsBuilder.autoCaptureEnabled;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        else if (!(obj instanceof ScanOptions)) {
            return false;
        }
        else {
            ScanOptions scanOptions = (ScanOptions)obj;
            // Example: options built from two fresh default builders are equal, because {101}
            // equals {101} by content even though the arrays are different objects.
            return Objects.equals((Object)null, (Object)null) && allowGalleryImport == scanOptions.allowGalleryImport && pageLimit == scanOptions.pageLimit && Arrays.equals(this.resultFormats, scanOptions.resultFormats) && Objects.equals((Object)null, (Object)null) && cropEnabled == scanOptions.cropEnabled && filterEnabled == scanOptions.filterEnabled && ocrEnabled == scanOptions.ocrEnabled && autoCaptureEnabled == scanOptions.autoCaptureEnabled;
        }
    }

    @Override
    public final int hashCode() {
        // The formats enter as Arrays.hashCode, matching the Arrays.equals test, so equal options
        // always hash alike.
        return Arrays.hashCode(
                new Object[] {
                        null,
                        Integer.valueOf(1),
                        Boolean.TRUE,
                        Boolean.valueOf(this.allowGalleryImport),
                        Integer.valueOf(this.pageLimit),
                        Integer.valueOf(Arrays.hashCode(this.resultFormats)),
                        null,
                        Boolean.valueOf(this.cropEnabled),
                        Boolean.valueOf(this.filterEnabled),
                        Boolean.valueOf(this.ocrEnabled),
                        Boolean.valueOf(this.autoCaptureEnabled)
                }
        );
    }
}
