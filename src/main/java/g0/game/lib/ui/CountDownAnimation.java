/*
 * Counts down in a TextView: start shows the view and posts mCountDown, which shows the current
 * number, decrements it and reposts itself every mSecondsPerStep seconds until the count reaches
 * 0, then hides the view.
 */
package g0.game.lib.ui;

import android.os.Handler;
import android.view.View;
import android.widget.TextView;

//倒數: 在 TextView 依序顯示 startCount..1, 每個數字 secondsPerStep 秒, 結束後隱藏
public class CountDownAnimation {
    TextView mTextView;
    int mStartCount, mCurrentCount, mSecondsPerStep;
    Handler mHandler = new Handler();

    public CountDownAnimation(TextView textView, int startCount, int secondsPerStep) {
        mTextView = textView;
        mStartCount = startCount;
        mSecondsPerStep = secondsPerStep;
    }

    public void start() {
        // Dropping a pending run first keeps a restart from running two chains at once.
        mHandler.removeCallbacks(mCountDown);
        mCurrentCount = mStartCount;
        mTextView.setVisibility(View.VISIBLE);
        mHandler.post(mCountDown);
    }

    private final Runnable mCountDown = new Runnable() {
        @Override
        public void run() {
            if (mCurrentCount > 0) {
                mTextView.setText("" + mCurrentCount);
                mCurrentCount--;
                // With startCount 3 and 1 second per step, 3 shows at once, 2 after 1s and 1 after
                // 2s, and the view hides after 3s.
                mHandler.postDelayed(this, mSecondsPerStep * 1000L);
            } else {
                mTextView.setVisibility(View.GONE);
            }
        }
    };
}
