package sa;

import java.io.IOException;

public final class p_2 extends oa.a_2 {

   public final r_2 e;
   public final long f;


   public p_2(String name, r_2 connection, long delayNanos) {
      super(name, true);
      this.e = connection;
      this.f = delayNanos;
   }

   @Override
   public final long a() {
      int errorCode;
      r_2 connection;
      // Counter check and increment happen under one lock on the connection, so concurrent runs
      // cannot both pass the check.
      synchronized (this.e) {
         connection = this.e;
         // If A has fallen behind z, the connection is failed with a null cause and nothing more
         // is sent.
         if (connection.A < connection.z) {
            errorCode = 1;
         } else {
            // z is bumped before sending, still under the lock.
            connection.z++;
            errorCode = 0;
         }
      }
      if (errorCode != 0) {
         connection.e(null);
         return -1L;
      }
      try {
         connection.L.y(1, 0, false);
      } catch (IOException e) {
         connection.e(e);
      }
      // Returns f, in contrast to the -1 returned on failure.
      return this.f;
   }
}
