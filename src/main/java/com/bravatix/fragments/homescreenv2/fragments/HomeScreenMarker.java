/*
 * Empty interface with no methods, usable only as a type tag.
 */
package com.bravatix.fragments.homescreenv2.fragments;

public interface HomeScreenMarker {
}
