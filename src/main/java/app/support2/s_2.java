package app.support2;

public abstract class s_2 {
    /**
     * Maps u_2 ordinals to case numbers: 0→1, 1→2, 2→3.
     */
    public static final int[] $SwitchMap$s8$u_2;

    static {
        // Sized from u_2.values(), so any ordinal past 2 reads 0 instead of throwing.
        int[] mapping = new int[u_2.values().length];
        mapping[0] = 1;
        mapping[1] = 2;
        mapping[2] = 3;
        $SwitchMap$s8$u_2 = mapping;
    }
}
