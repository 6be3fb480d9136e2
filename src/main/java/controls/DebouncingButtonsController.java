package controls;

import com.lansanor.contextrogameeducation.SyteniaGameEducationActivity;

/**
 * The game-education screen's buttons (app.media.upstream.TaskRunnable kind 3 schedules the
 * "remind me tomorrow" reminder from them); target is that screen.
 */
public final class DebouncingButtonsController {
    public final SyteniaGameEducationActivity target;

    public DebouncingButtonsController(SyteniaGameEducationActivity target) {
        this.target = target;
    }
}
