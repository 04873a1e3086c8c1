/*
 * Base Activity for the game screens. Subclasses set ContentLayoutId before onCreate runs, then
 * override Init, ProcEvent and MyTimer as hooks. onCreate applies the language setup, inflates the
 * layout, keeps the screen on and routes volume keys to the music stream. Back presses are dropped
 * while a block flag is set; on the main screen they open the quit dialog, and elsewhere they
 * close the screen with a sound and a slide transition. A Handler-driven timer calls MyTimer
 * repeatedly while the activity is in the foreground and is restarted from onResume.
 */
package g0.game.lib.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.WindowManager;

import g0.game.lib.R;
import g0.game.lib.app.GlobalVariable;

public class MyActivity extends Activity{
	public GlobalVariable gv;
	public Context getContext() {
		return this;
	}



 
   public static final int aboutBtnID  = 0x01;
   public static final int proBtnID    = 0x02;
   public static final int exitBtnID   = 0x03;
   public static final int moreBtnID   = 0x04;
   public static final int shareBtnID  = 0x05;
   public static final int updateBtnID = 0x06;
   public static final int resetBtnID  = 0x07;
   
   
   public static final String PREF_APP  = "APP_DATA";
   public static final String PREF_LANGUAGE="AppLangCode";
   public static final String PREF_CURRCARDINDEX="CurrentCardIndex";
   public static final String PREF_PASSEDLEVELNO="PassedLevelNo";

   public Display display;
   public Configuration config;
   public int  ContentLayoutId; //放contentview的layout
   public boolean isMainActivity=false;
   public boolean HasProVersion=false;
   public boolean  showBackAnimationFlag=true;
   public boolean  isBlockBackPress=false;//防快速連續按back導致重複開啟activity  在每個event裡會重新設定為false
	public boolean  isBlockScreen=false;//開啟新的activity 螢幕開始click時必須設定為true，防重複再開, 等activity close動作後再設回去
    public boolean LogScreen=true;
    public boolean isActive=false;
	 Handler hTimer;
	 public boolean isProVersion(){
	        String mPackageName=getPackageName().toLowerCase();
            return  mPackageName.contains(".pro");
	  }
     
   
    @Override
    public void onCreate(Bundle saveInstanceState) {
    	isBlockScreen=false;
    	isBlockBackPress=false;
    	   
    	gv=(GlobalVariable)getApplication();


    	LangLib.LanguageInit(this);
       
        
         
        // Runs before super.onCreate. ContentLayoutId must already hold a valid layout id, because
        // its default of 0 is not one.
        setContentView(ContentLayoutId);
        super.onCreate(saveInstanceState);



        config = getResources().getConfiguration();
        WindowManager wm = (WindowManager) getSystemService(Activity.WINDOW_SERVICE);
        display = wm.getDefaultDisplay();
        //利用STREAM改變音量
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        
        Init();
		ProcEvent();
    }

    public void Init() {


		
	}
	public void ProcEvent() {


		
	}
   public void RestartApp(){
	  	// Relaunches the app's launcher activity. FLAG_ACTIVITY_CLEAR_TOP finishes any activities
	  	// above it if it is already in the task.
	  	Intent i = getBaseContext().getPackageManager()
	  	        .getLaunchIntentForPackage( getBaseContext().getPackageName() );
	 	i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	  	
			startActivity(i);
	  }
    public void Reload(){
	  	// Restarts this screen with the same Intent it was opened with.
	  	finish();
		startActivity(getIntent());
    }
    public void OpenAboutDialog(Context ctx) {

		try {
			PackageInfo pinfo = getPackageManager().getPackageInfo(
					getPackageName(), 0);

			String strMsg = getString(R.string.app_name) + "("+pinfo.versionName+")";

            MyTools.ShowWebViewDialog(  ctx,  strMsg                        ,  getString(R.string.AboutMsg) );
			
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	
	
}
    @Override
    public void onBackPressed() {
    	// Drops the press while a new screen is opening or a press is already being handled.
    	// onResume clears both flags.
    	if (isBlockBackPress || isBlockScreen)return;
    	
    	if (isMainActivity){

            gv.objPromoMgr.showQuitDialog(this);

		}else{
		    // super.onBackPressed finishes this activity, and the transition override right after
		    // sets the animation for that exit.
		    super.onBackPressed();
		    gv.mSoundManager.playSound3(SoundManager.SOUNDPOOLSND_PRESS_BTN);
			
            if (showBackAnimationFlag){
              	  //overridePendingTransition:整個activity都有轉場效果
              	 this.overridePendingTransition(R.anim.slide_in_left2,R.anim.slide_out_right2);
			}

					
		}
    }
    @Override
    public void onStart() {
    	super.onStart();
    	
    }
    @Override
    public void onResume() {
    	super.onResume();
    	
    	// Clearing the block flags on return lets the user press again after a child activity
    	// closes.
    	isBlockScreen=false;
    	isBlockBackPress=false;
    	isActive=true;
    	// Restarts the timer only if StartMyTimer was called and EndMyTimer has not been called
    	// since.
    	ContinueMyTimer();


    }
    @Override
    public void onPause() {
    	super.onPause();
    	isActive=false;
    	
     	
    }
    
    @Override
    public void onStop() {
		super.onStop();
		
	}
    @Override
    public void onDestroy() {
    	
    	EndMyTimer();
    	super.onDestroy();
		
	}
    /**
     * isMyTimerEnabled means a timer was requested and should resume; isMyTimerActive means a tick
     * is currently posted.
     */
    boolean isMyTimerEnabled=false,isMyTimerActive=false;
    long myTimer_millisecond=0;

    /**
     * The first tick fires after a fixed 1000 ms whatever the interval; later ticks repeat every
     * Interval ms. After each MyTimer call the tick checks isActive: once the activity is paused,
     * the chain stops and is marked inactive, and onResume starts it again. A call while a chain
     * is active is ignored, as is a non-positive interval.
     */
    public void StartMyTimer(long Interval) {
    	if (Interval<=0)return;
    	if (isMyTimerActive)return;
    	isMyTimerEnabled=true;
    	if (hTimer==null)
        	hTimer = new Handler();
    	this.myTimer_millisecond=Interval;//保存時間間隔，遞迴時需要
    	isMyTimerActive=true;
        hTimer.postDelayed (new Runnable(){public void run(){
           
            MyTimer();
           
            if (isActive)
            hTimer.postDelayed(this, myTimer_millisecond);//遞迴
            else{	
			   isMyTimerActive=false;
            }
             }}, 1000);
		
	}
    public void EndMyTimer() {
    	isMyTimerEnabled=false;
    	isMyTimerActive=false;
    	this.myTimer_millisecond=0;
        if (hTimer!=null){
		      // Removes every pending callback and message on this Handler, not only the timer
		      // tick.
		      hTimer.removeCallbacksAndMessages(null);
		      hTimer=null;
        }
			
	}
    /**
     * Stops pending ticks but keeps isMyTimerEnabled and the interval, so ContinueMyTimer can
     * resume with the same period.
     */
    void PauseMyTimer(){
	  if (hTimer!=null)
        hTimer.removeCallbacksAndMessages(null);
	  isMyTimerActive=false;
   }
   void ContinueMyTimer(){
	   if (isMyTimerEnabled){
		   StartMyTimer(this.myTimer_millisecond);
	       
		   
	   }
   }
    public void MyTimer() {
		 
		
	}
}
