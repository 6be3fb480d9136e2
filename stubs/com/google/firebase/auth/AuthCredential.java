/*
 * Stand-in for Firebase Authentication (com.google.firebase:firebase-auth is not on Maven Central
 * here): only the members the app calls. Phone sign-in through Firebase cannot be had, so every
 * verification and sign-in reports failure and no user is ever signed in.
 */
package com.google.firebase.auth;

public abstract class AuthCredential {
}
