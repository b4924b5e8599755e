/*
 * Supplies ID tokens from an AuthProvider that arrives later through a ResultListener; the
 * constructor registers storeClient so the provider is cached once delivered. getToken asks the
 * cached provider for a token and routes success and failure through the static helpers.
 * addTokenListener registers a separate result callback that subscribes to token changes and posts
 * each one to the caller's executor.
 */
package app.auth;

import com.google.firebase.auth.GetTokenResult;

import app.authprovider.AuthProvider;
import app.authtoken.TokenResult;
import app.callbacks.ResultListener;
import app.callbacks.ValueProvider;
import app.errors.ApiNotAvailableException;
import app.signin.NoSignedInUserException;
import app.token.TokenSource;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicReference;

public class TokenRetriever implements TokenSource {
    private final ResultListener source;
    /**
     * Stays null until storeClient runs; getToken checks it on every call.
     */
    private final AtomicReference<AuthProvider> client;

    public TokenRetriever(ResultListener resultListener) {
        source = resultListener;
        client = new AtomicReference<>();
        resultListener.onResult(provider -> storeClient(provider));
    }

    /**
     * Public entry point used as the success listener; it only forwards to onTokenSuccess.
     */
    public static void deliverToken(TokenSource.TokenCallback callback, GetTokenResult result) {
        onTokenSuccess(callback, result);
    }

    private void storeClient(ValueProvider provider) {
        client.set((AuthProvider) provider.get());
    }

    // Errors that mean no signed-in user; reported as a null token rather than a failure.
    private static boolean isRecoverable(Exception exc) {
        return (exc instanceof ApiNotAvailableException) || (exc instanceof NoSignedInUserException);
    }

    /**
     * Passes on just the token string taken from the TokenResult.
     */
    private static void notifyTokenChange(TokenSource.TokenListener listener, TokenResult tokenResult) {
        listener.onTokenChange(tokenResult.getToken());
    }

    /**
     * Listeners run on the caller-supplied executor rather than on the thread that raised the
     * change.
     */
    private static void postTokenChange(ExecutorService executorService, TokenSource.TokenListener listener, TokenResult tokenResult) {
        executorService.execute(() -> notifyTokenChange(listener, tokenResult));
    }

    /**
     * Each call adds a new ID-token listener to the provider, so registering twice gives two
     * notifications per change.
     */
    private static void listenForTokens(ExecutorService executorService, TokenSource.TokenListener listener, ValueProvider provider) {
        ((AuthProvider) provider.get()).addIdTokenListener(tokenResult -> postTokenChange(executorService, listener, tokenResult));
    }

    private static void onTokenSuccess(TokenSource.TokenCallback callback, GetTokenResult result) {
        callback.onSuccess(result.getToken());
    }

    /**
     * Any other error reaches the callback only as its message string, which may be null.
     */
    private static void onTokenFailure(TokenSource.TokenCallback callback, Exception exc) {
        if (isRecoverable(exc)) {
            callback.onSuccess(null);
        } else {
            callback.onError(exc.getMessage());
        }
    }

    @Override
    public void getToken(boolean forceRefresh, TokenSource.TokenCallback callback) {
        // A call made before the provider is delivered returns a null token at once instead of
        // waiting.
        AuthProvider authProvider = client.get();
        if (authProvider != null) {
            authProvider.getAccessToken(forceRefresh).addOnSuccessListener(result -> deliverToken(callback, (GetTokenResult) result)).addOnFailureListener(exc -> onTokenFailure(callback, exc));
        } else {
            callback.onSuccess(null);
        }
    }

    @Override
    public void addTokenListener(ExecutorService executorService, TokenSource.TokenListener listener) {
        // Deferred through the source so that the subscription happens only once the provider
        // exists.
        this.source.onResult(provider -> listenForTokens(executorService, listener, provider));
    }
}
