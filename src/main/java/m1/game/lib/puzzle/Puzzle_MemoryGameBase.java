/*
 * An abstract, LinearLayout-based board for a card memory or matching game. InitPuzzle stores a
 * LevelData, adds a Puzzle_Boxs child and creates the tap and card-state listeners. Start then
 * sets the initial card state and mode and runs the subclass's GenPuzzleCards on a new thread;
 * ProcHandler turns GEN_PUZZLE_COMPLETE into ProcUI, which attaches PuzzleAdapter, plays the entry
 * slide and later calls PuzzleReady. Taps go to CardOpen in Memory mode, where ProcCardOpenEnd
 * judges the flipped set, or to CardSelect in Match mode, which judges at once. Both share
 * alSelectCards, LockFlag, the match counters and LifeCount; ProcMatchCard removes matched cards
 * and detects the end of the level.
 */
package m1.game.lib.puzzle;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import g0.game.lib.common.MyTools;
import g0.game.lib.common.SoundManager;
import g0.game.lib.ui.AutofitTextView;

import java.util.ArrayList;

import m1.game.lib.R;
import m1.game.lib.app.GlobalVariable;
import m1.game.lib.app.LevelData;
import m1.game.lib.common.mySoundManager;
import m1.game.lib.puzzle.Puzzle_GameCard.Card_State;
import m1.game.lib.puzzle.Puzzle_GameCard.Card_Type;

public abstract class Puzzle_MemoryGameBase extends LinearLayout {

	// Object Variable //
	public static enum CardMode { Memory, Match };
	/**
	 * Start overwrites this for StartType 0, 1 and 2; any other StartType leaves the current mode
	 * in place.
	 */
	public CardMode myCardMode = CardMode.Match;													// 遊戲卡片模式: Memory:翻開: Match:配對

	/**
	 * Most calls check this for null, so a board without a listener still runs in those paths.
	 */
	private OnPuzzleListener onPuzzleListener;
	public static final int GEN_PUZZLE_FAILED = -1;												// 遊戲卡片產生失敗
	public static final int GEN_PUZZLE_COMPLETE = 0;												// 遊戲卡片產生完成
	// 接收遊戲卡片產生結果的訊息
	public final Handler ProcHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// Unknown message codes are ignored, but the method still returns true and the message
			// counts as handled.
			switch (msg.what) {
				case GEN_PUZZLE_COMPLETE:
					ProcUI();
					break;
				case GEN_PUZZLE_FAILED:
					if ( onPuzzleListener != null ) onPuzzleListener.onInitFail();
					break;
			}
			return true;
		}
	});
	GlobalVariable gv;
	public interface OnPuzzleListener {
		void onSuccess_0();
		void onSuccess();
		void onDead();
		void onMatchSuccess(int successCount);
		void onMatchFail(int failCount);
		void onBomb();
		void onBomb_0();
		void onReady();
		void onInitFail();
	}
	/**
	 * The delays below are in milliseconds and feed Handler.postDelayed or
	 * Animation.setStartOffset.
	 */
	public boolean isPlayMatchFailSoundEffect = true;							// 配對失敗時是否要播放音效
	public int MatchFailDelayRun = 500;											// 配對失敗時反轉卡片的延遲動畫時間
	public int RemoveMatchCardsDelayRun = 400;									// 配對成功後移除卡片的延遲動畫時間
	public int HideRemoveMatchCardsDelayRun = 250;								// 配對成功後將卡片隱藏的延遲時間
	public int UpdateFallIconDelayRun = 1000;									// 更新 FallIcon 的延遲時間
	public int RemoveCardAnimResID = R.anim.remove_match_card;					// 設定 配對成功後移除卡片的動畫 ID
	public int CardFaceBgResID = R.drawable.card_front_bg2;						// 設定卡片正面圖背景 ID
	public LevelData objLevel;
	SoundPool mSoundPool;
	Animation animCardRemove;


	boolean isFail = false;											// 是否失敗了
	boolean isEnabled = true;										// 整體是否可以操作
	/**
	 * Indexed [row][column]; getCardObj maps a flat adapter position onto these two indices.
	 */
	public Puzzle_GameCard[][] objCards;								// 全部卡片的物件
	public boolean isTurnOnSpeech = true;							// 語音功能是否有打開
	/**
	 * While true, new taps are refused, so the set being judged cannot change until it is
	 * resolved.
	 */
	boolean LockFlag = false;										// 是否有項次被 Lock(當配對錯誤時會延遲是否項次解除 Lock)
	/**
	 * Starts at TotalCards; ProcMatchCard subtracts each matched set and declares success when
	 * only bomb cards remain.
	 */
	int RemainCards = 0;											// 剩餘卡片數量, 當有配對正確時會扣除剩下的數量
	public int FlipCardCount_Total = 0;							// 翻卡的次數(只要確定有翻到兩張卡片時就會累計)
	public int MatchCount_Success = 0;							// 配對成功的次數(需要翻開給定的標的配對的卡片中，所有的標的卡片配對正確才算是成功一次)
	public int MatchCount_Fail = 0;								// 配對失敗的次數
	public int Stars = 1;										// 遊戲結束時獲得星星數量(需要所有的卡片都完成正確配對才會計算星星)
	public int LifeCount = 0;									// 剩餘血量
	/**
	 * Dispose sets this to null, which is why the delayed runnables and several methods check it
	 * for null before use.
	 */
	ArrayList<Puzzle_GameCard> alSelectCards = new ArrayList<Puzzle_GameCard>();			// 記錄目前選擇的卡片,當集合中的項次滿足題目數量時就會開始進行配對,並且會延遲是否項次解除 Lock
	public Card_State initCardState = Card_State.Back;				// 初始化卡片狀態,供其他參考
	/**
	 * Start maps 0 to Back+Memory, 1 to Open+Memory and 2 to Open+Match.
	 */
	public int StartType = 0;//0:BackTransform,  1:OpenTransform, 2:OpenMatch
	/**
	 * ProcUI sets this to 0 when the entry animation is skipped, so PuzzleReady is posted with no
	 * delay.
	 */
	int StartAnimDuration = 500;									// 開始動畫時間
	boolean mIsPlayStartAnim = true;								// 是否要播放進場動畫
	boolean FailByBomb = false;										// 是否因為炸彈造成失敗
	// Java UI Componet //
	public Context mContext;
	Puzzle_Boxs mPuzzleBoxs;
	LinearLayout LinearLayoutBg;
	Puzzle_GameCard.OnCardStateChangeListener CardStateChangeListener;
// ==================================================================================== //

	public Puzzle_MemoryGameBase(Context context) {
		super(context);
		mContext = context;
	}
	public Puzzle_MemoryGameBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}
	public Puzzle_MemoryGameBase(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}

	// Public Method //
	public void InitPuzzle(LevelData levelData)
	{
		// objLevel must be set before Init reads it, and ProcEvent must create CardViewOnClick
		// before PuzzleAdapter.getView attaches it to card views.
		objLevel = levelData;
		Init();
		ProcEvent();
	}
	public void Init()
	{
		// Loads the saved speech setting before anything else reads isTurnOnSpeech.
		RestoreData();
		gv = (GlobalVariable)mContext.getApplicationContext();
		// The pool created here is the one PlayCardSound plays from and Dispose releases.
		mSoundPool = gv.mSoundManager.CreateSoundPool(60);

		// Turning off clipping lets child views draw outside this layout's bounds, as the cards do
		// while sliding in from several widths away.
		setClipChildren(false);
		mPuzzleBoxs = new Puzzle_Boxs(mContext);
		mPuzzleBoxs.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
		addView(mPuzzleBoxs);

		// aryScoreRanger[2] is the starting life; ProcMatchCard uses indices 0 and 1 as the star
		// thresholds.
		RemainCards = objLevel.TotalCards;
		LifeCount = (objLevel.aryScoreRanger[2]);
		mPuzzleBoxs.SetInitValue(mContext, objLevel.Rows, objLevel.Columns, objLevel.VisibleRows);

		// Only Time mode gets the smaller top margin for the fall icon; other modes keep the
		// Puzzle_Boxs default.
		if ( objLevel.gameMode == LevelData.GameMode.Time ) {
			int topMargin = MyTools.GetPixFromDipResource(mContext, R.dimen.FallIconTopMarginSamll);
			mPuzzleBoxs.SetFallIconTopMargin(topMargin);
		}
	}
	/**
	 * Saves the speech preference, detaches the adapter and sets the shared collections to null,
	 * so callbacks still pending after disposal return early.
	 */
	public void Dispose()
	{
		SaveData();
		if ( mPuzzleBoxs != null ) mPuzzleBoxs.setAdapter(null);
		mPuzzleBoxs = null;
		alSelectCards = null;
		objCards = null;
		if ( mSoundPool != null ) {
			mSoundPool.release();
			mSoundPool = null;
		}
	}
	/*
	- Puzzle_MemoryGameBase
		CardMode myCardMode							// 遊戲卡片模式: Memory:翻開, Match:配對
		PlayCardSound()								// 播放指定的音效
		PuzzleReady()								// 進場動畫結束後讓遊戲卡片可以操作
		PlayStartAnim								// 播放進場動畫
		setPuzzleFail()								// 設定遊戲卡片失敗
		CardsAllOpen()								// 全部卡片都打開
		CardsAllClose()								// 全部卡片都關閉
		RemoveAllOpenCards()						// 全部打開的卡片都移除
		CardsAllUnSelected()						// 全部選擇的卡片取消選擇(用在當配對錯誤時)
		CardUnSelected(Puzzle_GameCard card)		// 顯示指訂卡片的的背景為未選擇狀態
		CardSelect(Puzzle_GameCard card)			// 選擇指訂的卡片
		ProcMatchCard()								// 移除配對成功的卡片並檢查是否全部完成
		CardOpen(Puzzle_GameCard card)				// 打開指訂的卡片
		CardClose(Puzzle_GameCard card, long StartOffset, boolean PlayAnim)		// 關閉指訂的卡片
		CardRemove(Puzzle_GameCard objCard)			// 移除指訂的卡片
		getCardObj(int pos)							// 取得指訂顯示位置的 Card 物件
	 */
	public void SaveData()
	{
		// Mode 0 is Context.MODE_PRIVATE; commit writes synchronously, so the value is on disk
		// before Dispose goes on.
		mContext.getSharedPreferences("SP_PUZZLE_PLAY",0).edit()
			.putBoolean("SP_PUZZLE_SPEECH_ONOFF", isTurnOnSpeech)					// 語音功能是否有打開
			.commit();
	}
	public void RestoreData()
	{
		SharedPreferences sp = mContext.getSharedPreferences("SP_PUZZLE_PLAY", 0);
		// The current field value is the default, so on first run the field keeps its initial
		// true.
		isTurnOnSpeech = sp.getBoolean("SP_PUZZLE_SPEECH_ONOFF", isTurnOnSpeech);
	}
	public void setOnPuzzleListener(OnPuzzleListener listener) {
		this.onPuzzleListener = listener;
	}
	/**
	 * Returns false only when mContext is null; mIsPlayStartAnim is stored even in that case.
	 */
	public boolean Start(int StartType, boolean IsPlayStartAnim)
	{
		mIsPlayStartAnim = IsPlayStartAnim;
		if ( mContext == null ) return false;

		this.StartType = StartType;
		switch(this.StartType)
		{
			case 0:
				initCardState = Card_State.Back;
				myCardMode = CardMode.Memory;
				break;
			case 1:
				initCardState = Card_State.Open;
				myCardMode = CardMode.Memory;
				break;
			case 2:
				initCardState = Card_State.Open;
				myCardMode = CardMode.Match;
				break;
			default:
				initCardState = Card_State.Back;
				break;
		}
		// The cards are built off the UI thread, so view work belongs after ProcHandler receives
		// the result message.
		Thread thread = new Thread() {
			@Override
			public void run() {
				GenPuzzleCards();
// 產生題目卡
			}
		};
		thread.start();
		return true;
	}
	/*
	Conutine()										// 讓遊戲卡片可以恢復正常的操作
	Pause()											// 讓遊戲卡片暫停不允許繼續操作
	ProcCardCloseEnd()								// 卡片關閉動畫結束時會進入這裡
	ProcCardCloseStart()							// 卡片開始關閉時會進入這裡
	ProcCardOpenEnd()								// 卡片打開動畫結束時會進入這裡
	ProcCardOpenStart()								// 卡片開始打開時會進入這裡
	 */
	public void Conutine() 	{
		isEnabled = true;
	}
	public void Pause() {
		isEnabled = false;
	}
	/**
	 * Subclasses fill objCards; ProcHandler acts on GEN_PUZZLE_COMPLETE or GEN_PUZZLE_FAILED sent
	 * to it.
	 */
	protected abstract void GenPuzzleCards();
	/**
	 * Creates the two listeners shared by every card: the tap handler and the flip-state callbacks
	 * that route into the ProcCard hooks.
	 */
	public void ProcEvent() {
		// 配對卡片事件
		CardViewOnClick = new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// A tap is ignored before cards exist, while paused or disabled, when
				// CheckActionRight refuses it, or while a set is locked.
				if ( objCards == null || !isEnabled || !CheckActionRight() ) return;
				if ( LockFlag ) return;

				// The position tag is written by PuzzleAdapter.getView, so it always matches the
				// view's current adapter position.
				Integer pos = Integer.parseInt(v.getTag(R.id.tag_card_pos).toString());
				Puzzle_GameCard obj = getCardObj(pos);
				if ( obj == null ) return;

				// 開始翻開卡片
				if ( myCardMode == CardMode.Match )
					CardSelect(obj);
				// In Memory mode only face-down cards respond; tapping an open card does nothing.
				if ( myCardMode == CardMode.Memory )
				{
					if ( obj.CardState == Card_State.Back ) CardOpen(obj);
				}
			}
		};
		CardStateChangeListener = new Puzzle_GameCard.OnCardStateChangeListener() {
			@Override
			public void onOpenStart()	{
				ProcCardOpenStart();
			}
			@Override
			public void onOpenEnd()	{
				ProcCardOpenEnd();
			}
			@Override
			public void onCloseEnd() {
				ProcCardCloseEnd();
			}
			@Override
			public void onCloseStart() {
				ProcCardCloseStart();
			}
		};
	}
	/**
	 * Hook that lets a subclass veto taps; the base class allows every tap.
	 */
	public boolean CheckActionRight() {	return true; }
	OnClickListener CardViewOnClick;
	public void ProcCardOpenStart()	{	}
	/**
	 * Runs after every card's open animation. It only judges once alSelectCards holds exactly
	 * Matchs cards and all of them are Open; with Matchs = 2 the first card's callback returns
	 * early and the second one does the judging.
	 */
	public void ProcCardOpenEnd()
	{
		if ( alSelectCards == null ) return;
		if ( alSelectCards.size() != objLevel.Matchs ) return;

		// 必需要所有卡片都翻開完畢後才能繼續執行以下程序
		for ( int i = 0; i<alSelectCards.size(); i++)
		{
			if ( alSelectCards.get(i).CardState != Card_State.Open )
			{
				return;
			}
		}
		// 翻卡的次數:只要確定有翻到兩張卡片時就會累計
		FlipCardCount_Total += 1;

		// 必需要所有卡片都是相同名稱及種類且有被翻開後才能滿足配對正確的條件
		String thisName1 = alSelectCards.get(0).CardName2;
		Card_Type thisType1 = alSelectCards.get(0).CardType;
		boolean isNameEquals = true;
		for ( int i = 1; i<alSelectCards.size(); i++)
		{
			if ( ( alSelectCards.get(i).CardName2.equals(thisName1) && alSelectCards.get(i).CardType != thisType1 ) == false )
			{
				isNameEquals = false;
				break;
			}
		}

		// A matched set whose first card is a bomb type ends play: FailByBomb is set and LockFlag
		// stays true, so no further taps are accepted.
		if ( isNameEquals ) {
			// 如果有翻到的是炸彈就觸發炸彈行為
			if ( alSelectCards.get(0).CardType == Card_Type.Bomb1 || alSelectCards.get(0).CardType == Card_Type.Bomb2 ) {
				if ( onPuzzleListener != null )
					onPuzzleListener.onBomb_0();
				FailByBomb = true;
				ProcBombAnim();
				return;
			}
			// 如果上述的成功正確配對滿足了總體的成功配對次數就會觸發最終成功的事件
			MatchCount_Success += 1;
			if ( onPuzzleListener != null )
				onPuzzleListener.onMatchSuccess(MatchCount_Success);
			ProcMatchCard();
			// Unlocks only after ProcMatchCard has taken the cards out of alSelectCards, so the
			// next tap starts a new set.
			LockFlag = false;
		}
		else {
			// A mismatch costs one life and adds one failure, whatever the number of cards in the
			// set.
			LifeCount -= 1;
			MatchCount_Fail += 1;
			// 在配對失敗時,累計卡片(Question)的配對失敗次數
			if ( alSelectCards.get(0).CardType == Card_Type.Question ) {
				alSelectCards.get(0).MatchFailCount += 1;
			}
			if ( alSelectCards.get(1).CardType == Card_Type.Question ) {
				alSelectCards.get(1).MatchFailCount += 1;
			}
			// 在配對失敗時,累計錯誤的配對錯誤次數
			gv.myAppData.AddMatchFailCount(alSelectCards.get(0).CardName);

			if ( isPlayMatchFailSoundEffect )
				gv.mySoundMgr.playSound3(mySoundManager.SOUNDPOOLSND_WRONG);

			// Custom mode never ends in death; otherwise the cards stay open and locked once life
			// reaches zero.
			if ( !gv.CustomMode && LifeCount <= 0 ) {
				onPuzzleListener.onDead();
				return;
			}

			// 當有未配對正確或有錯誤的配對時需要執行的程序
			CardsAllClose(MatchFailDelayRun, true);
			LockFlag = false;
			if ( onPuzzleListener != null )
				onPuzzleListener.onMatchFail(MatchCount_Fail);
		}
	}
	public void ProcCardCloseStart(){}
	public void ProcCardCloseEnd()	{}
// ==================================================================================== //

// Private Method //
	public class PuzzleAdapter extends BaseAdapter
	{
		float card_radius = 0;
		float img_resize_factor = 1.0f;
		float img_resize_factor_min = 0.2f;
		float img_resize_para = 0;
		float card_rds = card_radius;
		int resid_font_px_Q, resid_font_px_A;
		public PuzzleAdapter() {
			// 初始化設定圖片的縮放比例
			img_resize_factor = Float.parseFloat(getContext().getResources().getString(R.string.PuzzleImage_Resize_Factor));
			img_resize_factor_min = Float.parseFloat(getContext().getResources().getString(R.string.PuzzleImage_Resize_Min));
			// Scale is the inverse of the smaller grid dimension times the factor, floored at the
			// minimum; with 4 columns, 5 rows and a factor of 2.0 it becomes 1/4 × 2.0 = 0.5.
			img_resize_para = 1.0f / Math.min(objLevel.Columns, objLevel.Rows);
			img_resize_para *= img_resize_factor;
			img_resize_para = Math.max(img_resize_para, img_resize_factor_min);

			card_radius = MyTools.GetPixFromDipResource(mContext, R.dimen.Card_Radius);
			// Radius shrinks by one pixel per card but never below 15; a 40 px radius with 16
			// cards gives 24.
			card_rds = card_radius - objLevel.TotalCards;
			card_rds = Math.max(card_rds, 15);

			// 初始化配置字體大小(因為手機寬高不相同會影響到卡片寬高不同)
			resid_font_px_Q = R.dimen.Puzzle_CardFontSize_Q_C4;
			resid_font_px_A = R.dimen.Puzzle_CardFontSize_A_C4;
			// Text size follows the column count; 4 columns with 6 or more rows borrow the
			// 5-column sizes, and any count not listed keeps the 4-column sizes.
			switch (objLevel.Columns) {
				case 6:
					resid_font_px_Q = R.dimen.Puzzle_CardFontSize_Q_C6;
					resid_font_px_A = R.dimen.Puzzle_CardFontSize_A_C6;
					break;
				case 5:
					resid_font_px_Q = R.dimen.Puzzle_CardFontSize_Q_C5;
					resid_font_px_A = R.dimen.Puzzle_CardFontSize_A_C5;
					break;
				case 4:
					if ( objLevel.Rows < 6 ) {
						resid_font_px_Q = R.dimen.Puzzle_CardFontSize_Q_C4;
						resid_font_px_A = R.dimen.Puzzle_CardFontSize_A_C4;
					}
					else {
						resid_font_px_Q = R.dimen.Puzzle_CardFontSize_Q_C5;
						resid_font_px_A = R.dimen.Puzzle_CardFontSize_A_C5;
					}
					break;
				case 3:
					resid_font_px_Q = R.dimen.Puzzle_CardFontSize_Q_C3;
					resid_font_px_A = R.dimen.Puzzle_CardFontSize_A_C3;
					break;
				case 2:
					resid_font_px_Q = R.dimen.Puzzle_CardFontSize_Q_C2;
					resid_font_px_A = R.dimen.Puzzle_CardFontSize_A_C2;
					break;
			}
		}

		@Override
		public int getCount() { return objLevel.TotalBoxs; }

		@Override
		public Object getItem(int position) { return position; }

		@Override
		public long getItemId(int position) { return position; }

		@Override
		public int getItemViewType(int position) { return 0; }

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			// Recycled views are reused as they are; only a missing view is inflated and given
			// equal-weight layout params.
			if ( view == null ) {
				view = LayoutInflater.from(getContext()).inflate(R.layout.card2, parent, false);
				view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
			}

			// 有的時候刪除卡片產生跳動,加個clearAnimation避免一直執行
			view.clearAnimation();

// 取得目前卡片的物件
			Puzzle_GameCard obj = getCardObj(position);
			if ( objLevel == null || obj == null ) return view;

			String str_text;
			obj.CardView = view;
			// The square-card layout is turned off as soon as either dimension reaches 3.
			if ( objLevel.Columns >= 3 || objLevel.Rows >= 3 )
				obj.setSquareCardEnabled(false);
			ImageView img_face = obj.getFaceImageView();					// Face Image
			obj.pos = position;
			view.setTag(R.id.tag_card_pos, position);
			View card = obj.getCardFaceView();
			View card_bg = obj.getCardBackView();

			AutofitTextView tvWordName = (AutofitTextView)view.findViewById(R.id.tvWordName);
			// In Memory mode the back design reveals the type group: Question and Bomb1 use
			// card_bg_q, Bomb2 and everything else use card_bg_a.
			if ( myCardMode == CardMode.Memory ) {
				AutofitTextView tvCardBackInfo = (AutofitTextView)view.findViewById(R.id.tvCardBackInfo);
				tvCardBackInfo.setVisibility(View.GONE);
				tvCardBackInfo.setText(obj.CardName);
				if ( obj.CardType == Card_Type.Question ) {
					card_bg.setBackgroundResource(R.drawable.card_bg_q);
				}
				else if ( obj.CardType == Card_Type.Bomb1 ) {
					card_bg.setBackgroundResource(R.drawable.card_bg_q);
				}
				else if ( obj.CardType == Card_Type.Bomb2 ) {
					card_bg.setBackgroundResource(R.drawable.card_bg_a);
				}
				else {
					card_bg.setBackgroundResource(R.drawable.card_bg_a);
				}
			}
// ==================================================================================== //
			GradientDrawable border;
			// Both backgrounds must be LayerDrawables containing an R.id.bg_shape
			// GradientDrawable, otherwise these casts throw.
			border = (GradientDrawable) ((LayerDrawable) card_bg.getBackground()).findDrawableByLayerId(R.id.bg_shape);
			border.setCornerRadius(card_rds);
			border = (GradientDrawable) ((LayerDrawable) card.getBackground()).findDrawableByLayerId(R.id.bg_shape);
			border.setCornerRadius(card_rds);
// 依據目前的 CardState 顯示對應的狀態
			switch ( obj.CardState )
			{
				case Empty:
					view.setVisibility(View.INVISIBLE);
					card.setVisibility(View.INVISIBLE);
					card_bg.setVisibility(View.GONE);
					break;
				case Open:
					card.setVisibility(View.VISIBLE);
					card_bg.setVisibility(View.GONE);
					card.setBackgroundResource(CardFaceBgResID);
					break;
				case Select:
					card.setVisibility(View.VISIBLE);
					card_bg.setVisibility(View.GONE);
					card.setBackgroundResource(R.drawable.card_select_bg2);
					break;
				case Back:
					card.setVisibility(View.GONE);
					card_bg.setVisibility(View.VISIBLE);
					break;
				case Remove:
					// With falling enabled a removed card is GONE so the remaining cards can close
					// the gap; otherwise INVISIBLE keeps its grid slot.
					if ( objLevel.isFallDown ) {
						view.setVisibility(View.GONE);
					}
					else {
						view.setVisibility(View.INVISIBLE);
					}
					break;
			}
// 依據目前的 CardType 顯示對應的卡片面的文字或圖像
			switch ( obj.CardType )
			{
				case Question:	// 顯示題目的文字
					tvWordName.setMaxTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(resid_font_px_Q));
					tvWordName.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(resid_font_px_Q));
					tvWordName.setText(obj.CardName);
					tvWordName.setVisibility(View.VISIBLE);
					break;
				case Answer:	// 顯示答案/配對的文字
					str_text = obj.CardName2;
					tvWordName.setText(str_text);
					tvWordName.setTextColor(Color.RED);
					tvWordName.setMaxTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(resid_font_px_A));
					tvWordName.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(resid_font_px_A));
					tvWordName.setVisibility(View.VISIBLE);
					break;
				case Empty:		// 完全不顯示圖像與文字
					img_face.setImageResource(0);
					break;
				case Bomb1:		// 設定顯示炸彈的圖像
				case Bomb2:		// 設定顯示炸彈的圖像
					// After a bomb fails the level, any refresh shows the exploded image instead
					// of the intact one.
					if ( FailByBomb )
						img_face.setImageResource(R.drawable.bomb_b);
					else
						img_face.setImageResource(R.drawable.bomb_a);
					break;
			}
// ==================================================================================== //

			// 如果卡片有類型(題目類型)才可以點選
			if ( obj.CardType != Card_Type.Empty )
				view.setOnClickListener(CardViewOnClick);
			else
				view.setOnClickListener(null);
			return view;

		}
	}
	/**
	 * Shows the fall-down button animation, enables taps and then tells the listener the board is
	 * ready.
	 */
	public void PuzzleReady()
	{
		if ( mPuzzleBoxs != null )
			mPuzzleBoxs.ShowFallDownBtnAnimation();
		isEnabled = true;
		if ( onPuzzleListener != null ) onPuzzleListener.onReady();
	}
	/**
	 * Returns quietly after Dispose, when mPuzzleBoxs is null.
	 */
	public void ProcUI()
	{
		if ( mPuzzleBoxs == null ) return;
		mPuzzleBoxs.setAdapter(new PuzzleAdapter());
		if ( mIsPlayStartAnim )
			PlayStartAnim();
		else
			StartAnimDuration = 0;

		// Waits exactly the entry animation's length, so cards become tappable once they have slid
		// into place.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() { PuzzleReady();	}
		}, StartAnimDuration);
	}
	public void PlayStartAnim()
	{
		// The start offset is a multiple of the card's own width: with 4 columns the card starts 4
		// widths to the left. Even rows use animationL and odd rows animationR, entering from
		// opposite sides.
		Animation animationL = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, (objLevel.Columns * -1), TranslateAnimation.RELATIVE_TO_SELF, 0f,TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0);
		animationL.setInterpolator(new DecelerateInterpolator());
		animationL.setFillEnabled(true);	//可以設置
		animationL.setFillBefore(false);		//是否在動畫開始前先執行開始的設置
		animationL.setFillAfter(true);			//是否在動畫結束後保留結束狀態
		animationL.setDuration(StartAnimDuration);

		Animation animationR = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, (objLevel.Columns * 1.0f), TranslateAnimation.RELATIVE_TO_SELF, 0f,TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0);
		animationR.setInterpolator(new DecelerateInterpolator());
		animationR.setFillEnabled(true);	//可以設置
		animationR.setFillBefore(false);		//是否在動畫開始前先執行開始的設置
		animationR.setFillAfter(true);			//是否在動畫結束後保留結束狀態
		animationR.setDuration(StartAnimDuration);
		for (int i=0; i<objLevel.Rows; i++)
		{
			for (int j=0; j<objLevel.Columns; j++)
			{
				// Only cards that are Open or Back slide in; Empty and Remove cells are left
				// still.
				if ( objCards[i][j].CardState == Card_State.Open || objCards[i][j].CardState == Card_State.Back )
				{
					if ( i % 2 == 0)
						objCards[i][j].CardView.setAnimation(animationL);
					else
						objCards[i][j].CardView.setAnimation(animationR);
				}
			}
		}
		// Each Animation instance is shared by all views of its row parity, so those cards move
		// together.
		animationL.start();
		animationR.start();
	}
	public void PlayCardSound(int sndID)
	{
		Log.d("Puzzle_Memory", "PlayCardSound:"+sndID);
		if ( mSoundPool != null ) {
			// IDs of zero or below are skipped, and errors from the pool are swallowed.
			if ( sndID > 0 ) {
				try {
					mSoundPool.play(sndID, 1.0f, 1.0f, 1, 0, 1);
				} catch ( Exception ex) {}
			}
		}
	}
	public void setPuzzleFail()
	{
		this.isFail = true;
		this.isEnabled = false;
	}
	/**
	 * Flips a face-down card in Memory mode. Locked state, a card already selected or a card not
	 * Back all return early. FlipCardOpen later drives ProcCardOpenEnd through the state listener.
	 */
	public void CardOpen(Puzzle_GameCard card) // 打開指訂的卡片
	{
		if ( card == null ) return;
		if ( LockFlag ) return;
		if ( alSelectCards.contains(card) ) return;	// 如果需要翻開的物件已被紀錄過, 就跳過
		// 如果點到一張已經翻過的卡片就要跳過
		if ( card.CardState != Card_State.Back ) return;

		alSelectCards.add(card);
		// 如果選到的卡片數量滿足題目要求的數量,就會 LOCK 卡片
		if ( alSelectCards.size() >= objLevel.Matchs ) LockFlag = true;
		if ( card.CardType == Card_Type.Bomb1 || card.CardType == Card_Type.Bomb2 ) {
			gv.mySoundMgr.playSound3(mySoundManager.SOUNDPOOLSND_BOBM);
		}
		else {
			gv.mSoundManager.playSound3(SoundManager.SOUNDPOOLSND_PRESS_BTN);
		}
		card.FlipCardOpen(0);
	}
	/**
	 * Match-mode selection among open cards. Tapping a selected card deselects it and unlocks,
	 * even during a lock. Otherwise a new card of the same type as the first selected one replaces
	 * it: selecting Question X, then Question Y, leaves only Y selected. When the set reaches
	 * Matchs cards it is judged at once.
	 */
	public void CardSelect(Puzzle_GameCard card)
	{
		if ( card == null ) return;
		if ( card.CardState != Card_State.Open && card.CardState != Card_State.Select ) return;
		gv.mSoundManager.playSound3(SoundManager.SOUNDPOOLSND_PRESS_BTN);
		View v = card.getCardFaceView();
		// 狀態是已選擇的卡片被再次按下就需要取消選擇的動作
		if ( card.CardState == Card_State.Select && alSelectCards.contains(card) ) {
			alSelectCards.remove(card);
			card.CardState = Card_State.Open;
			v.setBackgroundResource(CardFaceBgResID);
			card.CardView.clearAnimation();
			LockFlag = false;
			return;
		}
		if ( LockFlag ) return;
		// 如果選到相同類型卡片, 就會取消之前的選擇並且由新的卡片取代, 並設定新的卡片是選取狀態
		if ( card.CardState == Card_State.Open ) {
			if ( alSelectCards.size() > 0 ) {
				Puzzle_GameCard thisCard = alSelectCards.get(0);
				if ( thisCard.CardType == card.CardType ) {
					thisCard.CardState = Card_State.Open;
					v = thisCard.getCardFaceView();
					v.setBackgroundResource(CardFaceBgResID);
					thisCard.CardView.clearAnimation();
					alSelectCards.remove(0);
				}
			}
			card.CardState = Card_State.Select;
			alSelectCards.add(card);

			v = card.getCardFaceView();
			v.setBackgroundResource(R.drawable.card_select_bg2);
			MyTools.addFlashAnimation(getContext(), card.CardView, 800, 0.8f);
			if ( alSelectCards.size() == objLevel.Matchs ) {
				LockFlag = true;
				FlipCardCount_Total += 1;

				boolean isNameEquals = true;
				String thisName1 = alSelectCards.get(0).CardName2;
				Card_Type thisType1 = alSelectCards.get(0).CardType;
				// 必需要所有卡片都是相同名稱及種類才能滿足配對正確的條件
				for ( int i = 1; i<alSelectCards.size(); i++)
				{
					String thisName2 = alSelectCards.get(i).CardName2;
					Card_Type thisType2 = alSelectCards.get(i).CardType;
					// The same match rule as ProcCardOpenEnd: equal CardName2 with the first card
					// and a different CardType.
					if ( ( thisName2.equals(thisName1) && thisType2 != thisType1) == false) {
						isNameEquals = false;
						break;
					}
				}

				if ( isNameEquals ) {
					// 如果上述的成功正確配對滿足了總體的成功配對次數就會觸發最終成功的事件
					MatchCount_Success += 1;
					onPuzzleListener.onMatchSuccess(MatchCount_Success);
					ProcMatchCard();
					LockFlag = false;
				}
				else {
					LifeCount -= 1;
					MatchCount_Fail += 1;
					// 在配對失敗時,累計卡片(Question)的配對失敗次數
					if ( alSelectCards.get(0).CardType == Card_Type.Question ) {
						alSelectCards.get(0).MatchFailCount += 1;
					}
					if ( alSelectCards.get(1).CardType == Card_Type.Question ) {
						alSelectCards.get(1).MatchFailCount += 1;
					}
					// 在配對失敗時,累計錯誤的配對錯誤次數
					gv.myAppData.AddMatchFailCount(alSelectCards.get(0).CardName);
					gv.mySoundMgr.playSound3(mySoundManager.SOUNDPOOLSND_WRONG);
					if ( !gv.CustomMode && LifeCount <= 0 ) {
						onPuzzleListener.onDead();
						return;
					}
					// 當有未配對正確或有錯誤的配對時需要執行的程序
					new Handler().postDelayed(new Runnable(){
								@Override public void run() {
									if ( alSelectCards == null ) return;
									LockFlag = false;
									CardsAllUnSelected();
									onPuzzleListener.onMatchFail(MatchCount_Fail);
								}
							}, MatchFailDelayRun);
				}
			}
		}
	}
	// 炸彈卡片閃爍後顯示爆炸圖像
	public void ProcBombAnim()
	{
		for ( int i = 0; i<alSelectCards.size(); i++)
		{
			ImageView img = alSelectCards.get(i).getFaceImageView();
			MyTools.addFlashAnimation(mContext, img, 75, 0.5f);
		}
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if ( alSelectCards == null ) return;
				gv.mySoundMgr.playSound3(mySoundManager.SOUNDPOOLSND_ONBOBM);
				for ( int i = 0; i<alSelectCards.size(); i++)
				{
					alSelectCards.get(i).getFaceImageView().clearAnimation();
				}
				for ( int i = 0; i<alSelectCards.size(); i++)
				{
					ImageView img = alSelectCards.get(i).getFaceImageView();
					img.setImageResource(R.drawable.bomb_b);
				}
				if ( onPuzzleListener != null ) onPuzzleListener.onBomb();
			}
		}, 1200);
	}
	/**
	 * Turns every face-down card Open by setting its state directly, with no flip animation, and
	 * adds it to alSelectCards so RemoveAllOpenCards can clear it. LockFlag stays true afterwards.
	 */
	public void CardsAllOpen()
	{
		if ( alSelectCards == null ) return;
		// 全部卡片打開
		LockFlag = true;
		for (int i=0; i<objLevel.Rows; i++)
		{
			for (int j=0; j<objLevel.Columns; j++)
			{
				if ( objCards[i][j].CardState == Card_State.Back )
				{
					objCards[i][j].CardState = Card_State.Open;
					if ( !alSelectCards.contains(objCards[i][j]) )
						alSelectCards.add(objCards[i][j]);
				}
			}
		}
		// The fall animation flag is cleared before the redraw that shows the newly opened cards.
		mPuzzleBoxs.isFallAnimPlay = false;
		((PuzzleAdapter)mPuzzleBoxs.getAdapter()).notifyDataSetChanged();
	}
	/**
	 * CardClose removes the card it closes from alSelectCards, so repeatedly taking index 0 walks
	 * through the selection until it is empty.
	 */
	public void CardsAllClose(long startDelay, boolean PlayCardOpenSound)
	{
		if ( alSelectCards == null ) return;
		// 全部卡片關閉(卡片同時反轉關閉)
		while ( alSelectCards.size() > 0 )
		{
			CardClose(alSelectCards.get(0), startDelay, PlayCardOpenSound);
		}
	}
	/**
	 * Starts the removal animation on each selected card, empties the selection, then after
	 * UpdateFallIconDelayRun updates the fall icon if the level uses falling cards.
	 */
	public void RemoveAllOpenCards()
	{
		if ( alSelectCards == null ) return;
		for ( int i=0; i<alSelectCards.size(); i++)
		{
			Puzzle_GameCard objCard = alSelectCards.get(i);
			CardRemove(objCard);
		}
		alSelectCards.clear();

		// 移除完成後再觸發下落事件
		new Handler().postDelayed(new Runnable(){
			@Override
			public void run(){
				if ( objLevel == null || mPuzzleBoxs == null ) return;
				if ( objLevel.isFallDown ) {
					mPuzzleBoxs.UpdateFallIcon();
				}
			}
		}, UpdateFallIconDelayRun);

	}
	public void CardsAllUnSelected()
	{
		if ( alSelectCards == null ) return;
		for ( int i = 0; i<alSelectCards.size(); i++)
		{
			CardUnSelected(alSelectCards.get(i));
		}
		alSelectCards.clear();
	}
	/**
	 * Resets one card to Open with the normal face background; it leaves alSelectCards unchanged,
	 * so callers clear the list themselves.
	 */
	public void CardUnSelected(Puzzle_GameCard card)
	{
		card.CardView.clearAnimation();
		card.CardState = Card_State.Open;
		card.getCardFaceView().setBackgroundResource(CardFaceBgResID);
	}
	/**
	 * Does nothing when disabled, so no match is counted once the level has ended. Success is
	 * reached when the remaining cards are exactly the bomb cards: with TotalCards 20, Matchs 2
	 * and BombMatchs 1, bombCount is 2 and the ninth matched pair leaves 2 cards.
	 */
	public void ProcMatchCard()
	{
		if ( alSelectCards == null ) return;
		if ( !isEnabled ) return;
		RemainCards -= alSelectCards.size();
		RemoveAllOpenCards();

		int bombCount = objLevel.BombMatchs * objLevel.Matchs;
		if ( RemainCards - bombCount == 0 ) {

			isEnabled = false;
			if ( onPuzzleListener != null ) onPuzzleListener.onSuccess_0();
			// 如果成功了,而且有另外的炸彈卡片

			// 觸發最終成功事件的延遲時間
			long finishedDelay = 1000;
			// With bombs left, they are revealed at finishedDelay+200, removed at
			// finishedDelay+1000, and onSuccess waits a further removal duration plus 1500 ms;
			// with removal duration d that is 600+d, 1400+d and 1900+2d ms.
			if ( bombCount > 0 ) {
				int itemRemoveAnimationDuration = getResources().getInteger(R.integer.AnimationDurationRemoveCard);
				finishedDelay = RemoveMatchCardsDelayRun + itemRemoveAnimationDuration;
				// 全部卡片打開
				new Handler().postDelayed(new Runnable(){
					@Override public void run(){
						CardsAllOpen();
					}
				}, finishedDelay + 200);
				// 全部移除
				new Handler().postDelayed(new Runnable(){
					@Override public void run(){
						RemoveAllOpenCards();
					}
				}, finishedDelay + 1000);
				finishedDelay += itemRemoveAnimationDuration + 1500;
			}

// 依剩餘血量計算星星數量
			if ( objLevel.gameMode == LevelData.GameMode.Life ) {
				Stars = 1;
				if (LifeCount > objLevel.aryScoreRanger[1]) Stars = 3;
				else if (LifeCount > objLevel.aryScoreRanger[0]) Stars = 2;
			}

			if ( onPuzzleListener != null )
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						onPuzzleListener.onSuccess();
					}
				}, finishedDelay);
		}
	}

	public void CardClose(Puzzle_GameCard card, long startDelay, boolean PlayCardOpenSound)
	{
		if ( card == null || card.CardView == null ) return;
		// A collapsed (zero-height) card in a falling level is closed without the flip animation.
		if ( objLevel.isFallDown && card.CardView.getHeight() == 0 )
		{
			card.CardClose();
		}
		else {
			card.FlipCardClose(startDelay, PlayCardOpenSound);
		}

		alSelectCards.remove(card);
	}
	/**
	 * Marks the card Remove, plays the removal animation after RemoveMatchCardsDelayRun and makes
	 * the view unclickable. After HideRemoveMatchCardsDelayRun the view is hidden; errors are
	 * swallowed.
	 */
	public void CardRemove(final Puzzle_GameCard objCard)
	{
		try
		{
			if ( objCard != null && objCard.CardView != null )
			{
				// 設定卡片狀態為 移除
				objCard.CardState = Card_State.Remove;
				animCardRemove = AnimationUtils.loadAnimation(mContext, RemoveCardAnimResID);
				objCard.CardView.clearAnimation();
				animCardRemove.setStartOffset(RemoveMatchCardsDelayRun);
				objCard.CardView.startAnimation(animCardRemove);
				objCard.CardView.setClickable(false);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run(){
						if ( objLevel != null && objLevel.isFallDown ) {
							objCard.CardView.setVisibility(View.GONE);
							if ( mPuzzleBoxs != null ) mPuzzleBoxs.UpdateFallIcon();
						}
						else
							objCard.CardView.setVisibility(View.INVISIBLE);
					}
				}, HideRemoveMatchCardsDelayRun);
			}
		}catch(Exception ex){}
	}
	/**
	 * Maps a flat position in row-major order using the first row's width: with 4 columns,
	 * position 9 gives row 2, column 1. Returns null before the level or cards exist.
	 */
	public Puzzle_GameCard getCardObj(int pos)
	{
		Puzzle_GameCard obj = null;
		if ( objLevel == null || objLevel.CardTypeXY == null ) return obj;

		if ( objCards != null )
		{
			int q,r,size_x;
			size_x = objLevel.CardTypeXY[0].length;
			q = pos / size_x;
			r = pos % size_x;
			obj = objCards[q][r];
		}
		return obj;
	}
	/**
	 * Counts the non-empty cells in row-major order up to and including pos, giving the card's
	 * index among real cards. For a row of Empty, Q, A, position 2 gives 1, while position 0 gives
	 * -1 because the cell is empty. A pos past the grid returns the last index.
	 */
	public int getReadPos(int pos)
	{
		if ( objLevel.CardTypeXY == null ) return pos;

		int readPos = -1;
		for ( int x=0; x<objLevel.CardTypeXY.length; x++)
		{
			for ( int y=0; y<objLevel.CardTypeXY[x].length; y++)
			{
				if ( !objLevel.CardTypeXY[x][y].equals(objLevel.EmptyCardFlag) )
				{
					readPos++;
				}
				if ( --pos == -1 )
					return readPos;
			}
		}
		return readPos;
	}

	/**
	 * Flags other than Q, A, M0 and M1 become Empty; a null flag throws a NullPointerException.
	 */
	public Card_Type tranCardType(String TypeFlag)
	{
		if ( TypeFlag.equals("Q") ) return Card_Type.Question;
		if ( TypeFlag.equals("A") ) return Card_Type.Answer;
		if ( TypeFlag.equals("M0") ) return Card_Type.Bomb1;
		if ( TypeFlag.equals("M1") ) return Card_Type.Bomb2;
		return Card_Type.Empty;
	}
}
