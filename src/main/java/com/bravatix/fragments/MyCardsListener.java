/*
 * Handles taps on the profile card list and pull-to-refresh for ProfileListFragment. A tap stores
 * the chosen profile in CacheManager under its uid and opens the card display screen with that uid
 * and label; refresh asks the fragment to sync its profiles.
 */
package com.bravatix.fragments;

import android.content.Intent;
import android.os.Bundle;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bravatix.models.CardProfile;
import com.bravatix.utils.CacheManager;
import com.eltavik.profiledisplay.CardProfileView;

public final class MyCardsListener implements SwipeRefreshLayout.OnRefreshListener {
    public final ProfileListFragment fragment;

    public MyCardsListener(ProfileListFragment listFragment) {
        this.fragment = listFragment;
    }

    public void onCardClick(int index) {
        fragment.mAnalytics.sendEvent("cards", "my_card_tap", null, null);
        CardProfile cardProfile = (CardProfile) fragment.profileList.get(index);
        CacheManager.getInstance();
        // Cached before launch, keyed by the same uid that goes into the extras.
        CacheManager.put(cardProfile, cardProfile.getUid());
        String cardUid = cardProfile.getUid();
        String cardLabel = cardProfile.getLabel();
        Intent onCardDisplayIntent = new Intent(fragment.mActivity, CardProfileView.class);
        Bundle args = new Bundle();
        args.putString("profile_uid", cardUid);
        args.putString("profile_label", cardLabel);
        onCardDisplayIntent.putExtras(args);
        // Started from the fragment so the result is delivered to the fragment.
        fragment.startActivityForResult(onCardDisplayIntent, 12397);
    }

    @Override
    public void onRefresh() {
        fragment.syncProfiles();
    }
}
