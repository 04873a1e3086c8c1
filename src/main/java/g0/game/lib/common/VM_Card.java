/*
 * Tracks per-card progress flags for a card game, saves them to shared preferences, decides when a
 * card counts as finished, and plays finish sounds and animations. Each card has three boolean
 * flags stored in one table under keys "index_flag", with flag ids "0", "1" and "2". Whether a
 * card is finished depends on the resource language. English needs flags 0 and 2, and any other
 * language needs all three. SetCardKeyValue saves after every change and fires the finish listener
 * only on a card's change to finished. SaveKey must be set before RestoreData or SaveData, because
 * it is part of the stored key.
 */
package g0.game.lib.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import g0.game.lib.app.GlobalVariable;

import java.util.Hashtable;

public class VM_Card {
	
	public enum CardMode {
		Normal,VisualMemory
	}
	
	public interface OnFinishListener {
		void onFinish();
	}
	
	public interface OnAnimationListener {
		void onAnimationStart();
		void onAnimationEnd();
	}
	
	public enum CardImageStates {
		Org,Black,GrayScale
	}
		
	/**
	 * Suffixed with SaveKey, so each SaveKey has its own card state; the finish-all flag below is
	 * shared by all of them.
	 */
	public static final String PREF_VM_CARDS_STATE = "VMCardsState";	
	public static final String PREF_FINISH_ALL_PUZZLES = "is_finish_all_puzzles";
	public static final String PREF_VM_CARDS_FINISH = "VMCardsFinish";
	
	public static String ClickSpeech1 = "0";
	public static String ClickSpeech2 = "1";
	public static String FinishPuzzle = "2";
	
	public boolean FirstFinish = false; //當前圖片第一次被完成拼圖
	public int FirstFinish_CardIDX =  -1; //找到第一個完成拼圖的圖片索引值
	public boolean isSoundTurnedOff = false;
	public boolean isFinishAllPuzzles = false;
	
	/**
	 * Indexes below this base are shifted up by it; with base 100, index 3 becomes 103 and 103
	 * stays 103, so repeated shifting by the nested calls below is harmless.
	 */
	public int ExtraCardIndexBase = 0 ;
	
	GlobalVariable gv;
	Context mContext;	
	AudioManager mAudioManager;
	
	public String SaveKey = ""; 
	Hashtable<String, Boolean> hatCardState=new Hashtable<String, Boolean>();;
	
	private OnFinishListener onFinishListener;
	private OnAnimationListener onAnimationListener;
	
	public CardMode card_mode = CardMode.Normal;
	
	final int MaxFinishSounds = 4;
	final int MaxFinishAnims = 4;
	/**
	 * Allows up to 20 simultaneous streams; one sample per finish sound is loaded in the
	 * constructor.
	 */
	SoundPool soundPool = new SoundPool(20, AudioManager.STREAM_MUSIC, 0);	
	int []SoundId_Finish = new int[MaxFinishSounds];
	
	public VM_Card(Context context)
	{
		mContext = context;
		mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);;
		gv = (GlobalVariable)this.mContext.getApplicationContext();
		int resID = 0;
		for (int i=0;i<MaxFinishSounds;i++)
		{
			// Resources are found by name, finish_0 to finish_3, so the raw folder must hold one
			// file per index below MaxFinishSounds.
			resID = MyTools.getResourceIdByName(this.mContext, "raw", "finish_"+i);
			SoundId_Finish[i] = soundPool.load(this.mContext, resID, 1);
		}		
		
	}
	
    public void setOnFinishListener(OnFinishListener listener) {
        this.onFinishListener=listener;
    }	
    
    public void setOnAnimationListener(OnAnimationListener listener) {
        this.onAnimationListener=listener;
    }   
    
	public void setFinishAllPuzzles(boolean boolVal) {
		isFinishAllPuzzles = boolVal;
		// saving
		SharedPreferences.Editor mFInishAllPuzzleEditor = mContext.getSharedPreferences(
				gv.AppID, Context.MODE_PRIVATE).edit();
		mFInishAllPuzzleEditor.putBoolean(PREF_FINISH_ALL_PUZZLES, isFinishAllPuzzles);
		mFInishAllPuzzleEditor.commit();
	}  	
	
	 
	
	  /**
	   * Serialises the table as "key=1|key=0|"; Hashtable order is unspecified, which is harmless
	   * because restore reads pairs by key.
	   */
	  public void SaveData()
	  {
		String savedText="";
		for (String key:hatCardState.keySet()) {
			savedText+=key+"="+(hatCardState.get(key) ? "1" : "0") + "|";
		}
		SharedPreferences.Editor mFInishAllPuzzleEditor = mContext.getSharedPreferences(
				gv.AppID, Context.MODE_PRIVATE).edit();
		mFInishAllPuzzleEditor.putString(PREF_VM_CARDS_STATE+SaveKey, savedText);
		mFInishAllPuzzleEditor.commit();
		
	  }
	  
	  public void RestoreData()
	  {
		SharedPreferences prefs = mContext.getSharedPreferences(
				gv.AppID, Context.MODE_PRIVATE);
		String savedText = prefs.getString(PREF_VM_CARDS_STATE+SaveKey, "");
		
		if (savedText.length()>0)
		{
			// The trailing "|" produces no extra element because split drops trailing empty
			// strings.
			String []arys = savedText.split("\\|");
			String []arys2;
			for (int i=0;i<arys.length;i++)
			{
				arys2 = arys[i].split("\\=");
				hatCardState.put(arys2[0], arys2[1].equals("1"));
			}
		}		
				
		isFinishAllPuzzles = prefs.getBoolean(PREF_FINISH_ALL_PUZZLES, false);
		
	  }
	  
	  public void ResetData()
	  {
		  // 更新資料庫中CardState資料
		  setFinishAllPuzzles(false);
		  // Clearing and then saving writes an empty string, so a later RestoreData loads no card
		  // flags.
		  hatCardState.clear();
		// 儲存
		  SaveData();
	  }	  
	  
		/**
		 * 取得card屬性值,若屬性不存在則傳回預設值
		 * 
		 * @param cardIDX
		 *            卡片索引值
		 * @param KeyValue
		 *            卡片屬性
		 * @param defaultValue
		 *            預設值
		 */
		public boolean GetCardKeyValue(int cardIDX, String KeyValue,boolean defaultValue) {
			String KEY;
			if (cardIDX<ExtraCardIndexBase) cardIDX=cardIDX+ExtraCardIndexBase;
			KEY = cardIDX + "_" + KeyValue;
			// A missing key yields the caller's default rather than false.
			return hatCardState.get(KEY)!=null ? hatCardState.get(KEY) : defaultValue;
		}
	  
		/**
		 * 設定card & KeyValue
		 * 
		 * @param cardIDX
		 *            卡片索引值
		 * @param KeyValue
		 *            卡片屬性
		 */
		public boolean SetCardKeyValue(int cardIDX, String KeyValue, boolean Value) {
			if (cardIDX<ExtraCardIndexBase) cardIDX=cardIDX+ExtraCardIndexBase;
			
			// Finished state is checked before and after the write so that only a false-to-true
			// change counts as a first finish.
			boolean oldFinish =  isFinishCheck(cardIDX);
			String KEY;
			KEY = cardIDX + "_" + KeyValue;
			hatCardState.put(KEY, Value);
			SaveData();
			
			boolean isFinished=isFinishCheck(cardIDX);
			if (!oldFinish && isFinished) {
		     	if (onFinishListener!=null) {onFinishListener.onFinish();}
				FirstFinish_CardIDX = cardIDX;
				FirstFinish = true;
			} else
		     {
		    	// Any other call, including re-setting an already finished card, resets the
		    	// first-finish marker to false and -1.
		    	FirstFinish_CardIDX = -1;
				FirstFinish = false;		    	 
		     }
			
			
			
			// FirstFinish_CardIDX holds the shifted index, not the caller's original one.
			return FirstFinish;
		}
		
		/**
		 * 播放完成音效
		 * 
		 * @param SoundIndex
		 *            音效編號，如果是-1則為亂數
		 */
		public void PlayFinishSound(int SoundIndex) {

			if (isSoundTurnedOff)
				return;

			// Indexes outside -1 to 3 are ignored silently, playing nothing.
			if  ( (SoundIndex>=-1) && (SoundIndex<MaxFinishSounds) )
			{
				int SoundVolume =  mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
				if (SoundIndex==-1) // 隨機選取一個
					SoundIndex = MyTools.GetRandom(0, MaxFinishSounds-1);
				soundPool.play(SoundId_Finish[SoundIndex], SoundVolume, SoundVolume, 1, 0,1f);

			}
		}	
		
		
		/**
		 * 播放完成拼圖以及音效
		 * 
		 * @param View
		 *            View物件
		 * @param AnimIndex
		 *           動畫編號:0~3，如果是-1則為亂數取
		 * @param SoundIndex            
		 *            音效編號:0~3，如果是-1則為亂數
		 */
		public void PlayFinishEffect(View View,int AnimIndex,int SoundIndex) {

			PlayFinishSound(SoundIndex);
			
			//動作繪製
			int animResID;
			// Any out-of-range index, not only -1, is replaced by a random one, so an animation
			// always plays.
			if ( (AnimIndex<0) || (AnimIndex>=MaxFinishAnims) )
				AnimIndex = MyTools.GetRandom(0, 3);
			animResID = MyTools.getResourceIdByName(mContext, "anim", "vm_finish_"+AnimIndex);

			Animation animation = AnimationUtils.loadAnimation(mContext, animResID);
			animation.setAnimationListener(new Animation.AnimationListener() {
			     @Override
			     public void onAnimationStart(Animation animation) {
			    	if (onAnimationListener!=null)  {onAnimationListener.onAnimationStart();}
			     }
			     @Override
			     public void onAnimationRepeat(Animation animation) {	  }
			     @Override
			     public void onAnimationEnd(Animation animation) {
			    	 if (onAnimationListener!=null) {onAnimationListener.onAnimationEnd();}
			     }
			});
			// Keeping the final frame leaves the view in its finished pose after the animation
			// ends.
			animation.setFillAfter(true);
			animation.setFillBefore(true);     	
			
			View.startAnimation(animation);			
		}

		
		/**
		 * 檢查卡片是否以通關
		 * 
		 * @param cardIDX
		 *            卡片索引值
		 */
		public boolean isFinishCheck(int cardIDX) {
			if (cardIDX<ExtraCardIndexBase) cardIDX=cardIDX+ExtraCardIndexBase;
			boolean boolVal = false;

			String ResLang= LangLib.GetResLangCode(mContext);
			
			boolean ClickSpeech1_Active = GetCardKeyValue(cardIDX,ClickSpeech1,false);
			boolean ClickSpeech2_Active = GetCardKeyValue(cardIDX,ClickSpeech2,false);
			boolean FinishPuzzle_Active = GetCardKeyValue(cardIDX,FinishPuzzle,false);
			
			// English cards skip the second speech flag.
			if  (ResLang.toLowerCase().startsWith( "en") ) {
				boolVal = ClickSpeech1_Active &&
						  FinishPuzzle_Active;
			} else
			
			{
				
				boolVal = ClickSpeech1_Active &&
						  ClickSpeech2_Active &&
						FinishPuzzle_Active;
			} // ResLang
			
			return boolVal;
		}
		
		/**
		 * 傳回card當前完成狀態
		 * 未勾選 => 未完成
		 * 未拼圖 => 未完成
		 * 已拼圖 => 已完成
		 * @param cardIDX
		 *            卡片索引值
		 */
		public CardImageStates GetCardState(int cardIDX) {
			if (cardIDX<ExtraCardIndexBase) cardIDX=cardIDX+ExtraCardIndexBase;
			String ResLang= LangLib.GetResLangCode(mContext);
			boolean ClickSpeech1_Active = GetCardKeyValue(cardIDX,ClickSpeech1,false);
			boolean ClickSpeech2_Active = GetCardKeyValue(cardIDX,ClickSpeech2,false);
			boolean FinishPuzzle_Active = GetCardKeyValue(cardIDX,FinishPuzzle,false);
			
			CardImageStates boolVal = CardImageStates.GrayScale;
			// "Clicked" means flag 0 alone for English, or flags 0 and 1 for any language. Clicked
			// with the puzzle done gives Org, and clicked without the puzzle gives GrayScale. Not
			// clicked with the puzzle done gives GrayScale, and neither gives Black. For example,
			// English with flag 0 set and flag 2 unset gives GrayScale.
			if (  ( (ResLang.toLowerCase().startsWith( "en")) && ClickSpeech1_Active ) ||
					  (ClickSpeech1_Active && ClickSpeech2_Active) )
			{
				if (!FinishPuzzle_Active)
				  boolVal = CardImageStates.GrayScale;
				else 
				  boolVal = CardImageStates.Org;
			} else
			{
			//未勾選卡
			if (!FinishPuzzle_Active)
				boolVal = CardImageStates.Black;
			else
				boolVal = CardImageStates.GrayScale;
			}

			return boolVal;
		}
		
		/**
		 * 設定傳入的ImageView Bitmap
		 * 未勾選 => 未完成
		 * 未拼圖 => 未完成
		 * 已拼圖 => 已完成
		 * @param ImgV
		 *            ImageView對象
		 * @param cardIDX
		 *            卡片索引值
		 */
		public void SetCardImage(ImageView ImgV, int cardIDX) {
			if (cardIDX<ExtraCardIndexBase) cardIDX=cardIDX+ExtraCardIndexBase;
			String ResLang= LangLib.GetResLangCode(mContext);
			boolean ClickSpeech1_Active = GetCardKeyValue(cardIDX,ClickSpeech1,false);
			boolean ClickSpeech2_Active = GetCardKeyValue(cardIDX,ClickSpeech2,false);
			boolean FinishPuzzle_Active = GetCardKeyValue(cardIDX,FinishPuzzle,false);
			
			
			  // Applies the same rules as GetCardState directly to the view: Org, GrayScale or
			  // Black.
			  if (  ( (ResLang.toLowerCase().startsWith( "en")) && ClickSpeech1_Active ) ||
					  (ClickSpeech1_Active && ClickSpeech2_Active) )
			  {
					if (!FinishPuzzle_Active)
					 MyTools.SetImageViewToGrayscale(ImgV);
					else 
					 MyTools.SetImageViewToOrg(ImgV);
			  } else
			  {
				//未勾選卡
				if (!FinishPuzzle_Active)
				 MyTools.SetImageViewToBlack(ImgV);
				else
				 MyTools.SetImageViewToGrayscale(ImgV);			  
			  }			
			
					
		} // SetCardImage
	  

}
