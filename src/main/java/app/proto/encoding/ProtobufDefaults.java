/*
 * Gives implementers of b_2 one shared a_2 built with the argument 2.
 */
package app.proto.encoding;

import c3.b_2;
import d3.a_2;

public abstract class ProtobufDefaults implements b_2 {

    public static final a_2 DEFAULT_ENCODER = new a_2(2);
}
