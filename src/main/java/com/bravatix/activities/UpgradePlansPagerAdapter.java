package com.bravatix.activities;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.bravatix.fragments.PlanDetailsFragment;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One PlanDetailsFragment page per plan of UpgradePlans, with the arguments the fragment reads.
 */
public final class UpgradePlansPagerAdapter extends FragmentStatePagerAdapter {
    public final UpgradePlans plans;

    public UpgradePlansPagerAdapter(UpgradePlans plans, FragmentManager fragmentManager) {
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.plans = plans;
    }

    @Override
    public Fragment getItem(int position) {
        ArrayList<HashMap<String, Object>> allPlans = UpgradePlans.getAllPlans(plans);
        JsonObject response = UpgradePlans.getPlanResponse(plans);
        Bundle args = new Bundle();
        args.putSerializable("upgrade_data", allPlans.get(position));
        args.putSerializable("features", UpgradePlans.getFeatures(plans));
        if (response != null && response.has("payment_auth_code")) {
            args.putSerializable("payment_auth_code", response.get("payment_auth_code").getAsString());
        }
        args.putInt("total_plans_size", allPlans.size());
        args.putInt("fragment_position", position);
        PlanDetailsFragment fragment = new PlanDetailsFragment();
        fragment.setArguments(args);
        fragment.host = UpgradePlans.getPaymentProcessListener(plans);
        return fragment;
    }

    @Override
    public int getCount() {
        ArrayList<HashMap<String, Object>> allPlans = UpgradePlans.getAllPlans(plans);
        return allPlans == null ? 0 : allPlans.size();
    }
}
