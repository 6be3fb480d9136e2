package app.location;

/**
 * Two shared instances of this mode, held as constants.
 */
public final class TrackingMode extends BaseTrackingMode {
   public static final TrackingMode primary = new TrackingMode();
   public static final TrackingMode secondary = new TrackingMode();
}
