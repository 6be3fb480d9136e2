/*
 * Stand-in for the Facebook SDK's login button (com.facebook.widget.LoginButton): only the members
 * the app calls. A tap asks the active session (made when there is none) to sign in with the read
 * permissions set here; without Facebook that fails at once and the session's callbacks hear it.
 * No user info is ever fetched.
 */
package com.facebook.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import java.util.ArrayList;
import java.util.List;

import social.FacebookLoginRequest;
import social.FacebookSession;
import social.SessionStatusCallback;

public class LoginButton extends Button {
    /** Request code of the sign-in activity. */
    public static final int DEFAULT_REQUEST_CODE = 64206;

    /** What the button signs in with. */
    public static class LoginButtonProperties {
        public List<String> permissions = new ArrayList<>();
        public SessionStatusCallback sessionStatusCallback;
    }

    public final LoginButtonProperties properties = new LoginButtonProperties();
    public Object userInfoChangedCallback;

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setButtonText();
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                FacebookSession session = FacebookSession.getActiveSession();
                if (session == null) {
                    session = new FacebookSession(getContext(), null);
                    FacebookSession.setActiveSession(session);
                }
                FacebookLoginRequest request = new FacebookLoginRequest(null);
                request.permissions = properties.permissions;
                request.callback = properties.sessionStatusCallback;
                session.open(request, 1);
            }
        });
    }

    public void setReadPermissions(List<String> permissions) {
        properties.permissions = permissions;
    }

    public void setUserInfoChangedCallback(Object callback) {
        userInfoChangedCallback = callback;
    }

    /** Shows "Log out" for an open active session, else "Log in with Facebook". */
    public void setButtonText() {
        FacebookSession session = FacebookSession.getActiveSession();
        setText(session != null && session.isOpened() ? "Log out" : "Log in with Facebook");
    }

    /** The user of an open session would be fetched here; no session opens without Facebook. */
    public void fetchUserInfo() {
    }
}
