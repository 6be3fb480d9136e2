/*
 * Keeps a window of weighted float samples whose total weight stays within maxWeight, trimming the
 * oldest ones first, and reports their weighted median. The list is sorted lazily, into
 * INDEX_COMPARATOR order before adding and into VALUE_COMPARATOR order before querying. Up to five
 * removed sample objects are pooled for reuse.
 */
package app.media.upstream;

import app.callbacks.SampleComparator;

import java.util.ArrayList;
import java.util.Collections;

public final class SlidingPercentile {
public static final SampleComparator INDEX_COMPARATOR = new SampleComparator(2);

public static final SampleComparator VALUE_COMPARATOR = new SampleComparator(3);

private static final int SORT_ORDER_NONE = -1;
private static final int SORT_ORDER_BY_INDEX = 1;
private static final int SORT_ORDER_BY_VALUE = 0;
/**
 * Pool of at most five removed samples; addSample takes from it before allocating a new one.
 */
public final WeightedSample[] recycledSamples;
public final ArrayList<WeightedSample> samples;
/**
 * Increases with each added sample, so indexes follow insertion order.
 */
public int nextSampleIndex;
public int recycledCount;
/**
 * Records the list's current order so each method sorts only when the order must change.
 */
public int sortOrder;
public final int maxWeight;
public int totalWeight;

public SlidingPercentile(int maxWeight) {
    this.maxWeight = maxWeight;
    recycledSamples = new WeightedSample[5];
    samples = new ArrayList<>();
    sortOrder = SORT_ORDER_NONE;
}

public final void addSample(float value, int weight) {
    // The trim loop below takes element 0 as the oldest, so the list is first put in index order.
    if (sortOrder != SORT_ORDER_BY_INDEX) {
        Collections.sort(samples, INDEX_COMPARATOR);
        sortOrder = SORT_ORDER_BY_INDEX;
    }
    WeightedSample newSample;
    if (recycledCount > 0) {
        // The pre-decrement both shrinks the pool and selects its top occupied slot.
        newSample = this.recycledSamples[--recycledCount];
    } else {
        newSample = new WeightedSample();
    }
    newSample.index = nextSampleIndex++;
    newSample.weight = weight;
    newSample.value = value;
    samples.add(newSample);
    totalWeight += weight;
    // Drop or trim the oldest samples until the total weight fits.
    while (totalWeight > maxWeight) {
        int excessWeight = totalWeight - maxWeight;
        WeightedSample oldestSample = samples.get(0);
        // Example: with maxWeight 10 and a total of 13, the excess is 3. An oldest sample of
        // weight 2 is removed, leaving 11. A next sample of weight 4 is then cut to 3, giving a
        // total of 10.
        if (oldestSample.weight <= excessWeight) {
            totalWeight -= oldestSample.weight;
            samples.remove(0);
            // When the pool is full, the removed sample is simply dropped.
            if (recycledCount < 5) {
                recycledSamples[recycledCount++] = oldestSample;
            }
        } else {
            oldestSample.weight -= excessWeight;
            totalWeight -= excessWeight;
        }
    }
}

// Returns the weighted median of the current samples.
public final float getPercentile() {
    if (sortOrder != SORT_ORDER_BY_VALUE) {
        Collections.sort(samples, VALUE_COMPARATOR);
        sortOrder = SORT_ORDER_BY_VALUE;
    }
    // Example: values 10, 20, 30 with weights 1, 2, 3 give a total of 6 and a target of 3. The
    // running sums are 1 and then 3, so 20 is returned.
    float desiredWeight = 0.5F * totalWeight;
    int accumulatedWeight = 0;
    for (int i = 0; i < samples.size(); ++i) {
        WeightedSample sample = samples.get(i);
        accumulatedWeight += sample.weight;
        if (accumulatedWeight >= desiredWeight) {
            return sample.value;
        }
    }
    // With no samples, the result is NaN.
    return samples.isEmpty() ? Float.NaN : ((WeightedSample) androidx.collection.a_2.b(samples, 1)).value;
}
}
