/*
 * Checked exception that carries a string code next to its message.
 */
package app.migration;

public final class CodedException extends Exception {
    public final String code;

    public CodedException(String code, String message) {
        super(message);
        this.code = code;
    }
}
