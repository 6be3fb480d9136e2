package app.location

/**
 * A change to the pins of the location map, sent through the view model's state flow.
 */
abstract class LocationEvent
