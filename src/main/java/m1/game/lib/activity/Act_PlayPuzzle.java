/*
 * Runs one level of a card-matching game. Init turns the level data into a card index range, a
 * game mode and the HUD; ShowStartDialog shows the level rules and its Play button calls
 * StartPuzzle. Callbacks from the Puzzle_Match view then update lives, the match rate and the
 * countdown, and lead to PuzzleSuccess or PuzzleFail. On success the stars are scored and animated
 * one after another, then ProcSecondAnim shows the word list, sounds and particle bursts; on
 * failure the board dims before the fail dialog and word list appear. Dispose releases the
 * animations, the list adapter and the puzzle view, and later callbacks check for that.
 */
package m1.game.lib.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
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

import java.util.ArrayList;
import java.util.TreeMap;

import m1.game.lib.R;
import m1.game.lib.app.GlobalVariable;
import m1.game.lib.app.LevelData;
import m1.game.lib.common.mySoundManager;
import m1.game.lib.puzzle.Puzzle_Match;
import m1.game.lib.puzzle.Puzzle_MatchCard;

public class Act_PlayPuzzle extends Act_PlayPuzzle_Base {
    /**
     * Set to null by Dispose; the delayed animation callbacks test it for null so they stop once
     * the screen is torn down.
     */
    public Puzzle_Match objPuzzle = null;
    LevelData ldata;
    String PuzzleTitle;
    TextView tvLife, tvCountDown, tvPlus1, tvCRateInfo, tvBestRec;
    ImageView ivSpeech, ivBestRec;
    ImageView[] ivScoreStar;
    Animation[] aShowStar;
    /**
     * Only ever set to 1, when the first star animation starts.
     */
    int an_star_count=0;
    GlobalVariable gv;
    ImageButton ibFinish_Dialog_Replay;
    Animation aPlus1;
    /**
     * True for about one second after the word list is shown, so only rows drawn in that window
     * get the slide-in animation.
     */
    boolean isRunWordListAnim = false;
    ListView lvWordList;
    /**
     * Decides the theme image, the start dialog title suffix and the end-of-pack behaviour.
     */
    boolean isChallangePack = false;
    /**
     * Filled by the WordListAdapter constructor and read by its getView and getCount.
     */
    ArrayList<Puzzle_MatchCard> alCards;
    ArrayList<Integer> alWordListShowRec;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void Init() {
        // The application object holds the shared app data, sound managers and fonts used
        // throughout this screen.
        gv = (GlobalVariable) getApplication();

        super.Init();
        // packs 8, 9 and 10 are the challenge packs
        if (PackIdx == gv.myAppData.ChallengeExpertIdx || PackIdx == gv.myAppData.ChallengeMasterIdx || PackIdx == gv.myAppData.ChallengeMemoryIdx)
            isChallangePack = true;

        // Hidden until StartPuzzle shows it with the training or challenge image.
        ivPuzzleTheme.setVisibility(View.INVISIBLE);

        gv.mySoundMgr.ReInit();

        // Assumes the launching intent always carries extras; a missing title falls back to an
        // empty string.
        PuzzleTitle = getIntent().getExtras().getString("Title", "");
        objPuzzle = (Puzzle_Match) findViewById(R.id.Puzzle);
        RelativeLayout rlPuzzleLife = (RelativeLayout) findViewById(R.id.rlPuzzleLife);
        RelativeLayout rlPuzzleTimer = (RelativeLayout) findViewById(R.id.rlPuzzleTimer);
        // Both HUD panels stay hidden until StartPuzzle shows the one that matches the game mode.
        rlPuzzleLife.setVisibility(View.INVISIBLE);
        rlPuzzleTimer.setVisibility(View.INVISIBLE);

        tvLife = (TextView) findViewById(R.id.tvLife);
        tvCountDown = (TextView) findViewById(R.id.tvCountDown);
        tvPlus1 = (TextView) findViewById(R.id.tvPlus);
        ivSpeech = (ImageView) findViewById(R.id.ivSpeech);
        tvCRateInfo = (TextView) findViewById(R.id.tvCRateInfo);
        tvBestRec = (TextView) findViewById(R.id.tvBestRec);
        ivBestRec = (ImageView) findViewById(R.id.ivBestRec);
        ibFinish_Dialog_Replay = (ImageButton) rlDialog_PuzzleFinish.findViewById(R.id.ibFinish_Dialog_Replay);
        MyTools.addClickEffectToImageView(ibFinish_Dialog_Replay);

        // Every later decision in this class reads this level record: mode, limits, star
        // thresholds and theme.
        ldata = gv.myAppData.getMyLevelData(PackIdx, LevelPos);

        //決定出牌的範圍,mix的範圍是10-81,2x~9x的範圍為2x 10~18 .... 9x: 73~81
        objPuzzle.fromTable99Idx = 10;
        objPuzzle.toTable99Idx = 81;

        // A theme such as "3x" gives cf = 3, so the range becomes 19 to 27; only the first
        // character is parsed as the digit.
        if (!ldata.ThemeID.equals("mix") && ldata.ThemeID.endsWith("x")) {
            int cf = Integer.parseInt(ldata.ThemeID.substring(0, 1));
            objPuzzle.fromTable99Idx = (cf - 1) * 9 + 1; //例如9x會得到73=8*9+1
            objPuzzle.toTable99Idx = objPuzzle.fromTable99Idx + 8;
        }

        objPuzzle.InitPuzzle(ldata);

        // The third element of aryScoreRanger is the life count, while the first two act as star
        // thresholds in seconds for Time mode.
        int lifes = ldata.aryScoreRanger[2];

        tvPuzzleInfo.setText("");
        tvCRateInfo.setTypeface(gv.custFont);
        tvBestRec.setTypeface(gv.custFont);

        tvBestRec.setText("");

        // Starts with the drawable for the top band, the same one CountDown_Tick picks while
        // plenty of time is left.
        myCountDownProgressBar.setDrawable(R.drawable.progressbar_3);

        isShowBannerAD = gv.objPromoMgr.isShowBannerAD(this, ldata.PackIdx, ldata.LevelIdx);

        // Custom mode skips both the timer setup and the life display.
        if (!gv.CustomMode) {
            if (ldata.gameMode == LevelData.GameMode.Time) {
                String stimeStr = MyTools.getTimeDurationStr(ldata.LimitSec);
                // The first character of the formatted duration is dropped before it is shown.
                tvPuzzleTime.setText(stimeStr.substring(1));
                myCountDownProgressBar.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams flpam = (LinearLayout.LayoutParams) flPuzzle.getLayoutParams();
                // In Time mode the puzzle area gets a larger layout weight, leaving room for the
                // visible progress bar.
                flpam.weight = 8.9f;
                objPuzzle.MatchFailDelayRun = 300;
            } else
                tvLife.setText("" + lifes);
        }
    }

    /**
     * Shows successful matches over total flips, for example "4/10".
     */
    void UpdateCRateInfo() {
        tvCRateInfo.setText("" + objPuzzle.MatchCount_Success + "/" + objPuzzle.FlipCardCount_Total);
    }

    //region override function
    @Override
    public void CountDown_Tick(int ms) {
        super.CountDown_Tick(ms);

        // With thresholds {10, 20}, 25 s left gives progressbar_3, 15 s gives progressbar_2 and 8
        // s gives progressbar_1; each bound is inclusive.
        int secs = ms / 1000;

        if (secs <= ldata.aryScoreRanger[0].intValue())
            myCountDownProgressBar.setDrawable(R.drawable.progressbar_1);
        else if (secs <= ldata.aryScoreRanger[1].intValue())
            myCountDownProgressBar.setDrawable(R.drawable.progressbar_2);
        else
            myCountDownProgressBar.setDrawable(R.drawable.progressbar_3);

        // Hides the pause button for the last three seconds, so the round cannot be paused right
        // before it ends.
        if (ms <= 3000)
            ibPuzzlePause.setVisibility(View.INVISIBLE);
    }

    @Override
    public void ProcEvent() {
        super.ProcEvent();

        // The puzzle view reports every game event through this single listener.
        objPuzzle.setOnPuzzleListener(new Puzzle_Match.OnPuzzleListener() {
            @Override
            public void onSuccess_0() {
                Log.d("Act_PlayPuzzle", "onSuccess_0");
                // Fires before onSuccess: it stops the clock and blocks back and pause at once, so
                // nothing changes the result while the end sequence starts.
                isBlockBackPress = true;
                myCountDownProgressBar.Pause();
                mPuzzleState = PuzzleState.FINISH;
                ibPuzzlePause.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onSuccess() {
                PuzzleSuccess();

            }

            @Override
            public void onReady() {
                PuzzleReady();
                pbLoading.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onMatchFail(int m) {
                // A miss may cost a life, so the life counter and the match rate are refreshed
                // together.
                tvLife.setText("" + objPuzzle.LifeCount);
                UpdateCRateInfo();
            }

            @Override
            public void onMatchSuccess(int cardidx) {
                gv.mySoundMgr.playSound3(mySoundManager.SOUNDPOOLSND_RIGHT);

                // Each match adds AddSecs in Time mode, capped at the level limit. For example,
                // with LimitSec 60 and AddSecs 3, 50000 ms becomes 53000, but 59000 is capped at
                // 60000. The bar is paused around the change and CountDown_Tick is called so the
                // colour band updates immediately.
                if (ldata.AddSecs > 0 && ldata.gameMode == LevelData.GameMode.Time) {
                    myCountDownProgressBar.Pause();
                    int ms = myCountDownProgressBar.mProgressBar.getProgress() + ldata.AddSecs * 1000;
                    ms = Math.min(ldata.LimitSec * 1000, ms);
                    myCountDownProgressBar.mProgressBar.setProgress(ms);
                    // The "+N" animation is loaded once and then reused for every later match.
                    if (aPlus1 == null) {
                        aPlus1 = AnimationUtils.loadAnimation(getContext(), R.anim.plus1);
                        aPlus1.setFillEnabled(true);
                    }

                    tvPlus1.setText("+" + ldata.AddSecs);
                    tvPlus1.startAnimation(aPlus1);
                    CountDown_Tick(ms);
                    myCountDownProgressBar.Conutine();
                }

                UpdateCRateInfo();
            }

            @Override
            public void onInitFail() {
                // A puzzle that cannot initialise tears the whole screen down.
                Dispose();
            }

            @Override
            public void onDead() {
                // Custom mode has no game over, so running out of lives is ignored there.
                if (gv.CustomMode)
                    return;

                isBlockBackPress = true;
                tvLife.setText("" + objPuzzle.LifeCount);
                PuzzleFail();
            }
        });

        ibFinish_Dialog_Replay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isBlockUI)
                    return;

                // The button is disabled at once so repeated taps during the 300 ms delay cannot
                // start more than one replay.
                ibFinish_Dialog_Replay.setEnabled(false);

                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Replay();
                    }
                }, 300);
            }
        });
    }

    @Override
    public void PuzzleReady() {
        super.PuzzleReady();

        // The countdown starts only after the board reports ready, using the full limit in
        // milliseconds and one tick per second.
        if (ldata.gameMode == LevelData.GameMode.Time)
            myCountDownProgressBar.Start(ldata.LimitSec * 1000, 1000);

    }

    @Override
    public void StartPuzzle() {
        super.StartPuzzle();

        RelativeLayout rlPuzzleLife = (RelativeLayout) findViewById(R.id.rlPuzzleLife);
        RelativeLayout rlPuzzleTimer = (RelativeLayout) findViewById(R.id.rlPuzzleTimer);

        // Custom mode hides the life panel; otherwise the mode picks the timer panel or the life
        // panel.
        if (gv.CustomMode)
            rlPuzzleLife.setVisibility(View.GONE);
        else if (ldata.gameMode == LevelData.GameMode.Time) {

            rlPuzzleTimer.setVisibility(View.VISIBLE);
            rlPuzzleLife.setVisibility(View.GONE);
        } else {
            rlPuzzleTimer.setVisibility(View.GONE);
            rlPuzzleLife.setVisibility(View.VISIBLE);
        }

        ivPuzzleTheme.setVisibility(View.VISIBLE);
        // Challenge packs use the fight image; all other packs use the training image.
        int Puzzle_ThemeSrc = R.drawable.traning_0;
        if (isChallangePack)
            Puzzle_ThemeSrc = R.drawable.fight_0;

        ivPuzzleTheme.setImageResource(Puzzle_ThemeSrc);
        tvPuzzleInfo.setText(String.format(this.getString(R.string.Puzzle_LevelInfo), ldata.LevelNo));

        objPuzzle.Start(2, true);
    }

    @Override
    public void Dispose() {
        // Hides the word list first so it cannot show over a screen that is being torn down.
        RelativeLayout rlWordListDlgRoot = (RelativeLayout) findViewById(R.id.rlWordListDlgRoot);

        if (rlWordListDlgRoot != null)
            rlWordListDlgRoot.setVisibility(View.INVISIBLE);

        // Resets and drops every star animation so no pending end callback keeps the chain
        // running.
        if (aShowStar != null) {
            for (int i = 0; i < aShowStar.length; i++) {
                if (aShowStar[i] != null) {
                    aShowStar[i].reset();
                    aShowStar[i] = null;
                }
            }
        }

        if (lvWordList != null) {
            // Detaching the adapter releases the list's hold on the card data.
            lvWordList.setAdapter(null);
            lvWordList = null;
        }

        // Puzzle-specific resources are released before the base class disposes its own.
        if (objPuzzle != null) {
            objPuzzle.Dispose();
            objPuzzle = null;
        }

        super.Dispose();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (objPuzzle != null)
            objPuzzle.Dispose();
    }

    @Override
    public void PuzzleSuccess() {
        // Non-timed modes keep the star count the puzzle already set. In Time mode, with
        // thresholds {10, 20}, 25000 ms left gives 3 stars, 15000 gives 2 and 9000 gives 1. The
        // comparisons are strict, so exactly 20000 ms gives 2.
        if (ldata.gameMode == LevelData.GameMode.Time) {
            objPuzzle.Stars = 1;
            int ms = myCountDownProgressBar.mProgressBar.getProgress();

            if (ms > ldata.aryScoreRanger[1] * 1000)
                objPuzzle.Stars = 3;
            else if (ms > ldata.aryScoreRanger[0] * 1000)
                objPuzzle.Stars = 2;
        }

        // The best record is stored as the star count in text form.
        ldata.setBestRec(objPuzzle.Stars + "");

        // Both arrays are sized to the star count, and star views are found by the names
        // ivScoreStar1..N. PlayStarAnimation reads index 0, so at least one star is expected here.
        ivScoreStar = new ImageView[objPuzzle.Stars];
        aShowStar = new Animation[objPuzzle.Stars];

        for (int i = 0; i < objPuzzle.Stars; i++) {
            int ivID = MyTools.getResourceIdByName(this, "id", "ivScoreStar" + (i + 1));
            ivScoreStar[i] = (ImageView) rlDialog_PuzzleFinish.findViewById(ivID);
            aShowStar[i] = AnimationUtils.loadAnimation(getContext(), R.anim.get_star);
            aShowStar[i].setFillAfter(true);
        }

        // These ad and dialog timings are set before the base success handling runs.
        FullAd_Show_DelayTime = 5000;
        FullAd_Show_DelayBlockTime = 6000;
        ShowExpandDialog_DelayTime = 5000;
        ShowExpandDialog_DelayBlockTime = 5500;

        super.PuzzleSuccess();

        // The dialog buttons stay hidden while the stars animate; ProcSecondAnim shows them again.
        ibFinish_Dialog_NextLevel.setVisibility(View.INVISIBLE);
        ibFinish_Dialog_Back.setVisibility(View.INVISIBLE);
        ibFinish_Dialog_Replay.setVisibility(View.INVISIBLE);
        PlayStarAnimation();
    }

    @Override
    public void LogSuccess() {
        // Elapsed time since the level start, in whole seconds, is logged with the star result and
        // the pack's total stars.
        long totalMS = System.currentTimeMillis() - StartTime.getTime();
        int secs = (int) totalMS / 1000;
        String s = MyTools.getTimeDurationStr(secs);
        gv.mMyLogManager.LevelPass(ldata.PackID, ldata.LevelNo, s, objPuzzle.Stars + "", gv.objAppData.getTotalLevelStars(ldata.PackID));
    }

    /**
     * Chains the star animations: when star 1 ends, star 2 starts, or the sequence finishes if
     * only one star was earned. Star 2 leads to star 3 in the same way, and star 3 always
     * finishes. Listeners for stars 2 and 3 are attached only when their animations exist. The
     * first star starts after 700 ms.
     */
    public void PlayStarAnimation() {
        aShowStar[0].setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                gv.mySoundMgr.playSound3(mySoundManager.SOUNDPOOLSND_STAR_1);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Stops the chain if the screen was disposed while the animation ran.
                if (objPuzzle == null) return;
                if (objPuzzle.Stars >= 2) {
                    ivScoreStar[1].setImageResource(R.drawable.star_a);
                    ivScoreStar[1].startAnimation(aShowStar[1]);
                } else ProcSecondAnim();
            }
        });

        if (aShowStar.length > 1)
            aShowStar[1].setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    gv.mySoundMgr.playSound3(mySoundManager.SOUNDPOOLSND_STAR_2);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (objPuzzle == null) return;
                    if (objPuzzle.Stars >= 3) {
                        ivScoreStar[2].setImageResource(R.drawable.star_a);
                        ivScoreStar[2].startAnimation(aShowStar[2]);
                    } else ProcSecondAnim();

                }
            });

        if (aShowStar.length > 2)
            aShowStar[2].setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    gv.mySoundMgr.playSound3(mySoundManager.SOUNDPOOLSND_STAR_3);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    ProcSecondAnim();

                }
            });

        Handler mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                an_star_count = 1;
                ivScoreStar[0].setImageResource(R.drawable.star_a);
                ivScoreStar[0].startAnimation(aShowStar[0]);
            }
        }, 700);
    }

    /**
     * Final stage of a success: it shows the word list, plays a pass sound chosen by the star
     * count and handles the last level of a pack, then starts the particles and shows the dialog
     * buttons.
     */
    void ProcSecondAnim() {
        ShowWordsDialog();

        int wait_before_next = 6000;

        switch (objPuzzle.Stars) {
            case 1:
                gv.mSoundManager.playSound3(SoundManager.SOUNDPOOLSND_LEVEL_PASS_3);
                break;
            case 2:
                gv.mSoundManager.playSound3(SoundManager.SOUNDPOOLSND_LEVEL_PASS_2);
                break;
            case 3:
                gv.mSoundManager.playSound3(SoundManager.SOUNDPOOLSND_LEVEL_PASS);
                break;
        }

        // True on the pack's last level; for example, with 20 levels this is LevelPos 19. There is
        // no next level, the particles run longer (12000 ms instead of 6000) and a pack-end sound
        // plays after 2 s.
        if (LevelPos >= gv.objAppData.getPackTotalLevels(PackIdx) - 1) {
            wait_before_next = 12000;
            ibFinish_Dialog_NextLevel.setVisibility(View.INVISIBLE);
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isChallangePack) {
                        MyTools.play_resid(getContext(), R.raw.finish_all_puzzles);
                        gv.mSoundManager.playSound3(SoundManager.SOUNDPOOLSND_FINISH_PACK_ALL);
                        MyTools.ShowDialog2(getContext(), R.string.InfoTitle, R.string.FinishPackMsg);
                    } else
                        gv.mySoundMgr.playSound3(mySoundManager.SOUNDPOOLSND_GAMEWIN);

                }
            }, 2000);
        } else
            SetNextLevelButtonVisibleState();

        PlaySuccessAnimation(wait_before_next, objPuzzle.Stars);
        ibFinish_Dialog_Back.setVisibility(View.VISIBLE);
        // Replay is offered only when fewer than three stars were earned.
        if (objPuzzle.Stars < 3)
            ibFinish_Dialog_Replay.setVisibility(View.VISIBLE);

        // Back is allowed again only once the whole success sequence is in place.
        isBlockBackPress = false;
    }

    //region particlesystems
    public void PlaySuccessAnimation(long time, int stars) {
        int a1 = R.drawable.star_s4;
        int a2 = R.drawable.star_s4;
        switch (stars) {
            case 1:
                break;
            case 2:
                a1 = R.drawable.star_s3;
                a2 = R.drawable.star_s4;
                break;
            case 3:
                a1 = R.drawable.star_s3;
                a2 = R.drawable.star_s5;
                break;
        }
        ParticleSystem ps_r = new ParticleSystem(this_activity, 120, a1, time);
        ps_r.setSpeedModuleAndAngleRange(0.3f, 1.0f, 0, 180)
                .setScaleRange(0.7f, 1.3f)
                .setRotationSpeed(200)
                .setAcceleration(0.0001f, 90)
                .setFadeOut(200, new AccelerateInterpolator());
        ps_r.emit(findViewById(R.id.emiter_top_right), 15, 2000);

        ParticleSystem ps_l = new ParticleSystem(this_activity, 120, a2, time);

        ps_l.setSpeedModuleAndAngleRange(0.3f, 1.0f, 0, 180)
                .setScaleRange(0.7f, 1.3f)
                .setRotationSpeed(200)
                .setAcceleration(0.0001f, 90)
                .setFadeOut(200, new AccelerateInterpolator());
        ps_l.emit(findViewById(R.id.emiter_top_left), 15, 2000);
    }
    //endregion

    @Override
    public void ShowPauseDialog(boolean IsPause) {
        // Time mode uses a black pause dialog background before the base dialog is shown.
        if (ldata.gameMode == LevelData.GameMode.Time)
            llDialog_PuzzlePause.setBackgroundResource(R.drawable.pause_dialog_bg_black);
        super.ShowPauseDialog(IsPause);
    }

    @Override
    public boolean isShowExpandDialog() {
        // The expand dialog is always turned off for this screen.
        return false;
    }

    @Override
    public void TitleBar_ThemeIconClick() {
    }

    /**
     * Shared by the success and fail paths. It builds a new adapter each time from the current
     * card states and turns on the row slide-in for one second. It returns early once the screen
     * is disposed.
     */
    void ShowWordsDialog() {

        if (isDispose)
            return;

        RelativeLayout rlWordListDlgRoot = (RelativeLayout) findViewById(R.id.rlWordListDlgRoot);
        rlWordListDlgRoot.setVisibility(View.VISIBLE);
        lvWordList = (ListView) rlWordListDlgRoot.findViewById(R.id.lvWordList);

        lvWordList.setAdapter(new WordListAdapter());
        isRunWordListAnim = true;
        // The adapter is read back from the list and notified so it draws the rows just built.
        WordListAdapter adapter = (WordListAdapter) lvWordList.getAdapter();

        if (adapter != null)
            adapter.notifyDataSetChanged();

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                isRunWordListAnim = false;
            }
        }, 1000);

        // List rows react to no click.
        lvWordList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
    }

    @Override
    public void PuzzleFail() {
        Log.d("Act_PlayPuzzle", "PuzzleFail");
        super.PuzzleFail();

        // The base fail handling runs first; everything after it needs the puzzle view to exist.
        if (objPuzzle == null) return;

        objPuzzle.Pause();

        isBlockBackPress = true;
        myCountDownProgressBar.Pause();
        ibFail_Dialog_Back.setVisibility(View.INVISIBLE);
        ibFail_Dialog_Replay.setVisibility(View.INVISIBLE);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                objPuzzle.setAlpha(0.5f);
            }
        }, 350);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                objPuzzle.setPuzzleFail();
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
                        isBlockBackPress = false;
                    }
                }, 2000);
            }
        }, 550);
    }

    //endregion

    @Override
    public void CountDown_Finish() {
        super.CountDown_Finish();
    }

    @Override
    public void TitleBar_PauseClick() {
        super.TitleBar_PauseClick();

        if (isDispose)
            return;

        // Pausing in Time mode costs one second, for example 15000 ms becomes 14000. The
        // ProgressBar keeps its value within its range, and CountDown_Tick refreshes the bar
        // colour for the new value.
        if (objPuzzle != null) {
            if (mPuzzleState == PuzzleState.PAUSE) {
                // deduct one second from the countdown when pausing
                if (ldata.gameMode == LevelData.GameMode.Time) {
                    int ms = myCountDownProgressBar.mProgressBar.getProgress();
                    myCountDownProgressBar.mProgressBar.setProgress(ms - 1000);
                    CountDown_Tick(myCountDownProgressBar.mProgressBar.getProgress());
                }
                objPuzzle.Pause();
            } else if (mPuzzleState == PuzzleState.START) {
                objPuzzle.Conutine();
            }
        }
    }

    @Override
    public void GotoNextLevel() {
        // Reuses the current intent and bumps LevelPos to the next level index, then disposes this
        // screen before the activity is started again.
        Intent Act_Puzzle = getIntent();
        Bundle bl = Act_Puzzle.getExtras();
        bl.putInt("ThemeIdx", ldata.ThemeIdx);
        bl.putInt("PackIdx", ldata.PackIdx);
        bl.putInt("LevelPos", ldata.LevelIdx + 1);
        Act_Puzzle.putExtras(bl);

        Dispose();

        startActivity(Act_Puzzle);
    }

    @Override
    public void ShowStartDialog() {
        // Skips the dialog while the activity is closing, since showing a dialog then is not
        // useful.
        if (isFinishing()) return;

        gv.mSoundManager.playSound3(SoundManager.SOUNDPOOLSND_DIALOG_ENTER);

        final int resID = R.layout.dialog_puzzle_start2;

        final Dialog mDialog = new Dialog(this, R.style.NoTitleDialog);
        mDialog.setContentView(resID);
        // The screen behind the start dialog is not dimmed, and the dialog cannot be dismissed
        // without pressing Play.
        mDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        mDialog.setCancelable(false);

        LinearLayout llStartDialogLife = (LinearLayout) mDialog.findViewById(R.id.llStartDialogLife);
        LinearLayout llStartDialogLimitSec = (LinearLayout) mDialog.findViewById(R.id.llStartDialogLimitSec);
        Button btnPuzzlePlay = (Button) mDialog.findViewById(R.id.btnPuzzlePlay);
        TextView tvLevelInfo2 = (TextView) mDialog.findViewById(R.id.tvLevelInfo2);
        TextView tvCardMatchs = (TextView) mDialog.findViewById(R.id.tvCardMatchs);
        TextView tvStartDlgTitle = (TextView) mDialog.findViewById(R.id.tvStartDlgTitle);
        ImageView ivCardFall = (ImageView) mDialog.findViewById(R.id.ivCardFall);
        FrameLayout flMatchAdd = (FrameLayout) mDialog.findViewById(R.id.flMatchAdd);

        MyTools.addClickEffectToView(btnPuzzlePlay);

        tvStartDlgTitle.setText(PuzzleTitle);

        if (isChallangePack) {
            String Title = PuzzleTitle;
            String ChallengeText = this.getString(R.string.ChallengeText);

            // English titles put the challenge label on a new line; other languages append it
            // after a space.
            String lang_code = LangLib.GetResLangCode(this).toLowerCase();
            if (lang_code.startsWith("en"))
                Title += "\n" + ChallengeText;
            else Title += " " + ChallengeText;
            tvStartDlgTitle.setText(Title);
        }

        if (ldata.isFallDown) ivCardFall.setVisibility(View.VISIBLE);
        else ivCardFall.setVisibility(View.GONE);

        // The "mix" theme is shown as the full span "2x ~ 9x"; any other theme shows its own id.
        tvLevelInfo2.setText(this.getString(R.string.ScopeText) + " : " + (ldata.getThemeID().equals("mix") ? "2x ~ 9x" : ldata.getThemeID()));
        tvCardMatchs.setText("x " + ldata.TotalCards);

        // Time mode shows the time limit and the per-match bonus; other modes show the life count
        // and hide the bonus box.
        if (ldata.gameMode == LevelData.GameMode.Time) {
            llStartDialogLife.setVisibility(View.GONE);
            llStartDialogLimitSec.setVisibility(View.VISIBLE);
            TextView tvLimitSecs = (TextView) mDialog.findViewById(R.id.tvLimitSecs);
            tvLimitSecs.setText("" + ldata.LimitSec);
            TextView tvMatchAdd = (TextView) mDialog.findViewById(R.id.tvMatchAdd);
            flMatchAdd.setVisibility(View.VISIBLE);
            tvMatchAdd.setText("+" + ldata.AddSecs);
        } else {
            llStartDialogLife.setVisibility(View.VISIBLE);
            llStartDialogLimitSec.setVisibility(View.GONE);
            flMatchAdd.setVisibility(View.INVISIBLE);
            TextView tvLife = (TextView) mDialog.findViewById(R.id.tvLife);
            tvLife.setText("" + ldata.TotalLifes);
        }

        TextView tvLevelInfo = (TextView) mDialog.findViewById(R.id.tvLevelInfo);
        tvLevelInfo.setText(String.format(this.getString(R.string.Puzzle_LevelInfo), ldata.LevelNo));

        btnPuzzlePlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Play is disabled on the first tap so StartPuzzle cannot run twice.
                btnPuzzlePlay.setEnabled(false);
                gv.mSoundManager.playSound3(SoundManager.SOUNDPOOLSND_DIALOG_ENTER);
                mDialog.cancel();
                pbLoading.setVisibility(View.VISIBLE);
                StartPuzzle();
            }
        });

        btnPuzzlePlay.setVisibility(View.VISIBLE);

        mDialog.show();

        // In automatic test runs, Play is pressed for the player after 1.5 s.
        if (AutoTestFlag) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    btnPuzzlePlay.performClick();
                }
            }, 1500);
        }
    }

    //region 承式類別
    public class WordListAdapter extends BaseAdapter {
        /**
         * Cards are grouped by name in sorted maps, so each group has at most one entry per name
         * and is listed alphabetically.
         */
        TreeMap<String, Puzzle_MatchCard> hCardsSuccess = new TreeMap<String, Puzzle_MatchCard>();
        TreeMap<String, Puzzle_MatchCard> hCardsFail = new TreeMap<String, Puzzle_MatchCard>();
        TreeMap<String, Puzzle_MatchCard> hCardsNoTouch = new TreeMap<String, Puzzle_MatchCard>();
        ArrayList alSort = new ArrayList<Integer>();

        /**
         * Walks every non-empty Question card. A card with any failed match goes to the fail group
         * and is dropped from the success group. A removed card counts as a success unless its
         * name already failed. Any other card is listed as untouched if its name is not already
         * listed. Without a live puzzle the constructor returns early.
         */
        public WordListAdapter() {
            if (isDispose || objPuzzle == null || objPuzzle.objCards == null)
                return;

            alWordListShowRec = new ArrayList<Integer>();

            for (int i = 0; i < objPuzzle.objCards.length; i++) {
                for (int j = 0; j < objPuzzle.objCards[i].length; j++) {
                    Puzzle_MatchCard objCard = objPuzzle.objCards[i][j];

                    if (objCard.CardType != Puzzle_MatchCard.Card_Type.Question || objCard.CardState == Puzzle_MatchCard.Card_State.Empty)
                        continue;

                    if (objCard.MatchFailCount > 0 && !hCardsFail.containsKey(objCard.CardName)) {
                        hCardsFail.put(objCard.CardName, objCard);
                        hCardsSuccess.remove(objCard.CardName);
                    } else if (objCard.CardState == Puzzle_MatchCard.Card_State.Remove) {
                        if (!hCardsSuccess.containsKey(objCard.CardName) && !hCardsFail.containsKey(objCard.CardName))
                            hCardsSuccess.put(objCard.CardName, objCard);
                    }
                    else if (!hCardsFail.containsKey(objCard.CardName) && !hCardsSuccess.containsKey(objCard.CardName)
                            && !hCardsNoTouch.containsKey(objCard.CardName))
                        hCardsNoTouch.put(objCard.CardName, objCard);
                }
            }

            // The list order is failed words first, then untouched words, then matched words.
            alCards = new ArrayList<Puzzle_MatchCard>(hCardsFail.values());
            alCards.addAll(new ArrayList<Puzzle_MatchCard>(hCardsNoTouch.values()));
            alCards.addAll(new ArrayList<Puzzle_MatchCard>(hCardsSuccess.values()));
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused and only new rows are inflated.
            if (convertView == null)
                convertView = View.inflate(getContext(), R.layout.item_word_list, null);

            String CardName = alCards.get(position).CardName;
            String CardName2 = alCards.get(position).CardName2;
            AutofitTextView tvCardName = ((AutofitTextView) convertView.findViewById(R.id.tvCardName));
            ImageView ivItemIcon = ((ImageView) convertView.findViewById(R.id.ivItemIcon));

            // A red mark for words with failed matches, a green mark for matched words, and no
            // icon for untouched words.
            if (alCards.get(position).MatchFailCount > 0) {
                ivItemIcon.setImageResource(R.drawable.no2);
                ivItemIcon.setVisibility(View.VISIBLE);
            } else if (alCards.get(position).CardState == Puzzle_MatchCard.Card_State.Remove) {
                ivItemIcon.setImageResource(R.drawable.yes2);
                ivItemIcon.setVisibility(View.VISIBLE);
            } else ivItemIcon.setVisibility(View.INVISIBLE);

            tvCardName.setText(CardName + " = " + CardName2);

            tvCardName.setSizeToFit();

            // Rows are staggered by 150 ms per position: row 0 starts at 150 ms and row 3 at 600
            // ms.
            if (isRunWordListAnim) {
                Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_right3);
                animation.setStartOffset((position + 1) * 150);
                convertView.startAnimation(animation);
            }

            return convertView;
        }

        @Override
        public Object getItem(int position) {
            // The item and its id are both just the row position; callers read alCards directly.
            return position;
        }

        @Override
        public int getCount() {
            return alCards.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }
    //endregion
}
