/*
 * Final cell that, after the base setup, hides the number and stars and shows ivLevelLogo, fully
 * opaque only once the level is PASS.
 */
package g0.game.lib.ui;

import android.content.Context;
import android.view.View;

import g0.game.lib.app.LevelDataBase;

//最後一格: 以 FinalLogoResId 的圖示代替關卡編號, 全部過關前變暗
public class LevelItem_final extends LevelItem_Base {
    public int FinalLogoResId = 0;

    public LevelItem_final(Context context) {
        super(context);
    }

    @Override
    public void setLevelData(LevelDataBase data) {
        super.setLevelData(data);
        tvLevelNo.setVisibility(View.INVISIBLE);
        for (int i = 0; i < ivLevelStars.length; i++) ivLevelStars[i].setVisibility(View.INVISIBLE);
        // A zero FinalLogoResId keeps whatever image the layout already gives ivLevelLogo.
        if (FinalLogoResId > 0) ivLevelLogo.setImageResource(FinalLogoResId);
        ivLevelLogo.setVisibility(View.VISIBLE);
        ivLevelLogo.setAlpha(data.getLevelState() == LevelDataBase.LevelState.PASS ? 1f : 0.4f);
    }
}
