/*
 * Shows the view model's bitmap in the binding's photo view. The constructor observes the bitmap
 * LiveData for the owner's lifecycle, and each emitted value, null included, is set on the image
 * view through bindBitmap.
 */
package photo;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

import android.graphics.Bitmap;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;

import databinding.PhotoBinding;

import kotlin.Unit;

public final class BitmapBinder {

    public BitmapBinder(LifecycleOwner owner, PhotoViewModel viewModel, PhotoBinding binding) {
        Intrinsics.checkNotNullParameter(owner, "owner");
        Intrinsics.checkNotNullParameter(viewModel, "viewModel");
        Intrinsics.checkNotNullParameter(binding, "binding");

        LiveData bitmapData = viewModel.getBitmapData();
            Function1 callback = new Function1() {
                @Override
                public Object invoke(Object o) {
                    return bindBitmap(binding, (Bitmap) o);
                }
            };
            // ObserverWrapper turns the Kotlin function into an Observer; LiveData delivers values
            // only while the owner is at least started and drops the observer when it is
            // destroyed.
            bitmapData.observe(owner, new ObserverWrapper(callback));
    }

    /**
     * Returns Unit so it can be the Function1 result.
     */
    private static final Unit bindBitmap(PhotoBinding binding, Bitmap bitmap) {
        Intrinsics.checkNotNullParameter(binding, "binding");
        binding.photoView.setImageBitmap(bitmap);
        return Unit.INSTANCE;
    }
}
