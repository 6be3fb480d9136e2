package app.modules;

/**
 * What one change detection pass over an account found: the raw contacts that are new, those
 * that changed, and the time spent linking them (ms).
 */
public final class AdapterContext {
    public final int newCount;
    public final int changedCount;
    public final long linkingTime;

    public AdapterContext(int newCount, int changedCount, long linkingTime) {
        this.newCount = newCount;
        this.changedCount = changedCount;
        this.linkingTime = linkingTime;
    }
}
