package s8;

import r9.y_2;

/**
 * Immutable link: each node keeps a y_2 and the next n_2, both fixed at construction.
 */
public final class n_2 {

   public final y_2 a;
   public final n_2 b;

   public n_2(y_2 type, n_2 next) {
      this.a = type;
      this.b = next;
   }
}
