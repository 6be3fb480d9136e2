package app.holder;

/**
 * Holds global instances.
 *
 * @see InstanceHolder
 */
public final class Instances {

    /**
     * Created once when the class loads, and every holder shares this object.
     */
    public static final Instances instance = new Instances();
    public static final LiveDataObserver listener = new LiveDataObserver();

}
