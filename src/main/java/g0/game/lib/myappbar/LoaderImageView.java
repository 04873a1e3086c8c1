/*
 * Shows an image named by a URL and prefers a local copy. When isLoadFromLocal is set, it first
 * looks for a saved file named after the URL's last path segment, then for a drawable resource
 * named after that segment's text before the first dot. A local hit is shown at once. Otherwise,
 * and only if the device is online, it shows a spinner and downloads the image on a background
 * thread with up to three attempts. The handler then displays the bitmap and saves it under the
 * same file name, so a later load can find it locally.
 */
package g0.game.lib.myappbar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ProgressBar;

import g0.game.lib.R;
import g0.game.lib.common.MyTools;

import java.io.IOException;
import java.net.MalformedURLException;

public class LoaderImageView extends FrameLayout {

    private Context mContext;

    public Bitmap mBitmap;
    public ImageView mImage;

    private static final int COMPLETE = 0;
    private static final int FAILED = 1;

    private ProgressBar mSpinner;
    
    /**
     * Set once a local bitmap has been shown. It makes later downloads swap the bitmap in place
     * instead of hiding the view and re-saving.
     */
    boolean LocalIconExist = false;
    boolean isLoadFromLocal = false;
    boolean isSaveImage = false;
    
    String ImageFileName = ""; //no path. only filename
    
    public LoaderImageView(Context context, String imgUrl, 
    		boolean isLoadFromLocal, boolean isSaveImage) {
        super(context);
        
        // Both flags are assigned before instantiate, because instantiate reads them to choose
        // between the local and network paths.
        this.isLoadFromLocal = isLoadFromLocal;
        this.isSaveImage = isSaveImage;
        
        instantiate(context, imgUrl);
    }

    /**
     * The XML constructor leaves both flags false, so it skips the local lookup and goes to the
     * network when online.
     */
    public LoaderImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        String imgUrl = attrs.getAttributeValue(null, "image");
        
        if (imgUrl != null) {
            instantiate(context, imgUrl);
        }else{
        	// With a null URL, an online device gets a spinner but no download starts.
        	instantiate(context, null);
        }
    }

    private void instantiate(Context context, String imgUrl) {
        mContext = context;

        //start with image view
        mImage = new ImageView(mContext);
        
        if (imgUrl != null) {
	        String[] aryImgUrl = imgUrl.split("/");
	        // The file name is the last segment after splitting on "/". For example,
	        // "a/b/icon_01.png" gives "icon_01.png".
	        ImageFileName = aryImgUrl[aryImgUrl.length -1];
        }
        
        try {
			if(isLoadFromLocal){
				//returns null if not exist.
				mBitmap = MyTools.GetBitmapFromStorage(mContext, 
						mContext.getString(R.string.MyAppBarSavePath), ImageFileName);
				if(mBitmap == null){
					//no exist in file so find resource file.
					int resid = MyTools.getResourceIdByName(mContext, "drawable", ImageFileName.split("\\.")[0]);
					if(resid > 0){
						mBitmap = BitmapFactory.decodeResource(context.getResources(), resid);
					}
				}

				if(mBitmap != null){
					LocalIconExist = true;
					mImage.setScaleType(ScaleType.FIT_CENTER);
					mImage.setVisibility(View.VISIBLE);
	                LayoutParams lps = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	                lps.gravity = Gravity.CENTER;
	                mImage.setLayoutParams(lps);
	                mImage.setImageBitmap(mBitmap);
	                addView(mImage);
	                
	                // Returning here skips the network branch, so mSpinner stays null; later code
	                // checks it for null.
	                return;
				}
			}
		} catch (Exception e) {
			// Errors during the local lookup are printed, and control falls through to the network
			// path.
			e.printStackTrace();
		}
        
        //if does not exist in local storage as image file, go get from internet.
        if(MyTools.isInternetConnected(mContext) && !LocalIconExist){
	        // Start with a progress bar
	        mSpinner = new ProgressBar(mContext);
	        mSpinner.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
	                        LayoutParams.WRAP_CONTENT));
	        mSpinner.setIndeterminate(true);
	        addView(mSpinner);
	
	        if (imgUrl != null) {
	            setImageDrawable(imgUrl);
	        }
        }
    }

    public FrameLayout CloneView(){
    	FrameLayout fl = null;
    	ImageView iv = null;
    	
    	// Returns null until a bitmap exists. The clone shows the same Bitmap object as this view.
    	if(mBitmap != null){
    		fl = new FrameLayout(mContext);
    		
    		iv = new ImageView(mContext);
    		iv.setScaleType(ScaleType.FIT_CENTER);
    		iv.setImageBitmap(mBitmap);
    		FrameLayout.LayoutParams lps = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    		lps.gravity = Gravity.CENTER;
    		iv.setLayoutParams(lps);
    		fl.addView(iv);
    	}
    	
    	return fl;
    }
    
    // receives the result of the image loading thread
    private final Handler imageLoadedHandler = new Handler(new Handler.Callback() {

        public boolean handleMessage(Message msg) {
            if (msg.what == COMPLETE) {
            	// mBitmap is null when all three attempts returned null. That still arrives as
            	// COMPLETE, so only the spinner is hidden and the view stays empty.
            	if (mBitmap != null) {
            		if(!LocalIconExist){
	            		mImage.setScaleType(ScaleType.FIT_CENTER);
		                LayoutParams lps = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		                lps.gravity = Gravity.CENTER;
		                mImage.setLayoutParams(lps);
		                mImage.setVisibility(View.VISIBLE);
		
		                //add image to view.
		                mImage.setImageBitmap(mBitmap);
		                // The parent check stops mImage from being added a second time when
		                // setImageDrawable is called again.
		                if(mImage.getParent() == null) addView(mImage);
		                
		                //save image to local storage.
		                MyTools.SaveBitmapToStorage(mContext, mBitmap, 
		                		mContext.getString(R.string.MyAppBarSavePath), ImageFileName);
            		}else{
            			mImage.setImageBitmap(mBitmap);
            		}
            	}
            	
            	if(mSpinner != null){
            		mSpinner.setVisibility(View.GONE);
            	}
            } else {
                /* Couldn't load the image; keep the spinner */
            }

            return true;
        }
    });

    /**
     * When a local image is already shown, it stays visible while the replacement downloads.
     */
    public void setImageDrawable(final String imgUrl) {

        // Remove old image (if there was one)
    	if(!LocalIconExist){
        	mBitmap = null;

        	// Set spinner
	        if(mSpinner != null) mSpinner.setVisibility(View.VISIBLE);
	        mImage.setVisibility(View.GONE);
    	}

        
        // Start thread to load image
        new Thread() {
            @Override
            public void run() {
                try {
                	 // mBitmap is written on the worker thread before COMPLETE is posted, so the
                	 // handler reads the new value.
                	 mBitmap = getDrawableFromUrl(imgUrl);
                    imageLoadedHandler.sendEmptyMessage(COMPLETE);
                } catch (Exception e) {
                    imageLoadedHandler.sendEmptyMessage(FAILED);
                }
            }
        }.start();
    }

    /**
     * Makes up to three back-to-back attempts with no delay and returns the first non-null bitmap,
     * or null if all three fail. An exception from loadImageFromUrl leaves the loop at once and
     * becomes a FAILED message.
     */
    private static Bitmap getDrawableFromUrl(String url) throws IOException, MalformedURLException {
        Bitmap img = null;

        // 3번정도 시도.
        for (int ii = 3; ii > 0; ii--) {
			img = MyTools.loadImageFromUrl(url);
			if (img != null)
				return img;   	
        }
        
        return null;
    }
}
