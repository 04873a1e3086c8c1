/*
 * Maps animation time t to 1 − e^(−t/mAmplitude)·cos(mFrequency·t), which starts at 0 when t is 0
 * and swings around 1 with shrinking swings.
 */
package g0.game.lib.anim;

import android.view.animation.Interpolator;

//彈跳效果: -e^(-t/amplitude) * cos(frequency*t) + 1
public class MyBounceInterpolator implements Interpolator {
    double mAmplitude = 1;
    double mFrequency = 10;

    public MyBounceInterpolator(double amplitude, double frequency) {
        mAmplitude = amplitude;
        mFrequency = frequency;
    }

    public float getInterpolation(float time) {
        return (float) (-1 * Math.pow(Math.E, -time / mAmplitude) * Math.cos(mFrequency * time) + 1);
    }
}
