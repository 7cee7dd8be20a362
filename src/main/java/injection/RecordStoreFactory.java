/*
 * Builds a RecordStore from a Context, a name and a size, each taken from its own injected
 * provider.
 */
package injection;

import android.content.Context;

import di.ValueFactory;
import inject.Provider;

public final class RecordStoreFactory implements ValueFactory {
    private final Provider contextProvider;
    private final Provider nameProvider;
    private final Provider sizeProvider;

    public RecordStoreFactory(Provider contextProvider, Provider nameProvider, Provider sizeProvider) {
        this.contextProvider = contextProvider;
        this.nameProvider = nameProvider;
        this.sizeProvider = sizeProvider;
    }

    public static RecordStoreFactory create(Provider contextProvider, Provider nameProvider, Provider sizeProvider) {
        return new RecordStoreFactory(contextProvider, nameProvider, sizeProvider);
    }

    public static RecordStore newRecordStore(Context context, String name, int size) {
        return new RecordStore(context, name, size);
    }

    @Override
    public RecordStore get() {
        // All three providers are read on every get, so each call returns a new RecordStore. A
        // null size throws a NullPointerException when the Integer is unboxed to int.
        return newRecordStore((Context) contextProvider.get(), (String) nameProvider.get(), (Integer) sizeProvider.get());
    }
}
