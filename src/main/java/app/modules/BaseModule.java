/*
 * Defines the shared base for feature modules. The constructor copies the logger from the app
 * context and the other collaborators from the setup object, so a subclass has them before its own
 * constructor body runs. Every lifecycle hook has an empty body, which lets a subclass override
 * only the events it reacts to.
 */
package app.modules;

import android.app.Activity;

import java.util.ArrayList;

public abstract class BaseModule {
    public final AppContext app;
    public final ItemSelectionState logger;
    public final VerificationStateValue settings;
    public final BaseChatViewHolder network;
    /**
     * Unlike the final fields, session, storage, sampler and config can still be reassigned after
     * construction.
     */
    public ContactFeedType session;
    public BaseDialogFragment storage;
    public LoadContactTask sampler;
    public final ItemClickListener reporter;
    public final Logger2 scheduler;
    public FlashCallAction config;

    public BaseModule(AppContext app, ModuleSetup setup) {
        this.app = app;
        this.logger = app.logger;
        this.config = setup.config;
        this.settings = setup.settings;
        this.storage = setup.storage;
        this.network = setup.network;
        this.session = setup.session;
        this.sampler = setup.sampler;
        this.reporter = setup.reporter;
        this.scheduler = setup.scheduler;
    }

    public void onDestroy() {}

    public void onFeatureList(ArrayList arrayList) {}

    public void onForeground(ModuleSetup setup) {}

    public void onActivityStarted(Activity activity, int i) {}

    public void onLevelChanged(int level) {}

    public void clearTraces(ArrayList arrayList) {}

    public void onConfigChanged(ModuleSetup setup) {}
}
