/*
 * Function reference bound to a PhotoPresenter; invoking it with a bitmap hands that bitmap to
 * PhotoPresenter.onBitmapPicked and returns Unit. The presenter passes it as the callback for
 * camera captures.
 */
package photo;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.FunctionReferenceImpl;

import android.graphics.Bitmap;

import kotlin.Unit;

final class BitmapUpdateCallback extends FunctionReferenceImpl implements Function1 {
    BitmapUpdateCallback(Object receiver) {
        // Passes arity 1, the receiver and the referenced method's name and signature to the
        // reference base class.
        super(1, receiver, PhotoPresenter.class,
                "updateBitmapInViewModel",
                "updateBitmapInViewModel(Landroid/graphics/Bitmap;)V",
                0);
    }

    @Override
    public Object invoke(Object value) {
        onBitmap((Bitmap)value);
        return Unit.INSTANCE;
    }

    public final void onBitmap(Bitmap bitmap) {
        PhotoPresenter.onBitmapPicked((PhotoPresenter) this.receiver, bitmap);
    }
}
