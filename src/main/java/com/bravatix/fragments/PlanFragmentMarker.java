package com.bravatix.fragments;

/**
 * Marker interface for generic plan fragment.
 */
public interface PlanFragmentMarker {
}
