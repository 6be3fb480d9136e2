package com.razorpay;

import android.app.Activity;

import org.json.JSONObject;

/**
 * Stand-in for the Razorpay checkout SDK (payment gateway, not served on Maven Central). Payments
 * can't be made here: open() starts no payment, so the plan stays unpaid.
 */
public class Checkout {
    private String publicKey;
    private int image;

    public void setPublicKey(String key) {
        this.publicKey = key;
    }

    public void setImage(int drawableRes) {
        this.image = drawableRes;
    }

    public void open(Activity activity, JSONObject options) {
        // No payment sheet and no result: the purchase never completes.
    }
}
