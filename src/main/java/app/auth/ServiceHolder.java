/*
 * Immutable pair that holds the executor together with the token listener that is meant to run on
 * it.
 */
package app.auth;

import java.util.concurrent.ExecutorService;

import app.token.TokenSource;

public final class ServiceHolder {
    public final ExecutorService executor;
    public final TokenSource.TokenListener callback;

    public ServiceHolder(ExecutorService executor, TokenSource.TokenListener callback) {
        this.executor = executor;
        this.callback = callback;
    }
}
