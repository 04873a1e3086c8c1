/*
 * Main menu screen of the game. It wires the play, settings, more-apps, rate, share, sound, coin
 * and remove-ads buttons, and sends in-app purchase work to a separate purchase activity. Init
 * looks up the views and sets the first UI state, and ProcEvent then attaches listeners to those
 * same views, so Init must run before ProcEvent. Purchase requests go out with request codes 0, 1
 * and 2. Their results come back in onActivityResult, which stores remove-ads ownership in shared
 * preferences and refreshes the remove-ads button.
 */
package g0.game.lib.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import g0.game.lib.R;
import g0.game.lib.ad.Act_AdView;
import g0.game.lib.common.MyTools;
import g0.game.lib.common.SoundManager;
import g0.game.lib.dialog.BonusStore;
import g0.game.lib.dialog.MyAppsGridView;
import g0.game.lib.myappbar.MyAppBar;

import goo.lib.my.Act_IAP;
import goo.lib.my.MyPurchase;

public class Act_Main extends Act_AdView {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Both fields are set before super.onCreate so that base-class code running inside that
        // call already sees the main-activity flag and the layout to inflate.
        isMainActivity = true;
        ContentLayoutId = R.layout.act_main;
        super.onCreate(savedInstanceState);
    }

    RelativeLayout rlRoot = null;
    ImageButton btnPlay = null, btnSettings = null, btnMoreApps = null, btnRate = null, btnShare = null,
            ibNoAds = null;
    ImageView ivAppName = null, ivLogo = null;
    boolean isInit = true;
    int curLevelNo = 1;

    @Override
    public void Init() {
        // Starts the purchase activity for result with request code 0 when purchases are enabled;
        // its answer arrives later in onActivityResult, not here.
        CheckPurchaseItems();
        // myPurchase must be assigned before any purchase result arrives, because onActivityResult
        // reads it for request codes 0, 1 and 2.
        myPurchase = MyPurchase.getInstance(this);
        super.Init();

        InitFirstData();

        gv.myAppBar = (MyAppBar) findViewById(R.id.myAppBar);
        gv.myAppBar.MyAppBarPage = getString(R.string.MyAppBarPage);
        gv.myAppBar.CheckNewVersion = true;
        gv.myAppBar.Start();

        gv.custFont = Typeface.createFromAsset(getAssets(), getString(R.string.CustFont));
        isInit = true;

        rlRoot = (RelativeLayout) findViewById(R.id.rlRoot);
        btnPlay = (ImageButton) findViewById(R.id.btnPlay);
        btnSettings = (ImageButton) findViewById(R.id.btnOptions);
        btnMoreApps = (ImageButton) findViewById(R.id.btnMoreApps);
        btnRate = (ImageButton) findViewById(R.id.btnRate);
        btnShare = (ImageButton) findViewById(R.id.btnShare);
        ibtnSoundEffect = (ImageButton) findViewById(R.id.ibSoundOnOff);
        ibCoin = (ImageButton) findViewById(R.id.ibCoin);
        ibNoAds = (ImageButton) findViewById(R.id.ibNoAds);
        ivAppName = (ImageView) findViewById(R.id.ivAppName);
        ivLogo = (ImageView) findViewById(R.id.ivLogo);

        MyTools.addClickEffectToImageView(btnPlay);
        MyTools.addClickEffectToImageView(btnSettings);
        MyTools.addClickEffectToImageView(btnMoreApps);
        MyTools.addClickEffectToImageView(btnRate);
        MyTools.addClickEffectToImageView(btnShare);
        MyTools.addClickEffectToImageView(ibNoAds);

        // The bottom function bar slides in, with the animation's duration stretched to 1000 ms.
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.slide_in_bottom);
        anim.setDuration(1000);
        ((LinearLayout) findViewById(R.id.llMainFunbar)).startAnimation(anim);

        // INVISIBLE keeps the coin button's space in the layout, unlike GONE.
        if (gv.objAppData.mScoreManager.isScoreFunEnabled())
            ibCoin.setVisibility(View.VISIBLE);
        else
            ibCoin.setVisibility(View.INVISIBLE);

        tvAppVersion = (TextView) findViewById(R.id.tvAppVersion);
        // The trailing "t" marks test mode: a version string of 1.2 shows as "Ver 1.2t".
        // UpdateRemoveAdsUI rewrites this text again at the end of Init.
        tvAppVersion.setText("Ver " + MyTools.GetAppVerStr(this) + (gv.objAppData.isTestMode() ? "t" : ""));

        RestoreData();

        UpdateSoundEffectUI();
        UpdateRemoveAdsUI();
    }

    // 进入游戏
    public void GoInto() {
        // The slide transition is applied right after the menu activity is started, so it animates
        // that switch.
        Intent intent = new Intent();
        StartActivity_SelectPacks(intent);
        overridePendingTransition(R.anim.slide_in_right2, R.anim.slide_out_left2);
    }

    // 选择关卡
    public void StartActivity_SelectPacks(Intent intent) {
        intent.setClass(this, m1.game.lib.activity.Act_Menu.class);
        startActivity(intent);
    }

    // 打开设置
    public void StartActivity_Settings(Intent intent) {
        intent.setClass(this, Dlg_Settings.class);
        // The LANGUAGE_CHANGE_REQUEST code routes the settings result to the branch in
        // onActivityResult that reloads the screen.
        startActivityForResult(intent, LANGUAGE_CHANGE_REQUEST);
    }

    /**
     * Created in ProcEvent but attached to the app bar in onResume, so onResume relies on
     * ProcEvent having already run.
     */
    MyAppBar.OnMyAppBarListener myAppBarListener;
    MyPurchase myPurchase;

    @Override
    public void ProcEvent() {
        super.ProcEvent();
        myAppBarListener = new MyAppBar.OnMyAppBarListener() {
            @Override
            public void onFinish() {
                ProcMyAppBarFinish();
            }
        };

        btnRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gv.objPromoMgr.ShowRateDialog(getContext(), "btnRate");
            }
        });

        btnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gv.mSoundManager.playSound3(SoundManager.SOUNDPOOLSND_PRESS_BTN);
                GoInto();
            }
        });

        btnSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gv.mSoundManager.playSound3(SoundManager.SOUNDPOOLSND_PRESS_BTN);
                Intent intent = new Intent();
                StartActivity_Settings(intent);
            }
        });

        btnMoreApps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In the pure version the click is ignored, with no sound and no dialog.
                if (gv.objPromoMgr.isPureVer())
                    return;
                gv.mSoundManager.playSound3(SoundManager.SOUNDPOOLSND_PRESS_BTN);
                new MyAppsGridView(getContext()).ShowDialog();
            }
        });

        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gv.mSoundManager.playSound3(SoundManager.SOUNDPOOLSND_PRESS_BTN);
                // The share text joins the share subject, the app name and a store link built from
                // the package name, with " * " between them. Both strings are looked up by
                // resource name.
                MyTools.shareTo(getContext(), "",
                        getContext().getString(MyTools.getResourceIdByName(getContext(), "string", "ShareSubject")) + " * "
                                + getContext().getString(MyTools.getResourceIdByName(getContext(), "string", "app_name"))
                                + " * " + "https://play.google.com/store/apps/details?id="
                                + getContext().getPackageName() + " (Android Only)", getContext().getString(R.string.ShareButtonText));
            }
        });

        ibtnSoundEffect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is flipped first, and the icon is then redrawn to match the new state.
                gv.mSoundManager.isSoundTurnedOff = !gv.mSoundManager.isSoundTurnedOff;
                gv.mSoundManager.playSound3(SoundManager.SOUNDPOOLSND_PRESS_BTN);
                UpdateSoundEffectUI();
            }
        });
        ibCoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gv.mSoundManager.playSound3(SoundManager.SOUNDPOOLSND_PRESS_BTN);
                new BonusStore(getContext()).ShowDialog();
            }
        });

        // 去广告
        ibNoAds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gv.mSoundManager.playSound3(SoundManager.SOUNDPOOLSND_PRESS_BTN);

                // One button does both jobs. When ads are already removed, the button is only
                // shown in test mode, and a tap consumes the purchase. Otherwise a tap buys it.
                if (gv.objAppData.isRemoveAds())
                    Consume_RemoveAds();
                else
                    Purchase_RemoveAds();
            }
        });

        // 设置为测试模式
        ivLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap on the logo counts down from the starting value of 10. Nothing in this
                // class resets the count.
                setTestModeCount_1--;
            }
        });

        ivAppName.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A long press on the app name turns on test mode only after at least 10 logo
                // taps. Returning false leaves the long press unconsumed.
                if (setTestModeCount_1 <= 0) {
                    gv.objAppData.isTestMode = true;
                    UpdateRemoveAdsUI();
                }
                return false;
            }
        });
    }

    // 检查所有支持的IAP内购项目
    void CheckPurchaseItems() {
        // The comparison is exact and case-sensitive, so only "Y" enables the check.
        if (getString(R.string.fun_iap_enabled).equals("Y")) {
            Intent intent = new Intent();
            // The ActionCode values mean check (0), purchase (1) and consume (2). Each request
            // code equals its ActionCode, so onActivityResult can tell the results apart.
            intent.putExtra("ActionCode", 0);
            intent.setClass(this, Act_IAP.class);
            startActivityForResult(intent, 0);
        }
    }

    /**
     * The same SKU id is used for purchase, consume and the ownership check, so all three must
     * agree.
     */
    static public String SKU_REMOVEADS = "removeads";

    // 购买去广告项目
    void Purchase_RemoveAds() {
        // The guard stops a second purchase once ads are already removed.
        if (!gv.objAppData.isRemoveAds()) {
            Intent intent = new Intent();
            intent.putExtra("ActionCode", 1);
            intent.putExtra("SkuId", SKU_REMOVEADS);
            intent.setClass(this, Act_IAP.class);
            startActivityForResult(intent, 1);
        }
    }

    // 消耗去广告项目
    void Consume_RemoveAds() {
        // Consuming is only attempted while the item is owned.
        if (gv.objAppData.isRemoveAds()) {
            Intent intent = new Intent();
            intent.putExtra("ActionCode", 2);
            intent.putExtra("SkuId", SKU_REMOVEADS);
            intent.setClass(this, Act_IAP.class);
            startActivityForResult(intent, 2);
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        switch (requestCode) {
            // 检查所有支持的IAP内购项目状态，的返回信息
            case 0:
                if (resultCode == RESULT_OK) {
                    // A successful check saves whether remove-ads is owned under the key
                    // IAP_ID_REMOVEADS, in preferences named by the app id. commit writes it
                    // synchronously.
                    gv.objAppData.isIAPInitSuccess = true;
                    //去广告项目
                    getSharedPreferences(gv.AppID, Context.MODE_PRIVATE).edit()
                            .putBoolean("IAP_ID_REMOVEADS", myPurchase.isPurchaseSku(SKU_REMOVEADS)).commit();
                } else if (resultCode == RESULT_CANCELED) {
                    // On cancel, an exit_code of -1 marks purchase setup as failed. Any other
                    // value, including a missing extra (default 0), counts as success.
                    int exit_code = intent.getIntExtra("exit_code", 0);
                    if (exit_code == -1)
                        gv.objAppData.isIAPInitSuccess = false;
                    else
                        gv.objAppData.isIAPInitSuccess = true;
                }
                // The refresh runs for every result code, so the remove-ads button appears or
                // hides according to the setup outcome.
                UpdateRemoveAdsUI();
                break;
            case 1:
                // After a purchase, ownership is read back from myPurchase rather than assumed to
                // be true.
                if (resultCode == RESULT_OK) {
                    //去广告项目
                    getSharedPreferences(gv.AppID, Context.MODE_PRIVATE).edit()
                            .putBoolean("IAP_ID_REMOVEADS", myPurchase.isPurchaseSku(SKU_REMOVEADS)).commit();
                    UpdateRemoveAdsUI();
                }
                break;
            case 2:
                // After consuming, ownership is read back the same way, so the stored flag follows
                // the actual purchase state.
                if (resultCode == RESULT_OK) {
                    //去广告项目
                    getSharedPreferences(gv.AppID, Context.MODE_PRIVATE).edit()
                            .putBoolean("IAP_ID_REMOVEADS", myPurchase.isPurchaseSku(SKU_REMOVEADS)).commit();
                    UpdateRemoveAdsUI();
                }
                break;

            case LANGUAGE_CHANGE_REQUEST:
                // Only a RESULT_OK from settings triggers a reload of the screen.
                if (resultCode == RESULT_OK)
                    Reload();
                break;
        }
    }

    TextView tvAppVersion;
    ImageButton ibCoin;
    ImageButton ibtnSoundEffect;
    /**
     * The value 9 is kept apart from the purchase request codes 0 to 2 so the switch cases do not
     * collide.
     */
    public final int LANGUAGE_CHANGE_REQUEST = 9;

    /**
     * There are four cases. Ads removed in test mode shows the close icon so a tester can consume
     * the item. Ads removed outside test mode hides the button and adds " NoAds" to the version.
     * Ads not removed shows the noads icon only when purchases are enabled and setup succeeded. In
     * every other case the button is hidden.
     */
    void UpdateRemoveAdsUI() {
        // The version text is reset first, so the " NoAds" suffix is never doubled across repeated
        // calls.
        tvAppVersion.setText("Ver " + MyTools.GetAppVerStr(this) + (gv.objAppData.isTestMode() ? "t" : ""));

        if (gv.objAppData.isRemoveAds()) {
            if (gv.objAppData.isTestMode()) {
                ibNoAds.setImageResource(R.drawable.close);
                ibNoAds.setVisibility(View.VISIBLE);
            } else {
                ibNoAds.setVisibility(View.GONE);
                tvAppVersion.setText("Ver " + MyTools.GetAppVerStr(this) + " NoAds");
            }
        } else
            // 确保IAP功能开启/IAP操作可用
            if (gv.objAD_Manager.isIAPFunEnabled && gv.objAppData.isIAPInitSuccess) {
                ibNoAds.setImageResource(R.drawable.noads);
                ibNoAds.setVisibility(View.VISIBLE);
            } else {
                ibNoAds.setVisibility(View.GONE);
            }
    }

    public void UpdateSoundEffectUI() {
        if (gv.mSoundManager.isSoundTurnedOff)
            ibtnSoundEffect.setImageResource(R.drawable.sound_effect_off);
        else
            ibtnSoundEffect.setImageResource(R.drawable.sound_effect_on);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The play-button animation restarts on each resume and is cleared in onPause.
        Animation aniPlay = AnimationUtils.loadAnimation(this, R.anim.start_button);
        btnPlay.startAnimation(aniPlay);

        RestoreData();

        // An app bar that already loaded is refreshed; one that did not load is started again.
        if (gv.myAppBar != null) {
            gv.myAppBar.setOnMyAppBarListener(myAppBarListener);
            if (gv.myAppBar.LoadSuccessed)
                gv.myAppBar.Refresh();
            else
                gv.myAppBar.Start();
        }

        // Test mode always shows the more-apps button, whatever the promotion setting says.
        if (gv.objAppData.isTestMode())
            btnMoreApps.setVisibility(View.VISIBLE);
        else if (gv.objPromoMgr.isShowMoreAppsButton())
            btnMoreApps.setVisibility(View.VISIBLE);
        else
            btnMoreApps.setVisibility(View.GONE);
    }

    private void RestoreData() {

    }

    @Override
    public void onPause() {
        super.onPause();

        btnPlay.clearAnimation();
        SaveData();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private void SaveData() {

    }

    public void InitFirstData() {

    }

    @Override
    public void onBackPressed() {
        gv.mSoundManager.playSound3(SoundManager.SOUNDPOOLSND_PRESS_BTN);

        // Pressing back does not leave at once. It opens a dialog offering rate, cancel and exit.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(R.string.InfoTitle2);
        builder.setMessage(R.string.Rate_Us_Msg);
        builder.setNeutralButton(R.string.RateUs, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                gv.mSoundManager.playSound3(SoundManager.SOUNDPOOLSND_PRESS_BTN);
                MyTools.GotoPlayMarket(getContext());
            }
        });

        builder.setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        builder.setPositiveButton(R.string.ExitButtonText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Test mode is switched off before the activity finishes.
                gv.objAppData.isTestMode = false;
                finish();
            }
        });

        builder.show();
    }

    /**
     * Counts down on each logo tap. Test mode can be unlocked once it reaches 0 or below.
     */
    int setTestModeCount_1 = 10;

    public void ProcMyAppBarFinish() {
    }

}
