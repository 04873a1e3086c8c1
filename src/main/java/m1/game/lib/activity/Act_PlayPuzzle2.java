/*
 * Runs one level of a card-matching memory puzzle: it loads the level's data, configures the
 * puzzle view and status panels, shows a start dialog, and then reacts to callbacks from the
 * puzzle view for matches, lives, bombs, success and failure. A level is either timed or
 * life-limited. In timed levels, a countdown progress bar holds the remaining milliseconds,
 * matches can add seconds back, and the remaining time decides the star count on success. Success
 * chains one star animation after another and then shows the word list, sounds, particles and
 * finish buttons. Failure runs a staged series of delayed handlers, while MyTimer starts or stops
 * the dog logo animation according to mPuzzleState, isShowDogAnim and isActive.
 */
package m1.game.lib.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.plattysoft.leonids.ParticleSystem;

import g0.game.lib.activity.Act_PlayPuzzle_Base;
import g0.game.lib.common.LangLib;
import g0.game.lib.common.MyTools;
import g0.game.lib.common.SoundManager;
import g0.game.lib.ui.AutofitTextView;
import g0.game.lib.ui.CountDownAnimation;

import java.util.ArrayList;
import java.util.TreeMap;

import m1.game.lib.R;
import m1.game.lib.app.GlobalVariable;
import m1.game.lib.app.LevelData;
import m1.game.lib.common.mySoundManager;
import m1.game.lib.puzzle.Puzzle_Memory2;
import m1.game.lib.puzzle.Puzzle_MemoryCard2;

public class Act_PlayPuzzle2 extends Act_PlayPuzzle_Base {

    /**
     * Level title taken from the launching intent's "Title" extra; ShowStartDialog uses it as the
     * dialog heading for challenge packs.
     */
    String PuzzleTitle;
    GlobalVariable gv;
    LevelData ldata;
    /**
     * Public handle to the puzzle view. Dispose sets it to null, and several listeners and delayed
     * callbacks check for null before touching it.
     */
    public Puzzle_Memory2 objPuzzle=null;

    ImageButton ibFinish_Dialog_Replay;
    ImageView[] ivScoreStar;
    TextView tvLife;
    TextView tvCountDown;
    TextView tvPlus1;
    ImageView ivSpeech;
    TextView tvCRateInfo;
    TextView tvBestRec;
    ImageView ivBestRec;
    /**
     * Set once the success or fail sequence has finished revealing its dialog; MyTimer starts the
     * logo AnimationDrawable only while this is true.
     */
    boolean isShowDogAnim=false;

    public Act_PlayPuzzle2(){
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        // Set before calling the base onCreate so that the field already names this screen's
        // layout when the base class runs.
        this.ContentLayoutId = R.layout.act_puzzle2;
        super.onCreate(savedInstanceState);
    }

    /**
     * One animation per earned star, sized to objPuzzle.Stars in PuzzleSuccess. PlayStarAnimation
     * chains them through their listeners, and Dispose resets them.
     */
    Animation[] aShowStar;
    int an_star_count=0;

    @Override
    public void Init(){
        // Assigned before super.Init() so the application-wide object is available for the rest of
        // the setup below.
        this.gv = (GlobalVariable)this.getApplication();
        super.Init();

        // Any of the three challenge pack indices marks this level as a challenge. That changes
        // the theme icon in StartPuzzle, the start dialog title, and the last-level reward in
        // ProcSecondAnim.
        if(PackIdx==gv.myAppData.ChallengeExpertIdx){
            this.isChallangePack=true;
        } else if(PackIdx==gv.myAppData.ChallengeMasterIdx){
            this.isChallangePack=true;
        } else if(PackIdx==gv.myAppData.ChallengeMemoryIdx){
            this.isChallangePack=true;
        }

        // Hidden until StartPuzzle picks the training or challenge icon and shows it again.
        this.ivPuzzleTheme.setVisibility(View.INVISIBLE);

        this.gv.mySoundMgr.ReInit();

        Bundle extras = this.getIntent().getExtras();
        this.PuzzleTitle = extras.getString("Title","");

        // The puzzle view must be looked up before the table range and InitPuzzle calls below,
        // which all write into it.
        this.objPuzzle = (Puzzle_Memory2)findViewById(R.id.Puzzle);

        RelativeLayout rlPuzzleLife = (RelativeLayout)findViewById(R.id.rlPuzzleLife);
        RelativeLayout rlPuzzleTimer = (RelativeLayout)findViewById(R.id.rlPuzzleTimer);

        rlPuzzleLife.setVisibility(View.INVISIBLE);
        rlPuzzleTimer.setVisibility(View.INVISIBLE);

        tvLife = (TextView)findViewById(R.id.tvLife);
        tvCountDown = (TextView)findViewById(R.id.tvCountDown);
        tvPlus1 = (TextView) findViewById(R.id.tvPlus);
        ivSpeech = (ImageView) findViewById(R.id.ivSpeech);
        tvCRateInfo = (TextView) findViewById(R.id.tvCRateInfo);
        tvBestRec = (TextView) findViewById(R.id.tvBestRec);
        ivBestRec = (ImageView) findViewById(R.id.ivBestRec);

        ibFinish_Dialog_Replay = (ImageButton) rlDialog_PuzzleFinish.findViewById(R.id.ibFinish_Dialog_Replay);
        MyTools.addClickEffectToImageView(ibFinish_Dialog_Replay);

        // Level data for the pack and level position; nearly every later decision (mode, limits,
        // thresholds, preview, bonus seconds) reads from it.
        this.ldata = this.gv.myAppData.getMyLevelData(this.PackIdx,this.LevelPos);

        // The default table range is 10 to 81, used for "mix" and for any theme id that does not
        // end in "x". The "mix" test comes first because "mix" also ends in "x". For a theme like
        // "3x", the first character parses to 3, giving from = (3-1)*9+1 = 19 and to = 19+8 = 27.
        this.objPuzzle.fromTable99Idx = 10;
        this.objPuzzle.toTable99Idx = 81;
        if(!ldata.ThemeID.equals("mix")){
            if(ldata.ThemeID.endsWith("x")){
                int iTable = Integer.parseInt((ldata.ThemeID.substring(0,1)));
                this.objPuzzle.fromTable99Idx = ((iTable)-1)*9+1;
                this.objPuzzle.toTable99Idx = this.objPuzzle.fromTable99Idx+8;
            }
        }

        // The range fields are set before InitPuzzle so the puzzle is built with them.
        this.objPuzzle.InitPuzzle(this.ldata);

        // Index 2 of aryScoreRanger is the life count shown in life mode; indices 0 and 1 are the
        // second thresholds used for the timed colours and stars.
        int MaxLifes = this.ldata.aryScoreRanger[2];

        this.tvPuzzleInfo.setText("");
        this.tvCRateInfo.setTypeface(this.gv.custFont);
        this.tvBestRec.setTypeface(this.gv.custFont);
        this.tvBestRec.setText("");
        // The timer bar starts with the progressbar_3 drawable; CountDown_Tick moves it to
        // progressbar_2 and then progressbar_1 as time runs low.
        this.myCountDownProgressBar.setDrawable(R.drawable.progressbar_3);

        /************************廣告相關***********************/
        this.isShowBannerAD = this.gv.objPromoMgr.isShowBannerAD(this,this.ldata.PackIdx,this.ldata.LevelIdx);
        /************************廣告相關***********************/

        if(!this.gv.CustomMode){
            // In timed mode, the limit text drops the first character of the formatted duration,
            // the bar is shown and given a layout weight of 8.9, and a failed match waits 300
            // before the puzzle continues.
            if(this.ldata.gameMode== LevelData.GameMode.Time){
                String SecsStr = MyTools.getTimeDurationStr(this.ldata.LimitSec);
                this.tvPuzzleTime.setText(SecsStr.substring(1));
                this.myCountDownProgressBar.setVisibility(View.VISIBLE);
                ((LinearLayout.LayoutParams)this.flPuzzle.getLayoutParams()).weight = (float)8.9;
                this.objPuzzle.MatchFailDelayRun=300;
            }else{
                this.tvLife.setText(""+MaxLifes);
            }
        }

    }

    void UpdateCRateInfo(){
        // Shows successful matches over total card flips, for example 4 matches in 12 flips reads
        // "4/12".
        this.tvCRateInfo.setText(this.objPuzzle.MatchCount_Success+"/"+this.objPuzzle.FlipCardCount_Total);
    }

    Animation aPlus1;
    @Override
    public void CountDown_Tick(int millisUntilFinished){
        // Thresholds are in whole seconds. With aryScoreRanger {10, 30}, 25 s left selects
        // progressbar_2 and 8 s selects progressbar_1, while above 30 s the drawable is left
        // unchanged. Adding bonus time does not switch the drawable back.
        super.CountDown_Tick(millisUntilFinished);
        int secs = millisUntilFinished / 1000;

        if(secs<=this.ldata.aryScoreRanger[0]){
            this.myCountDownProgressBar.setDrawable(R.drawable.progressbar_1);
        }else if(secs<=this.ldata.aryScoreRanger[1]){
            this.myCountDownProgressBar.setDrawable(R.drawable.progressbar_2);
        }
        // With 3000 ms or less left, the pause button is hidden so the countdown cannot be paused
        // at the very end.
        if(millisUntilFinished<=3000){
            this.ibPuzzlePause.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void ProcEvent(){
        super.ProcEvent();

        // Callbacks from the puzzle view drive the whole game flow. The _0 variants freeze input
        // and set the state first, and the plain variants then run the full success or fail
        // sequence.
        this.objPuzzle.setOnPuzzleListener(new Puzzle_Memory2.OnPuzzleListener(){
            @Override
            public void onSuccess_0(){
                Log.d("Act_PlayPuzzle","onSuccess_0");
                // Blocks back press, stops the countdown and sets FINISH, the state MyTimer checks
                // to animate the finish logo.
                isBlockBackPress=true;
                myCountDownProgressBar.Pause();
                mPuzzleState = PuzzleState.FINISH;
                ibPuzzlePause.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onSuccess(){
                PuzzleSuccess();
            }

            @Override
            public void onReady(){
                // With a preview time, all cards stay open during a countdown before the game
                // becomes ready; otherwise it is ready at once.
                if(ldata.PreviewSec>0){
                    Proc_PreviewAllCards();
                }else{
                    PuzzleReady();
                }
            }

            @Override
            public void onMatchFail(int LifeCount){
                // Displays the puzzle's own LifeCount field rather than the callback argument.
                tvLife.setText(""+objPuzzle.LifeCount);
                UpdateCRateInfo();
            }

            @Override
            public void onMatchSuccess(int SuccessCnt){
                gv.mySoundMgr.playSound3(mySoundManager.SOUNDPOOLSND_RIGHT);
                // Bonus time only applies to timed levels with AddSecs above zero. The bar is
                // paused while its progress is edited and continued afterwards.
                if(ldata.AddSecs>0){
                    if(ldata.gameMode== LevelData.GameMode.Time){
                        myCountDownProgressBar.Pause();
                        int NowMilis = myCountDownProgressBar.mProgressBar.getProgress();
                        NowMilis+=ldata.AddSecs*1000;
                        // Caps the new value at the level limit. With 12000 ms left, AddSecs 2 and
                        // LimitSec 60, the result is 14000 ms; with 59000 ms left, it is capped at
                        // 60000 ms.
                        NowMilis = Math.min(ldata.LimitSec*1000, NowMilis);//限制最大時數
                        myCountDownProgressBar.mProgressBar.setProgress(NowMilis);
                        // The "+N" animation is loaded once on first use and reused for later
                        // matches.
                        if(aPlus1==null) {
                            aPlus1 = AnimationUtils.loadAnimation(Act_PlayPuzzle2.this.getContext(), R.anim.plus1);
                            aPlus1.setFillEnabled(true);
                        }
                        tvPlus1.setText("+"+ldata.AddSecs);
                        tvPlus1.startAnimation(aPlus1);
                        // Feeds the new value through the tick handler so the colour and
                        // pause-button rules are applied to the extended time.
                        CountDown_Tick(NowMilis);
                        myCountDownProgressBar.Conutine();

                    }
                }
                UpdateCRateInfo();
            }

            @Override
            public void onInitFail(){
                // If the puzzle cannot be built, the screen releases its resources.
                Dispose();
            }

            @Override
            public void onBomb_0(){
                isBlockBackPress=true;
                // Sets FAIL before onBomb runs PuzzleFail, so MyTimer treats the fail logo as the
                // active one.
                mPuzzleState = PuzzleState.FAIL;
            }

            @Override
            public void onBomb(){
                UpdateCRateInfo();
                PuzzleFail();
            }

            @Override
            public void onDead(){
                // In custom mode, running out of lives does not end the level.
                if(!gv.CustomMode) {
                    isBlockBackPress = true;
                    tvLife.setText("" + objPuzzle.LifeCount);
                    PuzzleFail();
                }
            }
        });

        ibFinish_Dialog_Replay.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                // Ignored while the base class blocks the UI. The button disables itself so
                // repeated taps cannot queue several replays, and Replay runs 300 ms later.
                if(isBlockUI)return;
                ibFinish_Dialog_Replay.setEnabled(false);
                new Handler().postDelayed(new Runnable(){
                    @Override
                    public void run(){
                        Replay();
                    }
                },300);
            }
        });

    }

    @Override
    public void PuzzleReady(){
        super.PuzzleReady();
        if(this.ldata.gameMode== LevelData.GameMode.Time){
            // Only timed levels start the countdown, with the full limit in milliseconds and a
            // tick every 1000 ms. Life levels have no running clock.
            this.myCountDownProgressBar.Start(this.ldata.LimitSec * 1000, 1000);
        }
    }
    @Override
    public void StartPuzzle(){
        super.StartPuzzle();

        RelativeLayout rlPuzzleLife = (RelativeLayout)findViewById(R.id.rlPuzzleLife);
        RelativeLayout rlPuzzleTimer = (RelativeLayout)findViewById(R.id.rlPuzzleTimer);

        // Custom mode hides the life panel, timed mode shows only the timer panel, and life mode
        // shows only the life panel.
        if(this.gv.CustomMode) {
            rlPuzzleLife.setVisibility(View.GONE);
        }else if(this.ldata.gameMode == LevelData.GameMode.Time) {
            rlPuzzleTimer.setVisibility(View.VISIBLE);
            rlPuzzleLife.setVisibility(View.GONE);
        }else {
            rlPuzzleTimer.setVisibility(View.GONE);
            rlPuzzleLife.setVisibility(View.VISIBLE);
        }

        this.ivPuzzleTheme.setVisibility(View.VISIBLE);
        int IconResId = R.drawable.traning_0;
        // Challenge packs use the fight icon and all other packs use the training icon.
        if(this.isChallangePack){
            IconResId = R.drawable.fight_0;
        }

        this.ivPuzzleTheme.setImageResource(IconResId);

        String AppName = getString(R.string.Puzzle_LevelInfo);
        AppName = String.format(AppName,this.ldata.LevelNo);
        this.tvPuzzleInfo.setText(AppName);

        // Preview levels start with cards open so Proc_PreviewAllCards can close them later; other
        // levels start closed.
        int iFreePreview=2;//1=cardsAllOpen 2=cardsAllClose
        if(this.ldata.PreviewSec>0) iFreePreview=1;
        this.objPuzzle.Start(iFreePreview,true);
    }

    //格子全部翻開效果
    void Proc_PreviewAllCards(){
        int aniDuration = 1;
        new CountDownAnimation(tvCountDown,this.ldata.PreviewSec,aniDuration).start();
        new Handler().postDelayed(new Runnable(){
            @Override
            public void run(){
                if(isDispose)return;
                objPuzzle.CardsAllClose(0, false);
                PuzzleReady();
            }
        }, this.ldata.PreviewSec * 1000);
    }

    @Override
    public void Dispose(){
        // Hides the word list, clears star animations, detaches the list adapter and disposes the
        // puzzle before the base Dispose. Nulling objPuzzle is what the null checks in the
        // listeners depend on.
        RelativeLayout rlWordListDlgRoot = (RelativeLayout)findViewById(R.id.rlWordListDlgRoot);
        if(rlWordListDlgRoot!=null) rlWordListDlgRoot.setVisibility(View.INVISIBLE);
        if(this.aShowStar!=null) {
            for (int i = 0; i < this.aShowStar.length; i++) {
                if (this.aShowStar[i] != null) {
                    this.aShowStar[i].reset();
                    this.aShowStar[i] = null;
                }
            }
        }
        if(this.lvWordList!=null){
            this.lvWordList.setAdapter(null);
            this.lvWordList=null;
        }
        if(this.objPuzzle!=null){
            this.objPuzzle.Dispose();
            this.objPuzzle=null;
        }
        super.Dispose();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposes the puzzle view if Dispose did not already clear the field.
        if(this.objPuzzle!=null){
            objPuzzle.Dispose();
        }
    }

    @Override
    public void PuzzleSuccess(){
        // In timed mode, stars come from the remaining milliseconds against the second thresholds
        // times 1000. With {10, 30}, 35000 ms gives 3, 20000 ms gives 2 and 5000 ms gives 1. In
        // life mode, Stars keeps the value the puzzle set.
        if(this.ldata.gameMode== LevelData.GameMode.Time){
            this.objPuzzle.Stars = 1;//一過關就有最低星數 1。
            int Progress = this.myCountDownProgressBar.mProgressBar.getProgress();
            if(Progress > this.ldata.aryScoreRanger[1]*1000) {
                this.objPuzzle.Stars = 3;
            }else if(Progress > this.ldata.aryScoreRanger[0]*1000){
                this.objPuzzle.Stars = 2;
            }
        }
        // Stores the star count as the level's best record before the animations start.
        this.ldata.setBestRec(""+this.objPuzzle.Stars);
        this.ivScoreStar = new ImageView[this.objPuzzle.Stars];
        this.aShowStar = new Animation[this.objPuzzle.Stars];
        // Star views are found by name, ivScoreStar1 to ivScoreStarN, in the finish dialog, so the
        // layout needs one view per possible star. PlayStarAnimation reads index 0, so at least
        // one star is needed.
        for (int i=0; i < this.objPuzzle.Stars; i++){
            int iViewId = MyTools.getResourceIdByName(Act_PlayPuzzle2.this,"id","ivScoreStar"+(i+1));
            this.ivScoreStar[i] = (ImageView)this.rlDialog_PuzzleFinish.findViewById(iViewId);
            this.aShowStar[i] = AnimationUtils.loadAnimation(this.getContext(),R.anim.get_star);
            this.aShowStar[i].setFillAfter(true);
        }

        // Finish buttons stay hidden until ProcSecondAnim runs after the last star animation.
        ibFinish_Dialog_NextLevel.setVisibility(View.INVISIBLE);
        ibFinish_Dialog_Back.setVisibility(View.INVISIBLE);
        ibFinish_Dialog_Replay.setVisibility(View.INVISIBLE);

        // These delays are set before super.PuzzleSuccess() so they are in place when the base
        // success handling runs.
        this.FullAd_Show_DelayTime   = 5000;//5秒
        this.FullAd_Show_DelayBlockTime   = 6000;
        this.ShowExpandDialog_DelayTime = 5000;//5秒
        this.ShowExpandDialog_DelayBlockTime = 5500;
        super.PuzzleSuccess();
        this.PlayStarAnimation();
    }

    @Override
    public void ShowFinishDialog(){
        super.ShowFinishDialog();
        // One and two stars get their own dog animation; any other count gets the three-star one.
        // MyTimer is what starts and stops this logo's AnimationDrawable.
        if(this.objPuzzle.Stars==1){
            this.ivFinish_FinishLogo.setImageResource(R.drawable.dog_good1_anim);
        }else if(this.objPuzzle.Stars==2){
            this.ivFinish_FinishLogo.setImageResource(R.drawable.dog_good2_anim);
        }else{
            this.ivFinish_FinishLogo.setImageResource(R.drawable.dog_good3_anim);
        }
        this.StartMyTimer(1000);
    }

    @Override
    public void LogSuccess(){
        long EndTime=System.currentTimeMillis();
        // The millisecond difference is cast to int and then divided by 1000, so 95400 ms of play
        // logs as 95 seconds.
        String TotalTime= MyTools.getTimeDurationStr( (int) (EndTime-this.StartTime.getTime())/1000 );

        this.gv.mMyLogManager.LevelPass(this.ldata.PackID, this.ldata.LevelNo, TotalTime,""+this.objPuzzle.Stars,this.gv.objAppData.getTotalLevelStars(this.ldata.PackID));

    }


    public void PlayStarAnimation(){
        // Each star's end listener starts the next earned star. The last earned star instead calls
        // ProcSecondAnim, so that runs once after all stars are shown. The null checks stop the
        // chain if the screen was disposed mid-animation.
        this.aShowStar[0].setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                gv.mySoundMgr.playSound3(mySoundManager.SOUNDPOOLSND_STAR_1);
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                if(objPuzzle==null)return;
                if(objPuzzle.Stars>=2) {
                    ivScoreStar[1].setImageResource(R.drawable.star_a);
                    ivScoreStar[1].startAnimation(aShowStar[1]);
                }else{
                    ProcSecondAnim();
                }
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        // Listeners for stars two and three are attached only when the arrays are long enough,
        // which keeps the indices valid.
        if(this.aShowStar.length>1){
            this.aShowStar[1].setAnimationListener(new Animation.AnimationListener(){
                @Override
                public void onAnimationStart(Animation animation){
                    gv.mySoundMgr.playSound3(mySoundManager.SOUNDPOOLSND_STAR_2);
                }

                @Override
                public void onAnimationEnd(Animation animation){
                    if(objPuzzle==null)return;
                    if(objPuzzle.Stars>=3){
                        ivScoreStar[2].setImageResource(R.drawable.star_a);
                        ivScoreStar[2].startAnimation(aShowStar[2]);
                    }else{
                        ProcSecondAnim();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation){
                }
            });
        }

        if(this.aShowStar.length>2){
            this.aShowStar[2].setAnimationListener(new Animation.AnimationListener(){
                @Override
                public void onAnimationStart(Animation animation){
                    gv.mySoundMgr.playSound3(mySoundManager.SOUNDPOOLSND_STAR_3);
                }

                @Override
                public void onAnimationEnd(Animation animation){
                    ProcSecondAnim();
                }

                @Override
                public void onAnimationRepeat(Animation animation){
                }
            });
        }

        // The first star starts 700 ms after the finish dialog sequence begins, and its listener
        // drives the rest of the chain.
        new Handler().postDelayed(new Runnable(){
            @Override
            public void run(){
                an_star_count=1;
                ivScoreStar[0].setImageResource(R.drawable.star_a);
                ivScoreStar[0].startAnimation(aShowStar[0]);
            }
        },700);

    }

    void ProcSecondAnim(){
        // Runs after the last star. It shows the word list, plays a pass sound by star count (1
        // star is LEVEL_PASS_3, 3 stars is LEVEL_PASS), and then reveals the buttons.
        ShowWordsDialog();
        switch(this.objPuzzle.Stars){
            case 1:
                this.gv.mSoundManager.playSound3(SoundManager.SOUNDPOOLSND_LEVEL_PASS_3);
                break;
            case 2:
                this.gv.mSoundManager.playSound3(SoundManager.SOUNDPOOLSND_LEVEL_PASS_2);
                break;
            case 3:
                this.gv.mSoundManager.playSound3(SoundManager.SOUNDPOOLSND_LEVEL_PASS);
                break;
        }

        // Checks for the last level of the pack. With 20 levels, positions 19 and above qualify.
        // Two seconds later, challenge packs get the finish-all sound and message, and other packs
        // get the win sound. The next-level button stays hidden and particles last 12000 ms
        // instead of 6000 ms.
        if(LevelPos>=(this.gv.objAppData.getPackTotalLevels(this.PackIdx)-1)) {//最後一關
            new Handler().postDelayed(new Runnable(){
                @Override
                public void run(){
                    if(isChallangePack) {
                        MyTools.play_resid(getContext(), R.raw.finish_all_puzzles);
                        gv.mSoundManager.playSound3(SoundManager.SOUNDPOOLSND_FINISH_PACK_ALL);
                        MyTools.ShowDialog2(getContext(), R.string.InfoTitle, R.string.FinishPackMsg);
                    }else{
                        gv.mySoundMgr.playSound3(mySoundManager.SOUNDPOOLSND_GAMEWIN);
                    }
                }
            },2000);
            ibFinish_Dialog_NextLevel.setVisibility(View.INVISIBLE);
            this.PlaySuccessAnimation(12000, this.objPuzzle.Stars);
        }else{
            SetNextLevelButtonVisibleState();
            this.PlaySuccessAnimation(6000, this.objPuzzle.Stars);
        }

        ibFinish_Dialog_Back.setVisibility(View.VISIBLE);

        // Replay is offered only below the maximum of three stars, while Back is always shown.
        if(this.objPuzzle.Stars<3) {
            ibFinish_Dialog_Replay.setVisibility(View.VISIBLE);
        }

        if (this.objPuzzle.Stars >= 1) {
            this.isShowDogAnim=true;
        }

        // Back press is allowed again only now, after the whole success sequence has played.
        this.isBlockBackPress = false;

    }

    public void PlaySuccessAnimation(long Duration,int Stars){
        // More stars pick star_s3 and star_s5 for the two corners. Any count other than 1 to 3
        // keeps star_s4 on both sides.
        int r = R.drawable.star_s4;
        int l = R.drawable.star_s4;
        switch(Stars){
            case 1:
                r = R.drawable.star_s4;
                l = R.drawable.star_s4;
                break;
            case 2:
                r = R.drawable.star_s3;
                l = R.drawable.star_s4;
                break;
            case 3:
                r = R.drawable.star_s3;
                l = R.drawable.star_s5;
                break;
        }
        // Each corner system allows at most 120 live particles, each living Duration ms. It emits
        // 15 per second for 2000 ms from its anchor view, spreading over angles 0 to 180 degrees
        // with a slight downward acceleration and a 200 ms fade-out.
        ParticleSystem ps2 = new ParticleSystem(this_activity, 120, r, Duration);
        ps2.setSpeedModuleAndAngleRange(0.3f, 1f, 0, 180)
                .setScaleRange(0.7f, 1.3f)
                .setRotationSpeed(200)
                .setAcceleration(0.0001f, 90)
                .setFadeOut(200, new AccelerateInterpolator())
                .emit(findViewById(R.id.emiter_top_right), 15,2000);

        ParticleSystem ps = new ParticleSystem(this_activity, 120, l, Duration);
        ps.setSpeedModuleAndAngleRange(0.3f, 1f, 0, 180)
                .setScaleRange(0.7f, 1.3f)
                .setRotationSpeed(200)
                .setAcceleration(0.0001f, 90)
                .setFadeOut(200, new AccelerateInterpolator())
                .emit(findViewById(R.id.emiter_top_left), 15,2000);

    }


    @Override
    public void ShowPauseDialog(boolean isPause){
        // Timed levels switch the pause dialog to the black background before the base class shows
        // it.
        if(this.ldata.gameMode== LevelData.GameMode.Time)
            this.llDialog_PuzzlePause.setBackgroundResource(R.drawable.pause_dialog_bg_black);
        super.ShowPauseDialog(isPause);
    }

    ListView lvWordList;
    ArrayList<Integer> alWordListShowRec;
    ArrayList<Puzzle_MemoryCard2> alCards;
    /**
     * A new adapter is built on each call, so the list reflects the card states at that moment.
     * Success and failure can both call this.
     */
    void ShowWordsDialog(){

        if(this.isDispose)return;
        RelativeLayout rlWordListDlgRoot = (RelativeLayout)findViewById(R.id.rlWordListDlgRoot);
        rlWordListDlgRoot.setVisibility(View.VISIBLE);

        this.lvWordList = (ListView)rlWordListDlgRoot.findViewById(R.id.lvWordList);

        this.lvWordList.setAdapter(new WordListAdapter());
        // The row slide-in plays only for rows drawn while this flag is true, and it is cleared
        // 1000 ms later so rows drawn by scrolling afterwards appear without animation.
        this.isRunWordListAnim = true;

        // Signal the listview-adapter to refresh the UI.
        Adapter adp = this.lvWordList.getAdapter();
        if(adp != null) {
            ((WordListAdapter)adp).notifyDataSetChanged();
        }

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                isRunWordListAnim = false;
            }
        }, 1000);

        this.lvWordList.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id){

            }
        });

    }

    @Override
    public void TitleBar_ThemeIconClick(){

    }

    @Override
    public void PuzzleFail(){
        Log.d("Act_PlayPuzzle","PuzzleFail");
        super.PuzzleFail();

        // Stops here if the screen was already disposed; otherwise the puzzle and countdown are
        // frozen and the fail buttons hidden.
        if(this.objPuzzle==null) return;
        this.objPuzzle.Pause();
        this.isBlockBackPress=true;

        this.myCountDownProgressBar.Pause();

        ibFail_Dialog_Back.setVisibility(View.INVISIBLE);
        ibFail_Dialog_Replay.setVisibility(View.INVISIBLE);

        // Staged timing: the board dims at 350 ms; at 550 ms the cards are revealed and the fail
        // dialog and sound appear; at 1550 ms the word list shows; at 2550 ms the buttons return
        // and back press and the dog animation are enabled.
        new Handler().postDelayed(new Runnable(){
            @Override
            public void run(){
                objPuzzle.setAlpha(0.5f);
            }
        },350);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                objPuzzle.setPuzzleFail();
                objPuzzle.CardsAllOpen();

                ShowFailDialog();
                gv.mSoundManager.playSound3(SoundManager.SOUNDPOOLSND_FAIL);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ShowWordsDialog();
                    }
                }, 1000);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ibFail_Dialog_Back.setVisibility(View.VISIBLE);
                        ibFail_Dialog_Replay.setVisibility(View.VISIBLE);
                        isBlockBackPress=false;
                        isShowDogAnim=true;
                        StartMyTimer(1000);
                    }
                }, 2000);

            }
        }, 550);


    }

    @Override
    public void CountDown_Finish(){
        super.CountDown_Finish();
    }

    @Override
    public void TitleBar_PauseClick(){
        // By this point the base handler has set the new state. Entering PAUSE in a timed level
        // removes 1000 ms (15000 becomes 14000) and reapplies the tick rules to the reduced value.
        // Returning to START resumes the puzzle.
        super.TitleBar_PauseClick();
        if(this.isDispose)return;
        if(this.objPuzzle==null)return;
        if(mPuzzleState == PuzzleState.PAUSE){
            if(this.ldata.gameMode== LevelData.GameMode.Time){
                this.myCountDownProgressBar.mProgressBar.setProgress(this.myCountDownProgressBar.mProgressBar.getProgress()-1000);
                CountDown_Tick(this.myCountDownProgressBar.mProgressBar.getProgress());
            }
            this.objPuzzle.Pause();

        }else if(mPuzzleState == PuzzleState.START){
            this.objPuzzle.Conutine();
        }
    }

    @Override
    public boolean isShowExpandDialog(){
        return false;
    }

    @Override
    public void GotoNextLevel(){
        // Reuses the launching intent with the next level index, LevelIdx + 1, in "LevelPos". This
        // screen is disposed before the new one is started.
        Intent intent = this.getIntent();
        Bundle data = intent.getExtras();
        data.putInt("ThemeIdx", this.ldata.ThemeIdx);
        data.putInt("PackIdx", this.ldata.PackIdx);
        data.putInt("LevelPos", this.ldata.LevelIdx + 1);
        intent.putExtras(data);
        this.Dispose();
        startActivity(intent);
    }

    boolean isChallangePack=false;
    @Override
    public void ShowStartDialog(){
        // Skipped while the activity is finishing, so no dialog is shown over a closing window.
        if(this.isFinishing()) return;
        gv.mSoundManager.playSound3(SoundManager.SOUNDPOOLSND_DIALOG_ENTER);
        int layoutId = R.layout.dialog_puzzle_start3;
        final Dialog mDialog = new Dialog(this,R.style.NoTitleDialog);
        mDialog.setContentView(layoutId);
        mDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // Not cancelable, so the Play button is the only way to close the dialog and start the
        // game.
        mDialog.setCancelable(false);

        LinearLayout llStartDialogLife = (LinearLayout)mDialog.findViewById(R.id.llStartDialogLife);
        LinearLayout llStartDialogLimitSec = (LinearLayout)mDialog.findViewById(R.id.llStartDialogLimitSec);

        Button btnPuzzlePlay = (Button)mDialog.findViewById(R.id.btnPuzzlePlay);
        TextView tvLevelInfo2 = (TextView)mDialog.findViewById(R.id.tvLevelInfo2);
        TextView tvCardMatchs = (TextView)mDialog.findViewById(R.id.tvCardMatchs);
        TextView tvStartDlgTitle = (TextView)mDialog.findViewById(R.id.tvStartDlgTitle);
        ImageView ivCardFall = (ImageView)mDialog.findViewById(R.id.ivCardFall);

        FrameLayout flMatchAdd = (FrameLayout)mDialog.findViewById(R.id.flMatchAdd);

        TextView tvLevelInfo = (TextView)mDialog.findViewById(R.id.tvLevelInfo);
        ImageView ivPreview = (ImageView)mDialog.findViewById(R.id.ivStart_Dialog_preview);
        TextView tvPreviewSecs = (TextView)mDialog.findViewById(R.id.tvPreviewSecs);
        TextView tvBombCount = (TextView)mDialog.findViewById(R.id.tvBombCount);

        tvLevelInfo.setTypeface(gv.custFont);
        tvLevelInfo2.setTypeface(gv.custFont);
        tvCardMatchs.setTypeface(gv.custFont);
        tvStartDlgTitle.setTypeface(gv.custFont);

        MyTools.addScaleAnimation(this,btnPuzzlePlay,1000,(float)1.03);
        MyTools.addClickEffectToView(btnPuzzlePlay);

        // Challenge titles put the challenge text on a new line for English resources and after a
        // space for other languages.
        if(this.isChallangePack){
            String ChallengeText="\n";
            String LangCode = LangLib.GetResLangCode(this).toLowerCase();
            if(LangCode.startsWith("en")){
                ChallengeText="\n";
            }else{
                ChallengeText=" ";
            }
            tvStartDlgTitle.setText(this.PuzzleTitle+ChallengeText+this.getString(R.string.ChallengeText) );
        }

        if(this.ldata.isFallDown){
            ivCardFall.setVisibility(View.VISIBLE);
        }else{
            ivCardFall.setVisibility(View.GONE);
        }

        String InfoStr = getString(R.string.ScopeText) +" : ";
        String ThemeID = this.ldata.getThemeID();
        String ThemeName = this.ldata.getThemeID();
        // A "mix" theme is shown as the full range "2x ~ 9x"; other themes show their id as is.
        if(ThemeID.equals("mix")) ThemeName="2x ~ 9x";
        tvLevelInfo2.setText(InfoStr+ThemeName);
        tvCardMatchs.setText("x "+this.ldata.TotalCards);

        // Timed levels show the time limit and the seconds added per match, and life levels show
        // the life count. The match-bonus frame is hidden but keeps its space.
        if(this.ldata.gameMode== LevelData.GameMode.Time){
            llStartDialogLife.setVisibility(View.GONE);
            llStartDialogLimitSec.setVisibility(View.VISIBLE);
            TextView tvLimitSecs = (TextView)mDialog.findViewById(R.id.tvLimitSecs);
            tvLimitSecs.setText(""+this.ldata.LimitSec);

            TextView tvMatchAdd = (TextView)mDialog.findViewById(R.id.tvMatchAdd);
            flMatchAdd.setVisibility(View.VISIBLE);
            tvMatchAdd.setText("+"+this.ldata.AddSecs);
        }else{
            llStartDialogLife.setVisibility(View.VISIBLE);
            llStartDialogLimitSec.setVisibility(View.GONE);
            flMatchAdd.setVisibility(View.INVISIBLE);
            TextView tvLife = (TextView)mDialog.findViewById(R.id.tvLife);
            tvLife.setText(""+this.ldata.TotalLifes);
        }

        String AppName = getString(R.string.Puzzle_LevelInfo);
        AppName = String.format(AppName,this.ldata.LevelNo);
        tvLevelInfo.setText(AppName);


        if(this.ldata.PreviewSec>0){
            ivPreview.setImageResource(R.drawable.preview);
            tvPreviewSecs.setText("" + this.ldata.PreviewSec);
        }else{
            ivPreview.setImageResource(R.drawable.preview_no);
            tvPreviewSecs.setText("0");
        }

        // The bomb count is BombMatchs times Matchs; for example, 2 and 3 display "x 6".
        tvBombCount.setText("x "+(this.ldata.BombMatchs*this.ldata.Matchs));

        btnPuzzlePlay.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Disabling the button and stopping its pulse animation before cancelling the
                // dialog means only one tap reaches StartPuzzle.
                btnPuzzlePlay.setEnabled(false);
                btnPuzzlePlay.clearAnimation();
                gv.mSoundManager.playSound3(SoundManager.SOUNDPOOLSND_DIALOG_ENTER);
                mDialog.cancel();
                StartPuzzle();
            }
        });

        btnPuzzlePlay.setVisibility(View.VISIBLE);
        mDialog.show();

    }

    /**
     * True only during the first second after ShowWordsDialog, while list rows use the slide-in
     * animation.
     */
    boolean isRunWordListAnim=false;

    @Override
    public void MyTimer(){
        try {
            AnimationDrawable ad;
            if(this.mPuzzleState == PuzzleState.FINISH){
                if(this.ivFinish_FinishLogo==null) return;
                ad = (AnimationDrawable) this.ivFinish_FinishLogo.getDrawable();
                if(ad==null) return;
                if(this.isShowDogAnim && !isActive && ad.isRunning()) {
                    ad.stop();
                }else if(!this.isShowDogAnim && ad.isRunning()){
                    ad.stop();
                }else if(this.isShowDogAnim && !ad.isRunning()) {
                    ad.start();
                }
            }else if(this.mPuzzleState == PuzzleState.FAIL){
                ImageView ivFail_FailLogo = (ImageView)findViewById(R.id.ivFail_FailLogo);
                if(ivFail_FailLogo==null) return;
                ad = (AnimationDrawable) ivFail_FailLogo.getDrawable();
                if(ad==null) return;
                if(this.isShowDogAnim && !isActive && ad.isRunning()) {
                    ad.stop();
                }else if(!this.isShowDogAnim && ad.isRunning()){
                    ad.stop();
                }

                if(this.isShowDogAnim && isActive && !ad.isRunning()) {
                    ad.start();
                }
            }
        }catch (Exception ex){

        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Builds the end-of-level word list from the puzzle's question cards, grouped by CardName.
     * Failed names come first, then untouched ones, then matched ones, each group sorted by name
     * because the maps are TreeMaps.
     */
    public class WordListAdapter extends BaseAdapter {

        TreeMap<String, Puzzle_MemoryCard2> hCardsSuccess = new TreeMap<String, Puzzle_MemoryCard2>();
        TreeMap<String, Puzzle_MemoryCard2> hCardsFail = new TreeMap<String, Puzzle_MemoryCard2>();
        TreeMap<String, Puzzle_MemoryCard2> hCardsNoTouch = new TreeMap<String, Puzzle_MemoryCard2>();
        ArrayList alSort = new ArrayList();
        public WordListAdapter(){
            // If the screen or its cards are already gone, construction stops early and alCards
            // keeps whatever it held before.
            if(isDispose)return;
            if(objPuzzle==null)return;
            if(objPuzzle.objCards==null)return;
            alWordListShowRec = new ArrayList<Integer>();

            for(int x=0;x<objPuzzle.objCards.length;x++){
                Puzzle_MemoryCard2[] rows = objPuzzle.objCards[x];
                for(int y=0;y<rows.length;y++){
                    Puzzle_MemoryCard2 card = objPuzzle.objCards[x][y];
                    if(card.CardType== Puzzle_MemoryCard2.Card_Type.Question){
                        // Cards in the Empty state are skipped and never listed.
                        if(card.CardState == Puzzle_MemoryCard2.Card_State.Empty){
                            continue;
                        }
                        // A name with any failed match goes to the fail group the first time it is
                        // seen failing, and is removed from the success group, so failure wins
                        // over success.
                        if(card.MatchFailCount>0 && !hCardsFail.containsKey(card.CardName)){
                            hCardsFail.put(card.CardName, card);
                            hCardsSuccess.remove(card.CardName);
                        }else if(card.CardState == Puzzle_MemoryCard2.Card_State.Remove){
                            // A removed, meaning matched, card counts as a success only if its
                            // name is not already in the success or fail group.
                            if(!hCardsSuccess.containsKey(card.CardName) && !hCardsFail.containsKey(card.CardName)) hCardsSuccess.put(card.CardName, card);
                        }else{
                            // An untouched name is added only if it is not yet in any group, so
                            // duplicate cards with the same name give a single row.
                            if(!hCardsFail.containsKey(card.CardName) && !hCardsSuccess.containsKey(card.CardName) && !hCardsNoTouch.containsKey(card.CardName)){
                                hCardsNoTouch.put(card.CardName, card);
                            }
                        }
                    }
                }
            }

            // alCards is the activity field that getView and getCount read, in the order fail,
            // untouched, success.
            alCards = new ArrayList<Puzzle_MemoryCard2>(hCardsFail.values());
            ArrayList alNoTouch = new ArrayList<Puzzle_MemoryCard2>(hCardsNoTouch.values());
            ArrayList alSuccess = new ArrayList<Puzzle_MemoryCard2>(hCardsSuccess.values());

            alCards.addAll(alNoTouch);
            alCards.addAll(alSuccess);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent){

            // Reuses recycled row views and inflates item_word_list only when none is given.
            if(convertView == null) {
                convertView = View.inflate(getContext(),R.layout.item_word_list, null);
            }

            String CurrWord = alCards.get(position).CardName;
            String CurrWordMeaning = alCards.get(position).CardName2;
            AutofitTextView tvCardName = (AutofitTextView) convertView.findViewById(R.id.tvCardName);
            ImageView ivItemIcon = (ImageView) convertView.findViewById(R.id.ivItemIcon);

            // A failed name gets the no2 icon, a matched name gets yes2, and an untouched name
            // hides the icon but keeps its space.
            if(alCards.get(position).MatchFailCount>0){
                ivItemIcon.setImageResource(R.drawable.no2);
                ivItemIcon.setVisibility(View.VISIBLE);
            } else if(alCards.get(position).CardState == Puzzle_MemoryCard2.Card_State.Remove){
                ivItemIcon.setImageResource(R.drawable.yes2);
                ivItemIcon.setVisibility(View.VISIBLE);
            }else {
                ivItemIcon.setVisibility(View.INVISIBLE);
            }

            tvCardName.setText(CurrWord + " = " + CurrWordMeaning);
            tvCardName.setSizeToFit();

            if (isRunWordListAnim) {
                Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_right3);
                // Rows are staggered by (position + 1) * 150 ms, so row 0 starts at 150 ms and row
                // 3 at 600 ms.
                anim.setStartOffset((position + 1) * 150);//delay=0.15seconds
                convertView.startAnimation(anim);
            }

            return convertView;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the card; callers needing the card must read
            // alCards.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getCount() {
            return alCards.size();
        }

    }

}
