/*
 * Function reference bound to a PhotoPresenter; invoking it with a bitmap passes it to
 * PhotoPresenter.onBitmapPicked and returns Unit. The presenter passes it as the callback for
 * gallery picks.
 */
package photo;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.FunctionReferenceImpl;

import android.graphics.Bitmap;

import kotlin.Unit;

final class BitmapUpdateFromLibraryCallback extends FunctionReferenceImpl implements Function1 {
    BitmapUpdateFromLibraryCallback(Object receiver) {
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

    /**
     * The receiver field holds the presenter given to the constructor.
     */
    public final void onBitmap(Bitmap bitmap) {
        PhotoPresenter.onBitmapPicked((PhotoPresenter) this.receiver, bitmap);
    }
}
