/*
 * Sets up the business cards list screen with a back-arrow toolbar and attaches a scroll listener
 * to the SuperRecyclerView's inner RecyclerView. That listener keeps an isVisible flag that flips
 * once scrolling against its current state builds up past a small threshold.
 */
package com.bravatix.activities;

import android.os.Bundle;
import androidx.recyclerview.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;

import com.malinskiy.superrecyclerview.SuperRecyclerView;

import net.BravaTix.R;

public class BusinessCardsListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_cards);
        initToolbar();
        try {
            this.getSupportActionBar().setHomeAsUpIndicator(R.drawable.in_ic_back_red);
        } catch(Exception e){
            e.printStackTrace();
        }
        SuperRecyclerView rv_cards = (SuperRecyclerView) findViewById(R.id.super_recycler_view);
        RecyclerView cards = rv_cards.getRecyclerView();
        // The abstract listener has no abstract methods, so an empty anonymous subclass is enough
        // to create it.
        cards.addOnScrollListener(new ScrollDirectionListener() {
                                  }
        );
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                break;
        }
        super.onOptionsItemSelected(item);
        return true;
    }


    /**
     * Adds dy only while scrolling down when visible, or up when hidden, so small reversals do not
     * build up toward a flip.
     */
    public abstract class ScrollDirectionListener extends RecyclerView.OnScrollListener{
        private int scrollDist = 0;
        private boolean isVisible = true;
        private static final int HIDE_THRESHOLD = 20;

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // The check runs before dy is added, so after dy values of 15 and 10 (total 25) the
            // flag turns false on the next call and the count restarts at 0.
            if (scrollDist > HIDE_THRESHOLD && isVisible) {
                isVisible = false;
                scrollDist = 0;
            } else if(scrollDist < -HIDE_THRESHOLD && !isVisible) {
                isVisible = true;
                scrollDist = 0;
            }

            if((isVisible && dy > 0) || (!isVisible && dy < 0)){
                scrollDist += dy;
            }
        }
    }
}
