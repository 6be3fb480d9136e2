/*
 * Builds components on request from a container; the kind chosen at construction picks what is
 * built, and the qualifier is passed along. Kind 0 assembles a HeartbeatController from container
 * lookups. Every other kind hands off to FirebaseMessagingRegistrar.a with the same qualifier and
 * container.
 */
package app.device;

import J2.u_2;

import android.content.Context;

import com.google.firebase.messaging.FirebaseMessagingRegistrar;

import java.util.concurrent.Executor;

public final class ComponentFactory implements J2.f_2 {
    public final int kind;
    public final u_2 qualifier;

    public ComponentFactory(u_2 qualifier, int i) {
        this.kind = i;
        this.qualifier = qualifier;
    }

    @Override
    public final Object x(f7.e container) {
        switch (this.kind) {
            case 0:
                return new HeartbeatController((Context) container.b(Context.class),
                        ((D2.h_2) container.b(D2.h_2.class)).f(), container.H(HeartbeatsSource.class),
                        container.d(s3.b_2.class), (Executor) container.a(this.qualifier));
            default:
                return FirebaseMessagingRegistrar.a(this.qualifier, container);
        }
    }
}
