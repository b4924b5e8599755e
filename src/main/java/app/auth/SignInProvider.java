/*
 * Implements TokenSource on top of a ResultListener that hands out a ValueProvider. The
 * constructor registers onSourceReady for that result, and getToken reads the shared ready
 * reference. Each addTokenListener call registers attachListener with the caller's executor and
 * listener.
 */
package app.auth;

import app.callbacks.ResultListener;
import app.callbacks.ValueProvider;
import app.token.TokenSource;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicReference;

public class SignInProvider implements TokenSource {
    private final ResultListener source;
    /**
     * Shared between the result callback and getToken: getToken reads it, and onSourceReady resets
     * it to null.
     */
    private final AtomicReference ready;

    public SignInProvider(ResultListener resultListener) {
        source = resultListener;
        ready = new AtomicReference<>();
        // Registering in the constructor means onSourceReady runs as soon as the source delivers
        // its provider, with no separate start call.
        resultListener.onResult(provider -> onSourceReady(provider));
    }

    private void onSourceReady(ValueProvider provider) {
        AtomicReference atomicReference;
        atomicReference = ready;
        android.support.v4.media.a_2.a(provider.get());
        atomicReference.set(null);
    }

    @Override
    public void getToken(boolean forceRefresh, TokenSource.TokenCallback callback) {
        AtomicReference atomicReference;
        atomicReference = ready;
        android.support.v4.media.a_2.a(atomicReference.get());
        // Completes with a null token whatever forceRefresh is.
        callback.onSuccess(null);
    }

    private static void attachListener(ExecutorService executorService, TokenSource.TokenListener listener, ValueProvider provider) {
        android.support.v4.media.a_2.a(provider.get());
        new ServiceHolder(executorService, listener);
        throw null;
    }

    @Override
    public void addTokenListener(ExecutorService executorService, TokenSource.TokenListener listener) {
        // Every call adds another result callback to the same source.
        this.source.onResult(provider -> attachListener(executorService, listener, provider));
    }
}
