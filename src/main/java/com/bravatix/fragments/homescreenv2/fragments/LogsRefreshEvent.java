/*
 * Data-free event that makes the observer reload logs and frequents.
 */
package com.bravatix.fragments.homescreenv2.fragments;

public final class LogsRefreshEvent extends HomeScreenEvent {
    public static final LogsRefreshEvent INSTANCE = new LogsRefreshEvent();
}
