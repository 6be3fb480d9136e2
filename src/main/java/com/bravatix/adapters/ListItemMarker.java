/*
 * Declares an empty interface that types can implement without gaining any methods.
 */
package com.bravatix.adapters;

public interface ListItemMarker {
}
