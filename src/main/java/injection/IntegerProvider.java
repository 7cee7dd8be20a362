/*
 * Exposes StoreModule's integer as a value factory with one shared instance.
 */
package injection;

import di.ValueFactory;

public final class IntegerProvider implements ValueFactory {
    public static IntegerProvider getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public static int provideInteger() {
        return StoreModule.provideInteger();
    }

    @Override
    public Integer get() {
        // The int is boxed to Integer for the factory's return.
        return provideInteger();
    }

    /**
     * The holder class is initialized only when getInstance first reads it, so the single instance
     * is created at that point.
     */
    private static abstract class SingletonHolder {
        private static final IntegerProvider INSTANCE = new IntegerProvider();
    }
}
