/*
 * Match game board that reuses Puzzle_Memory2's card generation; its listener gives the bomb
 * events empty defaults, so implementers can leave them out.
 */
package m1.game.lib.puzzle;

import android.content.Context;
import android.util.AttributeSet;

// 配對遊戲: 全部卡片打開, 選擇題目及答案配對 (Act_PlayPuzzle)
public class Puzzle_Match extends Puzzle_Memory2 {

	// 配對遊戲沒有炸彈事件
	public interface OnPuzzleListener extends Puzzle_MemoryGameBase.OnPuzzleListener {
		default void onBomb() {}
		default void onBomb_0() {}
	}

	public Puzzle_Match(Context context) {
		super(context);
	}
	public Puzzle_Match(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
