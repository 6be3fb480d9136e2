package s8;

public abstract class g {

   /**
    * One shared instance, built once when g loads.
    */
   public static final A1.s_2 a = new A1.s_2("KotlinTypeRefiner", 1);

}
