/*
 * A single shared instance of the base state, created when the class loads.
 */
package app.text;

public final class DefaultState extends BaseState {
    public static final  DefaultState INSTANCE = new DefaultState();
}
