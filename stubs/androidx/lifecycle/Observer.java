// Stand-in for androidx.lifecycle.Observer (lifecycle-livedata-core, not served by Maven Central):
// the callback that LiveData hands each new value to.
package androidx.lifecycle;

public interface Observer<T> {
    void onChanged(T value);
}
