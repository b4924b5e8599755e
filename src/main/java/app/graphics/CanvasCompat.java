/*
 * saveLayerAlphaCompat calls the five-argument saveLayerAlpha on API levels above 21 and passes
 * ALL_SAVE_FLAG on 21 and below, returning the save count from Canvas. DrawCallback is a
 * single-method drawing hook.
 */
package app.graphics;

import android.graphics.Canvas;
import android.os.Build;

public abstract class CanvasCompat {
	public static int saveLayerAlphaCompat(Canvas canvas, float left, float top, float right, float bottom, int alpha) {
		return Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP
			? canvas.saveLayerAlpha(left, top, right, bottom, alpha)
			: canvas.saveLayerAlpha(left, top, right, bottom, alpha, Canvas.ALL_SAVE_FLAG);
	}

	public interface DrawCallback {
		void onDraw(Canvas canvas);
	}
}
