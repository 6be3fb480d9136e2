package tasks;

import com.bravatix.reminders.ReminderActionService;

/**
 * Background work of a reminder notification's action; kind 0: the reminder was snoozed (by one
 * hour, four hours or else 15 minutes), so its notification goes away until the alarm fires again.
 */
public final class BackgroundTask implements Runnable {
    public final ReminderActionService service;
    public final boolean isDelay1H;
    public final boolean isDelay4H;
    public final int kind;

    public BackgroundTask(ReminderActionService service, boolean isDelay1H, boolean isDelay4H, int kind) {
        this.service = service;
        this.isDelay1H = isDelay1H;
        this.isDelay4H = isDelay4H;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 0) {
            service.dismissNotification();
        }
    }
}
