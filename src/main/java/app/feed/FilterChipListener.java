/*
 * Click listener for feed filter chips that flips a LabelHolder between two settings, based on the
 * adapter's current state. Indices 0 and 1 toggle the mode between topic and contact. Index 2 and
 * the default toggle the read mode between all and unread. Every branch clears isMeasured before
 * making its change.
 */
package app.feed;

import android.view.View;

public final class FilterChipListener
implements View.OnClickListener {
    public final int index;
    public final LabelHolder dialog;
    public final InfoActivitiesAdapter state;

    public FilterChipListener(LabelHolder labelHolder, InfoActivitiesAdapter infoActivitiesAdapter, int index) {
        this.index = index;
        this.dialog = labelHolder;
        this.state = infoActivitiesAdapter;
    }

    public final void onClick(View view) {
        switch (this.index) {
            default: {
                LabelHolder labelHolder = this.dialog;
                labelHolder.isMeasured = false;
                // Default index: a BaseFragment read mode switches to all, and any other read mode
                // switches to unread.
                if (this.state.readingMode instanceof BaseFragment) {
                    labelHolder.setReadMode(AllTab.INSTANCE, "all");
                    return;
                }
                labelHolder.setReadMode(UnreadTab.INSTANCE, "un_read");
                return;
            }
            case 2: {
                LabelHolder labelHolder = this.dialog;
                labelHolder.isMeasured = false;
                // Index 2 uses a different test: an ActivityCallback2 read mode switches to
                // unread, and anything else switches to all.
                if (this.state.readingMode instanceof ActivityCallback2) {
                    labelHolder.setReadMode(UnreadTab.INSTANCE, "un_read");
                    return;
                }
                labelHolder.setReadMode(AllTab.INSTANCE, "all");
                return;
            }
            case 1: {
                LabelHolder labelHolder = this.dialog;
                labelHolder.isMeasured = false;
                // Index 1: a PersonFeedMode switches to topic, otherwise to contact. A new tab
                // object is created on each click.
                if (this.state.mode instanceof PersonFeedMode) {
                    labelHolder.setMode(new TopicTab(), "topic");
                    return;
                }
                labelHolder.setMode(new ContactTab(), "contact");
                return;
            }
            case 0: 
        }
        LabelHolder labelHolder = this.dialog;
        labelHolder.isMeasured = false;
        // Index 0 falls out of the switch to here: a GroupFeedMode switches to contact, otherwise
        // to topic.
        if (this.state.mode instanceof GroupFeedMode) {
            labelHolder.setMode(new ContactTab(), "contact");
            return;
        }
        labelHolder.setMode(new TopicTab(), "topic");
    }
}
