/*
 * Manages AdMob banner and interstitial ads for the app's screens. Remote config decides several
 * things: whether ads appear at all, which banner slots are on, the two ad unit ids for each
 * format and how many counted actions come before an interstitial. Banners are built by
 * InitBannerAD, then loaded by RequestBannerAd, with load and fail callbacks switching between the
 * two unit ids. Interstitials follow a count, load and show cycle: CountFullAd accumulates
 * actions, starts a load once the threshold is reached, and the caller later shows the ready ad
 * through LoadFullAD or ShowFullAD. The activity lifecycle methods keep the banner paused, resumed
 * or deferred in step with the current screen.
 */
package g0.game.lib.ad;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import g0.game.lib.R;
import g0.game.lib.app.GlobalVariable;
import g0.game.lib.common.ConfigManager;
import g0.game.lib.common.MyTools;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;


public class AD_Manager3_1 {
    private static final String LOG_TAG = "AdMob>";


    /**
     * Static switch read by isRemoveAD, so setting it turns off ad handling for every instance.
     */
    public static boolean AD_Off_Flag = false;

    /**
     * Filled by InitAdmob and passed to every request configuration, so InitAdmob must run before
     * any banner or interstitial request.
     */
    static List<String> testDeviceIds = null;

    public Context mContext;
    GlobalVariable gv;
    public boolean isActive = false;
    static String Admob_BannerAd_Id_Test = "ca-app-pub-3940256099942544/6300978111";
    static String Admob_FullAd_Id_Test = "ca-app-pub-3940256099942544/1033173712";
    static String Admob_RewardAd_Id_Test = "ca-app-pub-3940256099942544/5224354917";
    /**
     * Each format keeps two ad unit ids: index 1 is tried first and index 0 is the fallback.
     */
    final int ADCount = 2;
    String[] aryBannerAdId = new String[ADCount];
    String BannerAdId = "";
    public AdView BannerAD_AdMob;


    LinearLayout llBannerAD;


    public enum AD_Banner_Place {Home, SelectPack, SelectLevel, PlayPuzzle, PuzzlePause, PlayQuiz}

    public AD_Banner_Place AdBannerPlace = AD_Banner_Place.Home;


    InterstitialAd FullAD_AdMob;
    public Context FullAdContext;
    String[] aryFullAdId = new String[ADCount];
    String FullAdId = "";
    boolean isFullAdLoading = false;
    /**
     * Start time of the most recent interstitial load, compared with FullAdLoadTimeout (seconds)
     * in CountFullAd so a load stuck in progress can be restarted.
     */
    Date dtProcFullAdLoad;
    int FullAdLoadTimeout = 15;
    boolean isFullAdLoadSuccess = false;
    Date dtLatestFullAdClose;
    /**
     * Actions counted since the last interstitial was shown or a banner was clicked; compared with
     * FullAdShowCount.
     */
    public int FullAdCount = 0;
    /**
     * Delay in milliseconds between resetting the interstitial state and starting its load in
     * CountFullAd.
     */
    int LoadFullAdDelayTime = 100;
    /**
     * Threshold for FullAdCount. It stays 0 until PreInitFullAD runs, and CountFullAd does nothing
     * while it is 0.
     */
    public int FullAdShowCount = 0;


    FullScreenContentCallback FullAdContentCallback;
    InterstitialAdLoadCallback FullAdEventListener;

    public AdView RectAD_AdMob;
    public Context RectAdContext;
    LinearLayout llRectAD;
    String[] aryRectAdId = new String[ADCount];
    String RectAdId = "";

    public boolean isBannerAdLoadSuccess = false;
    public boolean isRectAdLoadSuccess = false;
    boolean ReloadBannerAD_Flag = false;
    boolean ReloadRectAD_Flag = false;

    /**
     * Counts loads served by the fallback banner id (index 0); reset by InitBannerAD.
     */
    int Ad1ReloadCount = 0;
    public boolean isClickAd = false;

    /**
     * The application context must be a GlobalVariable, because config, app data and promo state
     * are all read through it.
     */
    public AD_Manager3_1(Context ctx) {
        mContext = ctx;
        gv = (GlobalVariable) mContext.getApplicationContext();

        isActive = true;
    }

    public void InitAdmob(Context ctx) {
        testDeviceIds = Arrays.asList("1061E984275358795925E941ED30DE63"
                , "E49FA4B030DEE821464A104782E385C3"
                , "F36CA1FB6098DB4B814FA893262B0826"
                , "B7DF43ACFFD3350AC25C27BB1E6E9A12"
                , "18241724AF29F96BC7D399AA9F6EBA56"
                , "47636CA8D00DB7AF949EA31D4F679C5E"
                , "61C14D7EE7BA97B147901F5D34886C07"
                , "624835434D506250119CEF9FAFF10D4C"
                );
        MobileAds.initialize(ctx);
        Log.d(LOG_TAG, "MobileAds.initialize()");
        dtProcFullAdLoad = new Date();
    }

    public interface OnAD_ManagerListener {
        void onFullADClose();
    }

    private OnAD_ManagerListener onADManager_Listener;

    public void setOnADManagerListener(OnAD_ManagerListener listener) {
        onADManager_Listener = listener;
    }

    /**
     * True when any one condition holds: ads removed or pure version in app data, the static off
     * flag, a configured interstitial count of 0, or the pro package installed on the device. Only
     * the listener setup and the interstitial paths check this; InitBannerAD and RequestBannerAd
     * do not.
     */
    public boolean isRemoveAD() {
        if (gv.objAppData.isRemoveAds()
                || gv.objPromoMgr.isPureVer()
                || AD_Manager3_1.AD_Off_Flag
                || cfg_FullAdShowCount() == 0
                || MyTools.CheckAppExist(mContext, mContext.getString(R.string.ProVerPkgName))) {
            return true;
        }

        return false;
    }


    int cfg_FullAdShowCount() {
        // Test mode forces a threshold of 3; otherwise the remote value is used, or 5 when it is
        // not configured.
        if (gv.objAppData.isTestMode())
            return 3;

        return gv.mConfigManager.get(ConfigManager.ConfigKey.ad_full_count, 5);
    }

    public String cfg_PureVerStr() {
        return gv.mConfigManager.get(ConfigManager.ConfigKey.pure_ver, "");
    }

    public int cfg_OfflineCards() {
        return gv.mConfigManager.get(ConfigManager.ConfigKey.offline_cards, 5);
    }

    public ArrayList<String> cfg_RatePromoteFlag() {
        return gv.mConfigManager.getList(ConfigManager.ConfigKey.rate_promote_flag, "");
    }

    public String cfg_Ad_Rating() {
        return gv.mConfigManager.get(ConfigManager.ConfigKey.ad_rating, "");
    }


    public ArrayList<String> cfg_AD_Banner_OnOff_Flag() {
        return gv.mConfigManager.getList(ConfigManager.ConfigKey.ad_banner_on_off_flag, "");
    }

    public Context BannerAdContext;

    /**
     * Returns a vertical container that the caller places in its layout. When the current place is
     * disabled, the container is returned empty and no AdView is created. A new container and
     * AdView are built only when the context differs from the one used last time, or when no
     * AdView exists.
     */
    public View InitBannerAD(Context ctx) {
        Ad1ReloadCount = 0;
        isBannerAdLoadSuccess = false;

        // A context change means a new screen, and a view built with the old context cannot be
        // reused there.
        boolean isNewView = (llBannerAD == null) || (BannerAdContext != ctx);
        if (isNewView) {
            llBannerAD = new LinearLayout(ctx);
            llBannerAD.setOrientation(android.widget.LinearLayout.VERTICAL);
        }

        Boolean ret = isAdBannerEnabled(AdBannerPlace);
        if (!ret) return (llBannerAD);

        if (BannerAdContext != ctx || BannerAD_AdMob == null) {
            aryBannerAdId[0] = gv.mConfigManager.get(ConfigManager.ConfigKey.ad_banner_admob_0, Admob_BannerAd_Id_Test);
            aryBannerAdId[1] = gv.mConfigManager.get(ConfigManager.ConfigKey.ad_banner_admob_1, Admob_BannerAd_Id_Test);
            // The old AdView is destroyed before being replaced, so it cannot keep loading for a
            // screen that has been left.
            if (BannerAD_AdMob != null) {
                BannerAD_AdMob.destroy();
                BannerAD_AdMob = null;
            }
            BannerAdContext = ctx;
            BannerAD_AdMob = new AdView(ctx);
            ProcBannerEvent();
            Log.d(LOG_TAG, "BannerAD_AdMob>init()");

        }

        AdSize adSize = getAdSize();
        BannerAD_AdMob.setAdSize(adSize);
        // removeAllViews keeps the container holding exactly one AdView when it is reused.
        llBannerAD.removeAllViews();
        llBannerAD.addView(BannerAD_AdMob);



        return llBannerAD;
    }

    private AdSize getAdSize() {
        // mContext must be an Activity here. The adaptive size takes its width in dp: for example
        // 1080 px at density 2.75 gives (int) 392.7 = 392 dp.
        Display display = ((Activity) mContext).getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = outMetrics.widthPixels;


        int adWidth = (int) (adWidthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(mContext, adWidth);
    }

    /**
     * Loads the banner with the currently selected unit id. Because the id is applied only while
     * the view has none, a different id takes effect only after ReloadBannerAD has built a fresh
     * AdView.
     */
    public void RequestBannerAd() {
        if (!isAdBannerEnabled(AdBannerPlace)) return;

        if (BannerAD_AdMob != null) {
            AdRequest.Builder builder = new AdRequest.Builder();
            // The request configuration is global to MobileAds, so it is reset to the test device
            // list on each request and the rating restrictions are layered on afterward only when
            // a rating applies.
            MobileAds.setRequestConfiguration(
                    new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build());

            String ratingAdTag = getRatingAdTag();
            if (!ratingAdTag.isEmpty())
                MobileAds.setRequestConfiguration(MobileAds.getRequestConfiguration().toBuilder()
                        .setTagForChildDirectedTreatment(1)
                        .setMaxAdContentRating(ratingAdTag)
                        .build());

            // An empty id (the first load) resolves to slot 1, or to slot 0 if slot 1 is
            // configured empty.
            if (BannerAdId.isEmpty()) BannerAdId = aryBannerAdId[1];
            if (BannerAdId.isEmpty()) BannerAdId = aryBannerAdId[0];
            Log.d(LOG_TAG, "RequestBannerAd() :" + BannerAdId);

            // The ad unit id can only be set once per AdView
            if (BannerAD_AdMob.getAdUnitId() == null) {
                AdRequest adRequest = builder.build();
                BannerAD_AdMob.setAdUnitId(BannerAdId);
                BannerAD_AdMob.loadAd(adRequest);
                BannerAD_AdMob.setVisibility(View.VISIBLE);
                isBannerAdLoadSuccess = false;
            }
            Log.d(LOG_TAG, "BannerAD_AdMob>loadAd()");
        }
    }

    /**
     * Attaches the listener that drives the id switching. When ads are removed, no listener is
     * attached, so no fallback or reload ever happens.
     */
    public void ProcBannerEvent() {
        if (isRemoveAD())
            return;

        if (BannerAD_AdMob != null) {

            AdListener listener = new AdListener() {

                @Override
                public void onAdClosed() {
                    Log.d(LOG_TAG, AdBannerPlace.name() + ":onBannerAdClosed");
                }

                @Override
                public void onAdFailedToLoad(LoadAdError p0) {
                    isBannerAdLoadSuccess = false;
                    Log.d(LOG_TAG, AdBannerPlace.name() + ":onBannerAdFailedToLoad: " + p0.getResponseInfo());
                    // Falls back once, from slot 1 to slot 0; if slot 0 also fails, BannerAdId is
                    // not slot 1, so no further reload is triggered. Identical ids skip the
                    // fallback, since it would request the same unit again.
                    if (BannerAdId.equals(aryBannerAdId[1]) && !aryBannerAdId[1].equals(aryBannerAdId[0])) {
                        BannerAdId = aryBannerAdId[0];
                        ReloadBannerAD();
                    }


                }

                @Override
                public void onAdClicked() {
                    Log.d(LOG_TAG, AdBannerPlace.name() + ":onAdClicked");
                    isClickAd = true;
                    // A banner click also resets the interstitial counter, which delays the next
                    // interstitial.
                    FullAdCount = 0;
                }

                @Override
                public void onAdOpened() {
                    Log.d(LOG_TAG, AdBannerPlace.name() + ":onBannerAdOpened");
                }

                @Override
                public void onAdLoaded() {
                    Log.d(LOG_TAG, AdBannerPlace.name() + ":onBannerAdLoaded");

                    isBannerAdLoadSuccess = true;
                    // Each success points the next request back to slot 1, so a later reload tries
                    // the preferred id first.
                    BannerAdId = aryBannerAdId[1];
                    // While slot 0 is serving, every load is counted; at the configured count
                    // (default 5) the view is rebuilt so slot 1 is tried again. For example, with
                    // the default, the fifth slot-0 load triggers ReloadBannerAD.
                    if (aryBannerAdId[0].equals(BannerAD_AdMob.getAdUnitId())) {
                        Ad1ReloadCount++;
                        if (Ad1ReloadCount >= gv.mConfigManager.get(ConfigManager.ConfigKey.ad_banner1_reload_count, 5)) {
                            ReloadBannerAD();
                        }
                    }

                }

                @Override
                public void onAdImpression() {
                }
            };
            BannerAD_AdMob.setAdListener(listener);
        }
    }

    /**
     * The listener is detached before destroy so the old view raises no further callbacks. When
     * the manager is paused, the rebuild is deferred to onResume through ReloadBannerAD_Flag.
     */
    void ReloadBannerAD() {
        if (BannerAD_AdMob != null) {
            BannerAD_AdMob.setAdListener(null);
            BannerAD_AdMob.destroy();
            BannerAD_AdMob = null;
        }
        if (isActive) {
            InitBannerAD(BannerAdContext);
            RequestBannerAd();
        } else
            ReloadBannerAD_Flag = true;
    }

    /**
     * The config list is indexed by the enum's ordinal. For example, the list [Y, N] enables Home,
     * disables SelectPack and leaves SelectLevel (ordinal 2) disabled because it lies past the
     * end; only an exact "Y" enables a place.
     */
    public boolean isAdBannerEnabled(AD_Banner_Place bannerPlace) {
        ArrayList<String> AdOnOffList = cfg_AD_Banner_OnOff_Flag();

        int pos = bannerPlace.ordinal();
        if (pos >= AdOnOffList.size())
            return false;

        return AdOnOffList.get(pos).equals("Y");
    }

    public boolean isBannerAdLoading() {
        if (BannerAD_AdMob != null)
            return BannerAD_AdMob.isLoading();

        return false;
    }


    /**
     * Must run before CountFullAd can do anything, since it sets the threshold from config.
     */
    public void PreInitFullAD() {
        FullAdShowCount = cfg_FullAdShowCount();
    }

    public void PreInitFullAD(int FullAdCount) {
        FullAdShowCount = FullAdCount;
    }

    /**
     * Resets all interstitial state and drops any loaded ad, then rebuilds the callbacks that
     * ProcFullAdEvent installs. Ads-removed mode skips this, so the callbacks are never created.
     */
    public void InitFullAD() {
        if (isRemoveAD())
            return;

        aryFullAdId[0] = gv.mConfigManager.get(ConfigManager.ConfigKey.ad_full_admob_0, Admob_FullAd_Id_Test);
        aryFullAdId[1] = gv.mConfigManager.get(ConfigManager.ConfigKey.ad_full_admob_1, Admob_FullAd_Id_Test);

        isFullAdLoading = false;
        isFullAdLoadSuccess = false;
        dtProcFullAdLoad = new Date();
        dtLatestFullAdClose = new Date();
        FullAD_AdMob = null;
        isClickAd = false;

        ProcFullAdEvent();
    }

    public void ProcFullAdEvent() {
        if (isRemoveAD())
            return;

        FullAdContentCallback =
                new FullScreenContentCallback() {
                    @Override
                    public void onAdClicked() {
                        Log.d(LOG_TAG, "onFullAdClicked()");
                        isClickAd = true;
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        Log.d(LOG_TAG, "onFullAdDismissedFullScreenContent()");
                        // The reference is cleared on dismiss, on failure to show and on show, so
                        // a loaded interstitial can be shown at most once and isFullADReady turns
                        // false straight away.
                        FullAD_AdMob = null;
                        dtLatestFullAdClose = new Date();

                        if (onADManager_Listener != null)
                            onADManager_Listener.onFullADClose();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError p0) {
                        Log.d(LOG_TAG, "onFullAdFailedToShowFullScreenContent():" + p0.getMessage());
                        FullAD_AdMob = null;
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        FullAD_AdMob = null;
                        Log.d(LOG_TAG, "onFullAdShowedFullScreenContent()");
                    }

                    @Override
                    public void onAdImpression() {
                        Log.d(LOG_TAG, "onFullAdImpression()");
                    }
                };

        FullAdEventListener =
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        Log.d(LOG_TAG, "admob:onFullAdLoaded");
                        FullAD_AdMob = interstitialAd;
                        FullAD_AdMob.setFullScreenContentCallback(FullAdContentCallback);
                        isFullAdLoadSuccess = true;
                        isFullAdLoading = false;
                        // Like the banner, a success returns the next load to slot 1, and a
                        // failure (below) makes the next load use slot 0. Failure starts no retry;
                        // the next CountFullAd at the threshold does.
                        FullAdId = aryFullAdId[1];
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError LoadAdError) {
                        Log.d(LOG_TAG, "admob:onFullAdFailedToLoad:" + LoadAdError.getMessage());
                        FullAD_AdMob = null;
                        isFullAdLoading = false;
                        FullAdId = aryFullAdId[0];
                    }
                };
    }

    /**
     * Shows at once when asked to and an ad is ready, returning true. Otherwise the load is posted
     * to the current thread's Handler and false is returned, meaning nothing was shown.
     */
    public boolean LoadFullAD(Context ctx, boolean isShowFullAD) {
        if (isRemoveAD())
            return false;

        if (isShowFullAD && isFullADReady()) {
            return ShowFullAD(ctx);
        }

        new Handler().post(new Runnable() {
            @Override
            public void run() {

                AdRequest.Builder builder = new AdRequest.Builder();
                MobileAds.setRequestConfiguration(
                        new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build());
                String ratingAdTag = getRatingAdTag();
                if (!ratingAdTag.isEmpty())
                    MobileAds.setRequestConfiguration(MobileAds.getRequestConfiguration().toBuilder()
                            .setTagForChildDirectedTreatment(1)
                            .setMaxAdContentRating(ratingAdTag)
                            .build());

                AdRequest adRequest = builder.build();
                // Any previous ad is dropped before loading, so a pending but unshown interstitial
                // is replaced.
                FullAD_AdMob = null;
                if (FullAdId.isEmpty())
                    FullAdId = aryFullAdId[1];
                if (FullAdId.isEmpty())
                    FullAdId = aryFullAdId[0];
                Log.d(LOG_TAG, "FullAD>LoadFullAD/InterstitialAd.load():" + FullAdId);
                dtProcFullAdLoad = new Date();

                isFullAdLoading = true;
                InterstitialAd.load(ctx,
                        FullAdId,
                        adRequest,
                        FullAdEventListener);

                isFullAdLoadSuccess = false;
            }
        });
        return false;
    }

    public void ClearFullCount() {
        FullAdCount = 0;
        Log.d(LOG_TAG, "FullAd:ClearFullCount()");
    }

    public int AddFullCount(int FullCount) {
        FullAdCount += FullCount;
        Log.d(LOG_TAG, "FullAd:AddFullCount(" + FullAdCount + ")");
        return FullAdCount;
    }

    /**
     * Adds AddCount to the counter. Once the threshold is reached and no ad is ready, a load
     * starts unless one is already running and has run for no more than FullAdLoadTimeout seconds.
     * Returns true only when a load was started, not when an ad is shown. For example, with
     * threshold 5, count 4 and AddCount 1, the count reaches 5 and a load is scheduled 100 ms
     * later.
     */
    public boolean CountFullAd(Context ctx, int AddCount) {
        boolean isShowFullAd = false;
        if (FullAdShowCount == 0) {
            return false;
        }
        if (isRemoveAD())
            return false;

        AddFullCount(AddCount);
        Log.d(LOG_TAG, "FullAd:Count>" + FullAdCount + "/" + FullAdShowCount);
        if (isReachFullShowCount() && !isFullADReady()) {
            if (!isFullAdLoading
                    || MyTools.GetSecsBetweenTwoDate(new Date(), dtProcFullAdLoad) > FullAdLoadTimeout
            ) {
                InitFullAD();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        LoadFullAD(ctx, false);
                    }
                }, LoadFullAdDelayTime);
                isShowFullAd = true;
            }
        }
        return isShowFullAd;
    }


    public boolean isReachFullShowCount() {
        return FullAdCount >= FullAdShowCount;
    }

    /**
     * Showing resets the counter, so the next interstitial needs another FullAdShowCount actions.
     * ctx must be an Activity.
     */
    public boolean ShowFullAD(Context ctx) {
        if (isRemoveAD())
            return false;

        Log.d(LOG_TAG,"FullAD>ShowFullAD");
        if (FullAD_AdMob != null) {
            FullAdCount = 0;
            isFullAdLoadSuccess = false;
            FullAD_AdMob.show((Activity) ctx);
            return true;
        }

        return false;
    }

    public boolean isFullADReady() {

        return FullAD_AdMob != null;
    }

    /**
     * Reads a config string of the form "A;1.5;B". If the app version is at least 1.5, the result
     * is A; otherwise it is B. Fewer than three parts, or an empty value, gives "", which means no
     * rating restriction is applied.
     */
    public String getRatingAdTag() {
        String strRating = cfg_Ad_Rating();
        if (!strRating.isEmpty()) {
            String[] aryRating = strRating.split(";");
            if (aryRating.length >= 3) {
                double rootAppVer = Float.parseFloat(MyTools.GetAppVerStr(mContext));
                double valRootAppVer = Float.parseFloat(aryRating[1]);

                if (rootAppVer >= valRootAppVer) {
                    return aryRating[0];
                } else {
                    return aryRating[2];
                }
            }
        }

        return "";
    }


    /**
     * Adopts the resumed screen as mContext, so getAdSize measures the current activity. A reload
     * deferred while paused runs now; otherwise the existing banner is just resumed.
     */
    public void onResume(Context ctx) {
        mContext = ctx;
        isActive = true;
        if(ReloadBannerAD_Flag){
            ReloadBannerAD_Flag = false;
            ReloadBannerAD();
        }
        else if (BannerAD_AdMob != null) {
            Log.d("AdMob>", "onResume(): BannerAD_AdMob/Context=" + BannerAD_AdMob.getContext());
            BannerAD_AdMob.resume();
        }
    }

    /**
     * Clearing isActive makes any reload triggered by callbacks while paused wait for onResume.
     */
    public void onPause() {
        isActive = false;
        if (BannerAD_AdMob != null) {
            Log.d("AdMob>", "onPause(): BannerAD_AdMob/Context=" + BannerAD_AdMob.getContext());
            BannerAD_AdMob.pause();
        }
    }

    public void onDestroy(Context ctx) {
        // Destroys the banner only if it belongs to the closing context, so an activity that
        // closes after a newer screen has built its own banner leaves that banner intact.
        if (BannerAD_AdMob != null && BannerAD_AdMob.getContext() == ctx) {
            Log.d("AdMob>", "onDestroy(): BannerAD_AdMob/Context=" + ctx);
            BannerAD_AdMob.destroy();
            BannerAD_AdMob = null;
        }
    }

    /**
     * Maps the four known error codes to short text; any other code yields an empty string.
     */
    public String getAd_ErrorReason(int nErrCode) {
        String ResponseMsg = "";
        switch (nErrCode) {
            case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                ResponseMsg = "Internal error";
                break;
            case AdRequest.ERROR_CODE_INVALID_REQUEST:
                ResponseMsg = "Invalid request";
                break;
            case AdRequest.ERROR_CODE_NETWORK_ERROR:
                ResponseMsg = "Network Error";
                break;
            case AdRequest.ERROR_CODE_NO_FILL:
                ResponseMsg = "No fill";
                break;
        }

        return ResponseMsg;
    }


}
