/*
 * A ViewModel with no state of its own; onCleared only runs the base class cleanup.
 */
package app.location;

import androidx.lifecycle.ViewModel;

public final class LocationViewModel extends ViewModel {
    @Override // androidx.lifecycle.ViewModel
    public final void onCleared() {
        super.onCleared();
    }
}
