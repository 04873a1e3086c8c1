/*
 * Draws a square level cell inflated from R.layout.level_item. setLevelData stores the level and
 * shows its number, dimmed when LOCK. It shows the lock icon for LOCK2, colors the box by state
 * and shows stars only for passed levels. SetLineVisibled and SetLineColor control the four
 * connector lines. Subclasses replace the color fields in their constructors, and both methods
 * read those fields on every call.
 */
package g0.game.lib.ui;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import g0.game.lib.R;
import g0.game.lib.app.LevelDataBase;
import g0.game.lib.common.MyTools;

//關卡格: 關卡編號, 狀態 (LOCK/PLAY/PASS/LOCK2), 最佳星數, 與前後關卡的連線
public class LevelItem_Base extends FrameLayout {
    public LevelDataBase ItemData;

    //LOCK, PLAY, PASS, LOCK2 的格子顏色, 及已過關/未過關的連線顏色
    int[] aryStateColors = {0xFFBDBDBD, 0xFFFFB300, 0xFF43A047, 0xFF9E9E9E};
    int LineColorPass = 0xFF43A047, LineColorLock = 0xFFBDBDBD;

    View vLineTop, vLineBottom, vLineLeft, vLineRight, flLevelBox;
    TextView tvLevelNo;
    ImageView ivLevelLock, ivLevelLogo;
    /**
     * There are three views, so a star count above 3 still shows only three.
     */
    ImageView[] ivLevelStars = new ImageView[3];

    public LevelItem_Base(Context context) {
        super(context);
        View.inflate(context, R.layout.level_item, this);
        vLineTop = findViewById(R.id.vLineTop);
        vLineBottom = findViewById(R.id.vLineBottom);
        vLineLeft = findViewById(R.id.vLineLeft);
        vLineRight = findViewById(R.id.vLineRight);
        flLevelBox = findViewById(R.id.flLevelBox);
        tvLevelNo = (TextView) findViewById(R.id.tvLevelNo);
        ivLevelLock = (ImageView) findViewById(R.id.ivLevelLock);
        ivLevelLogo = (ImageView) findViewById(R.id.ivLevelLogo);
        ivLevelStars[0] = (ImageView) findViewById(R.id.ivLevelStar1);
        ivLevelStars[1] = (ImageView) findViewById(R.id.ivLevelStar2);
        ivLevelStars[2] = (ImageView) findViewById(R.id.ivLevelStar3);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width spec is passed for both dimensions, so the measured height follows the width
        // constraint.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);//正方形
    }

    public void setLevelData(LevelDataBase data) {
        ItemData = data;
        LevelDataBase.LevelState state = data.getLevelState();

        tvLevelNo.setText("" + data.LevelNo);
        tvLevelNo.setAlpha(state == LevelDataBase.LevelState.LOCK ? 0.4f : 1f);
        ivLevelLock.setVisibility(state == LevelDataBase.LevelState.LOCK2 ? View.VISIBLE : View.GONE);

        GradientDrawable bg = new GradientDrawable();
        bg.setCornerRadius(12);
        // The array is indexed by the state's ordinal, so it needs one entry per LevelState value
        // in enum declaration order, or this throws ArrayIndexOutOfBoundsException.
        bg.setColor(aryStateColors[state.ordinal()]);
        flLevelBox.setBackground(bg);

        //已過關才顯示星數
        int stars = state == LevelDataBase.LevelState.PASS ? MyTools.TryParseInt(data.getBestRec(), 0) : 0;
        // A best record that does not parse gives 0 stars; for a PASS level with "2", the first
        // two stars show and the third stays INVISIBLE, keeping its space.
        for (int i = 0; i < ivLevelStars.length; i++)
            ivLevelStars[i].setVisibility(i < stars ? View.VISIBLE : View.INVISIBLE);
    }

    public void SetLineVisibled(boolean top, boolean bottom, boolean left, boolean right) {
        // INVISIBLE rather than GONE keeps each line's layout space.
        vLineTop.setVisibility(top ? View.VISIBLE : View.INVISIBLE);
        vLineBottom.setVisibility(bottom ? View.VISIBLE : View.INVISIBLE);
        vLineLeft.setVisibility(left ? View.VISIBLE : View.INVISIBLE);
        vLineRight.setVisibility(right ? View.VISIBLE : View.INVISIBLE);
    }

    //連到已過關的格子時以過關顏色顯示
    public void SetLineColor() {
        // All four lines take this item's own state; with no data yet the lock color is used, so
        // this belongs after setLevelData.
        int color = ItemData != null && ItemData.getLevelState() == LevelDataBase.LevelState.PASS ? LineColorPass : LineColorLock;
        vLineTop.setBackgroundColor(color);
        vLineBottom.setBackgroundColor(color);
        vLineLeft.setBackgroundColor(color);
        vLineRight.setBackgroundColor(color);
    }
}
