/*
 * Shrinks the text size until every line fits the padded width and all lines together fit the
 * padded height, starting each pass from mMaxTextSize. Refit runs on text change, size change and
 * both setters, so the text can grow back once it gets shorter.
 */
package g0.game.lib.ui;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

//文字放不下時自動縮小字型, 最大不超過 MaxTextSize (預設為 xml 設定的字型大小)
public class AutofitTextView extends TextView {
    float mMaxTextSize = 0;
    boolean mSizeToFit = true;

    public AutofitTextView(Context context) {
        super(context);
        // During super construction onTextChanged can already run while mMaxTextSize is still 0,
        // and Refit then returns early.
        mMaxTextSize = getTextSize();
    }

    public AutofitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMaxTextSize = getTextSize();
    }

    public void setSizeToFit() {
        mSizeToFit = true;
        Refit();
    }

    public void setMaxTextSize(int unit, float size) {
        mMaxTextSize = TypedValue.applyDimension(unit, size, getResources().getDisplayMetrics());
        Refit();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        Refit();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw || h != oldh) Refit();
    }

    void Refit() {
        if (!mSizeToFit || mMaxTextSize <= 0) return;
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Width is zero before layout; onSizeChanged runs Refit again once the view has a size.
        if (width <= 0) return;

        String[] aryLines = getText().toString().split("\n");
        TextPaint paint = new TextPaint(getPaint());
        float size = mMaxTextSize;
        float minSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 6, getResources().getDisplayMetrics());
        while (size > minSize) {
            paint.setTextSize(size);
            // A non-positive height skips the height test; otherwise font spacing times the line
            // count must fit.
            boolean isFit = height <= 0 || paint.getFontSpacing() * aryLines.length <= height;
            for (String line : aryLines) {
                if (paint.measureText(line) > width) isFit = false;
            }
            if (isFit) break;
            // Steps are 1px: with a 40px maximum, and 6sp equal to 18px, sizes 40, 39 and onward
            // are tried and the loop stops at the first fit or at 18.
            size -= 1;
        }
        // super.setTextSize leaves mMaxTextSize unchanged, and the call is skipped when the size
        // already matches.
        if (size != getTextSize()) super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }
}
