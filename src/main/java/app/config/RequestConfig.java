/*
 * Describes what a request needs: a context, a storage, a cache and a name; create builds a
 * RequestConfigImpl from the context, two stores and a policy URL.
 */
package app.config;

import android.content.Context;

import app.storage.Storage;

public abstract class RequestConfig {

    public static RequestConfig create(Context context, Storage configStore,
                                       Storage anonsStore, String policyUrl) {
        return new RequestConfigImpl(context, configStore, anonsStore, policyUrl);
    }

    public abstract Context getContext();

    public abstract Storage getStorage();

    public abstract Storage getCache();

    public abstract String getName();

}
