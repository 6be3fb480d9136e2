/*
 * Base state holding a depth counter and its own helper instance.
 */
package app.text;

public abstract class BaseState {
    public int depth;
    public final  Z7.j_2 helper = new Z7.j_2();
}
