/*
 * RESET and STOP are two separate TrackingMode objects; the class adds no fields, so nothing here
 * tells them apart but identity.
 */
package app.location;

public final class TrackingMode extends LocationEvent {
   public static final TrackingMode RESET = new TrackingMode();
   public static final TrackingMode STOP = new TrackingMode();
}
