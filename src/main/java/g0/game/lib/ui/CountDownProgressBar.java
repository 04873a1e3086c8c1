/*
 * Hosts a horizontal ProgressBar whose max and progress are milliseconds. Start sets both to the
 * total, reports it and posts mTick. Each tick subtracts the interval from the bar's current
 * progress, reports the remainder and reposts itself until it reaches 0. Pause removes the pending
 * tick; Conutine reposts it only between Start and the finish.
 */
package g0.game.lib.ui;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

//倒數計時條: 進度以毫秒計, 每 interval 減少並通知 onTick, 到 0 時 onFinish
public class CountDownProgressBar extends FrameLayout {
    public interface OnCountDownListener {
        void onTick(int RemainTime);

        void onFinish();
    }

    public ProgressBar mProgressBar;
    OnCountDownListener mListener;
    Handler mHandler = new Handler();
    int mIntervalMs = 1000;
    /**
     * isStarted is true from Start until the countdown finishes; isRunning is false while paused.
     */
    boolean isStarted = false, isRunning = false;

    public CountDownProgressBar(Context context) {
        super(context);
        Init(context);
    }

    public CountDownProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        Init(context);
    }

    void Init(Context context) {
        mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        addView(mProgressBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnCountDownListener(OnCountDownListener listener) {
        mListener = listener;
    }

    public void setDrawable(int resId) {
        mProgressBar.setProgressDrawable(getContext().getDrawable(resId));
    }

    public void Start(int totalMs, int intervalMs) {
        mHandler.removeCallbacks(mTick);
        mIntervalMs = intervalMs;
        mProgressBar.setMax(totalMs);
        mProgressBar.setProgress(totalMs);
        isStarted = true;
        isRunning = true;
        // The full time is reported at once, before the first tick.
        if (mListener != null) mListener.onTick(totalMs);
        mHandler.postDelayed(mTick, mIntervalMs);
    }

    public void Pause() {
        mHandler.removeCallbacks(mTick);
        isRunning = false;
    }

    //由目前的進度繼續倒數 (暫停時進度可能被改變)
    public void Conutine() {
        if (!isStarted || isRunning) return;
        isRunning = true;
        // The resumed wait is a full interval, so time that had passed within the interval before
        // Pause is waited again.
        mHandler.postDelayed(mTick, mIntervalMs);
    }

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            // The bar's progress, not a saved counter, is the source, so progress changed while
            // paused carries on; with 2500ms total and a 1000ms interval, ticks report 1500, 500
            // and then 0, clamped from −500.
            int RemainTime = Math.max(0, mProgressBar.getProgress() - mIntervalMs);
            mProgressBar.setProgress(RemainTime);
            if (mListener != null) mListener.onTick(RemainTime);
            // onTick(0) is sent before onFinish.
            if (RemainTime <= 0) {
                isStarted = false;
                isRunning = false;
                if (mListener != null) mListener.onFinish();
            } else {
                mHandler.postDelayed(this, mIntervalMs);
            }
        }
    };
}
