package com.bravatix.activities;

/**
 * Runs one HomeScreenV2 step chosen by action; negative values and values above 2 fall through to
 * the resume redirect check.
 */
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
                HomeScreenV2.instantiateSpacesTab(screen);
                return;

            case 1:
                HomeScreenV2.syncCallLogsIfActive(screen);
                return;

            case 2:
                HomeScreenV2.launchAppUpdateRequired(screen);
                return;

            default:
                HomeScreenV2.onResumeRedirectCheck(screen);
                return;

        }

    }
}
