/*
 * Assembles a SessionStore from a clock, a logger, a Service, a RecordStore and a configuration
 * provider, each injected as a provider. get resolves the first four providers on every call, so
 * each call builds a new SessionStore.
 */
package injection;

import clock.Clock;
import di.ValueFactory;
import inject.Provider;

public final class SessionFactory implements ValueFactory {
    private final Provider clockProvider;
    private final Provider loggerProvider;
    private final Provider serviceProvider;
    private final Provider storeProvider;
    private final Provider configProvider;

    public SessionFactory(Provider clockProvider, Provider loggerProvider, Provider serviceProvider, Provider storeProvider, Provider configProvider) {
        this.clockProvider = clockProvider;
        this.loggerProvider = loggerProvider;
        this.serviceProvider = serviceProvider;
        this.storeProvider = storeProvider;
        this.configProvider = configProvider;
    }

    public static SessionFactory create(Provider clockProvider, Provider loggerProvider, Provider serviceProvider, Provider storeProvider, Provider configProvider) {
        return new SessionFactory(clockProvider, loggerProvider, serviceProvider, storeProvider, configProvider);
    }

    /**
     * service and store arrive as Object and are cast here. A provider that yields the wrong type
     * fails with a ClassCastException when the store is built.
     */
    public static SessionStore newSessionFactory(Clock clock, Clock logger, Object service, Object store, Provider config) {
        return new SessionStore(clock, logger, (Service) service, (RecordStore) store, config);
    }

    @Override
    public SessionStore get() {
        // The config provider is handed on unresolved
        return newSessionFactory((Clock) clockProvider.get(),
                (Clock) loggerProvider.get(), serviceProvider.get(), storeProvider.get(), configProvider);
    }
}
