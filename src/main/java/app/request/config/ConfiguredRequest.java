/*
 * Adds nothing to E8.l_2: all six constructor arguments are passed to it unchanged and in order.
 */
package app.request.config;

import B8.P_2;

public final class ConfiguredRequest extends E8.l_2 {
    public ConfiguredRequest(B8.f_2 classDescriptor, B8.j_2 requestOptions, C8.i requestSource, boolean flag, int value, P_2 protoSources) {
        super(classDescriptor, requestOptions, requestSource, flag, value, protoSources);
    }
}
