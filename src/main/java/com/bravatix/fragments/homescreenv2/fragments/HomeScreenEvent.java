/*
 * Abstract base with no members, for events that HomeScreenObserver tells apart by type.
 */
package com.bravatix.fragments.homescreenv2.fragments;

public abstract class HomeScreenEvent {
}
