/*
 * Holds low, current and high counters and converts them to Limits only when current does not
 * exceed high.
 */
package app.cache;

import app.login.Limits;
import app.util.contract.Preconditions;

public final class CounterState {
    public int high;
    public int low;
    public int current;

    /**
     * Sets only low; current and high stay 0.
     */
    public CounterState(int low) {
        this.low = low;
    }

    public CounterState() {
        this(0, 0, 0);
    }

    public Limits toLimits() {
        Preconditions.checkArgument(this.current <= this.high);
        return new Limits(this);
    }

    public CounterState(int low, int current, int high) {
        this.low = low;
        this.current = current;
        this.high = high;
    }

    public CounterState(int first, int second) {
    }
}
