/*
 * Card type for the match game; it adds nothing to Puzzle_GameCard.
 */
package m1.game.lib.puzzle;

import android.content.Context;

// 配對遊戲的卡片
public class Puzzle_MatchCard extends Puzzle_GameCard {

	public Puzzle_MatchCard(Context context, OnCardStateChangeListener listener) {
		super(context, listener);
	}
}
