/*
 * Holds a reference to a LoginWithMobile activity in one final field and does nothing else.
 */
package com.bravatix.activities;

public final class LoginWithMobileHolder {

    public final LoginWithMobile activity;

    public LoginWithMobileHolder(LoginWithMobile activity) {
        this.activity = activity;
    }

}
