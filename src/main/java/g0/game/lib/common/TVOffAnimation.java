/*
 * Squashes a view about its centre into a thin horizontal line, then shrinks that line to nothing,
 * over 500 ms, and keeps the final state.
 */
package g0.game.lib.common;

import android.graphics.Matrix;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class TVOffAnimation  extends Animation{

    private int halfWidth;
    private int halfHeight;

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        setDuration(500);
        setFillAfter(true);

        halfWidth = width / 2;
        halfHeight = height / 2;

        setInterpolator(new AccelerateDecelerateInterpolator());
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        final Matrix matrix = t.getMatrix();

        // Up to t = 0.8 the width grows to 1.5 and the height falls from 1.01 to 0.01. After that
        // the height stays at 0.01 and the width drops from 1.5 (0.2 × 7.5) to 0 at t = 1, so the
        // two phases meet at 0.8.
        if (interpolatedTime < .8) {
            matrix.preScale(1 + interpolatedTime * .625f, 1 - interpolatedTime / .8f + .01f, halfWidth, halfHeight);
        } else {
            matrix.preScale((1 - interpolatedTime) * 7.5f, .01f, halfWidth, halfHeight);
        }
    }
}
