/*
 * Supplies the Service from StoreModule through one shared factory instance.
 */
package injection;

import di.Checks;
import di.ValueFactory;

public final class ServiceProvider implements ValueFactory {
    public static ServiceProvider getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public static Service provideService() {
        // A null Service from StoreModule fails here with the given message and is never returned.
        return (Service) Checks.checkNotNull(StoreModule.provideService(), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public Service get() {
        return provideService();
    }

    private static abstract class SingletonHolder {
        private static final ServiceProvider INSTANCE = new ServiceProvider();
    }
}
