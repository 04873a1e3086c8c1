/*
 * TextView that shows the user's score, set when constructed; Refresh has to be called again after
 * the score changes.
 */
package g0.game.lib.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import g0.game.lib.app.GlobalVariable;

//顯示使用者目前的金幣數
public class ScoreInfo extends TextView {
    GlobalVariable gv;

    public ScoreInfo(Context context) {
        super(context);
        // The application must be a GlobalVariable with objAppData already built, because Refresh
        // runs here.
        gv = (GlobalVariable) context.getApplicationContext();
        Refresh();
    }

    public ScoreInfo(Context context, AttributeSet attrs) {
        super(context, attrs);
        gv = (GlobalVariable) context.getApplicationContext();
        Refresh();
    }

    public void Refresh() {
        setText("" + gv.objAppData.mScoreManager.getUserScore());
    }
}
