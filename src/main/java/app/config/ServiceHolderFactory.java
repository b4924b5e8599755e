/*
 * Builds a ServiceHolder from a context and two Storage objects supplied by three providers. get
 * queries each provider on every call and creates a new holder, passing the config provider's
 * storage before the store provider's to match the createServiceHolder parameters. The providers
 * must return a Context and Storage objects, or the casts in get throw ClassCastException.
 */
package app.config;

import android.content.Context;

import app.factory.Factory;
import app.inject.Provider;
import app.storage.Storage;

public final class ServiceHolderFactory implements Factory {

    private final Provider contextProvider;

    private final Provider configProvider;

    private final Provider storeProvider;

    public ServiceHolderFactory(Provider contextProvider, Provider configProvider, Provider storeProvider) {
        this.contextProvider = contextProvider;
        this.configProvider = configProvider;
        this.storeProvider = storeProvider;
    }

    public static ServiceHolderFactory create(Provider contextProvider,
                                              Provider configProvider, Provider storeProvider) {
        return new ServiceHolderFactory(contextProvider, configProvider, storeProvider);
    }

    public static ServiceHolder createServiceHolder(Context context, Storage config, Storage store){
        return new ServiceHolder(context, config, store);
    }

    @Override
    public ServiceHolder get() {
        return createServiceHolder( (Context) contextProvider.get(),
                (Storage) configProvider.get(),
                (Storage) storeProvider.get());
    }
}
