/*
 * Static helpers for an Android game library: colour lookup, view animations, dialogs and toasts,
 * bitmap filters and compositing, files in app-private storage, random number picks, store links,
 * package queries and sound playback. State is shared only through three static fields: a
 * per-package version-name cache, one Random, and a reused Toast. A few helpers chain together:
 * the pro-version lookups check the package with CheckAppExist and then call getResourceIdByName,
 * and the random-array builders draw from GetRandom. Many methods catch exceptions, print the
 * stack trace and return "", null, false or 0 instead of throwing.
 */
package g0.game.lib.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.Toast;

import g0.game.lib.R;
import g0.game.lib.anim.MyBounceInterpolator;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Array;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;

public class MyTools {
	/**
	 * Caches versionName by package name so GetAppVerStr asks PackageManager once per package; a
	 * failed lookup is not stored, so it is retried on the next call.
	 */
	static HashMap<String, String> hmAppVerStr	= new HashMap<String, String>();
	/**
	 * One shared generator for GetRandom and for every helper built on it.
	 */
	static Random random						= new Random();
	/**
	 * Single toast that ShowToastMsg2 creates once and then reuses, so rapid calls replace the
	 * visible message instead of queuing new ones.
	 */
	static Toast toast;
	
    /**
     * From API 23 Context.getColor resolves the colour with the context's theme; older releases
     * fall back to Resources.getColor, which has no theme argument.
     */
    public static int getColor(Context context, int id) {
    	int color;
    	
    	if (Build.VERSION.SDK_INT >= 23) {
    		color = context.getColor(id);
    	}
    	else {
    		color = context.getResources().getColor(id);
    	}
    	
    	return color;
   }
 	
    //=========================================================//
    //						Animation
    //=========================================================//    
	
    public static Animation PlayRubberBandAnimation(Context ctx, View v, long dur) {
    	// Loads the bounce animation resource, then overrides its duration and interpolator before
    	// starting it, so the XML values for those two settings do not apply.
    	Animation anim = AnimationUtils.loadAnimation(ctx, R.anim.bounce);
    	anim.setDuration(dur);
    	//set interpolator
    	final MyBounceInterpolator interpolator = new MyBounceInterpolator(0.15, 15.0);
    	anim.setInterpolator(interpolator);
		v.startAnimation(anim);
		
		return anim;
    }
    
	/**
	 * Returns the Dialog at once, but setup and show() run later on the calling thread's Looper
	 * through the posted Runnable, so the caller can keep the reference and dismiss it. The
	 * Handler needs the calling thread to have a Looper.
	 */
	public static Dialog ShowLoadingDialog(final Activity act) {
		final Dialog dialog = new Dialog(act);
		
		final Handler handler = new Handler();
		final Runnable runnable = new Runnable() {
			public void run() {
				try {
					// requestWindowFeature must come before setContentView, so this order matters.
					// If any step throws, the dialog is dismissed rather than left half built.
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
					dialog.setContentView(R.layout.dlg_loading);
					dialog.setCancelable(false);
					dialog.show();
				}
				catch (Exception ex) {
					if(dialog != null)
						dialog.dismiss(); 
				}
			}
		};
		handler.post(runnable);
		
		return dialog;
	}
	
	public static Bitmap ResizeBitmap(Bitmap bm, float f) {
		// Each side is scaled and truncated, e.g. f = 0.5 on a 101x51 bitmap gives 50x25, with
		// filtering on.
		return Bitmap.createScaledBitmap(bm, (int)(bm.getWidth()*f), (int)(bm.getHeight()*f), true);
	}
	
	/**
	 * Any parse failure gives default_value: "12a" and null both throw NumberFormatException,
	 * which is caught.
	 */
	public static int TryParseInt(String s, int default_value) {
		int rc = 0;
		
		try {
			rc = Integer.parseInt(s);
		}
		catch(Exception ex) {
			rc = default_value;
		}
		
		return rc;
	}
	/**
	 * Float.parseFloat throws NullPointerException on null rather than NumberFormatException, so
	 * the catch covers all Exception types to still return default_value.
	 */
	public static float TryParseFloat(String s, float default_value) {
		float rc = 0;
		
		try {
			rc = Float.parseFloat(s);
		}
		catch(Exception ex) {
			rc = default_value;
		}
		
		return rc;
	}
	
	/**
	 * Sends the task to the background, then kills this process; System.exit runs only if the
	 * process survives killProcess.
	 */
	public static void QuitApp(Activity act) {
		act.moveTaskToBack(true);
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(1);
	}
	
	public static void addClickEffectToView(View v) {
		Drawable nrm = v.getBackground();
		
		int r = 51;
		int g = 181;
		int b = 229;
		// Builds an opaque ARGB colour from its channels: 0xFF000000 + (51 << 16) + (181 << 8) +
		// 229 = 0xFF33B5E5.
		int color = 0xFF000000 + (r << 16) + (g << 8) + b;
		// The new drawable is built from the view's current background and the colour, and
		// replaces that background; setBackground exists only from API 16.
		PressedEffectStateListDrawable D = new PressedEffectStateListDrawable(nrm, color);
		if (Build.VERSION.SDK_INT >= 16)
			v.setBackground(D);
		else
			v.setBackgroundDrawable(D);
	}
	
	/**
	 * Same colour as addClickEffectToView, but wraps the ImageView's foreground drawable instead
	 * of its background.
	 */
	public static void addClickEffectToImageView(ImageView v) {
		Drawable nrm = v.getDrawable();
		
		int r = 51;
		int g = 181;
		int b = 229;
		int color = 0xFF000000 + (r << 16) + (g << 8) + b;
		PressedEffectStateListDrawable D = new PressedEffectStateListDrawable(nrm, color);
		v.setImageDrawable(D);
	}
	
	/**
	 * Disables the view now and re-enables it after msec milliseconds through a Handler on the
	 * calling thread's Looper. Another call before the delay ends posts a second re-enable.
	 */
	public static void DisableViewTemporary(final View v, int msec) {
		v.setEnabled(false);
		new Handler().postDelayed(new Runnable() {
			public void run() {
				v.setEnabled(true);
			}
		}, msec);
	}
	
	public static void PlayClickAlphaAnimation(View v, long duration) {
		// Plays once, from half to full opacity.
		AlphaAnimation anim = new AlphaAnimation(0.5f, 1.0f);
		anim.setDuration(duration);
		v.startAnimation(anim);
	}
	
	/**
	 * Pulses alpha between 1 and f forever, reversing on each repeat. clearAnimation first stops
	 * any animation already on the view, and the returned Animation lets the caller cancel it.
	 */
	public static Animation addFlashAnimation(Context ctx, View v, long duration, float f) {
		Animation anim = new AlphaAnimation(1, f);
		anim.setDuration(duration);
		
		anim.setInterpolator(new LinearInterpolator());
		anim.setRepeatCount(Animation.INFINITE);
		anim.setRepeatMode(Animation.REVERSE);
		v.clearAnimation();
		v.startAnimation(anim);
		
		return anim;
	}
	
	public static Animation addScaleAnimation(Context ctx, View v, long duration, float f) {
		// Scales both axes from 1 to f around the view's centre (0.5 of its own width and height),
		// looping and reversing forever like addFlashAnimation.
		Animation anim = new ScaleAnimation(1, f, 1, f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		anim.setDuration(duration);
		
		anim.setInterpolator(new LinearInterpolator());
		anim.setRepeatCount(Animation.INFINITE);
		anim.setRepeatMode(Animation.REVERSE);
		v.clearAnimation();
		v.startAnimation(anim);
		
		return anim;
	}

	/**
	 * Reads the raw resource as UTF-8 text in 1024-char chunks, then parses the whole text as a
	 * JSONArray. It returns null on an IO error or when the text is not a JSON array, for example
	 * when the top level is an object.
	 */
	public static JSONArray getJsonDataFromRaw(Context ctx, int RawID) {
		try {
			InputStream str = ctx.getResources().openRawResource(RawID); 
			Writer writer = new StringWriter(); 
			char[] buffer = new char[1024];
			
			try { 
			    Reader reader = new BufferedReader(new InputStreamReader(str, "UTF-8"));
			    int n; 
			    while((n = reader.read(buffer)) != -1) 
			        writer.write(buffer, 0, n); 
			} 
			finally { 
			    // The finally block closes the stream even when reading throws; the exception then
			    // reaches the outer catch.
			    str.close(); 
			} 
			
			String jsonString = writer.toString(); 
			JSONArray json = new JSONArray(jsonString);
			
			return json;
		} 
		catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return null;
	}

    /**
     * Lowercases the package name and tests whether ".pro" occurs anywhere in it.
     */
    public static boolean isProVersion(Context ctx) {
    	String pkg_name = ctx.getPackageName().toLowerCase()
    					.toString();
    	
    	if ( pkg_name.contains(".pro") ) 
    		return true;
    	else
    		return false;
    }
	
	/**
	 * When the package is installed, opens its Context and looks up the string resource named
	 * "ProVerName" in that package's own resources. It returns "" when the app is missing, the
	 * resource does not exist (id 0) or any step throws.
	 */
	public static String GetProVerAppName(Context ctx, String pkg_name) {
		if ( CheckAppExist(ctx, pkg_name) ) { 
			try {
	    		Context pro_ver_ctx = ctx.createPackageContext(pkg_name, Context.CONTEXT_IGNORE_SECURITY);
		    	// getResourceIdByName takes the package name from the context it is given, so
		    	// passing pro_ver_ctx searches the other app's resources, not this one.
		    	int id = getResourceIdByName(pro_ver_ctx, "string", "ProVerName");
		    	if (id > 0) {
		    		String proVerName = pro_ver_ctx.getString(id);
		    		return proVerName;
		    	}
			} 
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return "";
	}

	/**
	 * Works like GetProVerAppName but reads the string resource "ProVerPackageName".
	 */
	public static String GetProVerPkgName(Context ctx, String pkg_name) {
		if ( CheckAppExist(ctx, pkg_name) ) { 
			try {
	    		Context pro_ver_ctx = ctx.createPackageContext(pkg_name, Context.CONTEXT_IGNORE_SECURITY);
		    	int id = getResourceIdByName(pro_ver_ctx, "string", "ProVerPackageName");
		    	if (id > 0) {
		    		String proVerPkgName = pro_ver_ctx.getString(id);
		    		return proVerPkgName;
		    	}
			} 
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return "";
	}	

	/**
	 * Formats a count of seconds. Under an hour it gives mm:ss, e.g. 125 -> "02:05"; from an hour
	 * up the hours are unpadded, e.g. 3725 -> "1:02:05".
	 */
	public static String getTimeDurationStr(int duration) {
		if (duration/3600 == 0)
			return String.format("%02d:%02d", duration%3600/60, duration%60);
		else
			return String.format("%d:%02d:%02d", duration/3600, duration%3600/60, duration%60);		
	}
	
	/**
	 * Builds a new bitmap of the same size and config, reading and writing one pixel at a time, so
	 * cost grows with width times height. Alpha is copied unchanged.
	 */
	public static Bitmap CreateContrastImage(Bitmap original, double contrast) { 
		int width = original.getWidth(); 
		int height = original.getHeight(); 
		
		Bitmap bmp = Bitmap.createBitmap(width, height, original.getConfig());
		
		int A, R, G, B; 
		int pixel;
		
		// get contrast value 
		double contrastLevel = Math.pow((100.0 + contrast) / 100.0, 2); 
		
		// scan through all pixels 
		for(int x = 0; x < width; ++x) { 
			for(int y = 0; y < height; ++y) { 
				// get pixel color 
				pixel = original.getPixel(x, y); 
				A = Color.alpha(pixel); 
				// apply filter contrast for every channel R, G, B 
				R = Color.red(pixel); 
				// Each channel is moved away from mid-grey by contrastLevel = ((100 + contrast) /
				// 100)^2 and clamped to 0..255. With contrast 100 the level is 4: R = 128 gives
				// (0.00196 * 4 + 0.5) * 255 = 129, and R = 192 gives 385, clamped to 255.
				R = (int)(((((R / 255.0) - 0.5) * contrastLevel) + 0.5) * 255.0);
				if(R < 0) 
				{ R = 0; } 
				else if(R > 255) 
				{ R = 255; } 
				G = Color.green(pixel); 
				G = (int)(((((G / 255.0) - 0.5) * contrastLevel) + 0.5) * 255.0);
				if(G < 0) 
				{ G = 0; } 
				else if(G > 255) 
				{ G = 255; } 
				
				B = Color.blue(pixel); 
				B = (int)(((((B / 255.0) - 0.5) * contrastLevel) + 0.5) * 255.0);
				
				if(B < 0) 
				{ B = 0; } 
				else if(B > 255) 
				{ B = 255; } 
				// set new pixel color to output image 
				bmp.setPixel(x, y, Color.argb(A, R, G, B)); 
			} 
		} 
		
		// return final image 
		return bmp; 
	}

	/**
	 * A null input gives null. A non-numeric entry throws NumberFormatException to the caller,
	 * since parseInt is not guarded here.
	 */
	public static Integer[] ConvertStringArrayToIntegerArray(String[] arraySrc) {
		if (arraySrc != null) {
			Integer[] iReturn = new Integer[arraySrc.length];
			
			for(int i=0; i<arraySrc.length; i++)
				iReturn[i] = Integer.parseInt(arraySrc[i]);
			
			return iReturn;
		}

		return null;
	}
	
	  /**
	   * The result array takes a's runtime component type, so a String[2] and a String[3] give a
	   * String[5] with a's items first. An element of b that cannot be stored in that type throws
	   * ArrayStoreException.
	   */
	  public static <T> T[] CombineArray(T[] a, T[] b) {
		    int aLen = a.length;
		    int bLen = b.length;
		    
		    @SuppressWarnings("unchecked")
			T[] c = (T[]) Array.newInstance(a.getClass().getComponentType(), aLen+bLen);
		    System.arraycopy(a, 0, c, 0, aLen);
		    System.arraycopy(b, 0, c, aLen, bLen);
		    
		    return c;
	  }
	  
	  /**
	   * Writes txt in the platform default charset to folder/filename in the app-private directory
	   * that getDir creates if needed. An existing file is overwritten because append is false.
	   * Returns false on any exception.
	   */
	  public static boolean SaveTextToStorage(Context ctx, String txt, String folder, String filename)
	  {
		   try 
		   {
			   File directory = ctx.getDir(folder, Context.MODE_PRIVATE);
			   File mypath = new File(directory,filename);
			   
			   FileOutputStream fos = new FileOutputStream(mypath, false);
			   
			   fos.write(txt.getBytes());
			   fos.flush();
			   fos.close();	
			   return true;
		   } 
		   catch (Exception e) {
			   e.printStackTrace();
		   }		   
		   
		   return false;
	  }
	  
	  /**
	   * Returns "" both when the file does not exist and when reading fails, so an empty file
	   * cannot be told apart from a missing one. FileReader decodes with the platform default
	   * charset, matching SaveTextToStorage.
	   */
	  public static String GetTextFromStorage(Context ctx, String folder, String filename)
	  {
		   try 
		   {
			   File directory = ctx.getDir(folder, Context.MODE_PRIVATE);
			   File mypath = new File(directory,filename);
			   
			   if ( mypath.exists() == false ) {
				   return "";
			   }
			   
			   BufferedReader reader = new BufferedReader(new FileReader(mypath));
			   char[] buffer = new char[1024];
			   int n;
			   StringBuilder stringBuilder = new StringBuilder();
			   
			   while( ( n = reader.read( buffer ) ) != -1 ) {
			       stringBuilder.append( buffer, 0, n );
			   }			   
			   reader.close();
			   
			   return stringBuilder.toString(); 
		   } 
		   catch (Exception e) {
			   e.printStackTrace();
		   }		   
		   
		   return "";
	  }
	  
	  /**
	   * Always stores PNG, whatever the file name says; PNG is lossless, so the quality value 100
	   * has no effect.
	   */
	  public static boolean SaveBitmapToStorage(Context ctx, Bitmap bm, String folder, String filename)
	  {
		   try 
		   {
			   File directory = ctx.getDir(folder, Context.MODE_PRIVATE);
			   
			   File mypath = new File(directory,filename);
			   
			   FileOutputStream fos = null;
			   fos = new FileOutputStream(mypath);
			   bm.compress(Bitmap.CompressFormat.PNG, 100, fos);
			   fos.flush();
			   fos.close();			   
			   return true;
		   } 
		   catch (Exception e) {
			   e.printStackTrace();
		   }		   
		   
		   return false;
	  }
	  
	  /**
	   * Returns null when the file is missing, when decodeStream cannot decode it, or on an
	   * exception.
	   */
	  public static Bitmap GetBitmapFromStorage(Context ctx, String folder, String filename)
	  {
		   try 
		   {
			   File directory = ctx.getDir(folder, Context.MODE_PRIVATE);
			   
			   File mypath = new File(directory,filename);
			   
			   if ( mypath.exists() == false ) {
				   return null;
			   }
			   
			   FileInputStream fis = null;
			   fis = new FileInputStream(mypath);
			   
			   Bitmap bm = BitmapFactory.decodeStream(fis);
			   fis.close();
			   
			   return bm;
		   } 
		   catch (Exception e) {
			   e.printStackTrace();
		   }		   
		   
		   return null;
	  }	  	  
	  
  	/**
  	 * Same reading loop as getJsonDataFromRaw without parsing; it returns "" on failure, or
  	 * whatever text was built before the error.
  	 */
  	public static String GetRawFileText(Context ctx, int resource_id)
  	{
  		String str = "";
  		try
  		{
	  		InputStream inputStream = ctx.getResources().openRawResource(resource_id); 
	  		Writer writer = new StringWriter(); 
	  		char[] buffer = new char[1024];
	  		Reader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
	  		int n;
	  		while ((n = reader.read(buffer)) != -1) { 
	  			writer.write(buffer, 0, n); 
	  		}
	  			
	  		str = writer.toString();
	  		inputStream.close();
  		}
  		catch(Exception ex)
  		{
  			ex.printStackTrace();
  		}
  		
  		return str;
  	}

  	/**
  	 * Adds getLeft of the view and of each ancestor until the parent is the root view, giving an
  	 * offset within the root. E.g. left 10 inside a parent at left 20 whose parent is the root
  	 * gives 30. Every ancestor below the root must be a View for the cast to work.
  	 */
  	public static int getRelativeLeft(View myView) {
	    if (myView.getParent() == myView.getRootView())
	        return myView.getLeft();
	    else
	        return myView.getLeft() + getRelativeLeft((View) myView.getParent());
	}

	/**
	 * Same walk as getRelativeLeft, summing getTop instead.
	 */
	public static int getRelativeTop(View myView) {
	    if (myView.getParent() == myView.getRootView())
	        return myView.getTop();
	    else
	        return myView.getTop() + getRelativeTop((View) myView.getParent());
	}
	
	/**
	 * Draws org full size, then afterShrink scaled to shrinkRatio of org's size and centred. E.g.
	 * org 200x100 with ratio 0.5 puts a 100x50 image at (50, 25). Scaling is unfiltered.
	 */
	public static Bitmap OverlayTwoBitmaps(Bitmap org, Bitmap afterShrink, float shrinkRatio)
	{
		Bitmap out = Bitmap.createBitmap(org.getWidth(), org.getHeight(), org.getConfig());
		
		Bitmap scalled = Bitmap.createScaledBitmap(afterShrink, (int)(org.getWidth() * shrinkRatio), (int)(org.getHeight() * shrinkRatio), false);
		
		Canvas canvas = new Canvas(out); 
		
		canvas.drawBitmap(org, new Matrix(), null); 
		canvas.drawBitmap(scalled, (int)( (org.getWidth()*(1f-shrinkRatio))/2f ), (int)( (org.getHeight()*(1f-shrinkRatio))/2f ), null);

		return out;
	}
	
	/**
	 * getApplicationInfo throws NameNotFoundException for a package that is not installed, and any
	 * exception here is reported as false.
	 */
	public static boolean CheckAppExist(Context ctx, String pkgName) {
		try 
		{
			int install_flag = 0;
			
			ctx.getPackageManager().getApplicationInfo(pkgName, install_flag);
		}
		catch (Exception e) {
			return false;
		}
		return true;		
	}
	
	public static String GetScreenSize(Context ctx) {
		// Returns a string resource, so its value comes from whichever resource folder matches the
		// device configuration.
		String screen_type = ctx.getString(R.string.which_screen);
		return screen_type;
	}
	
	public static void SetImageViewToOrg(ImageView iv)
	{
		iv.clearColorFilter();
	}
	
	public static void SetImageViewToGrayscale(ImageView iv)
	{
	    ColorMatrix matrix = new ColorMatrix();
	    // Saturation 0 maps each colour to grey; SetImageViewToOrg removes the filter again.
	    matrix.setSaturation(0);

	    ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
	    iv.setColorFilter(filter);
	}
	
	public static void SetImageViewToBlack(ImageView iv)
	{
	    ColorMatrix matrix = new ColorMatrix();
	    // Scales R, G and B by 0 and keeps alpha, so the image becomes a black silhouette with its
	    // original transparency.
	    matrix.setScale(0, 0, 0, 1);

	    ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
	    iv.setColorFilter(filter);
	}
	public static void SetImageViewToBlack(ImageView iv, float brightness)
	{
	    ColorMatrix matrix = new ColorMatrix();
	    // Same silhouette, but alpha is multiplied by brightness, e.g. 0.5 halves the opacity of
	    // every pixel.
	    matrix.setScale(0, 0, 0, brightness);

	    ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
	    iv.setColorFilter(filter);
	}
	
	public static void SetImageViewToWhite(ImageView iv)
	{
	    ColorMatrix matrix = new ColorMatrix();
	    
	    // Each colour channel becomes 0.33 * (R + G + B) + 255, which is always at least 255 and
	    // so saturates to white; alpha passes through unchanged.
	    matrix.set(new float[] { .33f, .33f, .33f, 0, 255, 
	    						 .33f, .33f, .33f, 0, 255,
	    						 .33f, .33f, .33f, 0, 255,
	    						  0,    0,     0,   1, 0 });	    
	    
	    ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
	    iv.setColorFilter(filter);
	}
	
	/**
	 * The result has bm1's size in ARGB_8888: bm2 is drawn first as the background and bm1 on top,
	 * both at the origin, so parts of bm2 beyond bm1's bounds are cut off.
	 */
	public static Bitmap ProcBitmapToSpecBG(Bitmap bm1, Bitmap bm2)
    {
		Bitmap result = Bitmap.createBitmap(
				bm1.getWidth(), 
				bm1.getHeight(), 
				Bitmap.Config.ARGB_8888);
		
		Canvas canvas = new Canvas(result);
		
		Paint paint = new Paint();
		
		canvas.drawBitmap(bm2, 0f, 0f, paint);
		canvas.drawBitmap(bm1, 0f, 0f, paint);
		
		canvas.save();

      return result;
   }
	
	/**
	 * Makes a mutable copy of bmSrc and recolours it in two passes before laying it over bmBG. The
	 * result has the copy's size.
	 */
	public static Bitmap ProcBitmapToSpecBG2(Bitmap bmSrc, Bitmap bmBG, int color)
    {
		Bitmap bmNew = bmSrc.copy(bmSrc.getConfig(), true);
		
		Canvas canvasNew = new Canvas(bmNew);
		Paint paintNew = new Paint();
		
	    ColorMatrix matrix = new ColorMatrix();
	    // Drawing the copy onto itself through this filter zeroes its RGB and keeps alpha, so
	    // fully opaque pixels become exactly 0xFF000000.
	    matrix.setScale(0, 0, 0, 1);
	    ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
	    paintNew.setColorFilter(filter);
	    
	    canvasNew.drawBitmap(bmNew, 0f, 0f, paintNew);
	    canvasNew.save();
		
	    int[] allpixels = new int[bmNew.getHeight() * bmNew.getWidth()];
	    bmNew.getPixels(allpixels, 0, bmNew.getWidth(), 0, 0, bmNew.getWidth(), bmNew.getHeight());    	    	

	    // Opaque black pixels become transparent and every other value, fully transparent ones
	    // included, becomes color. With color 0xFFFF0000, opaque areas are cut out and the
	    // surroundings turn red.
	    for(int i=0; i<bmNew.getHeight() * bmNew.getWidth(); i++) {
	    	if ( allpixels[i] == 0xFF000000 ) // ARGB Hex Color - Black
	    		allpixels[i] = 0x00000000;
	    	else
	    		allpixels[i] = color;
	    }
	    
	    bmNew.setPixels(allpixels, 0, bmNew.getWidth(), 0, 0, bmNew.getWidth(), bmNew.getHeight());

	    
	    
	    Bitmap result = Bitmap.createBitmap(
				bmNew.getWidth(), 
				bmNew.getHeight(), 
				Bitmap.Config.ARGB_8888);
		
		Canvas canvas = new Canvas(result);
		
		Paint paint = new Paint();
		
		// bmBG goes underneath, so it shows through the cut-out areas left by the previous loop.
		canvas.drawBitmap(bmBG, 0f, 0f, paint);
		canvas.drawBitmap(bmNew, 0f, 0f, paint);
		
		canvas.save();

      return result;
   }	

	
	public static void SetImageViewToBorder(ImageView iv)
	{
	    ColorMatrix matrix = new ColorMatrix();
	    
	    // Each colour channel becomes 0.33 * (R + G + B) + A. Fully opaque pixels (A = 255)
	    // therefore turn white, while a transparent black pixel stays 0 and alpha is unchanged.
	    matrix.set(new float[] { 
	    	.33f, .33f, .33f, 1, 0,  
	    	.33f, .33f, .33f, 1, 0,
	    	.33f, .33f, .33f, 1, 0,
	    	 0,    0,    0,    1, 0 });	    
	    
	    ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
	    iv.setColorFilter(filter);		
	}
		
	/**
	 * Recurses depth-first, so every nested group and leaf view under container gets the same
	 * enabled state. SetClickableToViewGroup walks the tree the same way.
	 */
	public static void SetEnabledToViewGroup(ViewGroup container, boolean enabled)
	{
		container.setEnabled(enabled); 
		for (int i = 0; i < container.getChildCount(); i++)
		{
			View view = container.getChildAt(i);
			
			if (view instanceof ViewGroup)
				SetEnabledToViewGroup((ViewGroup) view, enabled);
			else
				view.setEnabled(enabled);
		}
	}
	
	public static void SetClickableToViewGroup(ViewGroup container, boolean enabled)
	{
		container.setClickable(enabled); 
		for (int i = 0; i < container.getChildCount(); i++)
		{
			View view = container.getChildAt(i);
			
			if (view instanceof ViewGroup)
				SetClickableToViewGroup((ViewGroup) view, enabled);
			else
				view.setClickable(enabled);
		}
	}
	
	/**
	 * Blocks the calling thread. An interrupt is printed and swallowed, and the thread's
	 * interrupted status is cleared.
	 */
	public static void Sleep(int msec) {
		try { 
			Thread.sleep(msec); 
		}
		catch (InterruptedException e) { 
			e.printStackTrace();
		}
	}
	
	/**
	 * Raises the music stream to half its maximum only when it is lower, using integer division:
	 * with max 15 the floor is 7. It never lowers the volume.
	 */
	public static void InitVolume(Context ctx)
	{
		AudioManager am = (AudioManager)ctx.getSystemService(Context.AUDIO_SERVICE);		
		am.setMode(AudioManager.MODE_NORMAL);
		int curr = am.getStreamVolume(AudioManager.STREAM_MUSIC);
		int max = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		int min = max/2;
		if (curr < min) 
			am.setStreamVolume(AudioManager.STREAM_MUSIC, min, 0);
	}
	
	/**
	 * setCurr 0 means "apply the half-maximum floor"; any other value sets the music volume
	 * exactly, without showing UI (flags 0).
	 */
	public static void InitVolume(Context ctx, int setCurr)
	{
		if (setCurr == 0) {
			InitVolume(ctx);
		}
		else {
			AudioManager am = (AudioManager)ctx.getSystemService(Context.AUDIO_SERVICE);
			am.setMode(AudioManager.MODE_NORMAL);
			am.setStreamVolume(AudioManager.STREAM_MUSIC, setCurr, 0);
		}
	}
	
	/**
	 * Tries the market: scheme first and falls back to the web store address when no activity can
	 * handle that scheme.
	 */
	public static void GotoPlayMarket(Context ctx)
	{
		String url = "market://details?id=" + ctx.getPackageName();
		try {
			ctx.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
		}
		catch (ActivityNotFoundException anfe) {
			url = "http://play.google.com/store/apps/details?id=" + ctx.getPackageName();
			ctx.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
		}
	}
	
	public static void GotoPlayMarket(Context ctx, String pkgName)
	{
		String url = "market://details?id=" + pkgName;
		try {
			ctx.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
		}
		catch (ActivityNotFoundException anfe) {
			url = "http://play.google.com/store/apps/details?id=" + pkgName;
			ctx.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
		}
	}
	
	public static void GotoMoreApps(Context ctx, String developerName)
	{
		if ( developerName.isEmpty() ) 
			developerName = "search?q=SampleStudio&c=apps";
		
		try {
			ctx.startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("market://" + developerName)));
		} 
		catch (android.content.ActivityNotFoundException ex) {
			ctx.startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/" + developerName)));
		}
	}

	public static String GetAppVerStr(Context ctx)
	{
		String pkgName = ctx.getPackageName();
		// Serves the cached value when present; on a miss it queries PackageManager and stores the
		// result under this package name.
		if(hmAppVerStr.containsKey(pkgName)){
			return hmAppVerStr.get(ctx.getPackageName());
		}

		try {
			 PackageInfo info = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
			 hmAppVerStr.put(pkgName, info.versionName);
			 return info.versionName;
			
			} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		return "";
	}
	
    /**
     * Returns a value in min..max inclusive: min 3, max 5 gives 3 + nextInt(3), i.e. 3 to 5. It
     * requires max >= min, because nextInt throws for a bound of 0 or less.
     */
    public static int GetRandom(int min, int max) {
    	if ( min == max ) return min;
    	int rc = min + random.nextInt(max-min+1);
    	
    	return rc;
    }
    
    /**
     * Uses a fresh Random seeded with the current time plus offset, so calls in the same
     * millisecond with the same offset and range return the same number.
     */
    public static int GetRandom2(int min, int max, long offset) {
		long milliSeconds = System.currentTimeMillis();
		milliSeconds += offset;
		Random _random = new Random();
		_random.setSeed(milliSeconds);
		int rc = min + _random.nextInt(max-min+1);
    	
    	return rc;
    }    
    
    /**
     * Draws again recursively until the result differs from exclude. If min equals max it returns
     * min even when that equals exclude, which keeps the recursion from having no other value to
     * find.
     */
    public static int GetRandom3(int min, int max, int exclude)
    {
    	int rc = GetRandom(min, max);
    	if ( min == max ) return min;
    	if ( rc == exclude ) rc = GetRandom3(min, max, exclude);
    	return rc;
    }
    
    /**
     * Chooses one of three strategies by comparing the range size count with unique_count, and
     * returns null only when none applies.
     */
    public static Integer[] GetRandomArray(int min, int max, int unique_count, Integer exclude) 
    {
    	int count = max-min+1;
    	if ( count > unique_count )
    	{
        	// When the range is larger than the request, draws distinct values by rejection. A
        	// non-null exclude is placed first and counts towards unique_count, so it appears in
        	// the result at index 0.
        	ArrayList<Integer> positions = new ArrayList<Integer>();
    		if ( exclude != null ) {
            	positions.add(exclude);
        	}
    		while (positions.size() < unique_count) 
    		{         	
    			int num  = GetRandom(min, max);
    			boolean dup = false;
    			for (int j = 0; j < positions.size(); j++) {
    				if (num == positions.get(j)) {
    					dup = true;
    					break;
    				}
    			}
    			if (!dup) {
    				positions.add(num);
    			}
    		}
    		return positions.toArray(new Integer[positions.size()]);
    	}
    	else if ( count == unique_count )
    	{	        	
        	// When the range is exactly the request, draws count distinct values from the wider
        	// range 0..3*count and returns where each sorted value sat, offset by min; this is a
        	// random permutation of min..max. E.g. min 5, max 7, nums [4, 0, 9] -> sorted [0, 4,
        	// 9] -> indexes [1, 0, 2] -> [6, 5, 7]. exclude is ignored in this case.
        	Integer[] nums = GetRandomArray(0, count*3, unique_count, null);
        	
        	List<Integer> basenum = Arrays.asList(nums);
        	
        	Integer[] clone = nums.clone();

        	Arrays.sort(clone);

        	ArrayList<Integer> positions = new ArrayList<Integer>();
    		for (int i = 0; i < unique_count; i++) {  
    			int num = clone[i];
    			positions.add(basenum.indexOf(num) + min);
    		}
    		    		
    		return positions.toArray(new Integer[positions.size()]);
    	}
    	else if ( count < unique_count )
    	{
        	// When more values are requested than the range holds, fills the slots after the
        	// optional exclude with consecutive values, wrapping from max back to min, starting at
        	// a random point. E.g. min 1, max 3, 5 slots, start 2 -> [2, 3, 1, 2, 3]; repeats are
        	// expected here.
        	Integer[] positions = new Integer[unique_count];
        	int j = 0;
    		if ( exclude != null ) {
    			positions[j] = exclude;
    			j++;
        	}
        	
    		int num  = GetRandom(min, max);
    		
    		for (int i = j; i < unique_count; i++)
    		{
				positions[i] = num;
				
				if (++num > max)
					num = min;
    		}
    		
    		return positions;
    	}
    	
    	return null;
    }
    
    /**
     * Starts from add_init, then adds distinct random values from min..max until the list holds
     * unique_count items. Values in exclude are skipped unless exclude covers the whole range.
     * unique_count must not exceed the number of distinct values the loop is allowed to add, or
     * the loop keeps drawing.
     */
    public static ArrayList<Integer> GetRandomArrayList(int min, int max, int unique_count, int[] add_init, ArrayList<Integer> exclude) 
    {
    	ArrayList<Integer> positions = new ArrayList<Integer>();
		if ( add_init != null )
			for(int i=0; i<add_init.length; i++)
				positions.add(add_init[i]);
		
    	
    	int count = max-min+1;
    	boolean is_useExclude = true;
    	
    	// Counts how many values in min..max remain once exclude is removed. If none remain,
    	// excluding is turned off so the loop can still add values.
    	if ( exclude != null && exclude.size() >= count ) // compare source size with exclude size
    	{
    		boolean include = false;
    		for (int i = min; i <= max; i++) 
    		{ 
    			include = false;
    			for( int j = 0; j < exclude.size(); j++) 
    				if( i == exclude.get(j) ) 
    				{
    					include = true;
    					break;
    				}
    			
    			if ( include ) 
    				count--; 
    		}
    		
    		if ( count == 0 ) 
    			is_useExclude = false;
    	}
    	
		while (positions.size() < unique_count) 
		{         	
			int num  = GetRandom(min, max);
			boolean dup = false;
			for (int j = 0; j < positions.size(); j++) {
				if (num == positions.get(j)) {
					dup = true;
					break;
				}
			}

			if (!dup)
				if ( exclude == null )
					positions.add(num);
				else if ( is_useExclude == true && exclude != null && exclude.contains(num) == true ) { } // nothing
				else
					positions.add(num);
		}
		return positions;
    }    
    
	/**
	 * Shuffles exclude, when given, together with every distinct value in
	 * firstItemNum..endItemNum, and returns the first maxCount. exclude may land anywhere in the
	 * result or not be chosen at all. maxCount above the list size throws
	 * IndexOutOfBoundsException.
	 */
	public static Integer[] GetRandomCountByShuffle(int firstItemNum, int endItemNum, int maxCount, Integer exclude) {
		ArrayList<Integer> tmpNums = new ArrayList<Integer>();

		if ( exclude != null) tmpNums.add(exclude);
		for(int i=firstItemNum;i<=endItemNum;i++) {
			if ( tmpNums.contains(i) == false)  tmpNums.add(i);
		}

		Collections.shuffle(tmpNums);

		ArrayList<Integer> rc = new ArrayList<Integer>();
		for (int i=0;i < maxCount; i++ )
			rc.add(tmpNums.get(i));
		return rc.toArray(new Integer[rc.size()]);
	}

    public static int GetPixFromDipResource(Context ctx, int resource_id)
    {
    	// Resolves the dimension resource to whole pixels for the current display density.
    	return ctx.getResources().getDimensionPixelSize(resource_id);
    }

    /**
     * Blocking network fetch. On Android's main thread network access throws, so there it returns
     * null, as it does for any other failure.
     */
    public static Bitmap loadImageFromUrl(String url){
        Bitmap bm = null;
        try {
            URL aURL = new URL(url);
            InputStream is = (InputStream) aURL.getContent();
            bm = BitmapFactory.decodeStream(is);
            is.close();
        } 
        catch (Exception e) {
        	e.printStackTrace();
        }
        return bm;
    }    

    /**
     * readLine drops line terminators, so the lines are joined with no separator: a body "a\nb"
     * gives "ab". The stream is decoded with the platform default charset, and the result is "" on
     * failure.
     */
    public static String GetUrlData(String url) {
        URL aURL;
        String rc = "";
        try {
			aURL = new URL(url);
			BufferedReader in = new BufferedReader(new InputStreamReader(aURL.openStream()));

	        StringBuilder sb = new StringBuilder();
	        String line;
	        while ((line = in.readLine()) != null) {
	            sb.append(line);
	        }
	        in.close();	        
	        rc = sb.toString();        	 
        } catch (Exception e) {
        	e.printStackTrace();
        }       	
    	return rc;
    }
    
	public static boolean RunApp(Context ctx, String pkgName) {
		// getLaunchIntentForPackage returns null when the package is not installed or has no
		// launcher activity, giving false. The "FROM" extra carries the target's own package name.
		Intent intent = ctx.getPackageManager().getLaunchIntentForPackage(pkgName);
		if (intent != null) {
			Bundle bundle = new Bundle();
			bundle.putString("FROM", pkgName);
			intent.putExtras(bundle);

			ctx.startActivity(intent);
			return true;
		}
		return false;
	}
	
	/**
	 * Returns 0 if the package cannot be found.
	 */
	public static int GetAppVerCode(Context ctx)
	{
		try {
			 PackageInfo info = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
			 
			 return info.versionCode;
			
			} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		return 0;
	}
	
	/**
	 * Searches only the resources of the context's own package and returns 0 when the name or type
	 * is not found.
	 */
	public static int getResourceIdByName(Context context, String className, String name) {
		String packageName = context.getPackageName();
		Resources res = context.getResources();
		return res.getIdentifier(name, className, packageName);
	}
	
	public static void shareTo(Context ctx, String strSubject, String strMessage, String strTitle) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain"); 
		// NEW_TASK is set on the inner send intent; the chooser built from it is what actually
		// starts from ctx.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(Intent.EXTRA_SUBJECT, strSubject); 
		intent.putExtra(Intent.EXTRA_TEXT, strMessage); 

		ctx.startActivity(Intent.createChooser(intent, strTitle));
	}
	
	public static void ShowDialog1(Context ctx, String strTitle, String strMessage)
	{
		AlertDialog.Builder dialog = new AlertDialog.Builder(ctx) 
							            .setTitle(strTitle) 
							            .setMessage(strMessage); 
		// An empty title gives an untitled, undimmed dialog on a nearly transparent black
		// background (alpha 0x07) whose OK button only closes it. Otherwise it shows a normal
		// titled alert with OK.
		if ( strTitle.isEmpty() == true )
		{
			AlertDialog alertDialog = dialog.create(); 
			alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE); 
			alertDialog.getWindow().getAttributes().dimAmount = 0.0f; 
			alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x07000000));
			alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", (DialogInterface.OnClickListener) null);
			alertDialog.show();
			return;
		}
		dialog.setPositiveButton("OK",new DialogInterface.OnClickListener(){
		       public void onClick(DialogInterface di, int ii){
		         
		        }}).show(); 
	}	

	public static void ShowDialog2(Context ctx, int titleId, int messageId)
	{
		if ( ctx == null) return;
		
		
		// ctx must be an Activity for this cast. A finishing activity gets no dialog, since
		// showing a window for a dying activity fails.
		if ( ((Activity)ctx).isFinishing() ) return ;		
		
		android.support.v7.app.AlertDialog.Builder dialog = new android.support.v7.app.AlertDialog.Builder(ctx) 
							            .setTitle(titleId) 
							            .setMessage(messageId); 

	   		
		dialog.setPositiveButton("OK",new DialogInterface.OnClickListener(){
		       public void onClick(DialogInterface di, int ii){
		         
		        }}).show(); 
	}	
	
	/**
	 * str is placed inside an h3 element as raw HTML, so any markup in it is rendered rather than
	 * shown as text. The dialog has zoom controls and an OK button that only closes it.
	 */
	public static void ShowWebViewDialog(Context ctx, int title, String str)
	{
		WebView wv = new WebView(ctx); 
		wv.getSettings().setSupportZoom(true); 
		wv.getSettings().setBuiltInZoomControls(true); 
		wv.loadDataWithBaseURL(null, "<html><body><h3>" + str + "</h3></body></html>", "text/html", "utf-8", null); 
		AlertDialog alertDialog = new AlertDialog.Builder(ctx).create(); 
		alertDialog.setView(wv);
		alertDialog.setTitle(title); 
		alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() 
				{
					public void onClick(DialogInterface dialog, int which) { return; } 
				}); 			
		alertDialog.show(); 
	}
	
	/**
	 * Same dialog, with both title and body read from string resources.
	 */
	public static void ShowWebViewDialog(Context ctx, int title, int contents)
	{
		WebView wv = new WebView(ctx); 
		wv.getSettings().setSupportZoom(true); 
		wv.getSettings().setBuiltInZoomControls(true); 
		wv.loadDataWithBaseURL(null, "<html><body><h3>" + ctx.getString(contents) + "</h3></body></html>", "text/html", "utf-8", null); 
		AlertDialog alertDialog = new AlertDialog.Builder(ctx).create(); 
		alertDialog.setView(wv);
		alertDialog.setTitle(title); 
		alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() 
				{
					public void onClick(DialogInterface dialog, int which) { return; } 
				}); 			
		alertDialog.show(); 
	}

	/**
	 * Same dialog, with a plain string title instead of a resource id.
	 */
	public static void ShowWebViewDialog(Context ctx, String title, String str)
	{
		WebView wv = new WebView(ctx); 
		wv.getSettings().setSupportZoom(true); 
		wv.getSettings().setBuiltInZoomControls(true); 
		wv.loadDataWithBaseURL(null, "<html><body><h3>" + str + "</h3></body></html>", "text/html", "utf-8", null); 
		AlertDialog alertDialog = new AlertDialog.Builder(ctx).create(); 
		alertDialog.setView(wv);
		alertDialog.setTitle(title); 
		alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() 
				{
					public void onClick(DialogInterface dialog, int which) { return; } 
				}); 			
		alertDialog.show(); 
	}

	/**
	 * Puts the delimiter only between items: ["a", "b"] with "," gives "a,b", and an empty array
	 * gives "". The int and Integer overloads join the same way.
	 */
	public static String JoinString(String strings[], String delimiter) { 
		StringBuffer buffer = new StringBuffer(); 
		for (int i=0; i < strings.length; i++) { 
			if (i != 0) buffer.append(delimiter); 
			buffer.append(strings[i]);
		} 
		return buffer.toString();
	} 

	public static String JoinString(int ints[], String delimiter) { 
		StringBuffer buffer = new StringBuffer(); 
		for (int i=0; i < ints.length; i++) { 
			if (i != 0) buffer.append(delimiter); 
			buffer.append(ints[i] + "");
		} 
		return buffer.toString();
	} 

	public static String JoinString(Integer ints[], String delimiter) { 
		StringBuffer buffer = new StringBuffer(); 
		for (int i=0; i < ints.length; i++) { 
			if (i != 0) buffer.append(delimiter); 
			buffer.append(ints[i] + "");
		} 
		return buffer.toString();
	} 
	
	/**
	 * Returns the text from the start of findStart up to, but not including, findEnd; the end is
	 * searched from one character past the start. E.g. "x[ab]y" with "[" and "]" gives "[ab".
	 * Returns "" if either marker is missing.
	 */
	public static String CutString(String src, String findStart, String findEnd)
	{
		int startPos = src.indexOf(findStart);
		if(startPos == -1)
			return "";
		
		int endPos = src.indexOf(findEnd, startPos + 1);
		if(endPos == -1)
			return "";
		
		return src.substring(startPos, endPos);
	}	
	
	/**
	 * Same as CutString but skips findStart itself: "x[ab]y" with "[" and "]" gives "ab".
	 */
	public static String CutString2(String src, String findStart, String findEnd)
	{
		int startPos = src.indexOf(findStart);
		if(startPos == -1)
			return "";
		
		int endPos = src.indexOf(findEnd, startPos + 1);
		if(endPos == -1)
			return "";
		
		return src.substring(startPos + findStart.length(), endPos);
	}	
	
	public static void ShowToastMsg(Context ctx, int strRes, int showLong, int gravity, int x, int y)
	{
        Toast toast = Toast.makeText(ctx, strRes, showLong);
        toast.setGravity(gravity,x,y);
        toast.show();
	}
	
	public static void ShowToastMsg(Context ctx, String toastMsg, int showLong, int gravity, int x, int y)
	{
        Toast toast = Toast.makeText(ctx, toastMsg, showLong);
        toast.setGravity(gravity,x,y);
        toast.show();
	}
	
	public static void ShowToastMsg2(Context ctx, String toastMsg, int showLong, int gravity, int x, int y)
	{
        // Gravity and offsets apply only when the shared toast is first created; later calls
        // change only the text and duration, and the toast keeps the context from that first call.
        if ( toast == null )
        {
        	toast = Toast.makeText(ctx, toastMsg, showLong);
        	toast.setGravity(gravity,x,y);
        }
        else
        {
        	toast.setText(toastMsg);
        	toast.setDuration(showLong);
        }
        
        toast.show();
	}	
	
	public static Hashtable<String, String> ConvertToHashTable(String[] in_list)
	{
		Hashtable<String, String> out_m = new Hashtable<String, String>();
		for(int i=0; i<in_list.length; i++)
		{
			// Splits each entry at its first '|': "a|b|c" gives key "a" and value "b|c". Every
			// entry must contain a '|', or tokens[1] throws. A repeated key keeps the last value.
			String[] tokens = in_list[i].toString().split("\\|", 2);
			out_m.put(tokens[0], tokens[1]);
		}		
		return out_m;
	}

    public static String getLocaleLanguage()
    {
    	Locale locale = Locale.getDefault();
    	
    	// Gives language and country, e.g. "en-US"; an empty country gives a trailing dash, e.g.
    	// "en-".
    	return String.format("%s-%s", locale.getLanguage(), locale.getCountry());
    }
    
	public static Bitmap loadBitmapFromView(View v) {
	    // Uses the layout params' width and height as exact pixel sizes, so they must be positive
	    // values, not MATCH_PARENT or WRAP_CONTENT. The view is measured and laid out at the
	    // origin before being drawn into the bitmap.
	    Bitmap b = Bitmap.createBitmap( v.getLayoutParams().width, v.getLayoutParams().height, Bitmap.Config.ARGB_8888);
	    Canvas c = new Canvas(b);
	    v.measure( View.MeasureSpec.makeMeasureSpec(v.getLayoutParams().width, View.MeasureSpec.EXACTLY),
	            View.MeasureSpec.makeMeasureSpec( v.getLayoutParams().height, View.MeasureSpec.EXACTLY));

	    v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
	    v.draw(c);
	    return b;
	}
	
	/**
	 * Reads the stream to its end and closes it. Bytes are decoded with the platform default
	 * charset, and the result is "" on IOException.
	 */
	public static String ReadTextFile(InputStream inputStream) {
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];

		int n;
		try {
			while ((n = inputStream.read(buffer)) != -1) {
				outputStream.write(buffer, 0, n);
			}
			outputStream.close();
			inputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}

		return outputStream.toString();
	}
	
	//==========================================================================================
//	Internet Connection
//	<uses-permission android:name="android.permission.INTERNET"/>
//	<uses-permission android:name="android.permission.ACCESS_NETWORK_STATE"/>
	//==========================================================================================
	public static boolean isInternetConnected(Context ctx){
	    ConnectivityManager connectivityManager 
	          = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
	    // With no active network getActiveNetworkInfo returns null, which gives false.
	    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

	    if (activeNetworkInfo != null && activeNetworkInfo.isConnected() && activeNetworkInfo.isAvailable()) {
	        return true;
	    }
	    
	    return false;
	}	

	/**
	 * openFd requires the asset to be stored uncompressed. The descriptor can be closed right
	 * after setDataSource because the player keeps its own copy.
	 */
	public static void play(Context owner, String filename) throws java.io.IOException, InterruptedException { 
		AssetFileDescriptor fd = owner.getAssets().openFd(filename); 
		final MediaPlayer player = new MediaPlayer();
		
		player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), 
			fd.getLength()); 
		fd.close();
		// Starts playback once asynchronous preparation finishes and releases the player when
		// playback completes, so the caller never holds the player.
		player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			public void onPrepared(MediaPlayer mp) {
				player.start(); 
			} 
		}); 
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				player.release(); 
			}
		}); 
		player.prepareAsync();
	}
	
	/**
	 * Same flow as play, but fd belongs to the caller and stays open.
	 */
	public static void play3(Context owner, final AssetFileDescriptor fd) throws java.io.IOException, InterruptedException { 
		final MediaPlayer player = new MediaPlayer();
		
		player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), 
			fd.getLength()); 
		player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			public void onPrepared(MediaPlayer mp) {
				player.start(); 
			} 
		}); 
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				player.release(); 
			}
		}); 
		player.prepareAsync();
	}	
	
	/**
	 * The caller owns both player and fd. No completion listener is set, so the caller must
	 * release the player, which must still be in its idle state.
	 */
	public static void play4(final MediaPlayer player, final AssetFileDescriptor fd) throws java.io.IOException, InterruptedException { 
		player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), 
			fd.getLength()); 
		player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			public void onPrepared(MediaPlayer mp) {
				player.start(); 
			} 
		}); 

		player.prepareAsync();
	}
	
	/**
	 * Like play4, but seeks to msec before starting, once preparation finishes.
	 */
	public static void play5(final MediaPlayer player, final AssetFileDescriptor fd, final int msec) throws java.io.IOException, InterruptedException { 
		player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), 
			fd.getLength()); 
		player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			public void onPrepared(MediaPlayer mp) {
				mp.seekTo(msec);
				mp.start(); 
			} 
		}); 

		player.prepareAsync();
	}	
	
	/**
	 * Returns false only when setup before prepareAsync throws; a later start failure releases the
	 * player inside the callback and cannot change the return value.
	 */
	public static boolean play6(final AssetFileDescriptor fd) { 
		try {
			final MediaPlayer player = new MediaPlayer();
			
			player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), 
				fd.getLength()); 
			player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				public void onPrepared(MediaPlayer mp) {
			        try {  
			            mp.start(); 
			        } catch (Exception ex) { 	
			        	mp.release();
			            ex.printStackTrace();
			        }  					
				} 
			}); 
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				public void onCompletion(MediaPlayer mp) {
					mp.release(); 
				}
			}); 

			player.prepareAsync();
			} catch (Exception e) { 
				return false;
			} 
		
		return true;
	}	
	
	/**
	 * Prepares synchronously, so the calling thread blocks until the asset is ready; the player is
	 * released when playback completes.
	 */
	public static void play7(Context ctx, String filename) 
	{
		try {
			MediaPlayer player = new MediaPlayer();
			AssetFileDescriptor fd = ctx.getAssets().openFd(filename); 
			player.setDataSource( fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength() ); 
			fd.close();
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				public void onCompletion(MediaPlayer mp) {
					mp.release(); 
				}
			}); 
			player.prepare();
			player.start(); 
		}
		catch ( Exception e ) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Synchronous like play7, but with a caller-owned player that is never released here.
	 */
	public static void play8(MediaPlayer player, AssetFileDescriptor fd) 
	{
		try {
			player.setDataSource( fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength() ); 
			player.prepare();
			player.start(); 
		}
		catch ( Exception e ) {
			e.printStackTrace();
		}
	}
	
	public static void play9(final Context ctx, final String filename) 
	{
		// Posting with a 1 ms delay runs the playback on the calling thread's Looper after its
		// current work, instead of inside the caller.
		android.os.Handler handler = new android.os.Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				try {
					MediaPlayer player 	 = new MediaPlayer();
					AssetFileDescriptor fd = ctx.getAssets().openFd(filename); 
					player.setDataSource( fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength() ); 
					fd.close();
					player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						public void onCompletion(MediaPlayer mp) {
							mp.release(); 
						}
					}); 
					player.prepare();
					player.start(); 
				}
				catch ( Exception e ) {
					e.printStackTrace();
				}
			}
		}, 1);
	}
	
	public static void play_resid(Context ctx, int resid)
	{
		try {
			// MediaPlayer.create already prepares the player. It returns null on failure, and the
			// resulting exception is caught below.
			MediaPlayer mp = MediaPlayer.create(ctx, resid);			
			mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				public void onCompletion(MediaPlayer mp) {
					mp.release(); 
				}
			}); 
			mp.start();
		}
		catch ( Exception e ) {
			e.printStackTrace();
		}
	}
	
	/**
	 * IO errors reach the caller; a stream that cannot be decoded gives null.
	 */
	public static Bitmap getBitmapFromAsset(Context ctx, String filePath) throws IOException {
		AssetManager assetManager = ctx.getAssets();
		
		InputStream istr = assetManager.open(filePath);
		Bitmap bitmap = BitmapFactory.decodeStream(istr);
		istr.close();
		
		return bitmap;
	}	
	
	public static String getFileDataFromAsset(Context ctx, String filePath) throws IOException {
		AssetManager assetManager = ctx.getAssets();
		
		InputStream istr = assetManager.open(filePath);
		
		// Sizes the buffer from available(), reads it with a single call and decodes it with the
		// platform default charset.
		byte[] buffer = new byte[istr.available()];
		istr.read(buffer);
		istr.close();
		
		return new String(buffer);
	}
}
