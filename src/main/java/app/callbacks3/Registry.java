/*
 * Holds one static, raw-typed HashMap that any code can reach through Registry.cache.
 */
package app.callbacks3;

import java.util.HashMap;

public abstract class Registry {
  public static final HashMap cache = new HashMap();
}
