/*
 * Exposes the LiveData the photo screen reads and writes: the bitmap, a has-photo flag and a
 * read-only added flag.
 */
package photo;

import android.graphics.Bitmap;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

public interface PhotoViewModel {

    MutableLiveData<Boolean> getHasPhotoData();
    MutableLiveData<Bitmap> getBitmapData();
    LiveData<Boolean> getAddedFlag();
}
