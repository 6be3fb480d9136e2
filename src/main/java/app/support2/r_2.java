package app.support2;

/**
 * Adds no members beyond d.
 */
public interface r_2 extends d {
}
