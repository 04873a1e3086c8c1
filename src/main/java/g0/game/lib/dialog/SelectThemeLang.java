/*
 * Shows a full-screen translucent dialog listing the languages one theme offers. The language
 * names and codes are read as parallel string arrays from that theme's own application context.
 * The row whose code equals SelectedLangCode gets its speech icon shown. Callers should set
 * ThemeIdx and SelectedLangCode before ShowDialog, since the adapter reads ThemeIdx when it is
 * built and reads SelectedLangCode whenever a row is drawn. CancelDialog relies on ShowDialog
 * having run, because mDialog is created only there.
 */
package g0.game.lib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.media.AudioManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import g0.game.lib.R;
import g0.game.lib.app.GlobalVariable;
import g0.game.lib.common.MyTools;
import g0.game.lib.common.SoundManager;

public class SelectThemeLang {

	Context mContext; 
	public Dialog mDialog;
	ImageView ivDlg_Close;
	/**
	 * Picks which theme's context supplies the language arrays. It is read only when ShowDialog
	 * builds the adapter, so changing it later does not affect a dialog that is already open.
	 */
	public int ThemeIdx=0;
	/**
	 * Compared with each row's code to choose the marked row. Null, or a code that is not in the
	 * array, leaves every icon hidden.
	 */
	public String SelectedLangCode="";
	
	GlobalVariable gv;
	
	public SelectThemeLang(Context context){
		mContext = context;
		// The application object must be a GlobalVariable or this cast throws ClassCastException.
		// It gives access to the shared sound manager and the theme data.
		gv = (GlobalVariable)mContext.getApplicationContext();
	}
	
	public void CancelDialog(){
		mDialog.cancel();
	}
	
	public void ShowDialog(){
		// Each call builds a new Dialog and replaces mDialog, so CancelDialog acts only on the
		// most recent one.
		mDialog = new Dialog(mContext, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
    	Window window = mDialog.getWindow();
        
        window.setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
        
        mDialog.setCancelable(true);
        mDialog.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        mDialog.setContentView(R.layout.dlg_theme_lang);
        // Clearing the dim flag keeps the screen behind the dialog at full brightness.
        mDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        ivDlg_Close = (ImageView)mDialog.findViewById(R.id.ivDlg_Close);
        ivDlg_Close.setOnClickListener(new OnClickListener() {
            public void onClick(View v)
            {
            	gv.mSoundManager.playSound3(SoundManager.SOUNDPOOLSND_PRESS_BTN);
            	mDialog.cancel();
            }
        });

        // Cancelling by the close button, the back key or CancelDialog all end here, and no extra
        // work runs.
        mDialog.setOnCancelListener(new OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
            	
            }
        });
    	
        ListView lv = (ListView)mDialog.findViewById(R.id.lvThemeLang);
        lv.setAdapter(new DataAdapter(mContext));
        
    	mDialog.show();
	}
	
	/**
	 * A non-static inner class, so it reads gv, ThemeIdx and SelectedLangCode from the enclosing
	 * dialog object.
	 */
	public class DataAdapter extends BaseAdapter{
		Context mContext;
		String[] aryLangNames; 
		String[] aryLangCodes; 

		public DataAdapter(Context context){
			mContext = context;
			Context appcontext = null;
			// If the theme has no context, both arrays stay null and getCount reports an empty
			// list.
			appcontext = gv.objAppData.getThemeAppContext(ThemeIdx);
			if(appcontext != null){
				int resid = MyTools.getResourceIdByName(appcontext, "array", "LanguageNames");
				aryLangNames = appcontext.getResources().getStringArray(resid);

				resid = MyTools.getResourceIdByName(appcontext, "array", "LanguageCodes");
				// Names and codes are paired by index: row i shows name i and is compared against
				// code i.
				aryLangCodes = appcontext.getResources().getStringArray(resid);
			}
		}

		@Override
		public int getCount() {
			// The row count comes from the names array alone.
			return (aryLangNames == null) ? 0 : aryLangNames.length;
		}

		@Override
		public Object getItem(int position) {
			// Returns the language code, not the display name, so a selected item yields a code.
			return (aryLangCodes != null) ? aryLangCodes[position] : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			// A recycled row is reused as it is; a new row is inflated only when there is nothing
			// to recycle.
			if(v == null){
				LayoutInflater vi = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.item_theme_lang, null);
			}
			
			// Any exception while filling the row is caught and dropped, so that row keeps
			// whatever text and icon state it had before.
			try {
				TextView tv = (TextView)v.findViewById(R.id.tvThemeLangText);
				ImageView iv = (ImageView)v.findViewById(R.id.ivThemeLangSpeech);
				tv.setText(aryLangNames[position]);
				
				if(SelectedLangCode != null && SelectedLangCode.equals(aryLangCodes[position])){
					iv.setVisibility(View.VISIBLE);
				}else{
					// INVISIBLE keeps the icon's space, so the text lines up the same on marked
					// and unmarked rows.
					iv.setVisibility(View.INVISIBLE);
				}
			} catch (Exception e) {
			}
			
			return v;
		}
		
	}
}
