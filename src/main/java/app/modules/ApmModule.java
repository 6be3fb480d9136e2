/*
 * Tracks an activity counter and a one-time app-start flag for performance monitoring, and holds
 * maps of traces and network traces. The constructor starts both maps empty with the counter at
 * zero. Foreground callbacks and activity starts each raise the counter, and only the first
 * activity start sets the app-start flag. Clearing goes through the apm module held on the app
 * context and runs only when the requested feature list names "apm".
 */
package app.modules;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;

public final class ApmModule extends BaseModule {
    /**
     * Set on the first onActivityStarted call and never reset in this class, so the app-start
     * branch runs at most once per instance.
     */
    public boolean appStartTracked;
    public int activityCount;
    public final HashMap traces;
    public final HashMap networkTraces;

    public ApmModule(AppContext app, ModuleSetup setup) {
        super(app, setup);
        logger.getClass();
        ItemSelectionState.debug("[ModuleAPM] Initialising");
        this.traces = new HashMap();
        this.networkTraces = new HashMap();
        this.activityCount = 0;
        this.appStartTracked = false;
        setup.tracker.getClass();
        int mode = AppContext.DEFAULT_MODE;
    }

    @Override
    public final void onForeground(ModuleSetup setup) {
        if (this.app.state.foreground.isForeground()) {
            logger.getClass();
            ItemSelectionState.info("[ModuleAPM] SDK detects that the app is in the foreground. Increasing the activity counter.");
            // The counter rises only when the app-wide foreground state reports foreground;
            // otherwise it is left unchanged.
            this.activityCount++;
        }
        setup.tracker.getClass();
    }

    @Override
    public final void onActivityStarted(Activity activity, int i) {
        AppContext app = this.app;
        StringBuilder sb = new StringBuilder("[Apm] Calling 'onActivityStarted', [");
        sb.append(this.activityCount);
        sb.append("] -> [");
        // The log shows the counter before and after the increment, for example [3] -> [4].
        int i2 = this.activityCount;
        this.activityCount = i2 + 1;
        sb.append(i2 + 1);
        sb.append("]");
        this.logger.getClass();
        ItemSelectionState.info(sb.toString());
        System.currentTimeMillis();
        if (this.appStartTracked) {
            return;
        }
        this.appStartTracked = true;
        app.state.startTracker.getClass();
        this.logger.getClass();
        ItemSelectionState.info("[ModuleAPM] Calling 'recordAppStart', call will be ignored due to app start tracking not being enabled");
    }

    @Override
    public final void clearTraces(ArrayList arrayList) {
        AppContext app = this.app;
        if (arrayList.contains("apm")) {
            ApmModule apmModule = app.apm;
            apmModule.logger.getClass();
            ItemSelectionState.debug("[ModuleAPM] Calling 'clearNetworkTraces'");
            apmModule.networkTraces.clear();
            ApmModule apmModule2 = app.apm;
            apmModule2.logger.getClass();
            ItemSelectionState.info("[ModuleAPM] Calling 'cancelAllTracesInternal'");
            apmModule2.traces.clear();
        }
    }
}
