/*
 * Implements f_2 with fixed answers: a() returns the boolean given at construction, while b() and
 * c() return null.
 */
package app.mqtt.session;

import jb.d;
import jb.f_2;
import nb.t_2;

public final class ConstantConnectionFlag implements f_2 {

    public final boolean value;

    public ConstantConnectionFlag(boolean value) {
        this.value = value;
    }

    @Override
    public final boolean a() {
        return this.value;
    }

    @Override
    public final d b() {
        return null;
    }

    @Override
    public final t_2 c() {
        return null;
    }
}
