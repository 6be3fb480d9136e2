/*
 * Forwards messages to one of two logging back ends chosen by kind. The public target must be set
 * to the matching type before log2 runs.
 */
package log.iso;

import android.util.Log;

import java.util.logging.Level;
import java.util.logging.Logger;

import common.BitmapDescriptors;

public final class LogBridge extends BitmapDescriptors {
   public Object target;
   public final int kind;

   public LogBridge(int kind) {
      super();
      this.kind = kind;
   }

   // kind 0: target is a tag prefix for android.util.Log; otherwise target is a java.util.logging.Logger
   @Override
   public final void log2(String message) {
      switch (this.kind) {
         case 0:
            // A null target shows up in the message as the prefix "null".
            Log.d("isoparser", new StringBuilder(String.valueOf((String)this.target)).append(":").append(message).toString());
            return;
         default:
            ((Logger)this.target).log(Level.FINE, message);
      }
   }
}
