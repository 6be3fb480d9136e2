/*
 * Forwards both constructor arguments to s_2 unchanged and adds jb.e without any new members.
 */
package app.mqtt.session;

import app.mqtt.session.d;
import app.mqtt.session.s_2;

import jb.c_2;

public final class ClientConnectionListener extends s_2 implements jb.e {

    public ClientConnectionListener(d obj, c_2 connectionOptions) {
        super(obj, connectionOptions);
    }
}
