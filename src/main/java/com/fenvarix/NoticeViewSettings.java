package com.fenvarix;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Settings for a {@link NoticeCardView}: device height, partial visibility and full mode.
 */
public final class NoticeViewSettings {

    /**
     * Represents the current device height.
     */
    public final int deviceHeight;

    /**
     * True if partially visible need to set.
     */
    public final boolean partiallyVisible;

    /**
     * To store if whether to show in full mode.
     */
    public final boolean fullMode;

    /**
     * Constructor to initialize {@link NoticeViewSettings} object with the maximum device height
     * and without partial visibility.
     *
     * @param fullMode represent whether full mode should be there.
     * @param defaultsMask when bit 4 is set, full mode falls back to {@code false}.
     */
    public NoticeViewSettings(boolean fullMode, int defaultsMask) {
        // A mask containing the value 4 forces fullMode to false. For example, a mask of 6 gives
        // false, while a mask of 3 keeps the argument.
        boolean isFullMode = (defaultsMask & 4) != 0 ? false : fullMode;
        // This constructor always yields the maximum height and no partial visibility.
        this.deviceHeight = Integer.MAX_VALUE;
        this.partiallyVisible = false;
        this.fullMode = isFullMode;
    }

    @Override
    public int hashCode() {
        // Uses the same three fields as equals; 1231 and 1237 are the standard Boolean hash
        // values. deviceHeight * 31 wraps on overflow: MAX_VALUE * 31 gives 2147483617. This stays
        // consistent with equals.
        return ((this.deviceHeight * 31) +
                (this.partiallyVisible ? 1231 : 1237)) * 31 + (this.fullMode ? 1231 : 1237);
    }

    @NonNull
    @Override
    public String toString() {
        // The labels setPartiallyVisible and isFullMode differ from the field names.
        return "NoticeViewSettings(deviceHeight=" + this.deviceHeight+ ", setPartiallyVisible=" + this.partiallyVisible + ", isFullMode=" + this.fullMode + ")";
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof NoticeViewSettings)) {
            return false;
        }
        NoticeViewSettings noticeViewSettings = (NoticeViewSettings) obj;

        return  this.deviceHeight == noticeViewSettings.deviceHeight  &&
                this.partiallyVisible == noticeViewSettings.partiallyVisible &&
                this.fullMode == noticeViewSettings.fullMode;
    }

}
