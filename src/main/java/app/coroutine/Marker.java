/*
 * Declares an empty interface, so implementing it adds no methods at all.
 */
package app.coroutine;

public interface Marker {}
