package com.fenvarix;

/**
 * Runs a deferred title update on a {@link NoticeCardView}.
 */
public final class DeferredViewUpdate
        implements Runnable {

  public final int kind;

  public final NoticeCardView updater;

  /**
   * Create an instance of a change to a view. The change
   * will be carried out when {@code run} is called.
   *
   * @param noticeCardView The view to update
   */
  public DeferredViewUpdate(NoticeCardView noticeCardView, int kind) {
    this.kind = kind;
    this.updater = noticeCardView;
  }

  /**
   * Both kinds call updateTitles, so the kind value does not change the result.
   */
  @Override
  public void run() {
      switch (this.kind) {
        case 0:
          this.updater.updateTitles();
          break;

        default:
          this.updater.updateTitles();
          break;
      }
  }
}
