/*
 * Frame layout that forces its own size: height becomes width times height_per when height_per is
 * above 1, otherwise a square the size of the smaller offered dimension.
 */
package g0.game.lib.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SquareFrameLayout extends FrameLayout {

    public double height_per = 1;
    public boolean SquareEnabled = true;

    public SquareFrameLayout(Context context) {
        super(context);
    }

    public SquareFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // height_per comes from an unprefixed XML attribute; a missing or empty value keeps 1, and
        // a non-numeric value throws NumberFormatException.
        String TmpData = attrs.getAttributeValue(null, "height_per");
        if (TmpData != null && !TmpData.isEmpty()) height_per = Double.parseDouble(TmpData);
    }

    public SquareFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        String TmpData = attrs.getAttributeValue(null, "height_per");
        if (TmpData != null && !TmpData.isEmpty()) height_per = Double.parseDouble(TmpData);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // height_per > 1 時高度為寬度的倍數，否則在 SquareEnabled 時保持正方形
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        if (height_per > 1) {
            // Example: width 400 with height_per 1.5 gives height 600; a value of 1 or less uses
            // the square branch instead.
            height = (int) ((double) width * height_per);
        } else if (SquareEnabled) {
            width = Math.min(width, height);
            height = width;
        }
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));

    }
}
