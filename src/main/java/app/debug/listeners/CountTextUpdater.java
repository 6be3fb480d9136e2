/*
 * Runnable that writes three integer counts into three TextViews as decimal text. Each count goes
 * to the view passed just before it in the constructor, and nothing changes on screen until run()
 * is called.
 */
package app.debug.listeners;

import android.widget.TextView;

import com.bravatix.debug.DebugViewActivity;

import java.util.Random;

public final class CountTextUpdater implements Runnable {
    public final TextView firstView;
    public final int firstCount;
    public final TextView secondView;
    public final int secondCount;
    public final TextView thirdView;
    public final int thirdCount;

    public CountTextUpdater(TextView view , int i , TextView textView2,
        int j, TextView textView, int k) {
        this.firstView = view;
        this.firstCount = i;
        this.secondView = textView2;
        this.secondCount = j;
        this.thirdView = textView;
        this.thirdCount = k;
    }

    @Override
    public final void run() {
        Random random = DebugViewActivity.random;
        TextView view = this.firstView;
        // Concatenating with an empty string turns the int into its decimal text, so 42 becomes
        // "42".
        String text = "" + this.firstCount;
        view.setText(text);
        view = this.secondView;
        text = "" + this.secondCount;
        view.setText(text);
        view = this.thirdView;
        text = "" + this.thirdCount;
        view.setText(text);
    }
}
