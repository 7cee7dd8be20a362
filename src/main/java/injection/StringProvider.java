/*
 * Supplies StoreModule's string, which needs no Context, through one shared factory instance.
 */
package injection;

import di.Checks;
import di.ValueFactory;

public final class StringProvider implements ValueFactory {
    public static StringProvider getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * A null string from StoreModule fails here with the given message and is never returned.
     */
    public static String provideString() {
        return (String) Checks.checkNotNull(StoreModule.provideString(), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public String get() {
        return provideString();
    }

    /**
     * Initialized only on the first getInstance call, which creates the single instance.
     */
    private static abstract class SingletonHolder {
        private static final StringProvider INSTANCE = new StringProvider();
    }
}
