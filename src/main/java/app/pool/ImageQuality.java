package app.pool;

/**
 * The quality the image picker sends pictures at; value is the name recorded in analytics.
 * The order matters: PickerResultTask maps the ordinal to the document's compress type.
 */
public enum ImageQuality {
    MEDIUM("medium"),
    HIGH("high"),
    BEST("best"),
    ORIG("original");

    public final String value;

    ImageQuality(String value) {
        this.value = value;
    }
}
