/*
 * Settings screen where the player picks the app language, resets all level progress after
 * confirming, and opens the expand-themes screen. onCreate sets the layout id and then defers to
 * the base class. Init finds the views, fills the language spinner from the LanguageNames array
 * and selects the stored language. ProcEvent wires the listeners. A language change saves the
 * matching code from LanguageCodes to the shared preferences named gv.AppID, sets RESULT_OK and
 * calls Reload().
 */
package g0.game.lib.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import g0.game.lib.R;
import g0.game.lib.common.LangLib;
import g0.game.lib.common.MyActivity;
import g0.game.lib.common.MyTools;
import g0.game.lib.common.SoundManager;

import java.util.ArrayList;
import java.util.Arrays;

public class Dlg_Settings extends MyActivity {
	
	ImageButton ibDialogClose;
	public Spinner spLanguage;
	public LinearLayout llBtnReset;
	public LinearLayout llBtnExpand;
	
	/**
	 * The spinner's first onItemSelected call only sets this flag to true. That way the selection
	 * made in Init neither saves a language nor reloads the screen; every later selection does
	 * both.
	 */
	public boolean RunLangSelectFlag = false;//防止在onCreate()時啟動這個事件	
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate so the value is already in place while the base onCreate
		// runs.
		ContentLayoutId = R.layout.act_settings;
		super.onCreate(savedInstanceState);
	}

	@Override
	public void Init() {
		super.Init();
		
		ibDialogClose = (ImageButton)findViewById(R.id.ibDialogClose);		
		
		spLanguage = (Spinner)findViewById(R.id.spOptionsLanguage);
		
		llBtnReset = (LinearLayout)findViewById(R.id.llBtnReset);
		
		llBtnExpand = (LinearLayout)findViewById(R.id.llBtnExpand);		
		
		TextView tvDialogTitle = (TextView) findViewById(R.id.tvDialogTitle);
		tvDialogTitle.setTypeface(gv.custFont);		
		TextView tvReset = (TextView) findViewById(R.id.tvReset);
		tvReset.setTypeface(gv.custFont);
		TextView tvExpand = (TextView) findViewById(R.id.tvExpand);
		tvExpand.setTypeface(gv.custFont);
		
		// Spinner Drop down elements
		String[] aryLangNames = getResources().getStringArray(R.array.LanguageNames);
		ArrayList<String> categories = new ArrayList<String>();
		categories.addAll(Arrays.asList(aryLangNames));
		// Creating adapter for spinner
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.myspinner, categories);
		// Drop down layout style - list view with radio button
		dataAdapter.setDropDownViewResource(R.layout.myspinner_dropdown_item);
		// attaching data adapter to spinner
		spLanguage.setAdapter(dataAdapter);
		
        // The index is a position in LanguageNames, so it lines up with the spinner rows; on -1
        // the first row is shown instead.
        int CurLangIdx = LangLib.GetLangIdx(getContext());
        if(CurLangIdx == -1)CurLangIdx = 0;//=-1时表示选错语言	        
        spLanguage.setSelection(CurLangIdx);      
        
        //expand button
        if(gv.objPromoMgr.isShowExpandDialog()){
        	llBtnExpand.setVisibility(View.VISIBLE);
        }else{
        	llBtnExpand.setVisibility(View.INVISIBLE);
        }
       
        MyTools.addClickEffectToImageView(ibDialogClose);
	}
	
	@Override
	public void ProcEvent() {		
		
		ibDialogClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				gv.mSoundManager.playSound3(SoundManager.SOUNDPOOLSND_PRESS_BTN);
				finish();
			}
		});
		
		llBtnReset.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				gv.mSoundManager.playSound3(SoundManager.SOUNDPOOLSND_PRESS_BTN);
				
				AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
				// Only YES calls ProcReset; NO does nothing beyond closing the dialog, so progress
				// stays as it was.
				builder.setTitle(R.string.WarnningTitle)
					.setMessage(R.string.ResetConfirmMsg)
					.setPositiveButton("YES", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int s) {
							gv.mSoundManager.playSound3(SoundManager.SOUNDPOOLSND_PRESS_BTN);
							ProcReset();
						}
					}).setNegativeButton("NO", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {							
						}
					}).show();
			}
		});
		
		llBtnExpand.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				gv.mSoundManager.playSound3(SoundManager.SOUNDPOOLSND_PRESS_BTN);
				
				Intent intent = new Intent();
				StartActivity_ExpandTheme(intent);
			}
		});
		
		// Touch，按下時播放按鍵音效
		spLanguage.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The sound plays only on ACTION_DOWN, so a tap gives one sound. Returning false
				// leaves the touch to the spinner, which still opens its drop-down.
				if (event.getActionMasked() == MotionEvent.ACTION_DOWN)
					gv.mSoundManager.playSound3(SoundManager.SOUNDPOOLSND_PRESS_BTN);
				return false;
			}
		});
		
		spLanguage.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if(RunLangSelectFlag){
					gv.mSoundManager.playSound3(SoundManager.SOUNDPOOLSND_PRESS_BTN);
					// This position also indexes LanguageCodes, so that array must have the same
					// order and at least as many entries as LanguageNames. Otherwise the wrong
					// code is saved or the index runs past the end.
					int idx = spLanguage.getSelectedItemPosition();
					String[] aryLangCodes = Dlg_Settings.this.getResources().getStringArray(R.array.LanguageCodes);
					SharedPreferences pref = getSharedPreferences(gv.AppID, Context.MODE_PRIVATE);
					// commit() writes synchronously, so the new code is stored before Reload()
					// runs.
					pref.edit().putString("AppLangCode", aryLangCodes[idx]).commit();
					
					Intent intent = new Intent();
					// RESULT_OK with an empty intent tells the calling activity that the language
					// changed.
					setResult(RESULT_OK, intent);
					
					Reload();					
				}else{
					RunLangSelectFlag = true;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});		
	}
	
	/**
	 * Clears every level state through the shared app data, then shows a bottom toast offset 30
	 * pixels upward; there is no undo once the confirmation is passed.
	 */
	public void ProcReset(){
		gv.objAppData.ResetAllLevelState();		
		MyTools.ShowToastMsg(getContext(), R.string.ResetFinishMsg, 0, Gravity.BOTTOM, 0, 30);
	}
	
	public void StartActivity_ExpandTheme(Intent intent){
		intent.setClass(this, Dlg_ExpandThemes.class);
		startActivity(intent);
	}
	
    @Override  
    public void onConfigurationChanged(Configuration newConfig) {  
        super.onConfigurationChanged(newConfig);  
        // Only logs the change, under the tag "Dlg_Options"; no layout is rebuilt here.
        Log.e("Dlg_Options", "onConfigurationChanged");
    }  
}
