/*
 * Declares a single callback that hands a PaintResultMapper to its receiver.
 */
package listeners;

import mapping.PaintResultMapper;

public interface ResultListener {
    void onResult(PaintResultMapper resultMapper);
}
