/*
 * Supplies a string that StoreModule derives from an Android Context. The Context is taken from
 * the injected provider on each get call.
 */
package injection;

import android.content.Context;

import di.Checks;
import di.ValueFactory;
import inject.Provider;

public final class ContextStringProvider implements ValueFactory {
    private final Provider provider;

    public ContextStringProvider(Provider provider) {
        this.provider = provider;
    }

    public static ContextStringProvider create(Provider provider) {
        return new ContextStringProvider(provider);
    }

    /**
     * A null string from StoreModule fails here with the given message and is never returned to
     * the caller.
     */
    public static String provideString(Context context) {
        return (String) Checks.checkNotNull(StoreModule.provideString(context), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public String get() {
        return provideString((Context) provider.get());
    }
}
