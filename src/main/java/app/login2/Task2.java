/*
 * Declares a single callback method, execute(), that takes no arguments and returns nothing.
 */
package app.login2;

public interface Task2 {
    void execute();
}
