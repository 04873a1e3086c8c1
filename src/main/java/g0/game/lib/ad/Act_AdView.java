/*
 * Base activity that adds banner and rectangle ads through the AD_Manager held by the application.
 * onCreate points the shared manager at this activity and, for the main activity only, loads the
 * ad settings before the base onCreate. Init picks the banner placement from the layout id, runs
 * the base Init, schedules banner setup one second later and adds the rectangle ad when
 * isRectADExist is set. Resume, pause and destroy are passed on to the ad views unless ads were
 * removed.
 */
package g0.game.lib.ad;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;

import g0.game.lib.R;
import g0.game.lib.app.GlobalVariable;
import g0.game.lib.common.MyActivity;

public class Act_AdView extends MyActivity{
	public AD_Manager AdMgr;
	
	RelativeLayout rlAdViewBanner;
	
	public boolean isFullADEnabled = false;
	public boolean isRectADExist = false;
	public boolean isShowBannerAD = true;
	public boolean isLoadBanneronStart = true;//banner一開機就要載入
	Handler hInitBanner = new Handler();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {		
		// One manager is shared by all activities; mContext is overwritten here, so it always
		// refers to the most recently created one.
		AdMgr = ((GlobalVariable)getApplication()).objAD_Manager;
		AdMgr.mContext = this;
		if(isMainActivity)AdMgr.LoadADIniData();//載入廣告設定參數
		super.onCreate(savedInstanceState);
	}

	@Override
	public void Init() {
		//依畫面設定banner位置
		if(ContentLayoutId == R.layout.act_main){
			AdMgr.AdBannerPlace = AD_Manager.AD_Banner_Place.Home;
		}else if(ContentLayoutId == R.layout.act_packs){
			AdMgr.AdBannerPlace = AD_Manager.AD_Banner_Place.SelectPack;
		}else if(ContentLayoutId == R.layout.act_levels){
			AdMgr.AdBannerPlace = AD_Manager.AD_Banner_Place.SelectLevel;
		}else if(ContentLayoutId == R.layout.act_puzzle){
			AdMgr.AdBannerPlace = AD_Manager.AD_Banner_Place.PlayPuzzle;
		}

		super.Init();
		
		// The banner is set up 1000 ms later; onDestroy removes this callback so it cannot run
		// after the activity is gone.
		hInitBanner.postDelayed(new Runnable() {
			@Override
			public void run() {
				InitBannerAD();
			}
		}, 1000);
		
		if(isRectADExist)InitRectAD();
	}
	
	@Override
	public void ProcEvent() {
		super.ProcEvent();		
	}
	
	public void InitRectAD(){
		try{
			//取得各xml中的廣告位置
			RelativeLayout rlAdViewRect = (RelativeLayout) findViewById(R.id.rlAdViewRect);
			// Layouts without rlAdViewRect get no rectangle ad; any exception is printed and not
			// rethrown.
			if(rlAdViewRect != null){
				if(!AdMgr.isRemoveAD())rlAdViewRect.addView(AdMgr.InitRectAD(this));		
			}
		}catch (Exception e) {
			System.out.println("load rect ad error: " + e.getMessage());
		}
	}
	
	public void InitBannerAD(){
		if(!isShowBannerAD)return;
		try{
            //取得各xml中的廣告位置
            rlAdViewBanner = (RelativeLayout) findViewById(R.id.rlAdViewBanner);
            if(rlAdViewBanner != null){           	
                // With ads removed the container becomes GONE, and isHideBannerAD then leaves it
                // that way. LoadBannerAd repeats the same check, so nothing loads in that case.
                if(!AdMgr.isRemoveAD()){//當購買去廣告後,就不顯示ads
                    View view_banner = AdMgr.InitBannerAD(this);
                	rlAdViewBanner.addView(view_banner);
                }else{
                	rlAdViewBanner.setVisibility(View.GONE);                            	
                }
                if(isLoadBanneronStart)LoadBannerAd();
            }
        }catch (Exception e) {
            System.out.println("load ad error: " + e.getMessage());
        }
	}
	
	public void LoadBannerAd(){
		if(!AdMgr.isRemoveAD()){
			AdMgr.LoadBannerAd();
		}
	}
	
	public void LoadRectAd(){
		if(!AdMgr.isRemoveAD()){
			AdMgr.LoadRectAd();
		}
	}
	
	//隱藏或顯示banner (已設為GONE時不變)
	public void isHideBannerAD(boolean isHide){	
		// Stays null until the delayed InitBannerAD runs, so calls during the first second change
		// nothing.
		if(rlAdViewBanner!=null && rlAdViewBanner.getVisibility() != View.GONE){
			if(isHide)rlAdViewBanner.setVisibility(View.INVISIBLE);
			else rlAdViewBanner.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if(!AdMgr.isRemoveAD()){
			if (AdMgr.AdView_AdMob != null) AdMgr.AdView_AdMob.resume();
			if (AdMgr.RectAD_AdMob != null) AdMgr.RectAD_AdMob.resume();
		}
	}
	
	@Override
	public void onPause() {
		if(!AdMgr.isRemoveAD()){
			if (AdMgr.AdView_AdMob != null) AdMgr.AdView_AdMob.pause();
			if (AdMgr.RectAD_AdMob != null) AdMgr.RectAD_AdMob.pause();
		}
		super.onPause();
	}
	
	@Override
	public void onDestroy() {
		if(!AdMgr.isRemoveAD()){
			if (AdMgr.AdView_AdMob != null) AdMgr.AdView_AdMob.destroy();
			// The rectangle view is destroyed only when it was created with this activity as its
			// context, so a view held for another activity is left alone.
			if (AdMgr.RectAD_AdMob != null && AdMgr.RectAD_AdMob.getContext() == this) AdMgr.RectAD_AdMob.destroy();
		}
		hInitBanner.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
