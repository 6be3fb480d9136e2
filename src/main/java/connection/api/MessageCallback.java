/*
 * Delivers a single string message to whatever implements it.
 */
package connection.api;

public interface MessageCallback {
    void onMessage(String message);
}
