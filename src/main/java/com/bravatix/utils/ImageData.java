/*
 * Immutable value holding an image's width and height before and after a change, with equality
 * over all four numbers.
 */
package com.bravatix.utils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class ImageData {
        public final int widthBefore;
        public final int heightBefore;
        public final int widthAfter;
        public final int heightAfter;

        public ImageData(int widthBefore, int heightBefore, int widthAfter, int heightAfter) {
            this.widthBefore = widthBefore;
            this.heightBefore = heightBefore;
            this.widthAfter = widthAfter;
            this.heightAfter = heightAfter;
        }

        @NonNull
        public String toString() {
            // Prints, for example, ImageData(widthBefore=800, heightBefore=600, widthAfter=400,
            // heightAfter=300).
            return new StringBuilder("ImageData(widthBefore=").append(this.widthBefore).append(", heightBefore=").append(this.heightBefore).append(", widthAfter=").append(this.widthAfter).append(", heightAfter=").append(this.heightAfter).append(")").toString();
        }

        /**
         * Two instances are equal only when all four dimensions match, compared in field order.
         */
        public final boolean equals(@Nullable Object o) {
            if (this == o) {
                return true;
            } else if (!(o instanceof ImageData)) {
                return false;
            } else {
                ImageData other = (ImageData)o;
                if (this.widthBefore != other.widthBefore) {
                    return false;
                } else if (this.heightBefore != other.heightBefore) {
                    return false;
                } else if (this.widthAfter != other.widthAfter) {
                    return false;
                } else {
                    return this.heightAfter == other.heightAfter;
                }
            }
        }

        /**
         * Folds the four fields with multiplier 31, consistent with equals: (1, 2, 3, 4) gives
         * 1*31+2=33, then 33*31+3=1026, then 1026*31+4=31810. Large values may overflow int, which
         * only wraps the hash.
         */
        public final int hashCode() {
            int result = this.widthBefore;
            result = result * 31 + this.heightBefore;
            result = result * 31 + this.widthAfter;
            result = result * 31 + this.heightAfter;
            return result;
        }
}
