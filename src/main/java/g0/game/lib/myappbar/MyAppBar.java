/*
 * Builds a horizontal bar of app icons from a remote, pipe-separated list of semicolon-separated
 * records, and serves the same records to several list and grid adapters. Start runs Init, which
 * starts a background thread in GetAppData to fetch the text. The thread falls back to a saved
 * copy, and then to a raw resource, before posting COMPLETE or FAILED to DataLoadedHandler. On
 * COMPLETE, SetAppIcon wraps each record in a FrameLayout tagged with the record plus ";Y" or
 * ";N". Installed apps go to alObjs_Exist and others to alObjs_NotExist or alObjs_NotExist_New,
 * while every record also goes to alObjs_ORG_ALL in source order. The adapters, the promote views
 * and Refresh read these four lists; isLoading and LoadSuccessed gate every reload and every view
 * request.
 */
package g0.game.lib.myappbar;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import g0.game.lib.R;
import g0.game.lib.app.GlobalVariable;
import g0.game.lib.common.MyTools;
import g0.game.lib.common.SoundManager;

import java.util.ArrayList;

/**
 * Record fields used by the code: 0 is the package name, 1 the published version, 2 and 3 join
 * into an icon URL, 4 the label, 5 the description, 6 the update message, 7 the delay time and 9
 * the more-apps text.
 */
public class MyAppBar extends LinearLayout {
	/**
	 * Values of Message.what that the loader thread sends to DataLoadedHandler.
	 */
	private static final int COMPLETE = 0;
	private static final int FAILED = 1;
	/**
	 * The three grouped lists are disjoint. alObjs_ORG_ALL holds every frame in record order, so
	 * its size equals the sum of the other three after a load.
	 */
	public ArrayList<FrameLayout> alObjs_NotExist;
	public ArrayList<FrameLayout> alObjs_Exist;
	public ArrayList<FrameLayout> alObjs_NotExist_New;
	public ArrayList<FrameLayout> alObjs_ORG_ALL;
	/**
	 * When true, the bar and the "all" adapters keep record order. When false, they show new
	 * not-installed, then other not-installed, then installed.
	 */
	public boolean SortByORG_Flag=true;
	public String MyAppBarPath="";
	public String MyAppBarPage="";
	public boolean CheckNewVersion=true;
	public String MoreAppsStr="";
	private String MyAppBarUrl="";
	private Context mContext;
	private String[] aryImagesData;
	private FrameLayout curflImage;
	GlobalVariable gv;	
	public View.OnClickListener AppIconClick =null;
	public AdapterView.OnItemClickListener AppItemClickListener =null;
	public boolean LoadSuccessed=false;
	public boolean isLoading=false;
	/**
	 * Indexes into the first record for the delay time and the more-apps text. A record needs at
	 * least index+1 fields before either is read.
	 */
	int DelayTimeIdx=7;
	int MoreAppsStrIdx=9;
	private OnMyAppBarListener onMyAppBar_Listener;
    /**
     * Inflation constructor: the context must be an Activity whose Application is a
     * GlobalVariable, or the casts throw. Both attributes are read with a null namespace.
     */
    public MyAppBar(Context mContext,AttributeSet attrs) {
        super(mContext,attrs);
        this.mContext=mContext;        
        gv=(GlobalVariable)((Activity)this.mContext).getApplication();        
    	MyAppBarPath=attrs.getAttributeValue(null,"MyAppBarPath");
    	MyAppBarPage=attrs.getAttributeValue(null,"MyAppBarPage");
    	MyAppBarUrl=MyAppBarPath+MyAppBarPage;
    }
    /**
     * Code constructor: here the application context must be a GlobalVariable.
     */
    public MyAppBar(Context mContext,String MyAppBarPath,String MyAppBarPage) {
        super(mContext);
        this.mContext=mContext;        
        gv=(GlobalVariable)mContext.getApplicationContext();
        this.MyAppBarPath=MyAppBarPath;
        this.MyAppBarPage=MyAppBarPage;
    	MyAppBarUrl=MyAppBarPath+MyAppBarPage;
    }    
    public void setOnMyAppBarListener(OnMyAppBarListener listener) {
    	onMyAppBar_Listener = listener;
    }
    public interface OnMyAppBarListener {
        public void onFinish();
    }    
    /**
     * Empty or null path and page fall back to string resources before the URL is rebuilt. Start
     * does nothing while a load is running, and any exception it raises is swallowed.
     */
    public void Start(){
    	try{
    	if(isLoading)
    	    return;
    	if(MyAppBarPath==null||MyAppBarPath.equals(""))
    		MyAppBarPath=mContext.getString(R.string.MyAppBarPath);
    	if(MyAppBarPage==null||MyAppBarPage.equals(""))
    		MyAppBarPage=mContext.getString(R.string.MyAppBarPage);    
    	MyAppBarUrl=MyAppBarPath+MyAppBarPage;
	    // Init starts the loader thread before ProcEvent creates AppIconClick. SetAppIcon still
	    // finds the listener set because it runs from a handler message, which can only be handled
	    // after this call returns when Start runs on the view's looper thread.
	    Init();	
	    ProcEvent();
    	}catch(Exception ex){}
    }
    /**
     * Fresh lists replace the old ones on every start, so frames from an earlier load are dropped
     * rather than duplicated.
     */
    private void Init(){
    	alObjs_NotExist=new ArrayList<FrameLayout>();
    	alObjs_Exist=new ArrayList<FrameLayout>();
    	alObjs_NotExist_New=new ArrayList<FrameLayout>();
    	alObjs_ORG_ALL=new ArrayList<FrameLayout>();
    	GetAppData();
    }
    /**
     * Returns null until a load has completed. Otherwise it returns a white list of not-installed
     * apps, new ones first, whose row clicks go through AppItemClickListener.
     */
    public ListView GetPromoteView(){
    	if(!LoadSuccessed)
    		return null;
    	ListView lvDesc = new ListView(mContext);  
    	lvDesc.setBackgroundColor(Color.WHITE);  
    	lvDesc.setCacheColorHint(0);
        //设置listview中的数据显示  
        lvDesc.setAdapter(new SelectMyApps_NotExist_Adapter(lvDesc));
        lvDesc.setOnItemClickListener(AppItemClickListener);
    	return lvDesc;
    }
    /**
     * Same gate as GetPromoteView, but the list shows every app, in the order chosen by
     * SortByORG_Flag.
     */
    public ListView GetPromoteView2(){
    	if(!LoadSuccessed)
    		return null;
    	ListView lvDesc = new ListView(mContext);  
    	lvDesc.setCacheColorHint(0);
        //设置listview中的数据显示  
        lvDesc.setAdapter(new SelectMyApps_All_Adapter());
        lvDesc.setOnItemClickListener(AppItemClickListener);
    	return lvDesc;
    }        
    /**
     * Copies the icon of the first new not-installed app into iv. iv is left unchanged when that
     * list is empty or not yet built.
     */
    public void setNewAppPromoteIcon(ImageView iv){  
    	if(alObjs_NotExist_New!=null&&alObjs_NotExist_New.size()>0){
    	  FrameLayout fl=alObjs_NotExist_New.get(0);
    	  if(fl!=null){
      		if(fl.getChildAt(0) instanceof LoaderAppIcon){
      			LoaderAppIcon LAI1=(LoaderAppIcon)fl.getChildAt(0);
      		  	iv.setImageDrawable(((LoaderAppIcon)fl.getChildAt(0)).mDrawable);
    	  	}else if(fl.getChildAt(0) instanceof LoaderImageView){
    	  		iv.setImageBitmap(((LoaderImageView)fl.getChildAt(0)).mBitmap);
    	  	}    	  		
    	  }
      }
    }
    /**
     * Builds a promotion card for the first new not-installed app, or returns null when there is
     * none. A viewResId of 0 selects R.layout.dlg_promote, and any other layout must contain the
     * same four ids.
     */
    public View getNewAppPromoteView(int viewResId){  
    	if(alObjs_NotExist_New!=null&&alObjs_NotExist_New.size()>0){
      	  FrameLayout fl=alObjs_NotExist_New.get(0);
      	  if(fl!=null){
      	    	if(viewResId==0)
      	    		viewResId= R.layout.dlg_promote;
	      	    View ll = View.inflate(mContext, viewResId, null);
	      	    RelativeLayout rlPromoteCard=(RelativeLayout) ll.findViewById(R.id.rlPromoteCard);
	      	    ImageView ivAppIcon = (ImageView) ll.findViewById(R.id.ivAppIcon);
	      	    TextView tvAppName = (TextView) ll.findViewById(R.id.tvAppName);
	      	    TextView tvPromoteTitle = (TextView) ll.findViewById(R.id.tvPromoteTitle);
	      		String tag=((String)fl.getTag());  
	    		String[] aryData=tag.split("\\;");
	    		tvAppName.setText(aryData[4]);
	    		// Double spaces in the description become line breaks, so "Play  now" shows as
	    		// "Play" above "now".
	    		tvPromoteTitle.setText(aryData[5].replaceAll("  ", "\n"));
	    		rlPromoteCard.setOnClickListener(AppIconClick);
	    		// The card carries the full record as its tag because AppIconClick takes the
	    		// package name from the tag's first field.
	    		rlPromoteCard.setTag(tag);
	      		if(fl.getChildAt(0) instanceof LoaderAppIcon){
	      			LoaderAppIcon LAI1=(LoaderAppIcon)fl.getChildAt(0);
	      		  	ivAppIcon.setImageDrawable(((LoaderAppIcon)fl.getChildAt(0)).mDrawable);
	    	  	}else if(fl.getChildAt(0) instanceof LoaderImageView){
	    	  		ivAppIcon.setImageBitmap(((LoaderImageView)fl.getChildAt(0)).mBitmap);
	    		}
	    		return ll;
      	  }
        }
    	return null;
    }
    /**
     * Lists at most TotalCount plain not-installed apps with their descriptions. A row click
     * launches the app if it is installed, otherwise it opens its store page.
     */
    public ListView GetPromoteView3(int TotalCount){
    	if(!LoadSuccessed)
    		return null;
    	ListView lvDesc = new ListView(mContext);  
    	lvDesc.setCacheColorHint(0);
        //设置listview中的数据显示  
        lvDesc.setAdapter(new SelectPromoteApps_Adapter(TotalCount));
        lvDesc.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				String tag="";
    	      	    gv.mSoundManager.playSound3(SoundManager.SOUNDPOOLSND_PRESS_BTN);
    	      	    // The row position is mapped back onto the grouped lists by subtracting the
    	      	    // sizes of the lists before it.
    	      	    if(position<alObjs_NotExist.size()){
         	  	    FrameLayout fl=alObjs_NotExist.get(position);    	  	    	
    	          		tag=((String)fl.getTag());    
    	      	    }else if(position<alObjs_NotExist_New.size()+alObjs_NotExist.size()){
         	  	      FrameLayout fl=alObjs_NotExist.get(position-alObjs_NotExist_New.size());
    	          		tag=((String)fl.getTag());    	      	    	
    	      	    }else if(position<alObjs_NotExist_New.size()+alObjs_NotExist.size()+alObjs_Exist.size()){
    	      	    	
           	  	      FrameLayout fl=alObjs_Exist.get(position-alObjs_NotExist_New.size()-alObjs_NotExist.size());
      	          		tag=((String)fl.getTag());    	      	    	
      	      	    }
    	      	    if(!tag.equals("")){  
        	        	String[] aryData=tag.split("\\;");
        				String pn=aryData[0];
        				String marketUrl="market://details?id=" + pn;
        				   // MyTools.RunApp is tried first. The market view intent is started only
        				   // when it returns false, and a failure to start it is ignored.
        				   if(!MyTools.RunApp(mContext,pn)){
   		    	           	try{
   		    	           	Intent intent = new Intent("android.intent.action.VIEW",
   		    	        							   Uri.parse(marketUrl));
   		    	            mContext.startActivity(intent);
   		    	           	}catch(Exception ex){};
            		   }
    	      	    } 
			}});  
    	return lvDesc;
    }
    /**
     * Factory for the grid adapter, so callers outside this class can create one with their own
     * context.
     */
    public MyPromoteApps_GridViewAdapter GetMyPromoteAppsGridViewAdapter(Context mContext, boolean isOnlyShowNotExist) {
    	return new MyPromoteApps_GridViewAdapter(mContext, isOnlyShowNotExist);
    }
	/**
	 * Grid adapter whose count and rows come from the lists of gv.myAppBar, the shared instance
	 * held by the application, rather than from the enclosing object. isOnlyShowNotExist drops
	 * installed apps and forces grouped order.
	 */
	public class MyPromoteApps_GridViewAdapter extends BaseAdapter {
    	 Context mContext ;
    	 boolean isOnlyShowNotExist=false;
	     public MyPromoteApps_GridViewAdapter (Context mContext,boolean isOnlyShowNotExist)  {
        	this.mContext=mContext;
        	this.isOnlyShowNotExist=isOnlyShowNotExist;
        }
		@Override
		public int getCount() {  
		    int lCount=0;	
		    // Example: with 2 new, 3 plain and 4 installed entries, the count is 5 when only
		    // not-installed apps are shown, 9 in grouped order, and the size of alObjs_ORG_ALL in
		    // record order.
		    if(isOnlyShowNotExist||!SortByORG_Flag)
		    	lCount=gv.myAppBar.alObjs_NotExist_New.size()+gv.myAppBar.alObjs_NotExist.size()+
				    (isOnlyShowNotExist?0:gv.myAppBar.alObjs_Exist.size());  
		    else		    	
		    	lCount=gv.myAppBar.alObjs_ORG_ALL.size();  
		    return lCount;
		}
		@Override()  
		public Object getItem(int position) {
		   return position;  
		}  
		@Override()  
		public long getItemId(int position) {
			return position;
		}
        @Override()
        public View getView(int position, View convertView, ViewGroup parent) {
        	View ilistView;
            ImageView ivAction ;
      	    if (convertView == null) {  
	      	   ilistView = View.inflate(mContext, R.layout.promote_item_3, null);
	        }else{
	      	   ilistView=convertView;
	        }
      	    try {
				LinearLayout llAppIcon = (LinearLayout) ilistView.findViewById(R.id.llAppIcon);
				// A recycled row still holds the clone added last time, so the icon container is
				// emptied before a new clone is added.
				llAppIcon.removeAllViews();
				FrameLayout fl=null;
				// Each row's icon container is sized to the MyPromoteAppIconHeight dimension, the
				// same value used for width and height.
				int resid = mContext.getResources().getDimensionPixelSize(R.dimen.MyPromoteAppIconHeight);    				
				LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(resid,resid);
				layoutparams.gravity=Gravity.TOP|Gravity.CENTER_HORIZONTAL;
				llAppIcon.setLayoutParams(layoutparams);			
				ivAction = (ImageView) ilistView.findViewById(R.id.ivAction);
				//按原排序时列出全部,否则依未安装(新)、未安装、已安装的顺序列出
				if(isOnlyShowNotExist||!SortByORG_Flag){
			        // Example mapping with 2 new and 3 plain entries: position 1 is new index 1,
			        // position 4 is plain index 2, and position 6 is installed index 1.
			        if(gv.myAppBar.alObjs_NotExist_New!=null&&position< gv.myAppBar.alObjs_NotExist_New.size()){					        	
			        	fl=gv.myAppBar.alObjs_NotExist_New.get(position);
			        	ivAction.setImageResource(R.drawable.download);
			        }else if(gv.myAppBar.alObjs_NotExist!=null&&position< gv.myAppBar.alObjs_NotExist_New.size()+
							 gv.myAppBar.alObjs_NotExist.size()){					        	
				        fl=gv.myAppBar.alObjs_NotExist.get(position-gv.myAppBar.alObjs_NotExist_New.size());					        	
			        	ivAction.setImageResource(R.drawable.download);
			        }else if((!isOnlyShowNotExist)&&gv.myAppBar.alObjs_Exist!=null&&position< gv.myAppBar.alObjs_NotExist_New.size()+
						 gv.myAppBar.alObjs_NotExist.size()+
						 gv.myAppBar.alObjs_Exist.size()){					        	
				        fl=gv.myAppBar.alObjs_Exist.get(position-gv.myAppBar.alObjs_NotExist_New.size()-
				        		gv.myAppBar.alObjs_NotExist.size());
			        	ivAction.setImageResource(R.drawable.ok);
			        }
				}else{
					if(gv.myAppBar.alObjs_ORG_ALL!=null)
						fl = gv.myAppBar.alObjs_ORG_ALL.get(position);
				}
		        if(fl!=null){
					FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(-1,-1);
					lp2.gravity = Gravity.TOP|Gravity.CENTER_HORIZONTAL;
					FrameLayout fl2;
					// The icon is cloned, not moved, because each frame already has a parent in
					// the bar. Installed apps get a transparent action image, and not-installed
					// ones get the download image.
					if(fl.getChildAt(0) instanceof LoaderAppIcon){	
						ivAction.setImageResource(android.R.color.transparent);							
						LoaderAppIcon LAI1=(LoaderAppIcon)fl.getChildAt(0);
						fl2=LAI1.CloneView(true);						
						if(fl2!=null) fl2.setLayoutParams(lp2);
					    if(fl2!=null)
					        llAppIcon.addView(fl2);
			        }else if(fl.getChildAt(0) instanceof LoaderImageView){	
		        		ivAction.setImageResource(R.drawable.download);		
				  	    LoaderImageView LAI2=(LoaderImageView)fl.getChildAt(0);
				  	    fl2=LAI2.CloneView();
				  	    if(fl2!=null) fl2.setLayoutParams(lp2);
				  	    if(fl2!=null)
				            llAppIcon.addView(fl2);
				  	    }
					//取得传入的参数字串，以分号切开成数组
				    String tag=((String)fl.getTag());  
					String[] aryData=tag.split("\\;");
					String sLabel="";
					sLabel=(aryData[4]);
					TextView tvAppName = (TextView) ilistView.findViewById(R.id.tvAppName);
					tvAppName.setText(sLabel);
					// The row tag holds the record so AppItemClickListener can pass the row to
					// AppIconClick.
					ilistView.setTag(tag);
			    }
			} catch (Exception e) {
				e.printStackTrace();
			}
          return ilistView;
      }	
   }
	/**
	 * Shows the first TotalCount entries of alObjs_NotExist. For example, TotalCount 3 with 5
	 * entries gives 3 rows, and with 2 entries gives 2.
	 */
	public class SelectPromoteApps_Adapter extends BaseAdapter  
	{
		int TotalCount=3;
	    public SelectPromoteApps_Adapter(int TotalCount)  
	    {  
	      	 this.TotalCount=TotalCount;
	    }
		@Override
		public int getCount() {  
		    return Math.min(TotalCount,alObjs_NotExist.size());  
		}  
		@Override()  
		public Object getItem(int position)  
		{  
		       return position;  
		}  
		@Override()          
		public long getItemId(int position)  
		{  
		       return position;  
		}  
            @Override()  
            public View getView(int position, View convertView, ViewGroup parent)  
            {  
          	   View ilistView;
                TextView tvAppName;
                TextView tvAppDesc;
                LinearLayout llIcon;
          	   if (convertView == null) {  
              	   ilistView = View.inflate(mContext, R.layout.promote_item_4, null);
                }else{
              	   ilistView=convertView;
                }
                FrameLayout fl=null;
                if(alObjs_NotExist!=null&&position<alObjs_NotExist.size()){ 
                  	fl=alObjs_NotExist.get(position);
                }
                if(fl!=null){
                  	llIcon = (LinearLayout) ilistView.findViewById(R.id.llIcon);
                	// Clears the icon of a recycled row before the cloned remote image is added.
                	llIcon.removeAllViewsInLayout();       
                  	if(fl.getChildAt(0) instanceof LoaderImageView){
                      	LinearLayout ll1=(LinearLayout)ilistView;
                        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(-1,-1);
                      	LoaderImageView LAI2=(LoaderImageView)fl.getChildAt(0);
                      	ImageView ivAction = (ImageView) ilistView.findViewById(R.id.ivAction);
	        		        	ivAction.setImageResource(R.drawable.download);
                      	FrameLayout fl2=LAI2.CloneView();
                      	if(fl2!=null){
                      	  fl2.setLayoutParams(mParams);
                      	  // The gravity is set after setLayoutParams, but the clone holds the same
                      	  // params object, so the change still applies when it is laid out.
                      	  mParams.gravity = Gravity.CENTER;                          
                          llIcon.addView(fl2);
                      	}
                  	}
                  	String tag=((String)fl.getTag());   
      					String[] aryData=tag.split("\\;");
      					String pn=aryData[0];
      					tvAppName = (TextView) ilistView.findViewById(R.id.tvAppName);
      					String sLabel=(aryData[4]);
      					tvAppName.setText(sLabel);
      					tvAppDesc=(TextView) ilistView.findViewById(R.id.tvAppDesc);
      					tvAppDesc.setText(aryData[5]);      					
                }
                return ilistView;  
            }  
	}	
	/**
	 * List adapter over every app, in record order when SortByORG_Flag is set and in grouped order
	 * otherwise. In record order it reads the lists of gv.myAppBar.
	 */
	public class SelectMyApps_All_Adapter extends BaseAdapter  
	{  
	    public int getCount() {  
	    	if(SortByORG_Flag)
	    		return gv.myAppBar.alObjs_ORG_ALL.size();  
	    	else
	        	return alObjs_NotExist_New.size()+alObjs_NotExist.size()+alObjs_Exist.size();  
	    }  
	    @Override()  
	    public Object getItem(int position)  
	    {  
	           return position;  
	    }  
	    @Override()          
	    public long getItemId(int position)  
	    {  
	           return position;  
	    }  
  	  @SuppressWarnings("deprecation")
	@Override()  
      public View getView(int position, View convertView, ViewGroup parent)  
      {  
       		View ilistView;
            TextView tvNo;
            TextView tvAppName;
            TextView tvObjectName2;
            LinearLayout llIcon;
       	   if (convertView == null) {  
           	   ilistView = View.inflate(mContext, R.layout.promote_item, null);
            }else{
           	   ilistView=convertView;
            }
            FrameLayout fl=null;
            if(SortByORG_Flag){
            	if(gv.myAppBar.alObjs_ORG_ALL!=null){ 
            		fl=gv.myAppBar.alObjs_ORG_ALL.get(position);
            	}
       	   }else{
	               if(alObjs_NotExist_New!=null&&position<alObjs_NotExist_New.size()){ 
	               	fl=alObjs_NotExist_New.get(position);
	               }else if(alObjs_NotExist!=null&&position<alObjs_NotExist_New.size()+alObjs_NotExist.size()){ 
	               	fl=alObjs_NotExist.get(position-alObjs_NotExist_New.size());
	               }else if(alObjs_Exist!=null&&position<alObjs_NotExist_New.size()+alObjs_NotExist.size()+alObjs_Exist.size()){ 
	              	fl=alObjs_Exist.get(position-alObjs_NotExist_New.size()-alObjs_NotExist.size());
	               }
       	   }
             if(fl!=null){
             	tvNo = (TextView) ilistView.findViewById(R.id.tvNo);
             	tvNo.setText("");
             	llIcon = (LinearLayout) ilistView.findViewById(R.id.llIcon);
            	llIcon.removeAllViewsInLayout();       
             	// Installed apps get the ok action image and a clone of their LoaderAppIcon.
             	// Not-installed apps get the download image and a clone of their remote image.
             	if(fl.getChildAt(0) instanceof LoaderAppIcon){
             		ImageView ivAction = (ImageView) ilistView.findViewById(R.id.ivAction);
		        		ivAction.setImageResource(R.drawable.ok);
	           	   LoaderAppIcon LAI1=(LoaderAppIcon)fl.getChildAt(0);
	           	   FrameLayout fl2=LAI1.CloneView(true);
	           	   if(fl2!=null)
	           	    llIcon.addView(fl2);
           	}else if(fl.getChildAt(0) instanceof LoaderImageView){
               	LinearLayout ll1=(LinearLayout)ilistView;
	            LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(-1,-1);
               	LoaderImageView LAI2=(LoaderImageView)fl.getChildAt(0);
               	ImageView ivAction = (ImageView) ilistView.findViewById(R.id.ivAction);
	        		ivAction.setImageResource(R.drawable.download);
	           	FrameLayout fl2=LAI2.CloneView();
               	if(fl2!=null){
               	  fl2.setLayoutParams(mParams);
               	  mParams.gravity = Gravity.CENTER;                          
                 llIcon.addView(fl2);
               	}
           	}
           	String tag=((String)fl.getTag());   
				String[] aryData=tag.split("\\;");
					 tvAppName = (TextView) ilistView.findViewById(R.id.tvAppName);
					String sLabel=(aryData[4]);
					tvAppName.setText(sLabel);
					tvObjectName2=(TextView) ilistView.findViewById(R.id.tvObjectName2);
					tvObjectName2.setText(aryData[5]);
					ilistView.setTag(tag);
             }
             return ilistView;  
       }  
	}	
	/**
	 * List adapter over new and plain not-installed apps only. The ListView passed to the
	 * constructor is not kept.
	 */
	public class SelectMyApps_NotExist_Adapter extends BaseAdapter  
	{  
	    public SelectMyApps_NotExist_Adapter(ListView ListView)  
	    {  
	    }  
	    public int getCount() {  
	    	    return alObjs_NotExist_New.size()+alObjs_NotExist.size();  
	    }  
	    @Override()  
	    public Object getItem(int position)  
	    {  
	           return position;  
	    }  
	    @Override()          
	    public long getItemId(int position)  
	    {  
	           return position;  
	    }  
  	  @SuppressWarnings("deprecation")
	@Override()  
      public View getView(int position, View convertView, ViewGroup parent)  
      {  
       		View ilistView;
            TextView tvNo;
            TextView tvAppName;
            TextView tvObjectName2;   
            ImageView ivObject ;
            //每次都重新建立,因为没有图片时会清空该项目
           	ilistView = View.inflate(mContext, R.layout.promote_item, null);
            FrameLayout fl2=null;
            if(alObjs_NotExist_New!=null&&position<alObjs_NotExist_New.size()){ 
            	fl2=alObjs_NotExist_New.get(position);
            }else if(alObjs_NotExist!=null&&position<alObjs_NotExist_New.size()+alObjs_NotExist.size()){ 
            	fl2=alObjs_NotExist.get(position-alObjs_NotExist_New.size());
            }
            if(fl2!=null){
            	tvNo = (TextView) ilistView.findViewById(R.id.tvNo);
            	tvNo.setText("");
            	ivObject = (ImageView) ilistView.findViewById(R.id.ivObject);
            	// Every frame in the two not-installed lists holds a LoaderImageView as its first
            	// child, because SetAppIcon adds no other kind there.
            	LoaderImageView LAI=(LoaderImageView)fl2.getChildAt(0);            		          
            	// A row whose image has not loaded yet is emptied, so it shows nothing and carries
            	// no tag.
            	if(LAI.mBitmap!=null){
                 ivObject.setImageBitmap(LAI.mBitmap);	
									String tag=((String)fl2.getTag());    
									String[] aryData=tag.split("\\;");
									String pn=aryData[0];
									tvAppName = (TextView) ilistView.findViewById(R.id.tvAppName);
									String sLabel=(aryData[4]);
									tvAppName.setText(sLabel);
									tvObjectName2=(TextView) ilistView.findViewById(R.id.tvObjectName2);
									tvObjectName2.setText(aryData[5]);
									ilistView.setTag(tag);
            	}else{
               	LinearLayout ll1=(LinearLayout)ilistView;
            		ll1.removeAllViewsInLayout();            		
            	}
            }
            return ilistView;  
      } 
	}	
	
    /**
     * Created when the view is constructed, so messages from the loader thread are handled on the
     * thread that owns this view. FAILED only clears isLoading, while COMPLETE builds the bar
     * before LoadSuccessed is set.
     */
    private final Handler DataLoadedHandler =new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			try{
    		   switch (msg.what) {
    		      case  FAILED:{
        				isLoading=false;
    		      }
    		      break;
    		      case  COMPLETE:{
    		    	  SetAppIcon();	
    		    	  LoadSuccessed=true;
    				  isLoading=false;
    				  break;
    		      }
    		}
			}catch(Exception ex){isLoading=false;}
			return true;
		}
    });
    
    void ProcEvent()
    {
		// Reads the package from the clicked view's tag. A click on this app's own icon does
		// nothing; for any other app, an installed one is launched and a missing one opens its
		// market page.
		AppIconClick = new OnClickListener(){
        @Override
        public void onClick(final View v) {
      	      gv.mSoundManager.playSound3(SoundManager.SOUNDPOOLSND_PRESS_BTN);
      	    	String tag=((String)v.getTag());    	        		  
      	        	String[] aryData=tag.split("\\;");
      				String pn=aryData[0];
      				String marketUrl="market://details?id=" + pn;
                        if(pn.equalsIgnoreCase(mContext.getPackageName())){                        	
                        }else if(!MyTools.RunApp(mContext,pn))
                        {
                        Bundle args = new Bundle();
                        args.putString("playstore_pkgname", pn);
                        try{
                        Intent intent = new Intent("android.intent.action.VIEW",
                        							Uri.parse(marketUrl));
                        mContext.startActivity(intent);
                        }catch(Exception ex){};
			    	}
        }
    	};
    	
    	// Forwards a row click to AppIconClick using the row view, whose tag the adapters set to
    	// the record.
    	AppItemClickListener = new AdapterView.OnItemClickListener(){
		@Override
		public void onItemClick(AdapterView<?> parent,View convertView,
				int position,long id) {
			AppIconClick.onClick(convertView);
		}};
    }
    /**
     * Reloads the bar when the install state of any listed app has changed. This happens when a
     * not-installed entry now has a launch intent, or an installed entry has lost one; the first
     * change found triggers removeAllViews and Start, and the scan stops there.
     */
    public void Refresh(){
        // During a load the lists are being rebuilt, so the check is skipped.
        if(isLoading)
        	return;
     	if(alObjs_NotExist_New!=null){ 
      		for(int i=0;i<alObjs_NotExist_New .size();i++){
    	        FrameLayout tF = alObjs_NotExist_New.get(i);
    		    String[] QApp = ((String)tF.getTag()).split("\\;");; 
    		    String pk = QApp[0];
    		    Intent pi= mContext.getPackageManager().getLaunchIntentForPackage(pk);
		        if(pi!=null){
		        	this.removeAllViews();
			        this.Start();		            
			        return;
		        }
      		}
     	}
    	if(alObjs_NotExist!=null){ 
		 for(int i=0;i<alObjs_NotExist.size();i++){
	        FrameLayout tF = alObjs_NotExist.get(i);
		    String[] QApp = ((String)tF.getTag()).split("\\;");; 
		    String pk = QApp[0];
		    Intent pi= mContext.getPackageManager().getLaunchIntentForPackage(pk);
	        if(pi!=null){
	        	this.removeAllViews();
		        this.Start();		            
		        return;
	        }
		 }
    	}
    	if(alObjs_Exist!=null){ 
		 for(int i=0;i<alObjs_Exist.size();i++){
	        FrameLayout tF = alObjs_Exist.get(i);
		    String[] QApp = ((String)tF.getTag()).split("\\;");; 
		    String pk = QApp[0];
		    Intent pi= mContext.getPackageManager().getLaunchIntentForPackage(pk);
	        if(pi==null){
	        	this.removeAllViews();
		        this.Start();		            
		        return;
	        }
		 }
    	}
    }
    /**
     * Called on the UI thread after COMPLETE. It returns early without building the bar or calling
     * onFinish when no records were loaded.
     */
    private void SetAppIcon() {
        // The new-version check runs only when the device is online and CheckNewVersion is set.
        if (MyTools.isInternetConnected(this.getContext())){
        	if(CheckNewVersion)
        	    CheckNewVersion();
        }
        if ((aryImagesData == null || aryImagesData.length <= 0)) {
            return ;
        }
        for (int i = 0; i < aryImagesData.length; i++) {			        					
        	String[] A = aryImagesData[i].split("\\;");
        	String pk =A[0];
            // Only the first record supplies the global delay time and the more-apps text, and
            // only when it has enough fields.
            if(i==0&&A.length>=DelayTimeIdx+1)
        	    gv.DelayTime=Integer.parseInt(A[DelayTimeIdx]);
            if(i==0&&A.length>=MoreAppsStrIdx+1)
        	    MoreAppsStr=A[MoreAppsStrIdx];        	
        	FrameLayout fl =new FrameLayout(mContext);
	        int resid = mContext.getResources().getDimensionPixelSize(R.dimen.MyAppIconHeight);    				
	        // This params object stays attached to the frame, so the margins set later in either
	        // branch still apply to it.
	        LayoutParams layoutparams = new LayoutParams(resid,resid);
	        layoutparams.gravity=Gravity.CENTER ;  
	     	fl.setLayoutParams(layoutparams) ;
	     	fl.setOnClickListener(AppIconClick);
        	ApplicationInfo app_i;
	        try {
	            PackageManager pm = mContext.getPackageManager();
	            // getApplicationInfo throws for a package that is not installed, which sends the
	            // record to the catch branch. A record ends up in alObjs_Exist only when this
	            // lookup succeeds.
	            app_i = pm.getApplicationInfo(pk,0);
	        	fl.addView(new LoaderAppIcon(mContext,app_i));
    			fl.setTag(aryImagesData[i]+";Y");
            	// The running app's own icon gets a border, focus, its own margin, and is kept in
            	// curflImage.
            	if(pk.equalsIgnoreCase(mContext.getPackageName())){
            		fl.setBackgroundResource(R.drawable.curapp_border);
            		fl.requestFocus();
		             fl.setFocusable(true);
		             fl.setFocusableInTouchMode(true);
        			curflImage=new FrameLayout(mContext);
        			curflImage=fl;
                    int marginLeft = mContext.getResources().getDimensionPixelSize(R.dimen.MyAppIconCurMargin);
    		        layoutparams.setMargins(marginLeft, 0, marginLeft, 0);    		        
            	}else{ 
				    int marginLeft = mContext.getResources().getDimensionPixelSize(R.dimen.MyAppIconExistMargin);
			        layoutparams.setMargins(marginLeft, 0, marginLeft, 0);
            	}
		        alObjs_Exist.add(fl);
	        } catch (Exception e) {
	        	//未安装的App,改由网址载入图示
			    int marginLeft = mContext.getResources().getDimensionPixelSize(R.dimen.MyAppIconNotExistMargin);
		        layoutparams.setMargins(marginLeft, 0, marginLeft, 0);            	
	        	// Not-installed apps load their icon from the URL formed by joining fields 2 and
	        	// 3, padded and filling the frame.
	        	String imgurl=A[2]+ A[3];
	        	LoaderImageView LAI=new LoaderImageView(mContext,imgurl,true,true);
		        FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
		        lp2.gravity=Gravity.CENTER ;
		        LAI.setLayoutParams(lp2);
	            int padding = mContext.getResources().getDimensionPixelSize(R.dimen.MyAppIconNotExistPadding);    				
		        LAI.setPadding(padding, padding, padding, padding);
	        	fl.addView(LAI);
    			fl.setTag(aryImagesData[i]+";N");
    			// Records whose field 3 contains "new" in any letter case go to
    			// alObjs_NotExist_New; the rest go to alObjs_NotExist.
    			if(A[3].toLowerCase().contains("new"))
    			    alObjs_NotExist_New.add(fl);
    			else
	        		alObjs_NotExist.add(fl);
	        }
        	alObjs_ORG_ALL.add(fl);
        }
	    // The bar is inflated only when the plain not-installed list or the installed list has an
	    // entry. A load with only new entries still fills the lists but adds no bar.
	    if(alObjs_NotExist.size()>0||alObjs_Exist.size()>0){
		    LinearLayout parent=(LinearLayout)View.inflate(mContext, R.layout.myappbar, null);
		    LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT,android.view.ViewGroup.LayoutParams.FILL_PARENT) ;
		    parent.setLayoutParams(layoutParam);
		    this.addView(parent);
	        LinearLayout llAppBar=(LinearLayout) parent.findViewById(R.id.llAppBar);
	    	if(this.SortByORG_Flag){
			    for(int i=0;i<alObjs_ORG_ALL.size();i++){
				    llAppBar.addView(alObjs_ORG_ALL.get(i));
	    		}
	    	}else{
			    for(int i=0;i<alObjs_NotExist_New.size();i++){
				        llAppBar.addView(alObjs_NotExist_New.get(i));
			    }	    	
			    for(int i=0;i<alObjs_NotExist.size();i++){
			        llAppBar.addView(alObjs_NotExist.get(i));
			    }	
			    for(int i=0;i<alObjs_Exist.size();i++){
			        llAppBar.addView(alObjs_Exist.get(i));
			    }
	    	}
	    	final HorizontalScrollView hsv=(HorizontalScrollView) parent.findViewById(R.id.hsvAppBar);
	        // Scrolls fully right after one second and back left after two, moving the strip end
	        // to end once it is shown.
	        this.postDelayed(new Runnable(){
				@Override
				public void run() {
		    		hsv.fullScroll(hsv.FOCUS_RIGHT);
				}}, 1000);
	        this.postDelayed(new Runnable(){
				@Override
				public void run() {
		    		hsv.fullScroll(hsv.FOCUS_LEFT);
				}}, 2000);
	    }
	    // onFinish is called after every completed load that had records, whether or not a bar was
	    // added.
	    if(onMyAppBar_Listener!=null)
	    	onMyAppBar_Listener.onFinish();
    }

    /**
     * Compares the published version of this app's own record with the installed version, both
     * parsed as floats. For example, "1.2" against "1.1" sets UpdateFlag and shows a dialog whose
     * Yes button opens the store.
     */
    void CheckNewVersion(){
        if ((aryImagesData == null || aryImagesData.length <= 0)) {
            return ;
        }
        for (int i = 0; i < aryImagesData.length; i++) {			        					
        	String[] A = aryImagesData[i].split("\\;");
        	String pk =A[0];
        	String PVStr=A[1];
        	String msg= A[6];
        	// Records for other packages are skipped, so at most one dialog shows per matching
        	// record.
        	if(!pk.equalsIgnoreCase(mContext.getPackageName())){
        		continue;
        	}
            //Compare the published version with the installed version
        	float fCurrentVer=Float.parseFloat(PVStr);
        	float fAppVer=Float.parseFloat(MyTools.GetAppVerStr(mContext));
        	if(fCurrentVer>fAppVer){
        		 ((GlobalVariable)mContext.getApplicationContext()).UpdateFlag=true;
		   		 AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				 builder.setTitle(R.string.UpdateTitle);
		   		 // A blank message is followed by one newline before the standard update text, and
		   		 // a non-blank one by two.
		   		 builder.setMessage(msg+(msg.trim().equals("")?"\n":"\n\n")+mContext.getString(R.string.UpdateMsg));
		   		 builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
				   public void onClick(DialogInterface dialog, int which) {
					   MyTools.GotoPlayMarket(mContext);
				   }
		   		 });
			  	 builder.setNegativeButton("No",	new DialogInterface.OnClickListener() {	
				  	 public void onClick(DialogInterface dialog, int which) {
				     }
				 });
				 builder.show();
        	} 
        }
    }
    @SuppressWarnings("unused")
	private final void focusOnView(final HorizontalScrollView scroll,final View view) {
        new Handler().post(new Runnable(){
            public void run() {
        		try{    		
        	    int leftMargin = view.getLeft();
        	    int rightMargin = view.getRight();
        	    int viewScreenWidth=view.getWidth();
        	    scroll.smoothScrollTo((leftMargin + rightMargin) / 2 - viewScreenWidth, 0);
        		}catch(Exception ex){
        		}  
            }
        });
    } 
	/** 
* 获取网络数据,失败时改读储存的资料 
*/ 
private void GetAppData() { 
	// The flag is set before the thread starts, so a second call made before the thread finishes
	// returns at once.
	if(isLoading)
		return;
	isLoading=true;
    new Thread() { 
	        public void run() { 
	        try{	        	
	        	String ResData=null;
	         	// A fetched non-empty response is saved under the page name for later offline use.
	         	// An empty response, or no connection, reads the saved copy instead.
	         	if (MyTools.isInternetConnected(mContext)){         
				    ResData = MyTools.GetUrlData(MyAppBarUrl);
	        		if(ResData==null||ResData.isEmpty()){
	        			ResData=GetHtmlFromStorage();
	        		}else{
	        			MyTools.SaveTextToStorage(mContext,ResData,mContext.getString(R.string.MyAppBarSavePath),MyAppBarPage);
	        		}
	        	}else{
	        		ResData=GetHtmlFromStorage();
	        	}                 
			    if(ResData==null||ResData.isEmpty()){
				    if (DataLoadedHandler != null) { 
					    Message msg = new Message(); 
					    msg.what = FAILED; 
					    DataLoadedHandler.sendEmptyMessage(msg.what); 
				    }        	        	        		
	        	}else{
		        	// Line breaks are removed, "{0}" becomes the icon-size string, and the first
		        	// pipe-separated segment is dropped. For example, "H|a;...|b;..." yields the
		        	// two records "a;..." and "b;...".
		        	String[] tagetArrays=ResData.replace("\r\n","")
		        							    .replace("{0}",mContext.getString(R.string.MyAppIconSize))
		        							    .split("\\|");
		        	if (tagetArrays != null && tagetArrays.length > 0) {
			       		String[] tempArrays = new String[tagetArrays.length - 1];
						System.arraycopy(tagetArrays, 1, tempArrays, 0, tagetArrays.length - 1);
						aryImagesData = tempArrays;		 
		        	}
				    if (DataLoadedHandler != null) { 
				        Message msg = new Message(); 
				        msg.what = COMPLETE; 
				        DataLoadedHandler.sendEmptyMessage(msg.what); 
				    }
	        	}
	        }catch (Exception e) { 
	        	// Any failure, including one while parsing, reports FAILED so the handler clears
	        	// isLoading.
	        	DataLoadedHandler.sendEmptyMessage(FAILED);
	        }
        } 
    }.start(); 
} 
/** 
 * 读取已储存的资料,没有时改读同名的raw资源 
 */
String GetHtmlFromStorage(){
    // When no saved copy exists, the raw resource named after the page up to its first dot is read
    // instead. For example, page "apps.txt" looks up raw resource "apps".
    String ResData=MyTools.GetTextFromStorage(mContext,mContext.getString(R.string.MyAppBarSavePath),MyAppBarPage);
	if(ResData.isEmpty()){
		String RawFileName=MyAppBarPage.split("\\.")[0];;
		int resId=MyTools.getResourceIdByName(
				this.getContext(),
				"raw", RawFileName);
		// A resource id of 0 means no such resource, and the empty string is then returned.
		if (resId > 0) {
		  ResData=MyTools.GetRawFileText(this.getContext(),resId);
		}
	}
	return ResData;
}    
}
