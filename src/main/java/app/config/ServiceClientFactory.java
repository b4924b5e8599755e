/*
 * Builds a ServiceClient from a context and a ServiceHolder supplied by two providers. get asks
 * both providers again on every call and returns a new client each time, while createServiceClient
 * can also be called directly. The holder provider must yield a ServiceHolder, or the cast throws
 * ClassCastException.
 */
package app.config;

import android.content.Context;

import app.factory.Factory;
import app.inject.Provider;

public final class ServiceClientFactory implements Factory {

    private final Provider contextProvider;

    private final Provider serviceHolderProvider;

    public ServiceClientFactory(Provider contextProvider, Provider serviceHolderProvider) {
        this.contextProvider = contextProvider;
        this.serviceHolderProvider = serviceHolderProvider;
    }

    public static ServiceClientFactory create(Provider contextProvider, Provider serviceHolderProvider) {
        return new ServiceClientFactory(contextProvider, serviceHolderProvider);
    }

    public static ServiceClient createServiceClient(Context context, Object serviceHolder) {
        return new ServiceClient(context, (ServiceHolder) serviceHolder);
    }

    @Override
    public ServiceClient get() {
        return createServiceClient((Context) this.contextProvider.get(), this.serviceHolderProvider.get());
    }
}
