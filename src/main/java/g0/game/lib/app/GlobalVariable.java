/*
 * Application subclass that serves as the shared state hub: game code casts the application
 * context to this type to reach storage, sound, logging, promotion, app data, ad and analytics
 * objects. onCreate reads the app ID and store mode from string resources, then builds each
 * manager in a fixed order. It also registers a listener on the ad manager so the phone is
 * registered with the log server once ad data has loaded.
 */
package g0.game.lib.app;

import android.app.Application;
import android.graphics.Typeface;
import android.util.Log;

import com.google.android.gms.ads.reward.RewardItem;

import g0.game.lib.R;
import g0.game.lib.ad.AD_Manager;
import g0.game.lib.ad.Promo_Manager;
import g0.game.lib.common.MyLogManager;
import g0.game.lib.common.MyStorage;
import g0.game.lib.common.SoundManager;
import g0.game.lib.common.TinyDB;
import g0.game.lib.myappbar.MyAppBar;

public class GlobalVariable extends Application {
    public boolean CustomMode = false;
    public String test="";
    public MyStorage objMyStorage;
    public TinyDB myDB;
    public SoundManager mSoundManager;
    public MyLogManager mMyLogManager;
    public Promo_Manager objPromoMgr;
    public AppData objAppData;
    public AD_Manager objAD_Manager;
    public FGA_Helper myFGA;


    public boolean UpdateFlag=false;
    public int DelayTime=100;
    public String AppID="";
    public String StoreMode="1";

    public Typeface custFont;

    public MyAppBar myAppBar=null;

    public int Cards_Data_Array_ResId=0;

    @Override
    public void onCreate() {
        super.onCreate();

        // MyLogManager later uses AppID both as its preferences file name and as a request field.
        AppID = getString(R.string.appid);
        StoreMode=getString(R.string.store_mode);


        myDB=new TinyDB(this);
        objMyStorage=MyStorage.getInstance(this);//內存變數備份
        mSoundManager=SoundManager.getInstance(this);//音效控制
        mMyLogManager = MyLogManager.getInstance(this);//手機識別
        objPromoMgr=Promo_Manager.getInstance(this);//廣告資訊
        objAppData=new AppData(this);
        objAD_Manager=new AD_Manager(this);
        myFGA=FGA_Helper.getInstance(this);
         // RegPhone runs only after ad data finishes loading, because it reads LogRegPhoneUrl from
         // the ad manager and returns without sending when that URL is empty. The other listener
         // callbacks do nothing here.
         objAD_Manager.setOnADManagerListener(new AD_Manager.OnAD_ManagerListener() {
            @Override
            public void onLoadAdDataFinish() {
                Log.e("mMyLogManager","onLoadAdDataFinish");
                Log.e("mMyLogManager","RegPhone");

                mMyLogManager.RegPhone();

            }

            @Override
            public void onLoadAdDataFail() {

            }

             @Override
             public void onRewardAdLoaded() {

             }

             @Override
             public void onGetRewardAd(RewardItem rewardItem) {

             }

             @Override
             public void onFullADClose() {

             }
         });

    }
}
