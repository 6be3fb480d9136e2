package sa;

import java.io.IOException;

public final class q extends oa.a_2 {

   public final r_2 e;
   public final int f;
   public final long g;


   public q(
      String name, r_2 connection, int streamId, long windowSizeIncrement) {
      super(name, true);
      this.e = connection;
      this.f = streamId;
      this.g = windowSizeIncrement;
   }

   @Override
   public final long a() {
      r_2 connection = this.e;
      try {
         // Sends f and g. An IOException is handed to connection.e, and the task still returns -1.
         connection.L.v(f, this.g);
      } catch (IOException e) {
         connection.e(e);
      }
      return -1L;
   }
}
