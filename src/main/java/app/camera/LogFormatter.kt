package app.camera

/**
 * The state of looking up where a photo is taken: loading, the location found, or an error.
 */
abstract class LogFormatter
