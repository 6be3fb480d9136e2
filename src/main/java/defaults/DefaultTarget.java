package defaults;

/**
 * The target of a callback object built without one (e.g. ChatFragmentAction()); it carries no
 * data.
 */
public final class DefaultTarget {

    public static final DefaultTarget INSTANCE = new DefaultTarget();

    private DefaultTarget() {
    }
}
