/*
 * Fetches a short notice record for this app from a remote page, keeps the last one in shared
 * preferences, and acts on it by showing a dialog or by launching another installed app and
 * exiting. The constructor restores the saved record and splits it. DoNotify fetches when online
 * and otherwise acts on the saved record. GetData runs on a worker thread, splits the reply on ";"
 * and saves it. It then posts to a handler, which calls CheckNotify on the thread that built this
 * object.
 */
package g0.game.lib.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import g0.game.lib.R;
import g0.game.lib.app.GlobalVariable;

public class UserNotify {
	
	static final String PREF_NEWPACKAGEINFO = "NEW_PACKAGE_INFO";
    String DataPath="";
    public String NewPackageInfo = "";
    public String UserNotifyPath = "";
   
    Context mContext;
    /**
     * Set by the worker thread and cleared by the handler, so a GetData call made while a fetch is
     * running returns without fetching.
     */
    private boolean isLoading = false;
    
    GlobalVariable gv;
    
    /**
     * Fields read elsewhere: 1 mode flag, 2 cancelable when "Y", 3 title, 4 message, 5 button
     * label, 6 package name.
     */
    private String []aryData;
    
    private static final int COMPLETE = 0;
    private static final int FAILED = 1;
	/**
	 * Built without an explicit Looper, so it is bound to the constructing thread's looper, and
	 * CheckNotify with its dialog runs there; any exception it throws is swallowed.
	 */
	private final Handler DataLoadedHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			try{
				switch (msg.what) {
				  case COMPLETE:
					isLoading = false;
					CheckNotify();
				   break;
				   case FAILED:
					 isLoading = false;
				   break;
				}
			}
			catch  (Exception e)
			{
				
			}
			return true;
		}		
	});
	
	public UserNotify(Context context)
	{
		this.mContext = context;
		gv = (GlobalVariable)this.mContext.getApplicationContext();
        RestoreData();		
	}

	public void DoNotify() {
		if (MyTools.isInternetConnected(mContext) ) {
			GetNotifyData();
		} else
		{
		  CheckNotify();	
		}
	}
	
	public void GetNotifyData() {
		// An empty UserNotifyPath selects the default path resource; the URL is base path + chosen
		// path + "/" + page.
		DataPath = mContext.getString(R.string.MyAppBarPath)
				+ (UserNotifyPath.equals("") ? mContext.getString(R.string.User_Notify_Path)
				: UserNotifyPath)+"/"+mContext.getString(R.string.MyAppBarPage);
		
		GetData();
	}

	public void CheckNotify() {
		
		// An empty record means nothing was saved or fetched. Mode "Z" always shows the dialog.
		// Mode "Y" with a seventh field launches that package and exits if it is installed,
		// otherwise shows the dialog. "Y" with five or six fields shows the dialog, and any other
		// mode does nothing.
		if (!NewPackageInfo.equals("")) {
			
		 if (aryData[1].equals("Z"))
		  {
			 ShowDialog();
		   
		  } else if (aryData[1].equals("Y"))
		  {
			  if (aryData.length>6)
			  {
				  String PackageName = aryData[6];
				  if (MyTools.CheckAppExist(mContext, PackageName))
				  {
					  MyTools.RunApp(mContext, PackageName );
					  System.exit(0);
				  } else
				  {
					  ShowDialog();  
				  }
				  
			  } else if (aryData.length>=5)
			  {
				 ShowDialog(); 
			  }
		  }
		}
		
	  }
	
	
	public void Uninstall()
	{
	   String PackageName=aryData[6];	
	   // Both intents start as one stack: the launch of the package in field 6, then a delete
	   // request for this app's own package on top.
	   Intent[] intents = new Intent[2];
	   intents[0] = mContext.getPackageManager().getLaunchIntentForPackage(PackageName);
	   String Package = "package:" + mContext.getPackageName();
	   Uri packageURI = Uri.parse(Package);
	   intents[1] = new Intent(Intent.ACTION_DELETE, packageURI);
	   mContext.startActivities(intents);
      
	} // Uninstall
	
	
	void GetData() {
		Thread p = new Thread() {
			@Override
			public void run() {
				try {
					if (isLoading)
						return;
					isLoading = true;

					
					String Data = MyTools.CutString(MyTools.GetUrlData(DataPath), mContext.getPackageName(), "|");
			
					// An empty cut result counts as failure and leaves the saved record untouched.
					if (Data.equals(""))
					 { DataLoadedHandler.sendEmptyMessage(FAILED); return; }
					aryData = Data.split(";");
					
					// At least two fields are needed because CheckNotify reads index 1.
					if ( (aryData!=null) && ( aryData.length>=2) )
					{
					 NewPackageInfo = Data;
					 SaveData();					
					 DataLoadedHandler.sendEmptyMessage(COMPLETE);
					} else
					 DataLoadedHandler.sendEmptyMessage(FAILED);
				
					

				} catch(Exception e)
				{
					 DataLoadedHandler.sendEmptyMessage(FAILED);
				}
			}
		};
		p.start();
	}

	

	public void ShowDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				this.mContext);
		builder.setCancelable(aryData[2].equals("Y"));
		builder.setTitle(aryData[3]);
		builder.setMessage(aryData[4]);

		// The button appears only when field 5 exists and is non-empty; tapping it opens the store
		// page for field 6 only if that field is present.
		if ( (aryData.length>5) && (!aryData[5].equals("")) ){
				builder.setPositiveButton(aryData[5], new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							if ( (aryData.length>6) && (!aryData[6].equals("")) )
							{
								MyTools.GotoPlayMarket(mContext, aryData[6]);
							}
					}
				});
			
		} 

		builder.show();			
		
	}

	void SaveData() {
		// saving
		SharedPreferences.Editor mFInishAllPuzzleEditor = mContext.getSharedPreferences(
				gv.AppID, Context.MODE_PRIVATE).edit();
		mFInishAllPuzzleEditor.putString(PREF_NEWPACKAGEINFO, NewPackageInfo);
		mFInishAllPuzzleEditor.commit();
	}

	void RestoreData() {
		// read
        SharedPreferences prefs = mContext.getSharedPreferences(
				gv.AppID, Context.MODE_PRIVATE);
		NewPackageInfo = prefs.getString(PREF_NEWPACKAGEINFO, "");
		// Splitting here lets CheckNotify work offline from the last saved record.
		aryData = NewPackageInfo.split(";");
			
	}

	

}
