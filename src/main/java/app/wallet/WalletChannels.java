/*
 * Holds a fixed table of wallet channel entries, each pairing a name string with a long of 1 or 2
 * through c_2.
 */
package app.wallet;

import R1.c_2;

public abstract class WalletChannels {
    public static final c_2[] channels = {new c_2("wallet", 1L), new c_2("wallet_biometric_auth_keys", 1L), new c_2("wallet_payment_dynamic_update", 2L), new c_2("wallet_1p_initialize_buyflow", 1L), new c_2("wallet_warm_up_ui_process", 1L), new c_2("wallet_get_setup_wizard_intent", 2L)};
}
