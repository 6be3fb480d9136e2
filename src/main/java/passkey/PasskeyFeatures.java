/*
 * Declares four named Feature constants, each built once in the static initializer from a name
 * string and a long value. Three use 1 and the privileged credential listing uses 2.
 */
package passkey;

import features.Feature;

public abstract class PasskeyFeatures {
    public static final Feature authenticatorAvailable;
    public static final Feature browserHybridSignPendingIntent;
    public static final Feature credentialAuthenticatorAvailable;
    public static final Feature privilegedApiListCredentials;

    static {
        credentialAuthenticatorAvailable = new Feature("is_user_verifying_platform_authenticator_available_for_credential", 1L);
        authenticatorAvailable = new Feature("is_user_verifying_platform_authenticator_available", 1L);
        privilegedApiListCredentials = new Feature("privileged_api_list_credentials", 2L);
        browserHybridSignPendingIntent = new Feature("get_browser_hybrid_client_sign_pending_intent", 1L);
    }
}
