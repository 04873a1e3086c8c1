/*
 * Manages AdMob banner, medium-rectangle, interstitial and rewarded-video ads, driven by settings
 * that combine resource defaults, SharedPreferences and a remotely downloaded text file. The
 * constructor reads the saved settings first. LoadADIniData then fetches the remote text on a
 * worker thread, and a Handler hands it to ProcData, which parses key=value entries, saves them
 * through SaveData and notifies the OnAD_ManagerListener. Each ad kind follows an Init, then Load
 * or PreLoad, then Show order: the Init call creates the view or ad object that later calls need
 * and attaches its listener. The static counter FullAdCount, raised by CountFullAd, decides when
 * an interstitial is due, and host screens forward onResume, onPause and onDestroy.
 */
package g0.game.lib.ad;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import g0.game.lib.R;
import g0.game.lib.app.GlobalVariable;
import g0.game.lib.common.MyTools;

/**
 * Holds its configuration partly in static fields, shared by every instance in the process, and
 * partly in instance fields; each new instance overwrites the statics from SharedPreferences in
 * its constructor.
 */
public class AD_Manager {
    /**
     * True turns ads off through isRemoveAD; it is set from the ad_off_flag resource, the saved
     * preference, the remote ad_off_flag value matching AD_On_Flag_Str, or SetAdOffFlag.
     */
    public static boolean AD_Off_Flag=false;
    /**
     * Pages counted between interstitials, compared with FullAdCount in CountFullAd; zero makes
     * isRemoveAD return true, and a rewarded video leaving the app doubles it, e.g. 5 becomes 10.
     */
    public static int FullAdShowPageCount=5;
    /**
     * Index i of each id array below belongs to network entry i here; only entries equal to admob
     * create banner, rect and interstitial objects, and rewarded setup skips only inmobi.
     */
    public static String[] aryAD_Priority=null;   //廣告商優先順序
    public static String[] aryAD_Banner_id=null; //banner標題廣告id:for all ad corp
    public static String[] aryAD_Full_id=null;  //大圖廣告id:for all ad corp
    public static String[] aryAD_Rect_id=null;  //方形廣告id:for all ad corp
    /**
     * Keys in the SharedPreferences file named by gv.AppID, written by SaveData and read back by
     * LoadLocalData.
     */
    static final String PREF_AD_PRIORITY="AD_PRIORITY_NAME";
    static final String PREF_AD_BANNER_ID="AD_BANNER_ID";   //Banner標題廣告id
    static final String PREF_AD_FULL_ID="AD_FULL_ID";       //大圖廣告id
    static final String PREF_AD_RECT_ID="AD_RECT_ID";       //方形廣告id
    static final String PREF_AD_FULL_COUNT="AD_FULL_COUNT";
    static final String PREF_OFFLINE_CARDS="OFFLINE_CARDS";
    static final String PREF_AD_OFF_FLAG="AD_OFF_FLAG";
    static final String PREF_REMOVEAD="REMOVE_AD";
    static final String PREF_LOG_REG_PHONE_URL="LOG_REG_PHONE_URL";
    static final String PREF_LOG_LEVEL_PASS_URL="LOG_LEVEL_PASS_URL";
    static final String PREF_LOG_LEVEL_PASS_MIN_LEVEL="LOG_LEVEL_PASS_MIN_LEVEL";
    static final String PREF_RATE_PROMOTE_FALG="RATE_PROMOTE_FLAG";
    static final String PREF_AD_REWARD_ID="AD_REWARD_ID";
    static final String PREF_AD_BANNER_ON_OFF_FLAG="AD_Banner_ON_OFF_FLAG";
    static final String PREF_AD_FGA_FUN_ENABLED="AD_FGA_FUN_ENABLED";
    static final String PREF_AD_REWARD_FUN_ENABLED="AD_REWARD_FUN_ENABLED";
    static final String PREF_AD_IAP_FUN_ENABLED="AD_IAP_FUN_ENABLED";
    static final String PREF_PURE_VER_STR="VER_PURE_STR";
    static final String PREF_ADMOB_APP_ID="ADMOB_APP_ID";
    /**
     * Remote or resource ad-off value that switches ads off; any other text leaves them on.
     */
    static final String AD_On_Flag_Str="YES!";
    /**
     * Static page counter shared by every instance; CountFullAd raises it, and showing an
     * interstitial, a click that leaves the app from a banner or rect ad, or an earned reward
     * resets it to 0.
     */
    public static int FullAdCount=0;
    public  Context mContext;
    public GlobalVariable gv;
    public InterstitialAd FullAD_AdMob;
    public AdView AdView_AdMob;
    public AdView RectAD_AdMob;
    public  RewardedVideoAd RewardAD_AdMob; //Reward ad
    /**
     * Reward key recorded with gv.objAppData when a reward is earned; LoadRewardAD, ShowRewardAD
     * or ShowRewardAD2 must set it before the video plays.
     */
    private String Key_RewardAD="";
    /**
     * True from the moment a rewarded load is requested until the listener reports loaded or
     * failed; LoadRewardAD_Background returns early while it is set, which blocks duplicate
     * requests.
     */
    public boolean isRewardAdLoading=false;
    /**
     * Screen whose banner flag InitBannerAD and LoadBannerAd check, so callers set it before
     * creating or loading the banner.
     */
    public AD_Banner_Place AdBannerPlace=AD_Banner_Place.Home;
    public int OfflineCards =10;
    public String RatePromoteFlag="";
    /**
     * Semicolon-separated Y/N flags, one per AD_Banner_Place in ordinal order; the default hides
     * the banner on Home and SelectPack.
     */
    public String AD_Banner_OnOff_Flag="N;N;Y;Y;Y";
    public String PureVerStr="";
    public boolean isRewardADFunEnabled=false;
    public boolean isIAPFunEnabled=false;
    public boolean isFGAFunEnabled=false;
    public String LogRegPhoneUrl="";
    public String LogLevelPassUrl="";
    public int LogLevelPassMinLevel=50;
    private OnAD_ManagerListener onADManager_Listener;
    /**
     * Every call site checks for a null listener first, so registering one is optional.
     */
    public interface OnAD_ManagerListener{
        void onLoadAdDataFinish();
        void onLoadAdDataFail();
        void onFullADClose();
        void onGetRewardAd(RewardItem item);
        void onRewardAdLoaded();
    }
    public void setOnADManagerListener(OnAD_ManagerListener onADManager_Listener) { this.onADManager_Listener = onADManager_Listener; }

    /**
     * Reads the saved settings at once, so the arrays and flags are usable before any remote data
     * arrives; the cast throws ClassCastException unless the application object is a
     * GlobalVariable.
     */
    public AD_Manager(Context context){
        mContext=context;
        gv=(GlobalVariable)mContext.getApplicationContext();
        LoadLocalData();
    }

    //-----------
    //定義廣告banner位置，用來控制廣告只出現在使用者想要的頁面中
    public enum AD_Banner_Place{
        /**
         * Constant order matters: the ordinal indexes AD_Banner_OnOff_Flag, so reordering or
         * inserting constants shifts which flag each screen reads.
         */
        Home,
        SelectPack,
        SelectLevel,
        PlayPuzzle,
        PuzzlePause
    }

    /**
     * Reads the flag at the place's ordinal. With the default N;N;Y;Y;Y, Home (0) reads N and
     * returns false, and PlayPuzzle (3) reads Y and returns true. A flag string with too few
     * entries leaves isShow true, so any place past its end shows banners.
     */
    public boolean isShowBannerAD(AD_Banner_Place placeId){
        boolean isShow=true;
        String[] aryBannerFlag=AD_Banner_OnOff_Flag.split(";");
        int id=placeId.ordinal();

        if(aryBannerFlag!=null&&aryBannerFlag.length>id)
            isShow=aryBannerFlag[id].equals("Y");

        return isShow;
    }

    /**
     * Returns the new total; a negative addCount lowers the shared counter.
     */
    public int AddFullCount(int addCount){ FullAdCount+=addCount;return FullAdCount;}

    //--------------read remote ad config---------
    public String AdDataPath="";
    String DataPath="";
    /**
     * Set on the download thread and cleared on the Handler's thread; a download thread that finds
     * it true returns without fetching.
     */
    private boolean isLoading=false;
    public boolean isRemoveAD=false;
    /**
     * Raw remote config text; the worker thread writes it before it sends the Handler message, and
     * ProcData reads it afterwards.
     */
    public String ad_data="";

    /**
     * Does nothing and fires no callback when there is no connection. DataPath is the MyAppBarPath
     * resource followed by either AdDataPath or the default path built from gv.AppID.
     */
    public void LoadADIniData(){
        if(MyTools.isInternetConnected(mContext)) {
            String defDataUrl=mContext.getString(R.string.AD_Data_Path).replace("{appid}",gv.AppID);
            DataPath=mContext.getString(R.string.MyAppBarPath)+(!AdDataPath.equals("")?AdDataPath:defDataUrl);
            GetData();
        }
    }

    /**
     * Parses ad_data as key= entries ended by ||. For most keys an empty lookup keeps the current
     * value, so a partial remote file changes only what it names. Any exception, such as
     * Integer.parseInt on a non-numeric count, ends parsing at that point with no save and no
     * listener call, while values set before it stay in memory.
     */
    void ProcData(){
        try{
            String tmpData;
            //0.ad rating
            tmpData=MyTools.CutString2(ad_data, "ad_rating=", "||");
            if(!tmpData.isEmpty()){
                Ad_Rating=tmpData;
            }

            //1.fga function enabled
            tmpData=MyTools.CutString2(ad_data, "fga_enabled=", "||");
            if(!tmpData.isEmpty()) {
                // Any value ending in Y enables the feature; anything else disables it. The same
                // rule applies to iap_enabled and ad_reward_enabled.
                isFGAFunEnabled=tmpData.endsWith("Y");
            }
            //2.iap function enabled
            tmpData=MyTools.CutString2(ad_data, "iap_enabled=", "||");
            if(!tmpData.isEmpty()) {
                isIAPFunEnabled=tmpData.endsWith("Y");
            }
            //3.pure version
            tmpData=MyTools.CutString2(ad_data, "pure_ver=", "||");
            if(!tmpData.isEmpty()) {
                PureVerStr=tmpData;
            }
            //4.reward function enabled
            tmpData=MyTools.CutString2(ad_data, "ad_reward_enabled=", "||");
            if(!tmpData.isEmpty()) {
                isRewardADFunEnabled=tmpData.endsWith("Y");
            }
            //5.log_reg_phone_url
            tmpData=MyTools.CutString2(ad_data, "log_reg_phone_url=", "||");
            if(!tmpData.isEmpty()) {
                LogRegPhoneUrl=tmpData;
            }
            //6.log_level_pass_url
            tmpData=MyTools.CutString2(ad_data, "log_level_pass_url=", "||");
            if(!tmpData.isEmpty()) {
                LogLevelPassUrl=tmpData;
            }
            //------7.log_level_pass_min_level
            tmpData=MyTools.CutString2(ad_data, "log_level_pass_min_level=", "||");
            if(!tmpData.isEmpty()) {
                LogLevelPassMinLevel=Integer.parseInt(tmpData);
            }

            //8.ad banner on off flag
            tmpData=MyTools.CutString2(ad_data, "ad_banner_on_off_flag=", "||");
            if(!tmpData.isEmpty()) {
                AD_Banner_OnOff_Flag=tmpData;
            }

            //9.rate promote flag
            RatePromoteFlag=MyTools.CutString2(ad_data, "rate_promote_flag=", "||");

            //10.ad off
            tmpData=MyTools.CutString2(ad_data, "ad_off_flag=", "||");
            if(!tmpData.isEmpty()) {
                // Only an exact match with AD_On_Flag_Str turns ads off; any other non-empty value
                // turns them back on.
                AD_Off_Flag=tmpData.equals(AD_On_Flag_Str)?true:false;
            }

            //11.full_ad_count
            tmpData=MyTools.CutString2(ad_data, "ad_full_count=", "||");
            if(!tmpData.isEmpty()) {
                // A remote value of 0 here makes isRemoveAD true.
                FullAdShowPageCount=Integer.parseInt(tmpData);
            }

            //12.offline cards
            tmpData=MyTools.CutString2(ad_data, "offline_cards=", "||");
            if(!tmpData.isEmpty()) {
                OfflineCards =Integer.parseInt(tmpData);
            }

            //13.ad priority name (language specific first)
            String priorityShortName="ad_priority_"+mContext.getString(R.string.LangShortCode)+"=";
            tmpData = MyTools.CutString2(ad_data, priorityShortName, "||");
            if(tmpData.isEmpty()){
                tmpData=MyTools.CutString2(ad_data, "ad_priority=", "||");
            }
            // Without any priority list the method returns before SaveData and onLoadAdDataFinish,
            // so the values parsed above stay in memory but are not saved, and the listener is not
            // told.
            if(tmpData.isEmpty()) {
                return;
            }
            //parse ad array ---------
            aryAD_Priority=tmpData.split(",");
            aryAD_Banner_id=new String[aryAD_Priority.length];
            aryAD_Full_id=new String[aryAD_Priority.length];
            aryAD_Rect_id=new String[aryAD_Priority.length];
            aryAD_Reward_id=new String[aryAD_Priority.length];
            for(int i=0;i<aryAD_Priority.length;i++) {
                String key1 = "ad_banner_" + aryAD_Priority[i] + "=";
                String key2 = "ad_full_" + aryAD_Priority[i] + "=";
                String key3 = "ad_rect_" + aryAD_Priority[i] + "=";
                String key4 = "ad_reward_" + aryAD_Priority[i] + "=";
                String key5 = "ad_app_id_" + aryAD_Priority[i] + "=";
                String tmpData1 = MyTools.CutString2(ad_data, key1, "||");
                String tmpData2 = MyTools.CutString2(ad_data, key2, "||");
                String tmpData3 = MyTools.CutString2(ad_data, key3, "||");
                String tmpData4 = MyTools.CutString2(ad_data, key4, "||");
                String tmpData5 = MyTools.CutString2(ad_data, key5, "||");
                if (!tmpData1.isEmpty()) {
                    aryAD_Banner_id[i] = tmpData1;
                }

                if (!tmpData2.isEmpty()) {
                    aryAD_Full_id[i] = tmpData2;
                }
                if (!tmpData3.isEmpty()) {
                    aryAD_Rect_id[i] = tmpData3;
                }
                if (!tmpData4.isEmpty()) {
                    aryAD_Reward_id[i] = tmpData4;
                }
                // One app id is shared by all networks, so the last non-empty ad_app_id_ value in
                // priority order wins.
                if (!tmpData5.isEmpty()) {
                    Admob_app_id=tmpData5;
                }
            }

            // SaveData keeps only entry 0 of each id array, so after a restart LoadLocalData
            // rebuilds single-entry arrays from those.
            SaveData();
            if(onADManager_Listener!=null) onADManager_Listener.onLoadAdDataFinish();
        }catch (Exception ex){

        }
    }

    /**
     * The Handler is built without an explicit Looper, so it uses the Looper of the thread that
     * creates AD_Manager, and ProcData runs there rather than on the download thread. Message 0
     * means data arrived; 1 means failure.
     */
    private final Handler DataLoadedHandler = new Handler(new Handler.Callback() {
        public boolean handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    default:
                        break;
                    case 0:
                        isLoading=false;
                        ProcData();
                        break;
                    case 1:
                        if(onADManager_Listener!=null) onADManager_Listener.onLoadAdDataFail();
                        isLoading=false;
                        break;
                }
            } catch (Exception ex) {}
            return true;
        }
    });

    /**
     * Fetches on a new thread so the network call stays off the caller's thread; a null or empty
     * body, or any exception, sends message 1.
     */
    void GetData(){
        Thread thread=new Thread(){
            @Override
            public void run(){
                try {
                    if(isLoading) return;
                    isLoading=true;
                    ad_data = MyTools.GetUrlData(DataPath);
                    if(ad_data==null||ad_data.isEmpty()){
                        DataLoadedHandler.sendEmptyMessage(1);
                    }else {
                        DataLoadedHandler.sendEmptyMessage(0);
                    }
                } catch (Exception ex) {
                    DataLoadedHandler.sendEmptyMessage(1);
                }
            }
        };
        thread.start();
    }

    //-----------
    public boolean isRemoveAD(){
        // Ads are off if any of these holds: ads were removed per gv.objAppData, the app is the
        // pure version per gv.objPromoMgr, AD_Off_Flag is set, FullAdShowPageCount is zero, or the
        // package named by ProVerPkgName is installed. Evaluated fresh on each call, with the
        // package lookup last.
        boolean isRemoveAD= gv.objAppData.isRemoveAds()||gv.objPromoMgr.isPureVer()||AD_Off_Flag ||FullAdShowPageCount==0||MyTools.CheckAppExist(mContext,mContext.getString(R.string.ProVerPkgName)) ;
        return isRemoveAD;
    }

    public void SetAdOffFlag(boolean _flag){
        AD_Off_Flag =_flag;
        // Saves at once with a synchronous commit so the choice survives a restart; LoadLocalData
        // reads it back over the resource default.
        mContext.getSharedPreferences(gv.AppID, Context.MODE_PRIVATE).edit().putBoolean(PREF_AD_OFF_FLAG, AD_Off_Flag).commit();
    }

    //--------------
    void LoadLocalData(){
        SharedPreferences sPref = mContext.getSharedPreferences(gv.AppID, Context.MODE_PRIVATE);
        aryAD_Priority=new String[1];
        aryAD_Banner_id=new String[1];
        aryAD_Full_id=new String[1];
        aryAD_Rect_id=new String[1];
        //1.ad priority
        aryAD_Priority[0]= sPref.getString(PREF_AD_PRIORITY, mContext.getString(R.string.ad_corp_name));
        //2.banner id
        aryAD_Banner_id[0]=sPref.getString(PREF_AD_BANNER_ID, mContext.getString(R.string.ad_mediation_id));
        //3.full id
        aryAD_Full_id[0]=sPref.getString(PREF_AD_FULL_ID, mContext.getString(R.string.ad_mediation_id_full));
        //4.rect id
        aryAD_Rect_id[0]=sPref.getString(PREF_AD_RECT_ID, mContext.getString(R.string.ad_mediation_id_rect));
        //5.reward id
        aryAD_Reward_id=new String[1];
        aryAD_Reward_id[0]=sPref.getString(PREF_AD_REWARD_ID, mContext.getString(R.string.ad_mediation_id_reward));
        //6.full count
        FullAdShowPageCount=sPref.getInt(PREF_AD_FULL_COUNT,FullAdShowPageCount);
        //7.app id
        Admob_app_id=sPref.getString(PREF_ADMOB_APP_ID,mContext.getString(R.string.admob_app_id));

        //set default value
        if(aryAD_Banner_id[0].equals("")) aryAD_Banner_id[0]=mContext.getString(R.string.ad_mediation_id);
        if(aryAD_Full_id[0].equals("")) aryAD_Full_id[0]=mContext.getString(R.string.ad_mediation_id_full);
        if(aryAD_Rect_id[0].equals("")) aryAD_Rect_id[0]=mContext.getString(R.string.ad_mediation_id_rect);
        if(aryAD_Reward_id[0].equals("")) aryAD_Reward_id[0]=mContext.getString(R.string.ad_mediation_id_reward);

        // Throws NumberFormatException if the offline_cards resource is not an integer, because
        // the parse runs before the preference override.
        OfflineCards =Integer.parseInt(mContext.getString(R.string.offline_cards));
        OfflineCards =sPref.getInt(PREF_OFFLINE_CARDS, OfflineCards);
        // Concatenating with an empty string keeps the left side non-null, so equals is always
        // called on a string.
        AD_Off_Flag =(""+mContext.getString(R.string.ad_off_flag)).equals(AD_On_Flag_Str);
        AD_Off_Flag=sPref.getBoolean(PREF_AD_OFF_FLAG,AD_Off_Flag);

        AD_Banner_OnOff_Flag=sPref.getString(PREF_AD_BANNER_ON_OFF_FLAG,AD_Banner_OnOff_Flag);

        LogRegPhoneUrl=sPref.getString(PREF_LOG_REG_PHONE_URL,LogRegPhoneUrl);

        LogLevelPassUrl=sPref.getString(PREF_LOG_LEVEL_PASS_URL,LogLevelPassUrl);
        LogLevelPassMinLevel=sPref.getInt(PREF_LOG_LEVEL_PASS_MIN_LEVEL,LogLevelPassMinLevel);

        isRewardADFunEnabled=(""+mContext.getString(R.string.ad_reward_enabled)).equals("Y");
        isRewardADFunEnabled=sPref.getBoolean(PREF_AD_REWARD_FUN_ENABLED,isRewardADFunEnabled);
        PureVerStr=sPref.getString(PREF_PURE_VER_STR,PureVerStr);
        RatePromoteFlag=sPref.getString(PREF_RATE_PROMOTE_FALG,RatePromoteFlag);

        isIAPFunEnabled=(""+mContext.getString(R.string.fun_iap_enabled)).equals("Y");
        isIAPFunEnabled=sPref.getBoolean(PREF_AD_IAP_FUN_ENABLED,isIAPFunEnabled);

        isFGAFunEnabled=(""+mContext.getString(R.string.fun_fga_enabled)).equals("Y");
        isFGAFunEnabled=sPref.getBoolean(PREF_AD_FGA_FUN_ENABLED,isFGAFunEnabled);
    }

    /**
     * Writes each value with its own editor and a synchronous commit; only index 0 of the priority
     * and id arrays is stored.
     */
    void SaveData(){
        SharedPreferences sPref = mContext.getSharedPreferences(gv.AppID, Context.MODE_PRIVATE);
        sPref.edit().putString(PREF_AD_PRIORITY, aryAD_Priority[0]).commit();
        sPref.edit().putString(PREF_AD_BANNER_ID, aryAD_Banner_id[0]).commit();
        sPref.edit().putString(PREF_AD_FULL_ID, aryAD_Full_id[0]).commit();
        sPref.edit().putString(PREF_AD_RECT_ID, aryAD_Rect_id[0]).commit();
        sPref.edit().putString(PREF_AD_REWARD_ID, aryAD_Reward_id[0]).commit();
        sPref.edit().putString(PREF_ADMOB_APP_ID, Admob_app_id).commit();
        sPref.edit().putInt(PREF_AD_FULL_COUNT, FullAdShowPageCount).commit();
        sPref.edit().putInt(PREF_OFFLINE_CARDS, OfflineCards).commit();
        sPref.edit().putBoolean(PREF_AD_OFF_FLAG, AD_Off_Flag).commit();
        sPref.edit().putString(PREF_RATE_PROMOTE_FALG, RatePromoteFlag).commit();
        sPref.edit().putString(PREF_AD_BANNER_ON_OFF_FLAG, AD_Banner_OnOff_Flag).commit();
        sPref.edit().putString(PREF_LOG_REG_PHONE_URL, LogRegPhoneUrl).commit();
        sPref.edit().putString(PREF_LOG_LEVEL_PASS_URL, LogLevelPassUrl).commit();
        sPref.edit().putInt(PREF_LOG_LEVEL_PASS_MIN_LEVEL, LogLevelPassMinLevel).commit();
        sPref.edit().putBoolean(PREF_AD_REWARD_FUN_ENABLED, isRewardADFunEnabled).commit();
        sPref.edit().putString(PREF_PURE_VER_STR, PureVerStr).commit();
        sPref.edit().putBoolean(PREF_AD_IAP_FUN_ENABLED, isIAPFunEnabled).commit();
        sPref.edit().putBoolean(PREF_AD_FGA_FUN_ENABLED, isFGAFunEnabled).commit();
    }
    //--------------load admob ad (from admob id or other mediation )-----------
    public String Admob_app_id;
    /**
     * Returns a vertical layout holding one banner AdView per admob entry, or an empty layout when
     * the current place is switched off. AdView_AdMob keeps only the last view created, and
     * ProcBannerEvent attaches its listener to that one. The adSize resource chooses BANNER when
     * it is empty or BANNER, and SMART_BANNER otherwise. No ad is requested here; LoadBannerAd
     * does that.
     */
    public View InitBannerAD(Context ctx_ad){
        LinearLayout lay = new LinearLayout(ctx_ad);
        lay.setOrientation(LinearLayout.VERTICAL);

        if(!isShowBannerAD(AdBannerPlace)) return lay; //依據廣告位置決定是否開啟該廣告

        for (int i = 0; i < aryAD_Priority.length; i++) {
            if(aryAD_Priority[i].equals("admob")) {
                MobileAds.initialize(ctx_ad, Admob_app_id);
                String ad_banner_id=aryAD_Banner_id[i];
                String banner_size=""+ctx_ad.getString(R.string.adSize);

                AdView_AdMob = new AdView(ctx_ad);

                if(banner_size.isEmpty()||banner_size.equals("BANNER"))
                    AdView_AdMob.setAdSize(AdSize.BANNER);
                else AdView_AdMob.setAdSize(AdSize.SMART_BANNER);

                AdView_AdMob.setAdUnitId(ad_banner_id);

                lay.addView(AdView_AdMob);
            }
        }
        ProcBannerEvent();
        return lay;
    }
    /**
     * Log tag shared by the banner, rect and interstitial listeners.
     */
    private final static String LOG_TAG = "AdMobListener";
    public boolean isBannerAdLoadSuccess=false;
    /**
     * Hides the banner first, then requests an ad and shows the view only when the network at
     * PriorityId_Banner is admob and InitBannerAD has created the view; in every other case the
     * banner stays hidden.
     */
    public void LoadBannerAd(){
        if(!isShowBannerAD(AdBannerPlace)) return; //依據廣告位置決定是否開啟該廣告
        if(AdView_AdMob!=null) AdView_AdMob.setVisibility(View.GONE);

        //1.admob ad
        if (aryAD_Priority[PriorityId_Banner].equals("admob")) {
            if(AdView_AdMob ==null) return;
            isBannerAdLoadSuccess=false;
            // When getRatingAdTag returns text, the request carries max_ad_content_rating as an
            // AdMob network extra; every request in this class is built with these same steps.
            String RatingTag=getRatingAdTag();
            AdRequest.Builder reqBuilder=new AdRequest.Builder();
            if(!RatingTag.isEmpty()){
                Log.d("AdMob_Banner", "max_ad_content_rating="+RatingTag);
                Bundle extras = new Bundle();
                extras.putString("max_ad_content_rating", RatingTag);

                reqBuilder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
            }

            // In test mode the request also registers a fixed test device id.
            if (gv.objAppData.isTestMode())
                reqBuilder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");

            AdRequest adRequest = reqBuilder.build();
            AdView_AdMob.loadAd(adRequest);
            AdView_AdMob.setVisibility(View.VISIBLE);
        }
    }



    /**
     * Needs AdView_AdMob to exist already, so it runs at the end of InitBannerAD; with ads removed
     * no listener is attached and isBannerAdLoadSuccess stays as it was.
     */
    public  void  ProcBannerEvent(){
        if(isRemoveAD()) return;
        if(AdView_AdMob !=null) {
            // setup adListener
            AdListener adListener = new AdListener() {
                @Override
                public void onAdClosed() {
                    Log.d(LOG_TAG, "onAdClosed");
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    isBannerAdLoadSuccess=false;
                    Log.d(LOG_TAG, "onAdFailedToLoad: " + getAd_ErrorReason(errorCode));
                    // Code 3 equals AdRequest.ERROR_CODE_NO_FILL, and it is the only code that
                    // calls ChangeADProperty_Banner.
                    if(errorCode==3) ChangeADProperty_Banner();
                }

                @Override
                public void onAdLeftApplication() {
                    Log.d(LOG_TAG, "onAdLeftApplication");
                    // A click that leaves the app sets isClickAd and restarts the interstitial
                    // count from 0.
                    isClickAd=true;
                    FullAdCount=0;
                    ChangeADProperty_Banner();
                }

                @Override
                public void onAdOpened() {
                    Log.d(LOG_TAG, "onAdOpened");
                }

                @Override
                public void onAdLoaded() {
                    isBannerAdLoadSuccess=true;
                    Log.d(LOG_TAG, "onAdLoaded");
                }
            };
            AdView_AdMob.setAdListener(adListener);
        }
    }

    //--------- Full
    public void InitFullAD(Context ctx_ad){
        if(isRemoveAD()) return;
        //1.full ad
        for (int i = 0; i < aryAD_Priority.length; i++) {
            if(aryAD_Priority[i].equals("admob")) {
                MobileAds.initialize(ctx_ad, Admob_app_id);
                String ad_full_id=aryAD_Full_id[i];
                FullAD_AdMob = new InterstitialAd(ctx_ad);
                FullAD_AdMob.setAdUnitId(ad_full_id);
            }
        }
        ProcFullAdEvent();
    }
    public  void  ProcFullAdEvent(){
        if(isRemoveAD()) return;
        if(FullAD_AdMob !=null) {
            AdListener adListener = new AdListener() {
                @Override
                public void onAdClosed() {
                    Log.d(LOG_TAG, "onFullAdClosed");
                    if(onADManager_Listener!=null) onADManager_Listener.onFullADClose();
                }

                @Override
                public void onAdLoaded() {
                    Log.d(LOG_TAG, "onFullAdLoaded");
                    // These two flags let PreLoadFullAD skip new requests while one is in flight.
                    isFullAdLoadSuccess=true;
                    isFullAdLoading=false;
                }
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    Log.d(LOG_TAG, "onFullAdFailedToLoad");
                    // Clearing the loading flag on failure lets the next CountFullAd or
                    // PreLoadFullAD try again.
                    isFullAdLoading=false;
                    if(errorCode==3) ChangeADProperty_Full();
                }
                @Override
                public void onAdLeftApplication() {
                    Log.d(LOG_TAG, "onFullAdLeftApplication");
                    ChangeADProperty_Full();
                }

            };
            FullAD_AdMob.setAdListener(adListener);
        }
    }

    /**
     * Delay in milliseconds before PreLoadFullAD runs once the page count is reached.
     */
    public  int LoadFullAdDelayTime=100;
    boolean isFullAdLoading=false;
    public boolean isFullAdLoadSuccess=false;
    /**
     * Adds addCount to FullAdCount and reports whether an interstitial is due. Example: with
     * FullAdShowPageCount 5 and FullAdCount 4, CountFullAd(1) makes 5, schedules PreLoadFullAD
     * after LoadFullAdDelayTime and returns true; from 3 it makes 4 and returns false. The count
     * keeps growing until ShowFullAD resets it, so later calls also return true. Returns false
     * while ads are removed.
     */
    public boolean CountFullAd(int addCount){
        if(isRemoveAD()) return false;

        int curFullAdCount=AddFullCount(addCount);
        if(curFullAdCount>=FullAdShowPageCount){
            // A Handler built without a Looper binds to the calling thread's Looper, so
            // CountFullAd must be called on a thread that has one, such as the main thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    PreLoadFullAD();
                }
            }, LoadFullAdDelayTime);
        }

        return curFullAdCount>=FullAdShowPageCount?true:false;
    }

    /**
     * Requests an interstitial only when the network at PriorityId_Full is admob, InitFullAD has
     * created the ad, and none is loaded or loading.
     */
    public void PreLoadFullAD(){
        if(isRemoveAD()) return;
        if (aryAD_Priority[PriorityId_Full].equals("admob")) {
            if(FullAD_AdMob ==null) return;

            if(!isFullADReady()&&!isFullAdLoading){
                String RatingTag=getRatingAdTag();
                AdRequest.Builder reqBuilder=new AdRequest.Builder();
                if(!RatingTag.isEmpty()){
                    Log.d("AdMob_Full", "max_ad_content_rating="+RatingTag);
                    Bundle extras = new Bundle();
                    extras.putString("max_ad_content_rating", RatingTag);
                    reqBuilder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
                }

                if (gv.objAppData.isTestMode())
                    reqBuilder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
                AdRequest adRequest = reqBuilder.build();
                FullAD_AdMob.loadAd(adRequest);
                isFullAdLoading=true;
                isFullAdLoadSuccess=false;
            }
        }
    }

    /**
     * Reports only the AdMob interstitial's loaded state; returns false before InitFullAD.
     */
    public boolean isFullADReady(){

        if(FullAD_AdMob !=null)
            return FullAD_AdMob.isLoaded();
        return false;
    }

    /**
     * Shows a loaded interstitial and returns true, resetting FullAdCount so counting starts over.
     * Returns false when ads are removed, the network is not admob or nothing is loaded, so
     * callers can continue without an ad.
     */
    public boolean ShowFullAD(){
        if(isRemoveAD()) return false;

        if(aryAD_Priority[PriorityId_Full].equals("admob")) {
            if(FullAD_AdMob!=null){
                if(FullAD_AdMob.isLoaded()) {
                    FullAdCount=0;
                    FullAD_AdMob.show();
                    isFullAdLoadSuccess=false;
                    return true;
                }
            }
        }
        return  false;
    }
    //------------rect -----------------
    public View InitRectAD(Context ctx_ad){
        if(isRemoveAD()) return null;
        LinearLayout lay = new LinearLayout(ctx_ad);
        lay.setOrientation(LinearLayout.VERTICAL);

        for (int i = 0; i < aryAD_Priority.length; i++) {
            if(aryAD_Priority[i].equals("admob")) {
                String ad_Rect_id=aryAD_Rect_id[i];
                // "xxx" marks a disabled rect ad
                if(ad_Rect_id.equals("xxx")) {
                    // Returning here skips the remaining entries and ProcRectADEvent, so no
                    // listener is set.
                    return lay;
                }

                RectAD_AdMob = new AdView(ctx_ad);
                RectAD_AdMob.setAdSize(AdSize.MEDIUM_RECTANGLE);
                RectAD_AdMob.setAdUnitId(ad_Rect_id);

                lay.addView(RectAD_AdMob);
            }
        }
        ProcRectADEvent();
        return lay;
    }
    /**
     * Picks the network through PriorityId_Banner and makes the view visible before the request,
     * whereas LoadBannerAd does so after.
     */
    public void LoadRectAd(){
        if(isRemoveAD()) return;
        if(RectAD_AdMob!=null) RectAD_AdMob.setVisibility(View.GONE);
        //1.admob ad
        if (aryAD_Priority[PriorityId_Banner].equals("admob")) {
            if(RectAD_AdMob==null) return;
            RectAD_AdMob.setVisibility(View.VISIBLE);
            String RatingTag=getRatingAdTag();
            AdRequest.Builder reqBuilder=new AdRequest.Builder();
            if(!RatingTag.isEmpty()){
                Log.d("AdMob_RectAd", "max_ad_content_rating="+RatingTag);
                Bundle extras = new Bundle();
                extras.putString("max_ad_content_rating", RatingTag);

                reqBuilder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
            }

            if (gv.objAppData.isTestMode())
                reqBuilder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");

            AdRequest adRequest = reqBuilder.build();
            RectAD_AdMob.loadAd(adRequest);
        }
    }



    /**
     * Shaped like the banner listener but does not track load success; a no-fill or a click that
     * leaves the app calls ChangeADProperty_Banner, and such a click also resets FullAdCount.
     */
    public  void  ProcRectADEvent(){
        if(isRemoveAD()) return;
        if(RectAD_AdMob !=null) {
            // setup adListener
            AdListener adListener = new AdListener() {
                @Override
                public void onAdClosed() {
                    Log.d(LOG_TAG, "onAdClosed");
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    Log.d(LOG_TAG, "onAdFailedToLoad: " + getAd_ErrorReason(errorCode));
                    if(errorCode==3) ChangeADProperty_Banner();
                }

                @Override
                public void onAdLeftApplication() {
                    Log.d(LOG_TAG, "onAdLeftApplication");
                    isClickAd=true;
                    FullAdCount=0;
                    ChangeADProperty_Banner();
                }

                @Override
                public void onAdOpened() {
                    Log.d(LOG_TAG, "onAdOpened");
                }

                @Override
                public void onAdLoaded() {
                    Log.d(LOG_TAG, "onAdLoaded");
                }
            };
            RectAD_AdMob.setAdListener(adListener);
        }
    }

    //---------reward ad
    public String[] aryAD_Reward_id;
    /**
     * Progress dialog from LoadRewardAD; the reward listener dismisses it but keeps the reference.
     */
    ProgressDialog pgDlg;
    /**
     * Does nothing unless isRewardADFunEnabled. For each priority entry other than inmobi it
     * initializes MobileAds, fetches the rewarded instance and sets a listener. isLoadNow starts a
     * background load, and the isRewardAdLoading guard keeps later iterations from requesting
     * again. Any exception turns the feature off for this instance and clears the ad.
     */
    public void InitRewardAD(final Context ctx_ad,boolean isLoadNow){
        if(!isRewardADFunEnabled) return;

        for (int i = 0; i < aryAD_Priority.length; i++) {
            if (aryAD_Priority[i].equals("inmobi")) continue;
            try {
                MobileAds.initialize(ctx_ad, Admob_app_id);
                RewardAD_AdMob = MobileAds.getRewardedVideoAdInstance(ctx_ad);
                RewardAD_AdMob.setRewardedVideoAdListener(new RewardedVideoAdListener() {
                    @Override
                    public void onRewardedVideoAdLoaded() {
                        isRewardAdLoading=false;
                        if(onADManager_Listener!=null) onADManager_Listener.onRewardAdLoaded();
                        // Set by LoadRewardAD when the caller wants the video shown as soon as it
                        // loads, as ShowRewardAD2 does.
                        if(isShowAdAfterLoading){
                            isShowAdAfterLoading=false;
                            RewardAD_AdMob.show();
                        }
                        if(pgDlg!=null) pgDlg.dismiss();
                        Log.d("RewardAD",  "onRewardedVideoAdLoaded");
                    }

                    @Override
                    public void onRewardedVideoAdOpened() {
                        Log.d("RewardAD",  "onRewardedVideoAdOpened");
                    }

                    @Override
                    public void onRewardedVideoStarted() {
                        Log.d("RewardAD",  "onRewardedVideoStarted");
                    }

                    @Override
                    public void onRewardedVideoAdClosed() {
                        Log.d("RewardAD",  "onRewardedVideoAdClosed");
                    }

                    @Override
                    public void onRewarded(RewardItem rewardItem) {
                        // An earned reward restarts the interstitial count and records
                        // Key_RewardAD, the id set before showing, before the host is notified.
                        FullAdCount = 0;
                        gv.objAppData.AddRewardedAdKey(Key_RewardAD);

                        if(onADManager_Listener!=null){
                            onADManager_Listener.onGetRewardAd(rewardItem);
                        }
                        Log.d("RewardAD",  "onRewarded");
                    }

                    @Override
                    public void onRewardedVideoAdLeftApplication() {
                        // Doubles the pages between interstitials for this process, e.g. 5 becomes
                        // 10; the new value is saved only if ProcData later calls SaveData.
                        FullAdShowPageCount*=2;
                        Log.d("RewardAD",  "onRewardedVideoAdLeftApplication");
                    }

                    @Override
                    public void onRewardedVideoAdFailedToLoad(int i) {
                        isRewardAdLoading=false;
                        if(pgDlg!=null) pgDlg.dismiss();
                        // The failure notice appears only when show-after-load was requested and
                        // some LoadRewardAD call has created pgDlg; background loads fail with
                        // just the log line.
                        if(isShowAdAfterLoading&&pgDlg!=null){
                            isShowAdAfterLoading=false;
                            MyTools.ShowDialog2(ctx_ad, R.string.InfoTitle2, R.string.LoadFail);
                        }
                        Log.d("RewardAD",  "onRewardedVideoAdFailedToLoad:"+i);
                    }

                    @Override
                    public void onRewardedVideoCompleted() {

                    }
                });
                if(isLoadNow) {
                    LoadRewardAD_Background();
                }
            } catch (Exception ex) {
                isRewardADFunEnabled=false;
                RewardAD_AdMob = null;
                return;
            }
        }
    }

    /**
     * Counts calls toward a background rewarded preload; with RewardAdPreLoadTotalCount 2, two
     * calls of CheckRewardAd(1) start a load on the second and reset the count.
     */
    int RewardAdPreLoadCount=0;
    int RewardAdPreLoadTotalCount=2;
    public void CheckRewardAd(int addCount){
        if(!isRewardADFunEnabled) return;
        // Skips counting when the ad is missing, the isRemoveAD field is set, a load is running,
        // or an ad is already loaded.
        if (RewardAD_AdMob==null||isRemoveAD||isRewardAdLoading||RewardAD_AdMob.isLoaded()) return;

        RewardAdPreLoadCount+=addCount;
        if( RewardAdPreLoadCount>=RewardAdPreLoadTotalCount){
            RewardAdPreLoadCount=0;
            LoadRewardAD_Background();
        }
    }

    /**
     * Marks loading before calling loadAd, so the listener's loaded or failed callback, or the
     * catch below, clears the flag; any throw inside, for example with RewardAD_AdMob null, just
     * leaves the flag false.
     */
    public  void LoadRewardAD_Background(){
        if(isRewardAdLoading) return;
        try {
            String RatingTag=getRatingAdTag();
            AdRequest.Builder reqBuilder=new AdRequest.Builder();
            if(!RatingTag.isEmpty()){
                Bundle extras = new Bundle();
                extras.putString("max_ad_content_rating", RatingTag);
                reqBuilder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
            }
            if (gv.objAppData.isTestMode())
                reqBuilder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
            AdRequest adRequest = reqBuilder.build();

            isRewardAdLoading=true;
            String AD_Reward_id=aryAD_Reward_id[0];		//support only one reward ad
            RewardAD_AdMob.loadAd(AD_Reward_id, adRequest);
        } catch (Exception ex) {
            isRewardAdLoading=false;
        }
    }

    boolean isShowAdAfterLoading=false;
    /**
     * Starts a foreground rewarded load. Without a connection it only shows a notice; otherwise it
     * stores the show-after-load choice and RewardId, shows a non-cancelable progress dialog if
     * asked, and calls LoadRewardAD_Background. Returns early when the ad is missing, the feature
     * is off, the isRemoveAD field is set, or an ad is already loaded.
     */
    public void LoadRewardAD(final Context ctx_ad, String RewardId, boolean isShowProgress,boolean isShowAfterLoading){
        if(RewardAD_AdMob==null) return;
        if(!isRewardADFunEnabled||isRemoveAD||RewardAD_AdMob.isLoaded()) return;

        if(!MyTools.isInternetConnected(ctx_ad)) {
            MyTools.ShowDialog2(ctx_ad, R.string.InfoTitle2, R.string.NoInternetConnected);
        }else {
            isShowAdAfterLoading=isShowAfterLoading;
            if(isShowProgress) {
                pgDlg = ProgressDialog.show(ctx_ad, "", ctx_ad.getString(R.string.LoadingText), true);
                pgDlg.setCancelable(false);
            }
            Key_RewardAD=RewardId;
            LoadRewardAD_Background();
        }
    }

    /**
     * Stores RewardId even when nothing is loaded, so the next earned reward records this key.
     */
    public void ShowRewardAD(String RewardId){
        if(!isRewardADFunEnabled) return;
        Key_RewardAD=RewardId;
        if(RewardAD_AdMob!=null) {
            if (RewardAD_AdMob.isLoaded()) {
                RewardAD_AdMob.show();
            }
        }
    }

    /**
     * Shows at once when a video is loaded; otherwise it loads with a progress dialog and
     * show-after-load, so the video plays when onRewardedVideoAdLoaded fires.
     */
    public void ShowRewardAD2(Context ctx_ad,String RewardId){
        if(!isRewardADFunEnabled) return;
        if(RewardAD_AdMob!=null){
            Key_RewardAD=RewardId;
            if (RewardAD_AdMob.isLoaded()) {
                RewardAD_AdMob.show();
            }else  LoadRewardAD(ctx_ad,RewardId,true,true);
        }
    }
    //----------------

    public String Ad_Rating="";     //for ad adapter, from remote ad data: [rating tag;min app version;fallback rating tag]

    /**
     * Picks the rating tag by app version. With Ad_Rating G;2.5;PG, an app version of 3.0 gives G
     * and 2.0 gives PG. An empty value, or one with fewer than three parts, gives an empty tag,
     * which the request builders treat as no rating extra. Both versions are parsed as floats.
     */
    public String getRatingAdTag(){
        String ret="";

        if(!Ad_Rating.isEmpty()){
            String[] arr=Ad_Rating.split(";");
            if(arr.length>=3){
                if(Float.parseFloat(MyTools.GetAppVerStr(mContext))>=Float.parseFloat(arr[1])){
                    ret=arr[0];
                }else{
                    ret=arr[2];
                }
            }
        }

        return ret;
    }

    /**
     * Lifecycle calls forwarded by the host; the interstitial is not handled here, only the two
     * views and the rewarded ad.
     */
    public void onResume(){
        if(RewardAD_AdMob!=null) RewardAD_AdMob.resume();
        if(AdView_AdMob!=null) AdView_AdMob.resume();
        if(RectAD_AdMob!=null) RectAD_AdMob.resume();
    }

    public void onPause(){
        if(RewardAD_AdMob!=null) RewardAD_AdMob.pause();
        if(AdView_AdMob!=null) AdView_AdMob.pause();
        if(RectAD_AdMob!=null) RectAD_AdMob.pause();
    }

    /**
     * The fields keep their references after destroy; the Init methods create fresh objects.
     */
    public void onDestroy(){
        if(RewardAD_AdMob!=null) RewardAD_AdMob.destroy();
        if(AdView_AdMob!=null) AdView_AdMob.destroy();
        if(RectAD_AdMob!=null) RectAD_AdMob.destroy();
    }

    //----------common-app-use
    public int PriorityId_Banner=0,PriorityId_Full=0;

    /**
     * Maps the AdRequest error constants to log text; any other code gives an empty string.
     */
    public String getAd_ErrorReason(int _errorCode) {
        String errorReason = "";
        switch (_errorCode) {
            case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                errorReason = "Internal error";
                break;
            case AdRequest.ERROR_CODE_INVALID_REQUEST:
                errorReason = "Invalid request";
                break;
            case AdRequest.ERROR_CODE_NETWORK_ERROR:
                errorReason = "Network Error";
                break;
            case AdRequest.ERROR_CODE_NO_FILL:
                errorReason = "No fill";
                break;
        }
        return errorReason;
    }
    void ChangeADProperty_Banner(){
    }
    void ChangeADProperty_Full(){
    }

    /**
     * Set when a click on a banner or rect ad leaves the app; nothing in this class clears it.
     */
    public boolean isClickAd=false;

}
