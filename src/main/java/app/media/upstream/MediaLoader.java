/*
 * Holds the single worker thread that runs load tasks, the current task and any fatal error, plus
 * two shared error-action constants.
 */
package app.media.upstream;

import util.NamedThreadFactory;
import util.PlatformUtil;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class MediaLoader {

  /**
   * The two actions differ only in their first argument, 2 versus 3.
   */
  public static final LoadErrorAction RETRY_ACTION = new LoadErrorAction(2, -9223372036854775807L);
  public static final LoadErrorAction DONT_RETRY_ACTION = new LoadErrorAction(3, -9223372036854775807L);
  public final ExecutorService executor;
  public LoadTask loadTask;
  public IOException fatalError;

  public MediaLoader() {
    int sdkInt = PlatformUtil.sdkInt;
    // One worker thread, so submitted loads run one at a time in submission order.
    executor = Executors.newSingleThreadExecutor(new NamedThreadFactory("ExoPlayer:Loader:ProgressiveMediaPeriod"));
  }
}
