/*
 * Runs one timed puzzle level on top of Act_AdView. Init reads the pack and level from the
 * launching intent's extras and looks up the views. ProcEvent routes every button and the
 * countdown bar to the handler methods below. The level moves through INIT, START, PAUSE, FINISH
 * and FAIL, and that state decides what the pause button, onPause and the back key do. Success and
 * failure can call ProcAD, which sets isBlockUI for a short window, and the finish and fail dialog
 * buttons ignore clicks while it is set. GotoNextLevel, SaveData and RestoreData are public
 * methods with empty bodies here.
 */
package g0.game.lib.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.reward.RewardItem;
import com.plattysoft.leonids.ParticleSystem;

import g0.game.lib.R;
import g0.game.lib.ad.AD_Manager;
import g0.game.lib.ad.Act_AdView;
import g0.game.lib.app.LevelDataBase;
import g0.game.lib.common.MyTools;
import g0.game.lib.common.SoundManager;
import g0.game.lib.dialog.SelectBonus;
import g0.game.lib.ui.CountDownProgressBar;
import g0.game.lib.ui.ScoreInfo;

import java.util.Date;

import kankan.wheel.widget.adapters.AbstractWheelAdapter;

public class Act_PlayPuzzle_Base extends Act_AdView {
    /**
     * Request code that StartActivity_ExpandTheme passes to startActivityForResult;
     * onActivityResult calls Reload only when this code comes back with RESULT_OK.
     */
    public final int THEMES_CHANGE_REQUEST = 1;
    /**
     * START is set only by PuzzleReady and by resuming from pause, PAUSE only from START, FINISH
     * by PuzzleSuccess and FAIL by PuzzleFail.
     */
    public enum PuzzleState {INIT, START, PAUSE, FINISH, FAIL}

    public FrameLayout flPuzzle;
    public RelativeLayout rlTitleBar;
    public ImageButton ibPuzzlePause;
    public TextView tvPuzzleInfo, tvPuzzleTime;
    public RelativeLayout rlPuzzleTimer;
    public ProgressBar pbLoading;
    public ImageView ivPuzzleTheme, ivFinish_FinishLogo;

    public  CountDownProgressBar myCountDownProgressBar;
    public RelativeLayout rlDialog_PuzzleFinish;
    public ImageButton ibFinish_Dialog_NextLevel, ibFinish_Dialog_Back;
    public TextView tvFinish_Dialog_WordInfo;

    public RelativeLayout rlDialog_PuzzleFail;
    public ImageButton ibFail_Dialog_Replay, ibFail_Dialog_Back;

    public LinearLayout llDialog_PuzzlePause;
    public RelativeLayout rlPause_Funbar;
    public ImageButton ibPause_Dialog_Back, ibPause_Dialog_Continue , ibPause_Dialog_Replay;

    /**
     * Cleared when the player pauses or presses back; nothing in this class reads it.
     */
    public boolean AutoTestFlag = false;
    public PuzzleState mPuzzleState = PuzzleState.INIT;
    public LevelDataBase ldata;
    /**
     * PackIdx and LevelPos come from the intent extras in Init, while ThemeIdx keeps its initial 0
     * because this class never assigns it again.
     */
    public int ThemeIdx = 0, PackIdx = 0, LevelPos = 0 ;  //主題，題庫, 關卡
    /**
     * Set in PuzzleReady; LogSuccess and LogFail subtract it, so PuzzleReady must run before
     * either of them.
     */
    public Date StartTime;
    public Activity this_activity = this;
    public ScoreInfo myScoreInfo;
    /**
     * Set to true by ProcAD and set back to false by a delayed runnable; while true, the finish
     * and fail dialog buttons return without acting.
     */
    public boolean isBlockUI = false;
    /**
     * Remaining whole seconds at which CountDown_Tick flashes the progress bar; 0 or less turns
     * the flash off.
     */
    public int mTriggerFlashTime = 0;
    public SelectBonus dlgSelBonus;

    /**
     * Set by Dispose so that a countdown finishing after the activity has started to close does
     * not run PuzzleFail.
     */
    public boolean isDispose = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        //需要在 onCreate() 裡面宣告, R.layout 才有效
        if( ContentLayoutId <= 0 ) ContentLayoutId= R.layout.act_puzzle ;
        isRectADExist = true ;
        super.onCreate(savedInstanceState);
        gv.objAD_Manager.AdBannerPlace = AD_Manager.AD_Banner_Place.PlayPuzzle ;

        gv.objAD_Manager.InitFullAD(this);
        // Chooses the argument for CountFullAd from the test_mode string resource: 3 when it reads
        // "Y", otherwise 1.
        if( this.getString(R.string.test_mode).equals("Y") ){
            //測試廣告 用   3 全頻
            gv.objAD_Manager.CountFullAd(3) ;
        }else {
            gv.objAD_Manager.CountFullAd(1);
        }
        // The start dialog is posted 200 ms later rather than shown inline.
        ProcShowStartDialog() ;
    }
    //=============================================================================================================
    @Override
    public void Init(){
        // Both flags are set before super.Init so the base class sees them while it initializes.
        isLoadBanneronStart = false ;
        LogScreen = false ;
        super.Init();

        gv.mSoundManager.ReInit();  //重撥 背景音樂

        // Runs before any findViewById below, so an override of RestoreData cannot use the view
        // fields yet.
        RestoreData() ;

        flPuzzle = (FrameLayout)findViewById(R.id.flPuzzle) ;
        rlTitleBar = (RelativeLayout)findViewById(R.id.rlTitleBar) ;
        ibPuzzlePause= (ImageButton)findViewById(R.id.ibPuzzlePause);
        tvPuzzleInfo= (TextView)findViewById(R.id.tvTitleInfo);
        rlPuzzleTimer= (RelativeLayout)findViewById(R.id.rlPuzzleTimer);

        tvPuzzleTime= (TextView)findViewById(R.id.tvPuzzleTime);
        ivPuzzleTheme= (ImageView)findViewById(R.id.ivPuzzleTheme);
        pbLoading=(ProgressBar)findViewById(R.id.pbLoading);
        ivFinish_FinishLogo=(ImageView)findViewById(R.id.ivFinish_FinishLogo);

        myCountDownProgressBar=(CountDownProgressBar)findViewById(R.id.myCountDownProgressBar);

        rlDialog_PuzzleFinish=(RelativeLayout)findViewById(R.id.rlDialog_PuzzleFinish);
        ibFinish_Dialog_NextLevel=(ImageButton)findViewById(R.id.ibFinish_Dialog_NextLevel);
        ibFinish_Dialog_Back=(ImageButton)findViewById(R.id.ibFinish_Dialog_Back);
        tvFinish_Dialog_WordInfo=(TextView)findViewById(R.id.tvFinish_Dialog_WordInfo);

        llDialog_PuzzlePause=(LinearLayout)findViewById(R.id.llDialog_PuzzlePause);
        rlPause_Funbar=(RelativeLayout)findViewById(R.id.rlPause_Funbar);
        ibPause_Dialog_Back=(ImageButton) findViewById(R.id.ibPause_Dialog_Back);
        ibPause_Dialog_Continue=(ImageButton) findViewById(R.id.ibPause_Dialog_Continue);
        ibPause_Dialog_Replay = (ImageButton) findViewById(R.id.ibPause_Dialog_Replay);

        rlDialog_PuzzleFail = (RelativeLayout) findViewById(R.id.rlDialog_PuzzleFail);
        ibFail_Dialog_Replay=(ImageButton) findViewById(R.id.ibFail_Dialog_Replay);
        ibFail_Dialog_Back=(ImageButton) findViewById(R.id.ibFail_Dialog_Back);

        //----------------------------------------------------
        //公佈欄專用的按出變暗功能
        MyTools.addClickEffectToImageView( ibFinish_Dialog_NextLevel );
        MyTools.addClickEffectToImageView( ibFinish_Dialog_Back );
        MyTools.addClickEffectToImageView( ibFail_Dialog_Replay );
        MyTools.addClickEffectToImageView( ibFail_Dialog_Back );

        MyTools.addClickEffectToImageView( ibPause_Dialog_Continue );
        MyTools.addClickEffectToImageView( ibPause_Dialog_Back );
        MyTools.addClickEffectToImageView( ibPause_Dialog_Replay );

        Bundle extras= getIntent().getExtras();
        // With no extras the activity finishes and ldata stays unassigned.
        if (extras == null) {
            finish();
        } else {
            PackIdx= extras.getInt("PackIdx", 0) ;
            LevelPos= extras.getInt("LevelPos", 0) ;
            gv.CustomMode = extras.getBoolean("CustomMode" , false);
            // ldata is the record that StartPuzzle, the log calls, ProcAD and ShowPauseDialog all
            // read.
            ldata= gv.objAppData.getLevelDataBase(PackIdx, LevelPos) ;
        }
    }

    public void StartPuzzle(){
        // Fills the level number into the Puzzle_LevelInfo format string for the title bar.
        tvPuzzleInfo.setText( String.format( getString(R.string.Puzzle_LevelInfo) , ldata.LevelNo )  );
        String id= gv.objAppData.getThemeID(ThemeIdx) ;
        int iconId= gv.objAppData.getThemeIconResource(getContext(), id) ;
        ivPuzzleTheme.setImageResource(iconId);
        LoadBannerAd();
    }
    public void ProcEvent(){
        super.ProcEvent();
        // Registers an ad-manager listener whose five callbacks all have empty bodies.
        gv.objAD_Manager.setOnADManagerListener(new AD_Manager.OnAD_ManagerListener() {
            @Override
            public void onGetRewardAd(RewardItem item) {  }
            @Override
            public void onFullADClose() {  }
            @Override
            public void onLoadAdDataFinish() {  }
            @Override
            public void onLoadAdDataFail() {   }
            @Override
            public void onRewardAdLoaded() {  }
        });

        ivPuzzleTheme.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {TitleBar_ThemeIconClick();}
        });
        ibPuzzlePause.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {TitleBar_PauseClick();}
        });
        ibFail_Dialog_Back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) { FailDialog_BackClick();}
        });
        ibFail_Dialog_Replay.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {FailDialog_ReplayClick();}
        });
        ibPause_Dialog_Back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {PauseDialog_BackClick();}
        });
        ibPause_Dialog_Continue.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {PauseDialog_ContinueClick();}
        });
        ibPause_Dialog_Replay.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {PauseDialog_ReplayClick();}
        });
        ibFinish_Dialog_NextLevel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {FinishDialog_NextLevelClick();}
        });
        ibFinish_Dialog_Back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {FinishDialog_BackClick();}
        });

        // Countdown callbacks are forwarded to CountDown_Tick and CountDown_Finish so that
        // subclasses can override those methods.
        myCountDownProgressBar.setOnCountDownListener(new CountDownProgressBar.OnCountDownListener() {
            @Override
            public void onFinish() { CountDown_Finish() ; }

            @Override
            public void onTick(int RemainTime) { CountDown_Tick(RemainTime) ; }
        });
    }

    public void CountDown_Tick(int RemainTime) {
        // RemainTime is in milliseconds and is truncated to whole seconds, e.g. 10500 → 10. With
        // mTriggerFlashTime = 10, every tick that falls inside that second starts the flash.
        int seconds= RemainTime/1000 ;
        String strTime=MyTools.getTimeDurationStr(seconds);
        // Drops the first character of the formatted duration before showing it.
        tvPuzzleTime.setText( strTime.substring(1) );

        if( mTriggerFlashTime>0 &&  seconds ==mTriggerFlashTime){
            MyTools.addFlashAnimation(this, myCountDownProgressBar.mProgressBar, 450, 0.8f);
        }
    }

    public void CountDown_Finish(){
        //這代表時間已經到傕了，背景工作需要停下來喔
        if(isDispose) return ;
        // Stops any flash animation left on the bar before switching to the fail state.
        if(myCountDownProgressBar!=null)myCountDownProgressBar.mProgressBar.clearAnimation();
        PuzzleFail();
    }

    public void PuzzleReady(){
        // Marks the moment the level becomes playable; the logged duration is counted from here.
        StartTime = new Date();
        pbLoading.setVisibility(View.INVISIBLE);
        mPuzzleState= PuzzleState.START ;
        rlTitleBar.setVisibility(View.VISIBLE);
        ibPuzzlePause.setVisibility(View.VISIBLE);
    }

    public void PuzzleSuccess(){
        // The state becomes FINISH first, and ProcAD may set isBlockUI before the finish dialog
        // appears, so its buttons are blocked during the ad window.
        mPuzzleState= PuzzleState.FINISH ;
        ProcAD();
        LogSuccess();
        gv.objAppData.setLevelPass(ldata) ;
        ibPuzzlePause.setVisibility(View.INVISIBLE);

        ShowFinishDialog() ;
    }
    public void PuzzleFail(){
        // The ad step runs only when the isShowADAfterFail string resource reads "Y".
        if(this.getString(R.string.isShowADAfterFail).equals("Y")) ProcAD();
        // Only changes state and hides the pause controls; showing the fail dialog
        // (ShowFailDialog) and logging (LogFail) are done separately from this method.
        mPuzzleState= PuzzleState.FAIL ;
        ibPuzzlePause.setVisibility(View.INVISIBLE);
        rlPause_Funbar.setVisibility(View.INVISIBLE);
    }


    public void LogSuccess(){
        Date EndTime= new Date() ;
        // The cast applies to the millisecond difference before the division, e.g. 95400 ms → 95
        // seconds, which is then formatted as a duration string.
        String strTime = MyTools.getTimeDurationStr((int)(EndTime.getTime()-StartTime.getTime())/1000);
        // Success is logged through LevelPass with an empty reason and -1 as the last argument.
        gv.mMyLogManager.LevelPass(ldata.PackID,ldata.LevelNo,strTime,"",-1);
    }

    public void LogFail(String reason){
        Date EndTime= new Date() ;
        String strTime = MyTools.getTimeDurationStr((int)(EndTime.getTime()-StartTime.getTime())/1000);
        // Failure uses the same LevelPass call as success and differs only in passing the reason
        // text.
        gv.mMyLogManager.LevelPass(ldata.PackID,ldata.LevelNo,strTime,reason,-1);
    }

    //---------------------------------------------------------------------------------------
    public void TitleBar_ThemeIconClick( ){

        // The theme icon does nothing until the pack's passed-level index reaches 10. After that,
        // a "mix" package opens the expand dialog. Otherwise the installed pro package is launched
        // first, then the base package, and the expand dialog is shown if neither is installed.
        if( gv.objAppData.getCurPassLevelIdx(PackIdx) >= 10 ){
            String pkgName=gv.objAppData.getThemePkageName(ThemeIdx) ;
            String ProPkgName=gv.objAppData.getThemeProPkageName(ThemeIdx) ;

            if( pkgName.equals("mix")){
                ShowExpandInfoDialog();
            }else{
                if(MyTools.CheckAppExist(getContext(), ProPkgName) ){
                    MyTools.RunApp( getContext(),ProPkgName);
                }else if(MyTools.CheckAppExist(getContext(), pkgName) ) {
                    MyTools.RunApp( getContext(),pkgName);
                }else{
                    ShowExpandInfoDialog();
                }
            }
        }
    }
    public void TitleBar_PauseClick( ){
        // Pressing the button while running pauses the timer and opens the pause dialog; pressing
        // it while paused closes the dialog and resumes the timer. In any other state it does
        // nothing.
        if(mPuzzleState== PuzzleState.START) {
            //按下暫停,呼叫Pause Dialog
            AutoTestFlag = false ;
            ibPuzzlePause.setImageResource(R.drawable.play);
            mPuzzleState = PuzzleState.PAUSE;
            myCountDownProgressBar.Pause() ;
            // Continue is enabled only while paused and disabled again on resume, so a second tap
            // during the closing animation cannot toggle the state back.
            ibPause_Dialog_Continue.setEnabled( true );
            ShowPauseDialog( true ) ;

        }else if(mPuzzleState== Act_PlayPuzzle_Base.PuzzleState.PAUSE) {
            //取消暫停,關閉Pause Dialog
            ibPause_Dialog_Continue.setEnabled( false );
            // Reverses the isHideBannerAD(true) call that ShowPauseDialog made when pausing.
            isHideBannerAD(false);
            mPuzzleState = Act_PlayPuzzle_Base.PuzzleState.START;
            ibPuzzlePause.setImageResource(R.drawable.pause);
            ClosePauseDialog();
            myCountDownProgressBar.Conutine() ;
        }
    }


    public void Dispose(){
        // The flag is set before finish so the countdown callbacks already see it.
        isDispose = true ;
        finish();
    }

    // Pause Dialog Button Event
    public void PauseDialog_BackClick(){  // 按下 pause dialog的返回鍵
        ClosePauseDialog();
        Dispose();
    }
    public void PauseDialog_ContinueClick() {
        // Goes through the pause button so the state, the icon and the timer change together in
        // TitleBar_PauseClick.
        ibPuzzlePause.performClick();  // 使用 onclick() 方式
    }
    public void PauseDialog_ReplayClick() {
        // The button is disabled so a double tap cannot queue two replays; the replay itself waits
        // 300 ms.
        ibPause_Dialog_Replay.setEnabled(false);
        Handler h=new Handler();
        h.postDelayed(new Runnable() {
            public void run() {Replay();}
        }, 300);       //等待 300 ms , 讓Dialog 縮小
    }

    public void FinishDialog_NextLevelClick() {
        //再進入關關前檢查 網路狀態
        if(!gv.objAppData.isRemoveAds() &&
                !gv.objAppData.isTestMode() &&
                !MyTools.isInternetConnected( getContext()) &&
                (ldata.LevelNo+1 > gv.objAD_Manager.OfflineCards
                )){
            MyTools.ShowDialog2(getContext(), R.string.InfoTitle, R.string.NoInternetConnected) ;
            return;
        }
        // The button is disabled before ProcNextLevel starts, so only one next-level request is
        // made.
        if(!isBlockUI) {
            ibFinish_Dialog_NextLevel.setEnabled(false);
            ProcNextLevel();
        }
    }

    public void FinishDialog_BackClick() {
        if( isBlockUI ) return ;
        // Disabling the button and then waiting 100 ms lets the close animation play before
        // finish, and stops a second tap.
        ibFinish_Dialog_Back.setEnabled(false);
        CloseNextDialog();
        Handler h=new Handler();
        h.postDelayed(new Runnable() {
            public void run() { Dispose();}
        }, 100);       //等待100 ms , 讓Dialog 縮小
    }

    public void FailDialog_BackClick() {
        if( isBlockUI ) return ;
        // Same sequence as the finish dialog's back button, applied to the fail dialog.
        ibFail_Dialog_Back.setEnabled(false);
        CloseFailDialog();
        Handler h=new Handler();
        h.postDelayed(new Runnable() {
            public void run() { Dispose();}
        }, 100);       //等待100 ms , 讓Dialog 縮小


    }
    public void FailDialog_ReplayClick() {
        if( isBlockUI ) return ;
        // Replay is delayed by 100 ms so the fail dialog's closing animation can start first.
        ibFail_Dialog_Replay.setEnabled(false);
        CloseFailDialog();
        Handler h=new Handler();
        h.postDelayed(new Runnable() {
            public void run() { Replay();}
        }, 100);       //等待100 ms , 讓Dialog 縮小
    }

    // -------------------------------------------------------------------------------------
    int AddScore;
    /**
     * Milliseconds between single-point additions in CountScore; 0 adds the whole amount in one
     * step.
     */
    public int AddCoinInterval = 150;  //加幣的間隔 150 ms , 1000ms = 1 s

    public void ProcScoreInfo(int nextscore ){
        //計算分數
        AddScore = nextscore ;
        // The counting starts 10 ms later; calling this again while a count is running starts a
        // second chain, and both chains decrement the same AddScore.
        handlerCountScore.postDelayed(CountScore, 10);
    }
    //---------------------------- 加分處理  start -----------------------------
    Handler handlerCountScore = new Handler();  //應該需要在 onDestroy 中destroy
    /**
     * Each run adds one point, refreshes myScoreInfo and reposts itself after AddCoinInterval
     * while points remain. For example, with AddScore = 3 and an interval of 150, points are added
     * at about 10, 160 and 310 ms, and then the sound stops. A nextscore of 0 or less still adds
     * one point before stopping.
     */
    private Runnable CountScore = new Runnable() {
        @Override
        public void run() {
            if (AddCoinInterval == 0) {
                // In this branch myScoreInfo is not refreshed.
                gv.objAppData.mScoreManager.addScore(AddScore);     //一次把分數加完
                gv.mSoundManager.stopSound();
            } else {
                gv.objAppData.mScoreManager.addScore(1);      //速度較慢,看到過程
                if (myScoreInfo != null) {
                    myScoreInfo.Refresh();
                }
                AddScore--;
                if (AddScore > 0) {
                    handlerCountScore.postDelayed(this, AddCoinInterval); //一次加一分
                } else {
                    gv.mSoundManager.stopSound();
                }
            }
        }
    };

    public void ProcNextLevel(){
        //關掉 Dialog
        CloseNextDialog();

        //移動到下一關
        Handler h = new Handler();
        h.postDelayed(new Runnable() {
            public void run() {     GotoNextLevel(); }
        }, 400);        //等待400 ms , 讓Dialog 縮小
    }
    public void GotoNextLevel(){}

    //---------------------------- 加分處理  end -----------------------------


    // Show Expand Dialog -----------------------------------------------
    public void ShowExpandInfoDialog() {
        gv.mSoundManager.playSound3(SoundManager.SOUNDPOOLSND_PRESS_BTN);
        Intent loSelThemeAct = new Intent();
        StartActivity_ExpandTheme(loSelThemeAct);
    }
    public void StartActivity_ExpandTheme (Intent i){
        // Opens Dlg_ExpandThemes for a result, which onActivityResult handles.
        i.setClass(this, Dlg_ExpandThemes.class);
        startActivityForResult(i, THEMES_CHANGE_REQUEST);
    }


    @Override
    public void onActivityResult(int pRequestCode, int pResultCode, Intent pIntent) {
        super.onActivityResult(pRequestCode, pResultCode, pIntent);
        if (pRequestCode == THEMES_CHANGE_REQUEST) {
            if (pResultCode == RESULT_OK) Reload() ;
        }
    }
    // Show Expand Dialog ----------------------------------------------

    public void SaveData(){
    }

    public void RestoreData(){
    }


    public void Replay( ) {
        // The intent is read before Dispose finishes this instance, and the same intent with the
        // same extras starts a new instance of the level.
        Intent i = getIntent();
        Dispose();
        startActivity(i);
    }

    // Dialog 動畫
    public void ShowDialog( View v, int AniDlgId){
        // An id of 0 or less skips the animation. Fill-after keeps the end frame on screen, and
        // visibility is not changed here.
        if (AniDlgId > 0) {
            Animation animFadeOut = AnimationUtils.loadAnimation(getContext(), AniDlgId);
            animFadeOut.setFillEnabled(true);
            animFadeOut.setFillBefore(true);
            animFadeOut.setFillAfter(true);
            v.startAnimation(animFadeOut);
        }
    }
    // Dialog 動畫
    public void CloseDialog( View v ,int AniDlgId ){
        // Fill-after is off, and the view is set INVISIBLE even when no animation id is given.
        if (AniDlgId > 0) {
            Animation animFadeOut = AnimationUtils.loadAnimation(getContext(), AniDlgId);
            animFadeOut.setFillEnabled(true);
            animFadeOut.setFillBefore(true);
            animFadeOut.setFillAfter(false);
            v.startAnimation(animFadeOut);
        }
        v.setVisibility(View.INVISIBLE);
    }



    public void ShowFailDialog( ){
        ShowDialog(rlDialog_PuzzleFail,R.anim.puzzle_fail_dialog_in);
    }

    public void CloseFailDialog(  ){
        gv.mSoundManager.playSound3(SoundManager.SOUNDPOOLSND_DIALOG_ENTER);
        CloseDialog(rlDialog_PuzzleFail,R.anim.puzzle_fail_dialog_out);
    }

    public void ShowPauseDialog(boolean isCheckRect ) {
        isHideBannerAD(true);        //顯示 廣告
        // A rectangle ad is loaded only when the caller asks for the check and the promo manager
        // approves it for this pack and level.
        if (isCheckRect && gv.objPromoMgr.isShowRectAD(this, ldata.PackIdx, ldata.LevelIdx)) LoadRectAd() ;
        ShowDialog(llDialog_PuzzlePause, R.anim.puzzle_pause_dialog_in);
    }
    public void ClosePauseDialog(){
        gv.mSoundManager.playSound3(SoundManager.SOUNDPOOLSND_DIALOG_ENTER);
        CloseDialog(llDialog_PuzzlePause, R.anim.puzzle_pause_dialog_out);
    }
    public void SetNextLevelButtonVisibleState(){
        int LevelCount=gv.objAppData.getPackTotalLevels(PackIdx);
        // The next-level button is hidden on the pack's last level, e.g. with 20 levels and
        // LevelPos 19, and also when the next level's state is LOCK2.
        if( LevelPos >= LevelCount -1){   // 最後一個關卡
            ibFinish_Dialog_NextLevel.setVisibility(View.INVISIBLE);

        }else{
            LevelDataBase.LevelState State = gv.objAppData.getLevelState(PackIdx, LevelPos+1) ;
            if (State == LevelDataBase.LevelState.LOCK2 ){
                ibFinish_Dialog_NextLevel.setVisibility(View.INVISIBLE);
            }else{
                ibFinish_Dialog_NextLevel.setVisibility(View.VISIBLE);
            }
        }
    }
    public void ShowFinishDialog( ){
        SetNextLevelButtonVisibleState();
        ShowDialog(rlDialog_PuzzleFinish,R.anim.puzzle_next_dialog_in);
    }

    public void CloseNextDialog(  ){
        gv.mSoundManager.playSound3(SoundManager.SOUNDPOOLSND_DIALOG_ENTER);
        CloseDialog(rlDialog_PuzzleFinish,R.anim.puzzle_next_dialog_out);
    }



    /**
     * Returns false here, so ProcAD's expand-dialog branch runs only when a subclass overrides
     * this.
     */
    public boolean isShowExpandDialog(){ return false ; }
    /**
     * Delays in milliseconds: when the ad or the expand dialog appears after ProcAD starts, and
     * how long isBlockUI stays set.
     */
    public  int FullAd_Show_DelayTime = 3000  ;
    public  int FullAd_Show_DelayBlockTime = 5000  ;
    public  int ShowExpandDialog_DelayTime = 1000 ;
    public  int ShowExpandDialog_DelayBlockTime = 2000 ;

    public void ProcAD(){
        // Nothing happens when ads are removed, so isBlockUI is left untouched.
        if( gv.objAppData.isRemoveAds()) return  ;
        int BlockTime = ShowExpandDialog_DelayBlockTime ;
        // For the full-screen ad path, the ad shows at 3000 ms and isBlockUI clears at 5000 ms;
        // for the expand path, the dialog shows at 1000 ms and clears at 2000 ms. If neither path
        // applies, the delayed reset still runs at 2000 ms but only writes false.
        if( MyTools.isInternetConnected( getContext() ) &&
                gv.objAD_Manager.isFullADReady() &&
                gv.objPromoMgr.isShowFullAD(this, ldata.PackIdx, ldata.LevelIdx) ) {
            //========================= 免費版廣告===========================================
            isBlockUI=true ;
            Handler h=new Handler();
            h.postDelayed(new Runnable() { public void run() { gv.objAD_Manager.ShowFullAD() ;} }, FullAd_Show_DelayTime);
            BlockTime= FullAd_Show_DelayBlockTime ;
        }else{
            if( isShowExpandDialog()) {
                isBlockUI = true;
                Handler h = new Handler();
                h.postDelayed(new Runnable() {
                    public void run() { ShowExpandInfoDialog();}
                }, ShowExpandDialog_DelayTime);
                BlockTime = ShowExpandDialog_DelayBlockTime ;
            }
        }
        Handler h2=new Handler();
        h2.postDelayed(new Runnable() { public void run() { isBlockUI=false ;} }, BlockTime);
    }

    public void ProcShowStartDialog() {
        Handler h=new Handler();
        h.postDelayed(new Runnable() {
            public void run() {
                ShowStartDialog();
            }
        }, 200);       //等待200 ms
    }
    public void ShowStartDialog(){
        // Returns early if the activity is finishing; it does nothing else here.
        if( isFinishing() ) return ;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the activity while playing pauses through the button, so the timer stops and the
        // pause dialog is up on return.
        if(mPuzzleState== PuzzleState.START) ibPuzzlePause.performClick() ;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        AutoTestFlag = false;
        // While running, back only pauses and shows a toast; in any other state it disposes the
        // activity. A set isBlockBackPress ignores the key.
        if( isBlockBackPress ) return ;
        if(mPuzzleState== PuzzleState.START) {
            ibPuzzlePause.performClick();
            MyTools.ShowToastMsg(this, R.string.Exit_Level_Msg, Toast.LENGTH_LONG, Gravity.BOTTOM, 0, 100);
        }else{
            Dispose();
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * Wheel adapter with one icon per enabled theme ID. getItemsCount reads the same list that
     * getItem indexes, so every index the wheel requests is in range.
     */
    public class SelectThemeAdapter extends AbstractWheelAdapter  {
        @Override
        public View getItem(int pIndex, View pConvertView, ViewGroup pParent) {
            ImageView liIcon;

            //----------------------------------------------------------
            // 產生一個 Image View 給Theme Item
            //----------------------------------------------------------
            if (pConvertView != null) {
                // Reuses the recycled view when the wheel supplies one, and creates a new
                // ImageView only otherwise.
                liIcon = (ImageView) pConvertView;
            } else {
                liIcon = new ImageView(getContext());
            }
            String such= gv.objAppData.alEnabledThemesIDs.get(pIndex);
            liIcon.setImageResource(gv.objAppData.getThemeIconResource(getContext(), such));
            liIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
            liIcon.setAdjustViewBounds(true);
            // getDimension returns pixels as a float, which is truncated for the row height.
            int lDim = (int)getResources().getDimension(R.dimen.SelectTheme_Wheel_Image_Width);
            liIcon.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, lDim));

            return liIcon;
        }
        @Override
        public int getItemsCount() {  return gv.objAppData.alEnabledThemesIDs.size();    }
    }




    //-------------------------------------------------------------------------------
    public void PlaySuccessAnimation(long duration ) {

        // Two star particle systems, of up to 120 particles each, emit 15 per second for 2000 ms
        // from the top-right and top-left emitter views. The angle range 0–180 and the
        // acceleration angle 90 point downward in screen coordinates, and each particle fades over
        // its last 200 ms.
        new ParticleSystem( this_activity, 120, R.drawable.star_s4, duration)
                .setSpeedModuleAndAngleRange(0.3f, 1f, 0, 180)
                .setScaleRange(0.7f, 1.3f)
                .setRotationSpeed(200)
                .setAcceleration(0.0001f, 90)
                .setFadeOut(200, new AccelerateInterpolator())
                .emit(findViewById(R.id.emiter_top_right), 15, 2000);

        new ParticleSystem( this_activity, 120, R.drawable.star_s5, duration)
                .setSpeedModuleAndAngleRange(0.3f, 1f, 0, 180)
                .setScaleRange(0.7f, 1.3f)
                .setRotationSpeed(200)
                .setAcceleration(0.0001f, 90)
                .setFadeOut(200, new AccelerateInterpolator())
                .emit(findViewById(R.id.emiter_top_left), 15, 2000);
    }



}
