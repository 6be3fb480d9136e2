/*
 * Thin static wrappers over Android's platform credential request classes. Each factory forwards
 * its arguments to the matching constructor or builder, and the two void setters change the passed
 * builder in place. To get a GetCredentialRequest, a caller creates a builder, adds options with
 * addCredentialOption, optionally sets an origin, and then builds it. warmUp, prepare and
 * initialize have empty bodies.
 */
package app.debug.listeners;

import android.credentials.ClearCredentialStateRequest;
import android.credentials.CreateCredentialRequest;
import android.credentials.CredentialOption;
import android.credentials.GetCredentialRequest;
import android.os.Bundle;

public abstract class CredentialRequestHelper {
    public static void warmUp() {
    }

    public static void prepare() {
    }

    public static ClearCredentialStateRequest newClearCredentialStateRequest(Bundle bundle) {
        return new ClearCredentialStateRequest(bundle);
    }

    public static CreateCredentialRequest.Builder enableAppInfoSharing(CreateCredentialRequest.Builder builder) {
        // Makes the built request send the calling app's info to the credential provider every
        // time, and returns the same builder for chaining.
        return builder.setAlwaysSendAppInfoToProvider(true);
    }

    public static CredentialOption.Builder newCredentialOptionBuilder(String type, Bundle requestData, Bundle candidateQueryData) {
        return new CredentialOption.Builder(type, requestData, candidateQueryData);
    }

    public static GetCredentialRequest.Builder newGetCredentialRequestBuilder(Bundle bundle) {
        return new GetCredentialRequest.Builder(bundle);
    }

    public static void initialize() {
    }

    public static void addCredentialOption(GetCredentialRequest.Builder builder, CredentialOption credentialOption) {
        builder.addCredentialOption(credentialOption);
    }

    public static void setRequestOrigin(GetCredentialRequest.Builder builder, String origin) {
        // The origin is stored on the builder the caller keeps; nothing is returned, so this
        // cannot be chained.
        builder.setOrigin(origin);
    }
}
