package sa;

import java.io.IOException;

public final class k_2 extends oa.a_2 {

   public final r_2 e;
   public final int f;
   public final int g;


   public k_2(String name, r_2 connection, int payload1, int payload2) {
      super(name, true);
      this.e = connection;
      this.f = payload1;
      this.g = payload2;
   }

   @Override
   public final long a() {
      int payload1 = this.f;
      int payload2 = this.g;
      r_2 connection = this.e;
      try {
         // Third argument is true. An IOException goes to connection.e instead of propagating.
         connection.L.y(payload1, payload2, true);
      } catch (IOException e) {
         connection.e(e);
      }
      // Returns -1, unlike p_2, which returns its stored interval.
      return -1L;
   }
}
