/*
 * Stand-in for Firebase Authentication (com.google.firebase:firebase-auth is not on Maven Central
 * here): only the members the app calls. Phone sign-in through Firebase cannot be had, so every
 * verification and sign-in reports failure and no user is ever signed in.
 */
package com.google.firebase.auth;

import com.google.firebase.FirebaseException;

public class PhoneAuthProvider {

    /** Sending a code cannot be had: the callbacks hear at once that verification failed. */
    public static void verifyPhoneNumber(PhoneAuthOptions options) {
        if (options.callbacks != null) {
            options.callbacks.onVerificationFailed(new FirebaseException("Firebase phone verification is not available"));
        }
    }

    public static PhoneAuthCredential getCredential(String verificationId, String smsCode) {
        return new PhoneAuthCredential(verificationId, smsCode);
    }

    public static class ForceResendingToken {
    }

    public abstract static class OnVerificationStateChangedCallbacks {

        public void onCodeSent(String verificationId, ForceResendingToken token) {
        }

        public abstract void onVerificationCompleted(PhoneAuthCredential credential);

        public abstract void onVerificationFailed(FirebaseException e);
    }
}
