/*
 * Sends usage logs to URLs supplied by the ad manager: RegPhone reports app and device details,
 * and LevelPass reports a cleared level with its score. Each builds a query string, encodes it
 * with EncodingStr into one cmd parameter, and stores the URL and log type in shared fields.
 * GetData then fetches the URL on a background thread, and the result comes back through a
 * Handler. A successful registration stores the reply as the phone GUID, which LevelPass needs
 * before it sends anything. DataPath, curLogType and RecvData hold one request at a time.
 */
package g0.game.lib.common;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import g0.game.lib.R;
import g0.game.lib.app.GlobalVariable;

public class MyLogManager {
	private static final int COMPLETE = 0;
	private static final int FAILED   = 1;
	private static MyLogManager mLogManager=null;
	static final String PREF_PHONE_GUID = "PHONE_GUID";
	Context mContext;
	GlobalVariable gv;
	String DataPath="";
	LogType curLogType=LogType.None;
	String RecvData="";
	enum LogType {None,RegPhone,LevelPass}
	public MyLogManager(Context ctx){
        this.mContext=ctx;
        gv=(GlobalVariable)mContext.getApplicationContext();
	}
    public static MyLogManager getInstance(Context ctx) {
         if (mLogManager==null){
         	mLogManager=new MyLogManager(ctx);
         }
         return mLogManager;
    }
   
	 /**
	  * Subtracts 2 from each byte of the string's default-charset encoding and writes each result
	  * as two hex digits. It then appends the sum of those results as four hex digits. For
	  * example, "AB" (0x41, 0x42) becomes "3f40", followed by the sum "007f".
	  */
	 String   EncodingStr(String s){
	    	byte[] StringAsByte = s.getBytes();
	    	String ByteValue;
	    	StringBuilder FinalValue = new StringBuilder(64);
	    	int r,c=0;
	    	int Len=StringAsByte.length;
	        String ft="%02x";
	        
	    	
	    	for(int i=0;i<Len ;i++){
	          
	          r=StringAsByte[i]-2;//每字母為ascii碼-2,每個字母相加后即為尾端的檢查碼

	          c+=r;
	    	  ByteValue=String.format(ft, r);
	    	  
	    		FinalValue.append(ByteValue);

	          }

	    	
	        ByteValue=String.format("%04x", c);
	        FinalValue.append(ByteValue);

	  	
	    	return  FinalValue.toString();
			
		}
		public void RegPhone(){
			if (MyTools.isInternetConnected(mContext)==false )return;
			if (gv.objAD_Manager==null) return;
			String mUrl=gv.objAD_Manager.LogRegPhoneUrl;
			if (mUrl.isEmpty())return;
			
			Configuration config = mContext.getResources().getConfiguration();
			String s="";
			s+="A_AID="+gv.AppID;
			s+="&A_VER="+MyTools.GetAppVerStr(mContext);
			s+="&A_LANG="+config.locale.toString();
			s+="&A_DPI="+mContext.getString(R.string.which_screen);
			s+="&P_VER="+Build.VERSION.SDK_INT;
			s+="&P_MDL="+Build.MODEL.substring(0,Math.min(Build.MODEL.length(),20));     //型號最長取20字
			
			
			
			 
			DataPath =mUrl+"?cmd="+this.EncodingStr(s+"&");
			curLogType=LogType.RegPhone;
			
			GetData();
		}
		public void LevelPass(String PackID,int LevelNo,String LPD,String RS,int iScr)  {
			
			if (MyTools.isInternetConnected(mContext)==false )return;
			if (gv.objAD_Manager==null) return;
			// Only levels numbered above LogLevelPassMinLevel are reported.
			if (LevelNo >gv.objAD_Manager.LogLevelPassMinLevel==false)return;
			if (gv.objAppData.isTestMode())return;//作弊時不記錄
			
			String mUrl=gv.objAD_Manager.LogLevelPassUrl;
			
			// No GUID is stored until a registration succeeds, so level passes are skipped until
			// then.
			String sID=GetPhoneGuid();
			
			if (sID.isEmpty()) return;
			if (mUrl.isEmpty())return;
			
			Configuration config =mContext.getResources().getConfiguration();
			String s="";
			s+="?AID="+gv.AppID;
			s+="&UID="+sID;
			s+="&PID="+PackID;
			s+="&LNO="+LevelNo;
			s+="&LPD="+LPD;
			s+="&A_VER="+MyTools.GetAppVerStr(mContext);
			s+="&RS="+RS;//關卡成績

			// A score of -1 sends an empty SCR value.
			String iScr2 = (iScr == -1 ? "" : String.valueOf(iScr));
			s += "&SCR=" + iScr2;
			
			
			
			
			mUrl+="?cmd="+this.EncodingStr(s+"&");

			DataPath=mUrl;
			curLogType=LogType.LevelPass;

			GetData();
		}
		public  String  GetPhoneGuid(){
			String PHONE_GUID=""+mContext.getSharedPreferences(gv.AppID, 0).getString(PREF_PHONE_GUID, "");
			return PHONE_GUID;
		}
		void ProcRegPhoneData() {

			// Replies shorter than 16 characters are not stored as the GUID.
			if (RecvData.length() >= 16) {
				 mContext.getSharedPreferences(gv.AppID, 0).edit().putString(PREF_PHONE_GUID, RecvData).commit(); 
			}
		
			
		}
		void GetData() {
			// The fetch runs off the calling thread. Results return through DataLoadedHandler,
			// which uses the looper of the thread that created this object.
			Thread thread = new Thread() {
				public void run() {
					try {

					RecvData =MyTools.GetUrlData(DataPath );

					switch (curLogType) {
					case None:
						DataLoadedHandler.sendEmptyMessage(COMPLETE);
						break;
					case RegPhone:
						// For registration, a null or empty reply counts as failure. Level-pass
						// replies are not checked.
						if (RecvData==null) {
							DataLoadedHandler.sendEmptyMessage(FAILED);
						}else if (RecvData.isEmpty())
							DataLoadedHandler.sendEmptyMessage(FAILED);
						else
							DataLoadedHandler.sendEmptyMessage(COMPLETE);

						break;
							
					case LevelPass:
							DataLoadedHandler.sendEmptyMessage(COMPLETE);
						break;

					}

					}catch(Exception e){

							// Any exception, including one from the fetch, is reported as FAILED,
							// and the handler takes no action on it.
							DataLoadedHandler.sendEmptyMessage(FAILED);

					}

				}
			};
            thread.start();
		}
		private final Handler DataLoadedHandler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				try {

					// Only a completed registration has follow-up work; FAILED messages and the
					// other log types end here.
					if (msg.what == COMPLETE) {
						switch (curLogType) {
						case RegPhone:
							ProcRegPhoneData();
							break;

						case None:
						case LevelPass:
							break;

						}
					}
				} catch (Exception ex) {
				}
				return true;
			}
		});

}
