/*
 * Stand-in for Firebase Authentication (com.google.firebase:firebase-auth is not on Maven Central
 * here): only the members the app calls. Phone sign-in through Firebase cannot be had, so every
 * verification and sign-in reports failure and no user is ever signed in.
 */
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseException;

public class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    /** Nobody is signed in. */
    public FirebaseUser getCurrentUser() {
        return null;
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        return Tasks.forException(new FirebaseException("Firebase sign-in is not available"));
    }
}
