package s8;

public interface d {

   /**
    * Implicitly public static final, and fixed once d is initialised.
    */
   l_2 a = j_2.b;

}
