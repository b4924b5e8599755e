/*
 * Finds the five photo-panel views below a root and wraps them in a binding whose fields never
 * hold null. bind is the only way to build one, and it fails at once with the missing view's
 * resource name rather than return a partial binding.
 */
package databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.pl.ajoinfinity.gejanonsepolska.R;

import views.ViewFinder;

/**
 * Typed references to the views of R.layout.photo.
 */
public final class PhotoBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView photoView;

  @NonNull
  public final Button addPhotoButton;

  @NonNull
  public final Button resetButton;

  @NonNull
  public final Button rotateButton;

  @NonNull
  public final Button privacyButton;

  private PhotoBinding(@NonNull View rootView, @NonNull ImageView photoView,
      @NonNull Button addPhotoButton, @NonNull Button resetButton, @NonNull Button rotateButton,
      @NonNull Button privacyButton) {
    this.rootView = rootView;
    this.photoView = photoView;
    this.addPhotoButton = addPhotoButton;
    this.resetButton = resetButton;
    this.rotateButton = rotateButton;
    this.privacyButton = privacyButton;
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static PhotoBinding bind(@NonNull View rootView) {
    // Order matters: the views are cast by position below, so the i-th id fills the i-th
    // constructor argument after the root.
    int[] ids = {R.id.photo_view, R.id.add_photo_button, R.id.reset_photo_button,
        R.id.save_photo_button, R.id.privacy_button};
    View[] views = new View[ids.length];
    for (int i = 0; i < ids.length; i++) {
      // ViewFinder searches only the root's descendants, so a match on the root's own id is not
      // found.
      views[i] = ViewFinder.findChildViewById(rootView, ids[i]);
      if (views[i] == null) {
        // getResourceName gives the full "package:id/name" form, which makes the error name the
        // exact view.
        String missingId = rootView.getResources().getResourceName(ids[i]);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
      }
    }
    return new PhotoBinding(rootView, (ImageView) views[0], (Button) views[1], (Button) views[2],
        (Button) views[3], (Button) views[4]);
  }
}
