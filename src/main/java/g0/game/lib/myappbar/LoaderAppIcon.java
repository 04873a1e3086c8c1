/*
 * Shows a spinner while an installed application's icon is fetched on a background thread, then
 * swaps in the icon with a border image on top. setImageDrawable starts the thread. The thread
 * stores the result in mDrawable and posts COMPLETE or FAILED to imageLoadedHandler. The handler
 * runs on the looper of the thread that built the view; there it adds the icon and border and
 * hides the spinner. CloneView makes an independent frame from mDrawable once it is loaded and
 * returns null before then.
 */
package g0.game.lib.myappbar;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ProgressBar;

import g0.game.lib.R;

public class LoaderAppIcon extends FrameLayout {

    private Context mContext;

    public Drawable mDrawable;
    public ImageView mImage;

    public ImageView mImageBorder;

    /**
     * Message codes passed from the loader thread to imageLoadedHandler.
     */
    private static final int COMPLETE = 0;
    private static final int FAILED = 1;

    private ProgressBar mSpinner;

    public LoaderAppIcon(Context context, ApplicationInfo appInfo) {
        super(context);
        instantiate(context, appInfo);
    }

    public LoaderAppIcon(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Reads an AppPackageName attribute with no namespace. If it is missing, or the package is
        // not installed, instantiate never runs and mImage and mSpinner stay null.
        String PackageName = attrs.getAttributeValue(null, "AppPackageName");
        if (PackageName != null) {
			try {
				ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(PackageName, 0);
				instantiate(context, appInfo);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
        }
    }

    /**
     * The spinner is added first, so views added later by the handler draw on top of it.
     */
    private void instantiate(Context context, ApplicationInfo appInfo) {
        mContext = context;

        mImage = new ImageView(mContext);
        
        // Start with a progress bar
        mSpinner = new ProgressBar(mContext);
        mSpinner.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
        		LayoutParams.WRAP_CONTENT));
        mSpinner.setIndeterminate(true);
        addView(mSpinner);

        // With a null appInfo only the spinner is shown and no loading starts.
        if (appInfo != null) {
            setImageDrawable(appInfo);
        }
    }

    /**
     * The clone uses the same Drawable object as this view. The border is added after the icon so
     * it draws above it, and noBorder true leaves it out.
     */
    public FrameLayout CloneView(boolean noBorder){
    	FrameLayout fl = null;
    	ImageView iv = null;
    	
    	if(mDrawable != null){
    		fl = new FrameLayout(mContext);
    		
    		iv = new ImageView(mContext);
    		iv.setScaleType(ScaleType.FIT_CENTER);
    		iv.setImageDrawable(mDrawable);
    		FrameLayout.LayoutParams lps = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    		lps.gravity = Gravity.CENTER;
    		iv.setLayoutParams(lps);
    		fl.addView(iv);
    		
    		if(!noBorder){
    			iv = new ImageView(mContext);
    			iv.setScaleType(ScaleType.FIT_CENTER);
    			lps = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    			lps.gravity = Gravity.CENTER;
    			iv.setLayoutParams(lps);
    			iv.setImageResource(R.drawable.ok_icon_bg);
    			fl.addView(iv);
    		}
    	}
    	
    	return fl;
    }
    
    // receives the result of the icon loading thread
    private final Handler imageLoadedHandler = new Handler(new Handler.Callback() {

        public boolean handleMessage(Message msg) {
            if (msg.what == COMPLETE) {
               	mImage.setImageDrawable(mDrawable);
               	mImage.setScaleType(ScaleType.FIT_CENTER);
                LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                lp.gravity = Gravity.CENTER;
                mImage.setLayoutParams(lp);
                
                //아이템별로 margin설정
                int margin = mContext.getResources().getDimensionPixelSize(R.dimen.MyCurAppIconMargin);
                mImage.setPadding(margin, margin, margin, margin);
                
                // addView throws IllegalStateException if mImage already has a parent. This path
                // therefore assumes one COMPLETE per view, and each COMPLETE also adds a new
                // border view.
                addView(mImage);

	            mImageBorder = new ImageView(mContext);

	            FrameLayout.LayoutParams lps = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				mImageBorder.setScaleType(ScaleType.FIT_CENTER);
				lps.gravity = Gravity.CENTER;
				mImageBorder.setLayoutParams(lps);
				mImageBorder.setImageResource(R.drawable.ok_icon_bg);

				if (mImageBorder != null) {
					addView(mImageBorder);
        		}

                // setImageDrawable hid mImage when loading began; here it is shown again and the
                // spinner is removed from the layout.
                mImage.setVisibility(View.VISIBLE);
                
                mSpinner.setVisibility(View.GONE);
            } else {
                /* Couldn't load the icon; keep the spinner */
            }

            return true;
        }
    });

    /**
     * Clears mDrawable and shows the spinner before starting the thread, so the old icon stays
     * hidden until the new one arrives.
     */
    public void setImageDrawable(final ApplicationInfo appInfo) {

        // Remove old image (if there was one)
    	mDrawable = null;

        // Set spinner
        mSpinner.setVisibility(View.VISIBLE);
        mImage.setVisibility(View.GONE);
        
        // Start thread to load image
        new Thread() {
            @Override
            public void run() {
                try {
                	// The worker thread writes mDrawable before sending COMPLETE, so the handler
                	// reads the new value. Any exception sends FAILED instead, and the spinner
                	// stays visible.
                	mDrawable = mContext.getPackageManager().getApplicationIcon(appInfo);
                    imageLoadedHandler.sendEmptyMessage(COMPLETE);
                    Log.d("LoaderAppIcon", appInfo.packageName);
                } catch (Exception e) {
                    imageLoadedHandler.sendEmptyMessage(FAILED);
                }
            }
        }.start();
    }
}
