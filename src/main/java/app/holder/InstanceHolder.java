package app.holder;

/**
 * Exposes the shared {@link Instances} instance.
 */
public interface InstanceHolder {
    /**
     * Interface fields are implicitly static final, so every implementer reads the one shared
     * instance.
     */
    Instances instance = Instances.instance;
}
