/*
 * Callback with one completion and one error notification, neither taking arguments.
 */
package com.bravatix.utils;

public interface ReportLogListener {

    void onComplete3();

    void onError();
}
