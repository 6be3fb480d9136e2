package app.debug.listeners;

import com.bravatix.debug.DebugViewActivity;

/**
 * The debug screen's settings dialogs (backend domain) keep their screen here; DialogActionListener
 * action 1 writes the setting through it.
 */
public final class DebugSettingsHolder {
    public final DebugViewActivity activity;

    public DebugSettingsHolder(DebugViewActivity activity) {
        this.activity = activity;
    }
}
