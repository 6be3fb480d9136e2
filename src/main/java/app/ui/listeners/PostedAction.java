/*
 * Runs a deferred action for one of three screens, chosen by kind, using a stored position: it
 * smooth-scrolls a tag list, searches self contacts, or highlights a visible row in a search list.
 * Both short constructors give kind 3 with position 0.
 */
package app.ui.listeners;

import android.view.View;
import android.view.ViewGroup;

import app.dialogs.TagSelectionDialog;

import com.bravatix.fragments.ContactSearchFragment2;
import com.bravatix.fragments.SearchFragment;
import net.BravaTix.R;

// Runnable shared by several screens; kind selects the action run with the stored position.
public final class PostedAction implements Runnable {
    
    /**
     * kind picks the action and the owner type: 1 TagSelectionDialog, 3 ContactSearchFragment2,
     * any other value SearchFragment.
     */
    public final int kind;
    public final Object owner;
    /**
     * Not final, so callers can change it after construction; run uses the value current when it
     * executes.
     */
    public int position;

    public PostedAction(Object owner) {
      this(owner, 0, 3);
    }

    public PostedAction(Object owner, int position, int kind) {
      this.owner = owner;
      this.kind = kind;
      this.position = position;
    }
    
    @Override
    public final void run() {
      switch(kind) {
        case 1:
          ((TagSelectionDialog) owner).tagListView.smoothScrollToPosition(position);
          return;
        case 3:
          ContactSearchFragment2.searchSelfContacts((ContactSearchFragment2) owner, position);
          return;
        default:
          {
            SearchFragment fragment = (SearchFragment) owner;
            fragment.sectionPinner.cancelLongPress();
            ViewGroup list = fragment.sectionPinner;
            int index = this.position;
            // The position is an index among the currently visible children, so if the list shows
            // fewer children, getChildAt returns null and nothing is highlighted.
            View childAt = list.getChildAt(index);
            if (childAt != null) {
              // The adapter position is the first visible position plus the child index: first
              // visible 10 and index 2 give item 12, which rebinds child 2 in place.
              fragment.sectionPinner.getAdapter().getView(fragment.sectionPinner.getFirstVisiblePosition() + index, childAt, fragment.sectionPinner)
                      .setBackgroundResource(R.drawable.contact_row_highlight);
            }
            return;
          }
      }
    }

    public PostedAction(ContactSearchFragment2 $that)
    { super();
      owner = $that;
      kind = 3;
    }
}
