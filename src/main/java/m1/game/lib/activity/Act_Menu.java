/*
 * Menu screen that shows the player's rank icon, study score, practice stars and progress through
 * the expert and master challenges, and opens the matching screen when an entry is tapped. Init
 * binds the views, ProcEvent wires the taps, and RefreshUI fills the views from gv.myAppData on
 * every resume and whenever the rank dialog closes. Tapping a menu entry plays a rubber-band
 * animation first, and the next screen opens only when it ends. The inherited isBlockScreen flag
 * is set while that animation runs, so other guarded taps are ignored until it finishes.
 */
package m1.game.lib.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import g0.game.lib.activity.Act_SelectPacks;
import g0.game.lib.common.MyActivity;
import g0.game.lib.common.MyTools;
import g0.game.lib.common.SoundManager;

import m1.game.lib.R;
import m1.game.lib.app.GlobalVariable;
import m1.game.lib.dialog.LevelInfoDialog2;

public class Act_Menu extends MyActivity {
    View.OnClickListener Table99OnClick;
    GlobalVariable gv;
    /**
     * Duration passed to every rubber-band tap animation; a guarded entry stays blocked for this
     * long after it is tapped.
     */
    int btnRubberBandAnimDuration = 300;//震动动画的时间间隔
    ImageView ivBackButton,ivLvIcon,ivLvStudy,ivLvPractice,ivLvChallengeExpert,ivLvChallengeMaster;
    TextView tvLevelInfo,tvStudyScore;

    LinearLayout llStudy,llPractice,llChallengeExpert,llChallengeMaster;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout id is stored before super.onCreate runs, so it is already set for anything
        // the base class does during creation.
        ContentLayoutId = R.layout.act_menu2;
        super.onCreate(savedInstanceState);
    }

    @Override
    public void Init() {
        super.Init();
        // The Application object is cast to GlobalVariable; the sound manager, the app data and
        // the CustomMode flag used below are all reached through it.
        gv = ((GlobalVariable) getApplication()); //全局变量
        ivBackButton = ((ImageView) findViewById(R.id.ivBackButton));
        tvLevelInfo = ((TextView) findViewById(R.id.tvLevelInfo));
        ivLvIcon = ((ImageView) findViewById(R.id.ivLvIcon));

        //Study Record
        llStudy = ((LinearLayout) findViewById(R.id.llStudy));
        TextView tvStudy = ((TextView) findViewById(R.id.tvStudy));
        tvStudyScore = ((TextView) findViewById(R.id.tvStudyScore));
        ivLvStudy = (ImageView) findViewById(R.id.ivLvStudy);
        //Practice Record
        llPractice = ((LinearLayout) findViewById(R.id.llPractice));
        TextView tvPractice = ((TextView) findViewById(R.id.tvPractice));
        ivLvPractice = (ImageView) findViewById(R.id.ivLvPractice);
        //Challenge Expert(+Master Record)
        llChallengeExpert = ((LinearLayout) findViewById(R.id.llChallengeExpert));
        TextView tvChallengeExpert = ((TextView) findViewById(R.id.tvChallengeExpert));
        ivLvChallengeExpert = (ImageView) findViewById(R.id.ivLvChallengeExpert);
        llChallengeMaster = ((LinearLayout) findViewById(R.id.llChallengeMaster));
        TextView tvChallengeMaster = ((TextView) findViewById(R.id.tvChallengeMaster));
        ivLvChallengeMaster = (ImageView) findViewById(R.id.ivLvChallengeMaster);

        // Only the back button gets this click effect; the other entries get their feedback from
        // the rubber-band animation in ProcEvent.
        MyTools.addClickEffectToImageView(ivBackButton);
    }
    /**
     * Reads every value again from gv.myAppData, so it can be called again at any time to pick up
     * changes. It uses fields that Init assigned, so Init must have run before the first call from
     * onResume.
     */
    void RefreshUI() {
        ivLvIcon.setImageResource(gv.myAppData.getLevelBackgroundResId());
        tvLevelInfo.setText(gv.myAppData.getUserLevelStatus() + "");
        tvStudyScore.setText(gv.myAppData.getStudyTotalScore() + "");
        ((TextView) findViewById(R.id.tvPracticeStars)).setText(gv.myAppData.getPracticeStars()+"");
        TextView tvChallengeExpertInfo = (TextView) findViewById(R.id.tvChallengeExpertInfo);
        TextView tvChallengeMasterInfo = (TextView) findViewById(R.id.tvChallengeMasterInfo);
        // The two ints are added before the string join, so a pass index of 4 with 20 levels shows
        // as "5/20"; the zero-based index is shown one-based.
        tvChallengeExpertInfo.setText(gv.myAppData.getChallengeExpertCurPassLvIdx()+1 + "/" + gv.myAppData.getChallengeExpertTotalLvs());
        tvChallengeMasterInfo.setText(gv.myAppData.getChallengeMasterCurPassLvIdx()+1 + "/" + gv.myAppData.getChallengeMasterTotalLvs());
        // A finished challenge shows its full-colour badge with a pulsing scale to 1.15 over 1000;
        // an unfinished one keeps its image and is only turned grayscale.
        if (gv.myAppData.isChallengeExpertFinish()){
            ivLvChallengeExpert.setImageResource(R.drawable.m_expert);
            MyTools.SetImageViewToOrg(ivLvChallengeExpert);
            MyTools.addScaleAnimation(this,ivLvChallengeExpert,1000,1.15f);
        }
        else
            MyTools.SetImageViewToGrayscale(ivLvChallengeExpert);
        if (gv.myAppData.isChallengeMasterFinish()){
            ivLvChallengeMaster.setImageResource(R.drawable.m_master);
            MyTools.SetImageViewToOrg(ivLvChallengeMaster);
            MyTools.addScaleAnimation(this,ivLvChallengeMaster,1000,1.15f);
        }
        else
            MyTools.SetImageViewToGrayscale(ivLvChallengeMaster);

        // The rank icon pulse is added on every refresh; onPause clears it again so the next
        // resume starts from the icon's normal state.
        MyTools.addScaleAnimation(this, ivLvIcon, 800, 0.95f);
    }
    @Override
    public void ProcEvent() {
        super.ProcEvent();
        ivBackButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The back arrow behaves exactly like the system back key.
                        Act_Menu.this.onBackPressed();
                    }
                }
        );
        //点击评级图标出现评级的评分窗口
        ivLvIcon.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap that arrives while another guarded animation is running is
                        // dropped, so one press cannot open two screens or dialogs.
                        if (isBlockScreen) {
                            return;
                        } else {
                            MyTools.PlayRubberBandAnimation(getContext(), v, btnRubberBandAnimDuration)
                                    .setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {
                                    // The flag is raised when the animation starts, not when the
                                    // tap arrives. Only taps after that point are rejected.
                                    isBlockScreen = true;
                                    gv.mSoundManager.playSound3(SoundManager.SOUNDPOOLSND_PRESS_BTN);
                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    // The flag is cleared before the dialog is shown, so the menu
                                    // accepts taps again once the dialog is dismissed.
                                    isBlockScreen = false;
                                    LevelInfoDialog2 f = new LevelInfoDialog2();
                                    // Closing the rank dialog refreshes the menu so any change
                                    // made there shows at once.
                                    f.setOnDialogListener(new LevelInfoDialog2.MyDialogListener() {
                                        @Override
                                        public void handleDialogClose(DialogInterface dialog) {
                                            RefreshUI();
                                        }
                                    });
                                    // "df" is only the fragment tag under which the dialog is
                                    // added to the fragment manager.
                                    f.show(getFragmentManager(), "df");
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {}
                            });
                        }
                    }
                }
        );
        // Study, practice and both challenge entries share the same pattern: guard on
        // isBlockScreen, play the animation with a press sound, unblock, then launch the screen
        // when the animation ends.
        llStudy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isBlockScreen) {
                    return;
                }
                MyTools.PlayRubberBandAnimation(getContext(), v, btnRubberBandAnimDuration)
                        .setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        isBlockScreen = true;
                        gv.mSoundManager.playSound3(SoundManager.SOUNDPOOLSND_PRESS_BTN);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        isBlockScreen = false;
                        Intent intent = new Intent();
                        // A fresh empty intent is passed; StartActivity_Study adds the target
                        // class and no extras.
                        StartActivity_Study(intent);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {}
                });
            }
        });
        llPractice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isBlockScreen) {
                    return;
                }
                MyTools.PlayRubberBandAnimation(getContext(), v, btnRubberBandAnimDuration)
                        .setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        isBlockScreen = true;
                        gv.mSoundManager.playSound3(SoundManager.SOUNDPOOLSND_PRESS_BTN);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        isBlockScreen = false;
                        Intent intent = new Intent();
                        // The practice launcher adds its own pack index, so nothing is put in the
                        // intent here.
                        StartActivity_Practice(intent);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {}
                });
            }
        });
        llChallengeExpert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isBlockScreen) {
                    return;
                }
                MyTools.PlayRubberBandAnimation(getContext(), v, btnRubberBandAnimDuration)
                        .setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        isBlockScreen = true;
                        gv.mSoundManager.playSound3(SoundManager.SOUNDPOOLSND_PRESS_BTN);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        isBlockScreen = false;
                        // CustomMode is switched off before a challenge starts, so the levels
                        // screen is opened in the normal challenge mode.
                        gv.CustomMode = false;
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        // The pack for the expert challenge travels under the key "PackIdx", the
                        // same key the practice launcher uses for its pack.
                        bundle.putInt("PackIdx", gv.myAppData.ChallengeExpertIdx);
                        intent.putExtras(bundle);
                        StartActivity_ChallengeExpert(intent);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {}
                });
            }
        });
        llChallengeMaster.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isBlockScreen) {
                    return;
                }
                MyTools.PlayRubberBandAnimation(getContext(), v, btnRubberBandAnimDuration)
                        .setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        isBlockScreen = true;
                        gv.mSoundManager.playSound3(SoundManager.SOUNDPOOLSND_PRESS_BTN);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        isBlockScreen = false;
                        gv.CustomMode = false;
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        // Same launch path as the expert entry, only with the master pack index.
                        bundle.putInt("PackIdx", gv.myAppData.ChallengeMasterIdx);
                        intent.putExtras(bundle);
                        StartActivity_ChallengeMaster(intent);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {}
                });
            }
        });
        // Tapping a challenge badge is not guarded by isBlockScreen and plays no animation. It
        // plays the press sound, shows either the passed text or the alert text depending on
        // whether that challenge is finished, then refreshes the menu.
        ivLvChallengeExpert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gv.mSoundManager.playSound3(SoundManager.SOUNDPOOLSND_PRESS_BTN);
                gv.objAppData.getPackName(getContext(), 8);
                if (gv.myAppData.isChallengeExpertFinish())
                    MyTools.ShowDialog2(getContext(),R.string.InfoTitle,R.string.ExpertPassInfoText);
                else
                    MyTools.ShowDialog2(getContext(),R.string.InfoTitle,R.string.ExpertPassAlertText);
                RefreshUI();
            }
        });
        // Same handling as the expert badge, using the master finish state and texts.
        ivLvChallengeMaster.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gv.mSoundManager.playSound3(SoundManager.SOUNDPOOLSND_PRESS_BTN);
                gv.objAppData.getPackName(getContext(), 9);
                if (gv.myAppData.isChallengeMasterFinish())
                    MyTools.ShowDialog2(getContext(),R.string.InfoTitle,R.string.MasterPassInfoText);
                else
                    MyTools.ShowDialog2(getContext(),R.string.InfoTitle,R.string.MasterPassAlertText);
                RefreshUI();
            }
        });

    }
    /**
     * Every launcher sets the target class on the intent it receives, starts it and applies the
     * same right-to-left slide. Extras already put on the intent by the caller are kept.
     */
    public void StartActivity_Study(Intent intent) {
        intent.setClass(this, Act_SelectPacks.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right2, R.anim.slide_out_left2);
    }
    public void StartActivity_Practice(Intent intent) {
        intent.setClass(this, Act_ChallengeLevels.class);
        // Practice reuses the challenge levels screen, opened with the memory pack index.
        intent.putExtra("PackIdx", gv.myAppData.ChallengeMemoryIdx);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right2, R.anim.slide_out_left2);
    }
    /**
     * Expects the caller to have put the expert pack under "PackIdx"; nothing is added here.
     */
    public void StartActivity_ChallengeExpert(Intent intent) {
        intent.setClass(this, Act_ChallengeLevels.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right2, R.anim.slide_out_left2);
    }
    /**
     * Expects the caller to have put the master pack under "PackIdx"; nothing is added here.
     */
    public void StartActivity_ChallengeMaster(Intent intent) {
        intent.setClass(this, Act_ChallengeLevels.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right2, R.anim.slide_out_left2);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("LifeCycle","onResume");
        //Refresh UI
        RefreshUI();
    }
    /**
     * Stops the rank icon pulse that RefreshUI starts, so animations do not pile up on the icon
     * across pause and resume cycles.
     */
    @Override
    public void onPause() {
        super.onPause();
        Log.d("LifeCycle","onPause");
        // important to clear the animation
        ivLvIcon.clearAnimation();
    }

}
