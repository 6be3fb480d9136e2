package app.login2;

/**
 * Marks the activity that hosts the sign-in fragments and runs the phone verification for them.
 */
public interface PhoneAuthListener {
}
