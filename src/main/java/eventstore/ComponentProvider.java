/*
 * Produces one of two kinds of object on each get call, chosen by which constructor built the
 * provider. Both kinds read three ValueProviders at call time, so each get builds a fresh object
 * from the providers' current values. Kind 0 builds an ItemClickListener from a Context, a String
 * and an int. Kind 1 builds a CreationContextFactory from a Context and two Clocks.
 */
package eventstore;

import android.content.Context;

import clock.Clock;
import clock.ClockProviders;
import creation.CreationContextFactory;
import factory.ComponentFactory;
import factory.InstanceFactory;
import provider.ValueProvider;

public final class ComponentProvider implements ComponentFactory {

    public final ValueProvider primaryProvider;
    public final ValueProvider secondaryProvider;
    public final ValueProvider contextProvider;

    public final int kind;

    /**
     * An InstanceFactory argument selects this constructor over the ValueProvider one because its
     * parameter type is more specific, giving kind 1 with the two clock providers from
     * ClockProviders.
     */
    public ComponentProvider(InstanceFactory instanceFactory) {
        this.kind = 1;
        this.contextProvider = instanceFactory;
        this.primaryProvider = ClockProviders.primary;
        this.secondaryProvider = ClockProviders.secondary;
    }

    /**
     * Kind 0 takes its String and Integer from the shared providers in EventStoreDefaults.
     */
    public ComponentProvider(ValueProvider valueProvider) {
        this.kind = 0;
        this.contextProvider = valueProvider;
        this.primaryProvider = EventStoreDefaults.stringCache;
        this.secondaryProvider = EventStoreDefaults.listCache;
    }

    @Override
    public Object get() {
        switch (kind) {
            case 0: {
                Context context = (Context) contextProvider.get();
                String stringValue = (String) primaryProvider.get();
                // The Integer is unboxed here, so a null from the provider throws a
                // NullPointerException.
                int intValue = (Integer) secondaryProvider.get();
                return new ItemClickListener(intValue, stringValue, context);
            }
            // Any kind other than 0 takes this branch, and only the two constructors set kind, so
            // here it is always 1.
            default:
                return new CreationContextFactory((Context) contextProvider.get(),
                        (Clock) primaryProvider.get(), (Clock) secondaryProvider.get());
        }
    }

}
