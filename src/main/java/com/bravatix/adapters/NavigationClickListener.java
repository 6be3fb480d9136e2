package com.bravatix.adapters;

import android.content.Intent;
import android.view.View;

import com.bravatix.activities.DiscoverActivity;
import com.bravatix.activities.GroupPresetsActivity;
import com.bravatix.activities.NetworkingActivity;

/**
 * kind picks the screen to open: 0 for group presets, 1 for discover, and any other value for
 * networking. Each one starts from the owner's context.
 */
public final class NavigationClickListener implements View.OnClickListener {

    public final int kind;
    public final UserInfoAdapter owner;

    public NavigationClickListener(UserInfoAdapter adapter, int kind) {
        this.kind = kind;
        this.owner = adapter;
    }

    @Override
    public void onClick(View v) {
        switch (this.kind) {
            case 0:
                UserInfoAdapter adapter0 = this.owner;
                adapter0.context.startActivity(new Intent(adapter0.context, GroupPresetsActivity.class));
                break;
            case 1:
                UserInfoAdapter adapter1 = this.owner;
                adapter1.context.startActivity(new Intent(adapter1.context, DiscoverActivity.class));
                break;
            default:
                UserInfoAdapter adapter2 = this.owner;
                adapter2.context.startActivity(new Intent(adapter2.context, NetworkingActivity.class));
        }
    }
}
