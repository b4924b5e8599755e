/*
 * Adapts a Kotlin Function1 to a LiveData Observer, passing each changed value to that function.
 * Equality and hash code depend only on the wrapped function, so two adapters around the same
 * function count as the same observer.
 */
package app.ads;

import androidx.lifecycle.Observer;

import kotlin.Function;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionAdapter;
import kotlin.jvm.internal.Intrinsics;

final class LambdaObserver implements Observer, FunctionAdapter {
    private final Function1 function;

    LambdaObserver(Function1 function) {
        Intrinsics.checkNotNullParameter(function, "function");
        this.function = function;
    }

    @Override
    public final Function getFunctionDelegate() {
        return function;
    }

    @Override
    public final void onChanged(Object value) {
        function.invoke(value);
    }

    @Override
    public final boolean equals(Object obj) {
        // Any Observer that is also a FunctionAdapter with an equal delegate is equal, whatever
        // its class.
        return obj instanceof Observer && obj instanceof FunctionAdapter && Intrinsics.areEqual(getFunctionDelegate(), ((FunctionAdapter) obj).getFunctionDelegate());
    }

    @Override
    public final int hashCode() {
        return getFunctionDelegate().hashCode();
    }
}
