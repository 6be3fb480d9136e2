package s8;

import r9.N_2;

public interface c_2 {

   /**
    * Nothing here says the check is symmetric, so argument order may matter.
    */
   boolean a(N_2 first, N_2 second);
}
