package app.support2;

/**
 * getSetter narrows h_2's return type from e to f_2.
 */
public interface g extends o_2, h_2 {
    f_2 getSetter();
}
