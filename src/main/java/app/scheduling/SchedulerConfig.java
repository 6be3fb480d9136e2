/*
 * Immutable pairing of a clock with per-priority delay bounds, which computeDelay combines into a
 * retry delay.
 */
package app.scheduling;

import app.scheduling.clock.Clock;
import app.scheduling.priority.Priority;

import java.util.Map;

public final class SchedulerConfig {

    public final Clock clock;
    public final Map<Priority, DelayBounds> values;

    public SchedulerConfig(Clock clock, Map<Priority, DelayBounds> values) {
        if (clock == null) {
            throw new NullPointerException("Null clock");
        } else if (values != null) {
            this.clock = clock;
            this.values = values;
        } else {
            throw new NullPointerException("Null values");
        }
    }

    // Exponential backoff with a logarithmic scale, kept between the remaining time and the priority's maximum.
    public final long computeDelay(Priority priority, long jobAgeMs, int attempt) {
        long attemptStartTime = jobAgeMs - this.clock.now();
        // A priority missing from values leaves config null, so reading base throws
        // NullPointerException.
        DelayBounds config = values.get(priority);
        long base = config.base;
        int exponent = attempt - 1;
        long base2 = base > 1 ? base : 2;
        // On the first attempt exponent is 0, log(0) is negative infinity and the ratio is -0.0,
        // so the multiplier is 1 and the delay starts at base; with base 1000 and attempt 3,
        // log(10000)/log(2000) ≈ 1.2117, times 9 times 1000 gives 10905 before clamping.
        double multiplier = Math.max(1.0d, Math.log(10000.0d) / Math.log((double) (base2 * exponent)));
        return Math.min(Math.max((long) (Math.pow(3.0d, (double) exponent) * ((double) base) * multiplier), attemptStartTime), config.max);
    }

    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof SchedulerConfig) {
            SchedulerConfig other = (SchedulerConfig) obj;
            return this.clock.equals(other.clock) && this.values.equals(other.values);
        }
        return false;
    }

    /**
     * Mixes the clock and map hashes with 1000003, matching equals on the same two fields.
     */
    public int hashCode() {
        return ((this.clock.hashCode() ^ 1000003) * 1000003) ^ this.values.hashCode();
    }

    public String toString() {
        return "SchedulerConfig{clock=" + this.clock + ", values=" + this.values + "}";
    }

}
