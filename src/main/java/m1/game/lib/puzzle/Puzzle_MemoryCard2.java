/*
 * Card type for the memory game; it adds nothing to Puzzle_MatchCard.
 */
package m1.game.lib.puzzle;

import android.content.Context;

// 記憶(翻牌)遊戲的卡片
public class Puzzle_MemoryCard2 extends Puzzle_MatchCard {

	public Puzzle_MemoryCard2(Context context, OnCardStateChangeListener listener) {
		super(context, listener);
	}
}
