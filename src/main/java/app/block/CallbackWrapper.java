/*
 * Adapts a Kotlin Function1 to a LiveData Observer by passing each value straight to the function.
 * Equality and hashing go by the wrapped function, so two wrappers of the same function count as
 * the same observer in equality-based lookups.
 */
package app.block;

import androidx.lifecycle.Observer;

import kotlin.Function;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionAdapter;
import kotlin.jvm.internal.Intrinsics;

final class CallbackWrapper implements Observer, FunctionAdapter {
   private final Function1 callback;

   CallbackWrapper(Function1 callback) {
      Intrinsics.checkNotNullParameter(callback, "callback");
      this.callback = callback;
   }

   @Override
   public final Function getFunctionDelegate() {
      return this.callback;
   }

   @Override
   public final void onChanged(Object value) {
      this.callback.invoke(value);
   }

   @Override
   public final boolean equals(Object other) {
      boolean same;
      // Only another Observer that is also a FunctionAdapter can be equal; its delegate is then
      // compared with this one's.
      if (other instanceof Observer && other instanceof FunctionAdapter) {
         same = Intrinsics.areEqual(this.getFunctionDelegate(), ((FunctionAdapter)other).getFunctionDelegate());
      } else {
         same = false;
      }

      return same;
   }

   @Override
   public final int hashCode() {
      return this.getFunctionDelegate().hashCode();
   }
}
