/*
 * Holds one card's question and answer names, its type and its state, and flips its CardView
 * between the back and face sub-views. FlipCardOpen and FlipCardClose run a two-phase
 * FlipAnimation, and the state changes only when the second phase ends, so during a flip CardState
 * still holds the old value. Each stage is reported to the optional OnCardStateChangeListener.
 * CardView must be assigned before any method that looks up sub-views.
 */
package m1.game.lib.puzzle;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import g0.game.lib.common.FlipAnimation;
import g0.game.lib.common.SoundManager;
import g0.game.lib.ui.SquareFrameLayout;

import m1.game.lib.R;
import m1.game.lib.app.GlobalVariable;

// 一張遊戲卡片的資料與狀態(CardView 由 Puzzle_MemoryGameBase.PuzzleAdapter 指定)
public class Puzzle_GameCard {

	public static enum Card_State { Empty, Back, Open, Select, Remove };
	public static enum Card_Type { Empty, Question, Answer, Bomb1, Bomb2 };
	public interface OnCardStateChangeListener {
		void onOpenStart();
		void onOpenEnd();
		void onCloseStart();
		void onCloseEnd();
	}

	public String CardName = "";									// 題目, 例如 3x4
	public String CardName2 = "";									// 答案, 例如 12 (配對時比較此名稱)
	public Card_Type CardType = Card_Type.Empty;
	public Card_State CardState = Card_State.Empty;
	public int MatchFailCount = 0;									// 此卡片配對失敗的次數
	public int pos = -1;											// 顯示位置
	public View CardView;

	Context mContext;
	OnCardStateChangeListener onCardStateChangeListener;
// ==================================================================================== //

	public Puzzle_GameCard(Context context, OnCardStateChangeListener listener) {
		mContext = context;
		onCardStateChangeListener = listener;
	}

	public ImageView getFaceImageView() { return (ImageView)CardView.findViewById(R.id.ivCardFace); }
	public View getCardFaceView() { return CardView.findViewById(R.id.flCardFace); }
	public View getCardBackView() { return CardView.findViewById(R.id.flCardBack); }
	/**
	 * CardView must be a SquareFrameLayout, or this cast throws ClassCastException.
	 */
	public void setSquareCardEnabled(boolean enabled) {
		((SquareFrameLayout)CardView).SquareEnabled = enabled;
	}

	// 翻開卡片(背面 -> 正面), 動畫結束時狀態為 Open
	public void FlipCardOpen(long startOffset)
	{
		FlipAnimation flip = new FlipAnimation(mContext, getCardBackView(), getCardFaceView());
		flip.setOnAnimation1Listener(new FlipAnimation.OnAnimationListener() {
			@Override
			public void onAnimationStart() {
				// onOpenStart fires as the first phase begins; onOpenEnd fires only after the
				// second phase ends and the state is Open.
				if ( onCardStateChangeListener != null ) onCardStateChangeListener.onOpenStart();
			}
			@Override
			public void onAnimationEnd() {	}
		});
		flip.setOnAnimation2Listener(new FlipAnimation.OnAnimationListener() {
			@Override
			public void onAnimationStart() {	}
			@Override
			public void onAnimationEnd() {
				CardState = Card_State.Open;
				if ( onCardStateChangeListener != null ) onCardStateChangeListener.onOpenEnd();
			}
		});
		flip.flipCard(startOffset);
	}
	// 關閉卡片(正面 -> 背面), 動畫結束時狀態為 Back
	public void FlipCardClose(long startOffset, final boolean PlayCardOpenSound)
	{
		FlipAnimation flip = new FlipAnimation(mContext, getCardFaceView(), getCardBackView());
		flip.setOnAnimation1Listener(new FlipAnimation.OnAnimationListener() {
			@Override
			public void onAnimationStart() {
				// The flag only decides whether the button-press sound plays through the
				// application's sound manager; the close runs either way.
				if ( PlayCardOpenSound )
					((GlobalVariable)mContext.getApplicationContext()).mSoundManager.playSound3(SoundManager.SOUNDPOOLSND_PRESS_BTN);
				if ( onCardStateChangeListener != null ) onCardStateChangeListener.onCloseStart();
			}
			@Override
			public void onAnimationEnd() {	}
		});
		flip.setOnAnimation2Listener(new FlipAnimation.OnAnimationListener() {
			@Override
			public void onAnimationStart() {	}
			@Override
			public void onAnimationEnd() {
				// The animated close ends through CardClose, so an animated close and a direct
				// close leave the same views and state, and both report onCloseEnd.
				CardClose();
			}
		});
		flip.flipCard(startOffset);
	}
	// 直接關閉卡片(沒有動畫)
	public void CardClose()
	{
		CardState = Card_State.Back;
		// clearAnimation removes any animation still attached to the face view before it is
		// hidden.
		getCardFaceView().clearAnimation();
		getCardFaceView().setVisibility(View.GONE);
		getCardBackView().setVisibility(View.VISIBLE);
		if ( onCardStateChangeListener != null ) onCardStateChangeListener.onCloseEnd();
	}
}
