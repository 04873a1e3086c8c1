/*
 * Runs the game's main menu screen: it wires the play, settings, share, rate, more-apps, sound and
 * no-ads controls, and answers the activities it launches for a result. Init asks for the purchase
 * check first, then binds views, and ProcEvent attaches all click handlers. Results come back
 * through onActivityResult: request 0 is the purchase check, 9 is settings, and 1 and 2 refresh
 * the ads UI. onResume rebuilds the visibility of the promo buttons and the app bar each time the
 * screen returns, and onPause stops the animations that onResume started. Shared state lives in
 * gv, such as sound, test-mode and ad flags.
 */
package g0.game.lib.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import g0.game.lib.R;
import g0.game.lib.ad.Act_AdView;
import g0.game.lib.common.MyTools;
import g0.game.lib.common.SoundManager;
import g0.game.lib.dialog.MyAppsGridView;
import g0.game.lib.myappbar.MyAppBar;

import goo.lib.my.Act_IAP;
import goo.lib.my.MyPurchase;

public class Act_Main2 extends Act_AdView 
{

	/**
	 * Request code for the settings dialog; when it returns RESULT_OK, onActivityResult calls
	 * Reload.
	 */
	final public  int LANGUAGE_CHANGE_REQUEST = 9; 
	/**
	 * Logo taps left before a long press on the app name can turn on test mode; it starts at 10
	 * and keeps dropping below zero, so after ten taps the gate stays open.
	 */
	int setTestModeCount_1 = 10;

	MyAppBar.OnMyAppBarListener myAppBarListener;
	MyPurchase myPurchase;
	TextView tvAppVersion;
	 
	RelativeLayout rlRoot = null;
	
	
	ImageButton btnPlay = null;
	ImageButton btnSettings = null;
	ImageButton btnMoreApps = null;
	ImageButton btnRate = null;
	ImageButton btnShare = null;

	ImageButton ibtnSoundEffect; 
	 
	ImageButton ibNoAds = null;
	ImageView ivAppName = null;
	ImageView ivLogo = null;
	ImageView ivProIcon = null;
	
	public ImageButton ibtnMHouse = null;
	
	boolean isInit = true;
	
	int curLevelNo = 1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		 
		// Assigned before super.onCreate, so any use of them by the base class during creation
		// sees the main-menu layout.
		isMainActivity = true;
		ContentLayoutId = R.layout.act_main;
		super.onCreate(savedInstanceState);
	}

	@Override
	public void Init() {
		
		// Starts the purchase check for result code 0 before the base Init runs; its answer
		// arrives later in onActivityResult.
		CheckPurchaseItems();
		myPurchase = MyPurchase.getInstance(this); 

		super.Init();
		InitFirstData();
		
		{
			
	        gv.myAppBar = (MyAppBar) findViewById(R.id.myAppBar);
	        gv.myAppBar.MyAppBarPage = getString(R.string.MyAppBarPage);
	        gv.myAppBar.CheckNewVersion = true;
		    gv.myAppBar.Start();
		    // The font is loaded once into gv so other screens can reuse it.
		    gv.custFont = Typeface.createFromAsset(getAssets(), getString(R.string.CustFont));
	        
		} 
		 
		isInit= true;
		   
		this.rlRoot = (RelativeLayout) findViewById(R.id.rlRoot);
		
				
		this.btnPlay = (ImageButton) findViewById(R.id.btnPlay); 
		this.btnSettings = (ImageButton) findViewById(R.id.btnOptions);
		this.btnMoreApps = (ImageButton) findViewById(R.id.btnMoreApps);
		this.btnRate = (ImageButton) findViewById(R.id.btnRate);
		this.btnShare = (ImageButton) findViewById(R.id.btnShare);
		
		this.ibtnSoundEffect = (ImageButton) findViewById(R.id.ibSoundOnOff);
		
		this.ibNoAds = (ImageButton) findViewById(R.id.ibNoAds);
		
		this.ivAppName = (ImageView) findViewById(R.id.ivAppName);
		this.ivLogo = (ImageView) findViewById(R.id.ivLogo);
		this.ivProIcon = (ImageView) findViewById(R.id.ivProIcon);
		
		this.ibtnMHouse = (ImageButton) findViewById(R.id.ibtnMHouse);

		MyTools.addClickEffectToImageView(this.btnPlay);
		MyTools.addClickEffectToImageView(this.btnSettings);
		MyTools.addClickEffectToImageView(this.btnMoreApps);
		MyTools.addClickEffectToImageView(this.btnRate);		
		MyTools.addClickEffectToImageView(this.btnShare);
		MyTools.addClickEffectToImageView(this.ibNoAds);
		
		// The bottom bar slides in over one second; the check allows layouts that lack that bar.
		Animation a = AnimationUtils.loadAnimation(this, R.anim.slide_in_bottom);
		a.setDuration(1000); 
		ConstraintLayout clMainFunbar = (ConstraintLayout) findViewById(R.id.clMainFunbar);
		if(clMainFunbar != null)
			clMainFunbar.startAnimation(a);
		 
		//=================
		tvAppVersion = (TextView)findViewById(R.id.tvAppVersion);
		// A trailing "t" marks test mode, so version 1.2 in test mode shows "Ver 1.2t".
		tvAppVersion.setText("Ver " + MyTools.GetAppVerStr(this) 					
					 + (gv.objAppData.isTestMode()?"t":"")
					);
		
		
		// This only sets the first state; onResume later chooses VISIBLE or GONE and adds an
		// animation.
		if(gv.objPromoMgr.isShowMoreAppsButton())
		{
		 
			this.ibtnMHouse.setVisibility(View.VISIBLE);
		}
		else
		{
			this.ibtnMHouse.setVisibility(View.INVISIBLE);
		}
		
		RestoreData();     		
				 
		UpdateSoundEffectUI();
		UpdateRemoveAdsUI();
	}
	
	
	public void InitFirstData() 
	{
	}
	
	public void GoInto()
	{
		Intent i = new Intent();
		// The slide transition must be set after startActivity so it applies to that launch.
		StartActivity_SelectPacks(i);
		overridePendingTransition(R.anim.slide_in_right2, R.anim.slide_out_left2);
	}
	
	/**
	 * The caller passes in the Intent so it can add extras before the target class is set.
	 */
	public void StartActivity_SelectPacks(Intent i)
	{
		i.setClass(this, m1.game.lib.activity.Act_Menu.class);
		startActivity(i);
	}

	public void StartActivity_Settings(Intent i)
	{
		i.setClass(this, Dlg_Settings.class);
		startActivityForResult(i, LANGUAGE_CHANGE_REQUEST);
	}

	@Override
	public void ProcEvent() 
	{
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
				Intent i = new Intent();
				StartActivity_Settings(i);				
			}
		});
		
		//MyApps button
		btnMoreApps.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) 
			{
				// The pure version ignores the tap, with no sound and no dialog.
				if(gv.objPromoMgr.isPureVer()) return;
				
				gv.mSoundManager.playSound3(SoundManager.SOUNDPOOLSND_PRESS_BTN);
				
				MyAppsGridView androidAppsGridView = new MyAppsGridView(getContext());
				androidAppsGridView.ShowDialog(); 
			}
		});
		
		btnShare.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) 
			{ 
				gv.mSoundManager.playSound3(SoundManager.SOUNDPOOLSND_PRESS_BTN);
				
				// The share text joins the subject, the app name and a store link built from the
				// package name, separated by " * ".
				MyTools.shareTo(getContext(), "", 				
						getContext().getString(
								MyTools.getResourceIdByName(getContext(), "string", "ShareSubject")) 																														
						+ " * " + 
								getContext().getString(
										MyTools.getResourceIdByName(getContext(), "string", "app_name")														
								)		
						+ " * " + "https://play.google.com/store/apps/details?id=" + getContext().getPackageName() 
								+ " (Android Only)",
						getContext().getString(R.string.ShareButtonText));
			} 
		});
		
		if(ibtnSoundEffect != null)
		{
			ibtnSoundEffect.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View arg0) 
				{
					// The flag flips before the click sound plays, and then the icon is redrawn to
					// match the new state.
					gv.mSoundManager.isSoundTurnedOff = !gv.mSoundManager.isSoundTurnedOff;	
					gv.mSoundManager.playSound3(SoundManager.SOUNDPOOLSND_PRESS_BTN);
					UpdateSoundEffectUI();
					
				}
			});
		}
				
		ibNoAds.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View arg0) 
			{
				gv.mSoundManager.playSound3(SoundManager.SOUNDPOOLSND_PRESS_BTN);
				
				Intent intent = new Intent();
				
				// StoreMode "1" opens Act_MyStore; any other value opens Act_MyStore2.
				if(gv.StoreMode.equals("1")) intent.setClass(Act_Main2.this, Act_MyStore.class);
				else intent.setClass(Act_Main2.this, Act_MyStore2.class);

				startActivity(intent);
			}
		});

		// Tapping the logo counts down; once it reaches zero, a long press on the app name enables test mode
		ivLogo.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View arg0) 
			{ 
				setTestModeCount_1 --;				
			}
		});
				
		ivAppName.setOnLongClickListener(new View.OnLongClickListener()
		{
			@Override
			public boolean onLongClick(View v) 
			{ 
				
				// The long press works only once the logo count reaches zero or below; then test
				// mode is set and the ads UI refreshes, which adds the "t" to the version label.
				if(setTestModeCount_1 <= 0)
				{
					gv.objAppData.isTestMode = true;
					UpdateRemoveAdsUI();
				}
				// Returning false leaves the long click unconsumed.
				return false;
			}
		});
		
		ibtnMHouse.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View arg0) 
			{
				MyTools.PlayRubberBandAnimation(getContext(), ibtnMHouse, 300);
				DoMHouseClick();				
			}
		});
		 
	}

	public void DoMHouseClick()
	{
		this.gv.objPromoMgr.ShowRateDialog(this, "ibtnMHouse");
		
	}
 	
	void CheckPurchaseItems()
	{
		// The check runs only when the fun_iap_enabled string equals "Y"; otherwise no request 0
		// result ever arrives.
		if(getString(R.string.fun_iap_enabled).equals("Y"))
		{ 
			Intent i = new Intent();				
			i.putExtra("ActionCode", 0);
			i.setClass(this, Act_IAP.class);
			startActivityForResult(i, 0);
		}	
	 
	}
	
	@Override
	public void onActivityResult( int requestCode, int resultCode, Intent data )
	{
		super.onActivityResult(requestCode, resultCode, data);
 
		
		if(requestCode == 0)
		{
			if(resultCode == RESULT_OK)
			{
				gv.objAppData.isIAPInitSuccess = true;	
			}
			else if(resultCode == RESULT_CANCELED)
			{
				// With no data, error_code stays -1 and the check counts as failed. With data, a
				// missing exit_code reads as 0, so any exit_code other than -1 counts as success
				// even on RESULT_CANCELED.
				int error_code = -1;
				if(data != null)
				{
					error_code = data.getIntExtra("exit_code", 0);
				}
				if(error_code == -1)
				{
					gv.objAppData.isIAPInitSuccess = false;
				}
				else
				{
					gv.objAppData.isIAPInitSuccess = true;
				}
			}
			
			UpdateRemoveAdsUI();
		}
		else if(requestCode == LANGUAGE_CHANGE_REQUEST)
		{
			if(resultCode == RESULT_OK)
			{
				Reload();
			}
		}
		
		else if(requestCode == 1)
		{
			if(resultCode == RESULT_OK)
			{
				UpdateRemoveAdsUI();
			}
		}
		else if(requestCode == 2)
		{
			if(resultCode == RESULT_OK)
			{
				UpdateRemoveAdsUI();
			}
		}
	}
	 
	void UpdateRemoveAdsUI()
	{
		// The no-ads button is shown or hidden from the ad manager's flag, and the pro icon from
		// the removed-ads state.
		if(!gv.objAD_Manager.isIAPFunEnabled)
		{
			ibNoAds.setVisibility(View.GONE);
		}
		else
		{
			ibNoAds.setVisibility(View.VISIBLE);
			
			
		}
		
		if(gv.objAppData.isRemoveAds())
		{
			ivProIcon.setVisibility(View.VISIBLE);
		}
		else
		{
			ivProIcon.setVisibility(View.INVISIBLE);
		}
		
		// Rebuilds the label with both suffixes, so test mode plus removed ads at version 1.2
		// gives "Ver 1.2t NoAds".
		tvAppVersion.setText("Ver " + MyTools.GetAppVerStr(this) 				
				             + (gv.objAppData.isTestMode()?"t":"")
				             + (gv.objAppData.isRemoveAds()?" NoAds":"")
				             ); 				
	}
	
	/**
	 * This does nothing when the layout has no sound button.
	 */
	public void UpdateSoundEffectUI()
	{
		if(ibtnSoundEffect != null)
		{
			if(gv.mSoundManager.isSoundTurnedOff)
				ibtnSoundEffect.setImageResource(R.drawable.sound_effect_off);
			else
				ibtnSoundEffect.setImageResource(R.drawable.sound_effect_on);
		}
	}	



	@Override
	public void onResume()		
	{
		super.onResume();
		// Refreshing here picks up purchase changes made in store screens started with plain
		// startActivity, which send back no result.
		UpdateRemoveAdsUI();
		
		Animation a;
		a = AnimationUtils.loadAnimation(this, R.anim.start_button);
	    btnPlay.startAnimation(a);

	    RestoreData();
		
	    // Rebinds the listener on every resume; a bar that failed to load is started again instead
	    // of refreshed.
	    if(gv.myAppBar != null)
		{				
			gv.myAppBar.setOnMyAppBarListener(myAppBarListener);
			if(gv.myAppBar.LoadSuccessed)
				gv.myAppBar.Refresh();
			else
				gv.myAppBar.Start();
		}
		
		// Test mode forces both promo buttons visible with a 0.8 scale animation; the promo
		// setting shows them at 1.2; otherwise both are GONE, so they take no layout space.
		if(gv.objAppData.isTestMode())
		{
			btnMoreApps.setVisibility(View.VISIBLE);
			this.ibtnMHouse.setVisibility(View.VISIBLE);
			MyTools.addScaleAnimation(this, ibtnMHouse, 1000, 0.8f);		
		}
		else if(gv.objPromoMgr.isShowMoreAppsButton())
		{
			btnMoreApps.setVisibility(View.VISIBLE);			
			
			MyTools.addScaleAnimation(this, ibtnMHouse, 1000, 1.2f);
			this.ibtnMHouse.setVisibility(View.VISIBLE);
		}
		else
		{
			btnMoreApps.setVisibility(View.GONE);
			this.ibtnMHouse.setVisibility(View.GONE);
		}
	}

	@Override
	public void onPause() 
	{
		super.onPause();
				
		// Stops the animations started in onResume, since each resume starts them again.
		btnPlay.clearAnimation();
		ibtnMHouse.clearAnimation();
		
		SaveData();  
	}
	
	@Override 
	public void onStop() 
	{
		super.onStop();
	}
	
	
	/**
	 * Back does not leave at once; it opens a dialog with rate, cancel and exit choices.
	 */
	@Override
	public void onBackPressed() 
	{
		gv.mSoundManager.playSound3(SoundManager.SOUNDPOOLSND_PRESS_BTN);
		  
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		
		builder.setTitle(R.string.InfoTitle2);			
		builder.setMessage(R.string.Rate_Us_Msg);
		
		builder.setNeutralButton(R.string.RateUs, new DialogInterface.OnClickListener()
		{				 
			@Override
			public void onClick(DialogInterface arg0, int arg1) 
			{
				gv.mSoundManager.playSound3(SoundManager.SOUNDPOOLSND_PRESS_BTN);
				
				   MyTools.GotoPlayMarket(getContext());
				   
			}
		}); 
		
		builder.setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface arg0, int arg1) 
			{
				//Cancel
			} 
		 
		});	

		//Exit Game
		builder.setPositiveButton(R.string.ExitButtonText, new DialogInterface.OnClickListener() 
		{
			@Override
			public void onClick(DialogInterface arg0, int arg1) 
			{
				// Exiting clears test mode, so the logo taps must be repeated on the next run.
				gv.objAppData.isTestMode = false;
				finish();
			}
		});			 
		
		builder.show();
	}
	
	
	
	 
	/**
	 * Empty hook called from Init and onResume; SaveData below is its empty counterpart, called
	 * from onPause.
	 */
	private void RestoreData()
	{
	}

	private void SaveData()
	{
	}	  
	 
	/**
	 * Empty hook that the app bar listener calls when the bar finishes.
	 */
	public void ProcMyAppBarFinish()
	{
		
	}	
}
