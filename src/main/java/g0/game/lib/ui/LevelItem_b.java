/*
 * Challenge-level cell that swaps in its own state and line colors before any setLevelData call
 * reads them.
 */
package g0.game.lib.ui;

import android.content.Context;

//挑戰關卡的格子樣式
public class LevelItem_b extends LevelItem_Base {

    public LevelItem_b(Context context) {
        super(context);
        aryStateColors = new int[]{0xFF90A4AE, 0xFF00ACC1, 0xFF3949AB, 0xFF78909C};
        LineColorPass = 0xFF3949AB;
        LineColorLock = 0xFF90A4AE;
    }
}
