/*
 * Callback interface that receives an Android Bundle through its single handleBundle method.
 */
package vision.callbacks;

import android.os.Bundle;

public interface BundleListener {
    void handleBundle(Bundle bundle);
}
