package verification;

import app.listeners.FlashCallProduct;

/**
 * Hears that a phone number was verified by one of the auth services.
 */
public interface VerificationCallback {

    void onVerificationCompleted(String phoneNumber, FlashCallProduct product, String verificationId, String sessionId);
}
