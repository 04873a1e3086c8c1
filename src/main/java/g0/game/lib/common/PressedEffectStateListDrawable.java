/*
 * Wraps one drawable for both the pressed and the default state and, while pressed, multiplies it
 * by selectionColor through a color filter that is cleared in any other state.
 */
package g0.game.lib.common;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

//按下時以指定顏色變暗的 drawable
public class PressedEffectStateListDrawable extends StateListDrawable {
    private int selectionColor;

    public PressedEffectStateListDrawable(Drawable drawable, int selectionColor) {
        super();
        this.selectionColor = selectionColor;
        if (drawable != null) {
            addState(new int[]{android.R.attr.state_pressed}, drawable);
            // An empty state set matches every state, so it acts as the fallback; with a null
            // drawable no states are added at all.
            addState(new int[]{}, drawable);
        }
    }

    @Override
    protected boolean onStateChange(int[] states) {
        boolean isStatePressedInArray = false;
        for (int state : states) {
            if (state == android.R.attr.state_pressed) isStatePressedInArray = true;
        }
        if (isStatePressedInArray)
            super.setColorFilter(selectionColor, PorterDuff.Mode.MULTIPLY);
        else
            super.clearColorFilter();
        return super.onStateChange(states);
    }

    @Override
    public boolean isStateful() {
        return true;
    }
}
