package scanner;

import java.util.Arrays;

public final class ScanOptionsBuilder {
    public boolean allowGalleryImport;
    public boolean autoCaptureEnabled;
    public boolean cropEnabled;

    public int pageLimit;
    public boolean filterEnabled;
    public boolean ocrEnabled;
    public int[] resultFormats;

    public ScanOptionsBuilder() {
        allowGalleryImport = true;
        pageLimit = -1;
        resultFormats = new int[]{101};
        cropEnabled = true;
        filterEnabled = true;
        ocrEnabled = true;
        autoCaptureEnabled = true;
    }

    /**
     * Replaces resultFormats with a copy of formats plus lastFormat at the end; formats added by earlier calls
     * are not carried over. E.g. addResultFormat(7, 3, 5) yields {3, 5, 7}.
     */
    public final void addResultFormat(int lastFormat, int... formats) {
        resultFormats =
                Arrays.copyOf(
                        formats,
                        formats.length
                                + 1); /* fills the new space (i.e. the last element since we resized the array by 1) with the input value. */
        resultFormats[resultFormats.length - 1] = lastFormat;
    }

    /**
     * Turns the four feature flags back on; gallery import, page limit and result formats stay as
     * they are.
     */
    public final void enableDefaults() {
        cropEnabled = true;
        filterEnabled = true;
        ocrEnabled = true;
        autoCaptureEnabled = true;
    }
}
