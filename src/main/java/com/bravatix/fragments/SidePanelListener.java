/*
 * Reacts to the contact list's side pane opening and closing. Each event is logged to analytics,
 * and the action bar's home indicator switches between the menu icon when closed and the theme
 * default when open. On opening it also re-applies the checked row. The first time the pane is
 * opened while the fragment is added, it shows a tutorial that points at the create-label view,
 * and a preference flag records that it was shown.
 */
package com.bravatix.fragments;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBar;
import androidx.slidingpanelayout.widget.SlidingPaneLayout;

import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;

import com.bravatix.R;
import com.bravatix.adapters.SidePaneAdapter;

public final class SidePanelListener implements SlidingPaneLayout.PanelSlideListener
{
    public final ContactListFragment owner;

    public SidePanelListener(ContactListFragment f)
    {
        owner = f;
    }

    @Override
    public final void onPanelClosed(View arg0)
    {
        ContactListFragment f = owner;
        f.mAnalytics.sendEvent("cbook_side_panel", "closed", null, null);
        if (f.actionBar != null)
            f.actionBar.setHomeAsUpIndicator(R.drawable.ic_menu_black_24dp);
    }

    @Override
    public final void onPanelOpened(View v)
    {
        ContactListFragment f = this.owner;

        f.mAnalytics.sendEvent("cbook_side_panel", "opened", null, null);

        ActionBar actionBar = f.actionBar;

        if (actionBar != null) {
            actionBar.setShowHideAnimationEnabled(true);
            // Passing null makes the action bar use the theme's default up indicator.
            actionBar.setHomeAsUpIndicator(null);
        }

        // ensure that the side pane has the selected tag
        if (f.sidePaneList.getCheckedItemPosition() != -1) {
            f.sidePaneList.setItemChecked(f.sidePaneList.getCheckedItemPosition(), true);
        }

        // show tutorial
        // 1st time only
        final boolean hasLabelTutorialScanned = f.sortPreferences.prefs
                .getBoolean("com.bravatix.preferences.tutorial.create_tag", false);
        if (!hasLabelTutorialScanned) {
            if (f.isAdded()) {
                // The flag is saved before the showcase is built, so the tutorial is offered at
                // most once even if building it fails.
                f.sortPreferences.setBoolean("com.bravatix.preferences.tutorial.create_tag", true);
                final View v1;
                // Takes the fifth visible child of the list, not the fifth adapter item. Any other
                // adapter type gives a null target.
                v1 = f.sidePaneList.getAdapter() instanceof SidePaneAdapter ?
                        f.sidePaneList.getChildAt(4).findViewById(R.id.create_label_text_view) : null;

                ShowcaseView showcase = new ShowcaseView.Builder(f.mActivity)
                        .setTarget(new ViewTarget(v1))
                        .setContentTitle(f.getString(R.string.title_tutorial_side_pane_create_label))
                        .setStyle(R.style.CustomShowcaseTheme3)
                        .setContentText(f.getString(R.string.tutorial_side_pane_create_label))
                        .singleShot(92L)
                        .build();

                RelativeLayout.LayoutParams params =
                        new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

                // Converts 12 dp to pixels. At density 2.0 the margins are 24 px, and 120 px at
                // the bottom.
                int marginPixels = Float.valueOf(f.getResources().getDisplayMetrics().density * 12).intValue();
                params.setMargins(marginPixels, marginPixels, marginPixels, marginPixels * 5);
                showcase.setButtonPosition(params);
            }
        }
    }

    @Override
    public final void onPanelSlide(View arg, float arg1)
    {
    }
}
