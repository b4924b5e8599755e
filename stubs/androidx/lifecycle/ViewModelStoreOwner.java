// Stand-in for androidx.lifecycle.ViewModelStoreOwner (lifecycle-viewmodel, not served by Maven
// Central): anything that owns a ViewModelStore.
package androidx.lifecycle;

public interface ViewModelStoreOwner {
    ViewModelStore getViewModelStore();
}
