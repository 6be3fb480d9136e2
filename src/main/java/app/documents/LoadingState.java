/*
 * Immutable pair of loading flags compared by value: two states are equal exactly when both flags
 * match.
 */
package app.documents;

public final class LoadingState {
    public final boolean isLoading;
    public final boolean isLoadingMore;

    public LoadingState(boolean isLoading, boolean isLoadingMore) {
        this.isLoading = isLoading;
        this.isLoadingMore = isLoadingMore;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof LoadingState)) {
            return false;
        } else {
            LoadingState state = (LoadingState) other;
            return this.isLoading == state.isLoading ? this.isLoadingMore == state.isLoadingMore : false;
        }
    }

    @Override
    public final int hashCode() {
        // 1231 and 1237 are Boolean's hash codes for true and false; for example (true, false)
        // gives 1231 * 31 + 1237 = 39398.
        return (this.isLoading ? 1231 : 1237) * 31 + (this.isLoadingMore ? 1231 : 1237);
    }

    @Override
    public final String toString() {
        return "LoadingState(isLoading=" + this.isLoading + ", isLoadingMore=" + this.isLoadingMore + ")";
    }
}
