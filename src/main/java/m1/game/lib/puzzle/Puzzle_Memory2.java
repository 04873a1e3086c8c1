/*
 * Builds the cards of a multiplication memory game from the level's CardTypeXY grid.
 * GenPuzzleCards makes one card per grid cell and names the question cards from times-table
 * entries picked at random between fromTable99Idx and toTable99Idx. It gives the answer cards, in
 * shuffled order, the same names, then reports success or failure through the base class's
 * ProcHandler.
 */
package m1.game.lib.puzzle;

import android.content.Context;
import android.util.AttributeSet;

import g0.game.lib.common.MyTools;

import java.util.ArrayList;
import java.util.Collections;

// 記憶(翻牌)遊戲: 題目卡 axb 與答案卡 a*b 配對 (Act_PlayPuzzle2)
public class Puzzle_Memory2 extends Puzzle_MemoryGameBase {

	/**
	 * With the default range 10 to 81, 1x1 to 1x9 are left out, because 10 gives a=2 and b=1.
	 */
	public int fromTable99Idx = 10;									// 九九乘法表的出題範圍(1:1x1 ... 81:9x9)
	public int toTable99Idx = 81;
	public Puzzle_MemoryCard2[][] objCards;
// ==================================================================================== //

	public Puzzle_Memory2(Context context) {
		super(context);
	}
	public Puzzle_Memory2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// 依 CardTypeXY 產生卡片: Q 題目, A 答案, M0/M1 炸彈
	@Override
	protected void GenPuzzleCards()
	{
		try {
			String[][] aryTypeXY = objLevel.CardTypeXY;
			Puzzle_MemoryCard2[][] cards = new Puzzle_MemoryCard2[aryTypeXY.length][];
			ArrayList<Puzzle_MemoryCard2> alQuestions = new ArrayList<Puzzle_MemoryCard2>();
			ArrayList<Puzzle_MemoryCard2> alAnswers = new ArrayList<Puzzle_MemoryCard2>();
			for ( int x=0; x<aryTypeXY.length; x++ )
			{
				cards[x] = new Puzzle_MemoryCard2[aryTypeXY[x].length];
				for ( int y=0; y<aryTypeXY[x].length; y++ )
				{
					Puzzle_MemoryCard2 card = new Puzzle_MemoryCard2(mContext, CardStateChangeListener);
					card.CardType = tranCardType(aryTypeXY[x][y]);
					card.CardState = ( card.CardType == Puzzle_GameCard.Card_Type.Empty ) ? Puzzle_GameCard.Card_State.Empty : initCardState;
					if ( card.CardType == Puzzle_GameCard.Card_Type.Question ) alQuestions.add(card);
					if ( card.CardType == Puzzle_GameCard.Card_Type.Answer ) alAnswers.add(card);
					if ( card.CardType == Puzzle_GameCard.Card_Type.Bomb1 || card.CardType == Puzzle_GameCard.Card_Type.Bomb2 ) {
						card.CardName = "bomb";
						card.CardName2 = "bomb";
					}
					// 預覽時全部卡片是打開的, 之後由 CardsAllClose() 一起關閉
					if ( card.CardState == Puzzle_GameCard.Card_State.Open && myCardMode == CardMode.Memory )
						alSelectCards.add(card);
					cards[x][y] = card;
				}
			}
			// 第 i 題(i = fromTable99Idx ~ toTable99Idx): a=(i-1)/9+1, b=(i-1)%9+1, 題目 axb, 答案 a*b
			Integer[] aryIdx = MyTools.GetRandomArray(fromTable99Idx, toTable99Idx, alQuestions.size(), null);
			// Shuffling the answers pairs each answer card with a question at a random grid place.
			// Answer k then copies question k's names, and the k < alAnswers.size() check stops at
			// the last answer card.
			Collections.shuffle(alAnswers);
			for ( int k=0; k<alQuestions.size(); k++ )
			{
				// For example, entry 81 gives a=80/9+1=9 and b=80%9+1=9, so the question reads 9x9
				// and the answer 81.
				int a = (aryIdx[k] - 1) / 9 + 1;
				int b = (aryIdx[k] - 1) % 9 + 1;
				alQuestions.get(k).CardName = a + "x" + b;
				alQuestions.get(k).CardName2 = "" + (a * b);
				if ( k < alAnswers.size() ) {
					alAnswers.get(k).CardName = alQuestions.get(k).CardName;
					alAnswers.get(k).CardName2 = alQuestions.get(k).CardName2;
				}
			}
			objCards = cards;
			// This class declares its own objCards, which hides the base field, so both get the
			// same grid.
			super.objCards = cards;
			ProcHandler.sendEmptyMessage(GEN_PUZZLE_COMPLETE);
		} catch ( Exception ex ) {
			// An exception anywhere above sends GEN_PUZZLE_FAILED and leaves both objCards fields
			// as they were.
			ProcHandler.sendEmptyMessage(GEN_PUZZLE_FAILED);
		}
	}
}
