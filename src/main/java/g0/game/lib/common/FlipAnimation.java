/*
 * Flips between two views in two halves. animation1 (to_middle) runs on fromView; when it ends,
 * fromView is hidden, toView is shown and animation2 (from_middle) starts on toView. Each half
 * reports its start and end to an optional listener. flipCard copies the current duration field
 * into both halves before starting, so a changed duration takes effect at the next flip.
 */
package g0.game.lib.common;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import g0.game.lib.R;

/**
 * This class provides a simple way to make a flip card animation
 * between two views.
 */
public class FlipAnimation  {
	
	public int duration=150;

	private Context mContext;
	private View fromView;
	private View toView;
	
	private Animation animation1;
	private Animation animation2;
	
	/**
	 * Listener for the first half. Its onAnimationEnd runs after the views are swapped but before
	 * the second half starts.
	 */
	private OnAnimationListener onMyAnimation1Listener;
    private OnAnimationListener onMyAnimation2Listener;
    
    public FlipAnimation(Context ctx,View fromView, View toView) {
    	this.fromView = fromView;
        this.toView = toView;
        this.mContext=ctx;
        
        Init();
        ProcEvent();
    }
    void Init(){
    	 animation1 = AnimationUtils.loadAnimation(mContext, R.anim.to_middle);
         animation2 = AnimationUtils.loadAnimation(mContext, R.anim.from_middle);
         animation1.setFillEnabled(true);//和隨後的setFillBefore一起使用,如果都為true,動畫結束時控制項會停留在動畫結束時畫面
         animation1.setFillBefore(true);
         animation1.setFillAfter(true);
         animation2.setFillEnabled(true);//和隨後的setFillBefore一起使用,如果都為true,動畫結束時控制項會停留在動畫結束時畫面
         animation2.setFillBefore(true);
         animation2.setFillAfter(true);
         
         // Only animation1 gets the duration here; flipCard sets both halves again before every
         // run.
         animation1.setDuration(duration);
    }
    void ProcEvent(){
    	 Animation.AnimationListener animListener1 = new Animation.AnimationListener() {
 			@Override
 			public void onAnimationStart(Animation animation) {
 				if (onMyAnimation1Listener != null) {
 					onMyAnimation1Listener.onAnimationStart();
 		        }
 			}
 			
 			@Override
 			public void onAnimationRepeat(Animation animation) {
 				
 			}
 			
 			@Override
 			public void onAnimationEnd(Animation animation) {
 				// Swapping visibility at the midpoint lets the second half reveal toView in place
 				// of fromView.
 				fromView.setVisibility(View.GONE);
 	            toView.setVisibility(View.VISIBLE);
 	            
 	          if (onMyAnimation1Listener != null) {
	            onMyAnimation1Listener.onAnimationEnd();
	          }
 	            
 	            // Clearing first drops any animation still attached to toView before the second
 	            // half begins.
 	            toView.clearAnimation();
 	            toView.startAnimation(animation2);
 			} 
        };

        Animation.AnimationListener animListener2 = new Animation.AnimationListener() {

 			@Override
 			public void onAnimationStart(Animation animation) {
 				
 					if (onMyAnimation2Listener != null) {
 						onMyAnimation2Listener.onAnimationStart();
 			        }
 			
 			}

 			@Override
 			public void onAnimationRepeat(Animation animation) {
 				
 			}

 			@Override
 			public void onAnimationEnd(Animation animation) {
 				 if (onMyAnimation2Listener != null) {
 					 onMyAnimation2Listener.onAnimationEnd();
 		        }
 			}
               
         };

         animation1.setAnimationListener(animListener1);
         animation2.setAnimationListener(animListener2);
    }
    public interface OnAnimationListener{
    	
    	void  onAnimationStart();
    	void  onAnimationEnd();
    	
    }
    public void setOnAnimation1Listener(OnAnimationListener listener) {
        onMyAnimation1Listener = listener;
    }

    public void setOnAnimation2Listener(OnAnimationListener listener) {
        onMyAnimation2Listener = listener;
    }
    /**
     * startOffset delays only the first half, in milliseconds; the second half starts as soon as
     * the first ends. Calling this again restarts animation1 on fromView.
     */
    public void flipCard(long startOffset) {

        animation1.setStartOffset(startOffset);
        animation1.setDuration(duration);
        animation2.setDuration(duration);

        fromView.clearAnimation();
        fromView.startAnimation(animation1);
       
    }
}
