/*
 * Immutable pair of loading flags with value equality, hashing and a readable toString.
 */
package com.bravatix.fragments;

public final class UiState {
    public final boolean isLoadingForTheFirstTime;
    public final boolean isLoadingUsers;

    public UiState(boolean isLoadingForTheFirstTime, boolean isLoadingUsers) {
        this.isLoadingForTheFirstTime = isLoadingForTheFirstTime;
        this.isLoadingUsers = isLoadingUsers;
    }

    @Override
    public final int hashCode() {
        // Uses Boolean.hashCode's values, 1231 for true and 1237 for false: (true, false) gives
        // 1231 * 31 + 1237 = 39398.
        return ((isLoadingForTheFirstTime ? 1231 : 1237) * 31) + (isLoadingUsers ? 1231 : 1237);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof UiState)) {
            return false;
        }
        UiState uiState = (UiState) obj;
        return this.isLoadingForTheFirstTime == uiState.isLoadingForTheFirstTime && this.isLoadingUsers == uiState.isLoadingUsers;
    }

    @Override
    public final String toString() {
        return "UiState(isLoadingForTheFirstTime=" + this.isLoadingForTheFirstTime + ", isLoadingUsers=" + this.isLoadingUsers + ')';
    }
}
