package sa;

import java.io.IOException;

public abstract class t_2 {

   public static int a(int length, int flags, int padding) throws IOException {
      // flag bit 8 means one byte of the length holds the padding size
      int remaining = (flags & 8) != 0 ? length - 1 : length;
      // Padding may use all remaining bytes but no more. With length 10 and flag bit 8, remaining
      // is 9. Padding 4 returns 5, and padding 10 throws.
      if (padding <= remaining) {
         return remaining - padding;
      }
      throw new IOException(androidx.collection.a_2.f(padding, remaining, "PROTOCOL_ERROR padding ", " > remaining length "));
   }
}
