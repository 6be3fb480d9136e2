package app.support2;

public abstract class y_2 {
    public static final int[] $SwitchMap$s8$u_2;

    static {
        // Like s_2 with the first two swapped: ordinal 1→1, 0→2, 2→3.
        int[] mapping = new int[u_2.values().length];
        mapping[1] = 1;
        mapping[0] = 2;
        mapping[2] = 3;
        $SwitchMap$s8$u_2 = mapping;
    }
}
