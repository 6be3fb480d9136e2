/*
 * DocumentEvent carrying one performRefresh flag, compared by value: two events are equal exactly
 * when their flags match.
 */
package app.documents;

public final class OnCreateFolderSuccess extends DocumentEvent {
    public final boolean performRefresh;

    public OnCreateFolderSuccess(boolean performRefresh) {
        this.performRefresh = performRefresh;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof OnCreateFolderSuccess)) {
            return false;
        } else {
            OnCreateFolderSuccess success = (OnCreateFolderSuccess) other;
            return this.performRefresh == success.performRefresh;
        }
    }

    @Override
    public final int hashCode() {
        // Same values as Boolean.hashCode, 1231 for true and 1237 for false, so equal events
        // always hash alike.
        return this.performRefresh ? 1231 : 1237;
    }

    @Override
    public final String toString() {
        return "OnCreateFolderSuccess(performRefresh=" + this.performRefresh + ")";
    }
}
