/*
 * Single shared Idle DocumentEvent, created once at class load.
 */
package app.documents;

public final class Idle extends DocumentEvent {
    public static final Idle INSTANCE;

    static {
        Idle instance = new Idle();
        INSTANCE = instance;
    }
}
