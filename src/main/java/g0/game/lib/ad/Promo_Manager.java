/*
 * Decides which promotions and ads to show, and shows the rate and quit dialogs. Callers use one
 * lazily created instance, which gets GlobalVariable from the application context. Whether the
 * user went to rate is stored as "YES" or "NO" under "HasGotoRate" in the preferences named
 * gv.AppID. The three ad checks share one rule: no ads in the pure version (PureVerStr equal to
 * the app version) or after ads are removed. In custom mode ads show once a level is passed;
 * otherwise they show once the pass count reaches OfflineCards.
 */
package g0.game.lib.ad;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import g0.game.lib.R;
import g0.game.lib.app.GlobalVariable;
import g0.game.lib.common.MyTools;
import g0.game.lib.common.SoundManager;

public class Promo_Manager {	
	public boolean isForceShowMoreAppsButton = false;	
	
	static Promo_Manager mPromoMgr;
	public Context ctx;
	public GlobalVariable gv;
	
	public Promo_Manager(Context _ctx) {
		ctx = _ctx;
		gv = (GlobalVariable) ctx.getApplicationContext();
	}
	
	/**
	 * Only the first caller's context is kept; contexts passed on later calls are ignored.
	 */
	public static Promo_Manager getInstance(Context mContext) {
		if (mPromoMgr == null) {
			mPromoMgr = new Promo_Manager(mContext);
		}
		return mPromoMgr;	
	}
	
	public void SaveHasRateUs(){
		ctx.getSharedPreferences(gv.AppID, Context.MODE_PRIVATE).edit().putString("HasGotoRate", "YES").commit();		
	}
	
	public boolean getHasRateUs(){
		String strHasGotoRate = ctx.getSharedPreferences(gv.AppID, Context.MODE_PRIVATE).getString("HasGotoRate", "NO");
		return strHasGotoRate.equals("YES");
	}
	
	public boolean isPureVer(){
		// An empty PureVerStr means no version counts as pure.
		if(gv.objAD_Manager == null || gv.objAD_Manager.PureVerStr.isEmpty())return false;		
		return gv.objAD_Manager.PureVerStr.equals(MyTools.GetAppVerStr(ctx));		
	}
	
	//<<--------------------------------------------- 新廣告整合--------------------------------------------------------------
	public boolean isShowPromoteDialog(){
		// Test mode returns true before the null checks and every other rule.
		if(gv.objAppData != null && gv.objAppData.isTestMode())return true;//測試模式		
			
		if(gv == null || gv.objAppData == null || gv.myAppBar == null || gv.objAD_Manager == null)return false;
		
		if(isPureVer())return false;//純廣告ver
		
		if(gv.objAppData.isRemoveAds())return false;
		
		// Shown only when alObjs_NotExist_New has at least one entry.
		if(gv.myAppBar.alObjs_NotExist_New == null || gv.myAppBar.alObjs_NotExist_New.size() == 0){
			return false;
		}else return true;		
				
	}
	
	public void ShowRateDialog(final Context c, String UserName){
		gv.mSoundManager.playSound3(SoundManager.SOUNDPOOLSND_PRESS_BTN);			
		AlertDialog.Builder builder = new AlertDialog.Builder(c);
		builder.setTitle(R.string.rate_title);					
		builder.setMessage(R.string.Rate_Us_Msg);
		builder.setPositiveButton(R.string.RateUs,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						gv.mSoundManager.playSound3(SoundManager.SOUNDPOOLSND_PRESS_BTN);
						
						// The rated flag is saved only with a connection, but the store is opened
						// either way.
						if(MyTools.isInternetConnected(c)){
							gv.objPromoMgr.SaveHasRateUs();//按下YES並連接得到網際網路時才設   
						}
						MyTools.GotoPlayMarket(c);						
					}
				});
		builder.setNegativeButton(R.string.Cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
		});
		builder.show();
	}
	
	public void showQuitDialog(final Activity a){
		AlertDialog.Builder builder = new AlertDialog.Builder(a);			
		builder.setTitle(R.string.Exit_Msg);
		builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				MyTools.QuitApp(a);
			}
		});	
		builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {									
			}
		});
		// The neutral button follows the same save-then-open-store steps as the rate dialog.
		builder.setNeutralButton(a.getString(R.string.RateUs), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				gv.mSoundManager.playSound3(SoundManager.SOUNDPOOLSND_PRESS_BTN);
				
				if(MyTools.isInternetConnected(a)){
					gv.objPromoMgr.SaveHasRateUs();//以連接網際網路才設
				}
				MyTools.GotoPlayMarket(a);
			}
		});		
		
		builder.show();		
	}

	//---------------isShowMoreGames----------------
	public boolean isShowMoreAppsButton(){
		if(gv.objAppData.isTestMode())return true;//測試模式
		
		if(isPureVer())return false;//純廣告ver
			
		if(isForceShowMoreAppsButton)return true;
				
		// Side effect: this resets the shared CustomMode, so later ad checks use the OfflineCards
		// rule until something sets it again.
		gv.CustomMode = false;
		int PackCount = gv.objAppData.aryPackIDs.length;
    	for(int p = 0;p < PackCount;p++){    		
    		// For example, with OfflineCards 5, a pack whose current passed index is 5 makes this
    		// true; if every pack is below 5, the result is false.
    		if(gv.objAppData.getCurPassLevelIdx(p) >= gv.objAD_Manager.OfflineCards){
    			return true;
    		}
    	}
		
    	return false;
	}	
	
	//SmartRatingDialog 給到此星數以上時前往商店評分
	public int getStarsToPlayStoreAtSmartRateDialog(){
		// Fixed at 4 stars.
		return 4;
	}

	public boolean isShowExpandDialog(){//是否顯示擴充主題			
		return !isPureVer();
	}	
		
	//---------------全屏廣告--------------
	public boolean isShowFullAD(Context ctx,int packIndex, int PassLevelCount){
		if(isPureVer())return false;//純廣告ver
		
		if(gv.objAppData.isRemoveAds())return false;
		
		// For example, outside custom mode with OfflineCards 3, a PassLevelCount of 2 gives false
		// and 3 gives true; in custom mode 1 already gives true.
		if(gv.CustomMode)
			return PassLevelCount > 0;        	
    	else
    		return PassLevelCount >= gv.objAD_Manager.OfflineCards;        		
	}
	
	/**
	 * Same rule as isShowFullAD.
	 */
	public boolean isShowBannerAD(Context ctx, int packIndex, int PassLevelCount){
		if(isPureVer())return false;//純廣告ver
		
		if(gv.objAppData.isRemoveAds())return false;
		
		if(gv.CustomMode)
			return PassLevelCount > 0;        	
    	else
    		return PassLevelCount >= gv.objAD_Manager.OfflineCards;        				
	}
	
	/**
	 * Same rule as isShowFullAD.
	 */
	public boolean isShowRectAD(Context ctx, int packIndex, int PassLevelCount){
		if(isPureVer())return false;//純廣告ver
		
		if(gv.objAppData.isRemoveAds())return false;
		
		if(gv.CustomMode)
			return PassLevelCount > 0;        	
    	else
    		return PassLevelCount >= gv.objAD_Manager.OfflineCards;        				
	}
	//--------------------------------------------- 新廣告整合-------------------------------------------------------------->>	
}
