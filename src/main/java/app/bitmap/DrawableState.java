/*
 * Lets every drawable made from it share one LogFormatter: each newDrawable call, with or without
 * resources, builds a new GifBufferSource over this same state, so all copies see the same frame
 * data.
 */
package app.bitmap;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

public final class DrawableState extends Drawable.ConstantState {

    public final LogFormatter state;

    public DrawableState(LogFormatter logFormatter) {
        this.state = logFormatter;
    }

    @Override
    public final int getChangingConfigurations() {
        // Returning 0 declares that no configuration change requires rebuilding drawables from
        // this state.
        return 0;
    }

    @Override
    public final Drawable newDrawable() {
        return new GifBufferSource(this);
    }

    @Override
    public final Drawable newDrawable(Resources resources) {
        return new GifBufferSource(this);
    }
}
