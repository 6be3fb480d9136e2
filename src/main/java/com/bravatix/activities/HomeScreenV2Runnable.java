/*
 * Runs one of four HomeScreenV2 actions chosen by an integer code, so a single Runnable type can
 * be posted for each. Code 0 builds the spaces tab, 1 syncs call logs, 2 launches the
 * required-update flow, and any other value runs the resume redirect check.
 */
package com.bravatix.activities;

public final class HomeScreenV2Runnable implements Runnable {

    public final int action;
    public final HomeScreenV2 screen;

    public HomeScreenV2Runnable(HomeScreenV2 screen, int action){

        this.action = action;
        this.screen = screen;
    }


    @Override
    public final void run() {

        HomeScreenV2 screen = this.screen;
        int action = this.action;
        switch (action) {

            case 0:
                screen.instantiateSpacesTab();
                return;

            case 1:
                screen.syncCallLogsIfActive();
                return;

            case 2:
                screen.launchAppUpdateRequired();
                return;

            default:
                screen.onResumeRedirectCheck();
                return;

        }

    }
}
