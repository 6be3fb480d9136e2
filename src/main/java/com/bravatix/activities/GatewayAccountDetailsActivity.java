/*
 * onCreate only inflates activity_gateway_account_details; no data or listeners are bound here.
 */
package com.bravatix.activities;

import android.os.Bundle;

/**
 * To show gateway account details
 */
public class GatewayAccountDetailsActivity extends BaseActivity2 {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gateway_account_details);
    }

}
