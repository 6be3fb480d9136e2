/*
 * Resumes a suspended call into MqttService.c by saving the resumed value and calling c again with
 * itself as the continuation.
 */
package app.mqtt.session;

import app.coroutines.support.a_2;

import info.mqtt.android.service.MqttService;

import kotlin.coroutines.Continuation;

public final class MqttServiceContinuation extends e8.c_2 {

    public Object result;
    public int label;
    public final MqttService service;

    public MqttServiceContinuation(MqttService service, Continuation continuation) {
        super(continuation);
        this.service = service;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sets the top bit of label and leaves the other bits unchanged: a label of 1 becomes 1 |
        // 0x80000000, which reads as -2147483647.
        this.label |= Integer.MIN_VALUE;
        // This method reports whatever c returns, a value or a suspension.
        return this.service.c(null, this);
    }
}
