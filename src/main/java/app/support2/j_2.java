package app.support2;

/**
 * Adds no members beyond b_2.
 */
public interface j_2 extends b_2 {
}
