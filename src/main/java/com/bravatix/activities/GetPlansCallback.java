package com.bravatix.activities;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Hands the answer of the plans request (BravaTixApiClient.getPlans) back to UpgradePlans.
 */
public final class GetPlansCallback implements Callback<Response> {
    public final UpgradePlans plans;

    public GetPlansCallback(UpgradePlans plans) {
        this.plans = plans;
    }

    @Override
    public void success(Response response, Response ignored) {
        UpgradePlans.onPlansLoaded(plans, response);
    }

    @Override
    public void failure(RetrofitError error) {
        UpgradePlans.onPlansFailed(plans, error);
    }
}
