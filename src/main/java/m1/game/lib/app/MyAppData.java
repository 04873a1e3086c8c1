/*
 * Extends AppData with fixed pack indexes for the expert, master and memory packs, plus thin
 * helpers that pass them to the base pack methods. Packs before ChallengeExpertIdx are summed as
 * study stars. The user level comes from which challenge packs are finished and selects a title
 * string and a background. Match failures are counted per card name in their own preferences file.
 */
package m1.game.lib.app;

import android.content.Context;
import android.content.SharedPreferences;

import g0.game.lib.app.AppData;

import m1.game.lib.R;

public class MyAppData extends AppData {

    public final int ChallengeExpertIdx = 8;   //挑戰:專家
    public final int ChallengeMasterIdx = 9;   //挑戰:大師
    public final int ChallengeMemoryIdx = 10;  //練習:記憶

    public static final String PREF_SP_MATCH_FAIL = "SP_MATCH_FAIL";

    public MyAppData(Context context){
        super(context);
    }

    public LevelData getMyLevelData(int packIdx, int levelIdx){
        LevelData data = new LevelData(ctx, packIdx, levelIdx);
        // The state comes from saved progress and is set after parsing.
        data.setLevelState(getLevelState(packIdx, levelIdx));
        return data;
    }

    public int getChallengeExpertCurPassLvIdx(){return getCurPassLevelIdx(ChallengeExpertIdx);}
    public int getChallengeMasterCurPassLvIdx(){return getCurPassLevelIdx(ChallengeMasterIdx);}
    public int getChallengeMemoryCurPassLvIdx(){return getCurPassLevelIdx(ChallengeMemoryIdx);}

    public int getChallengeExpertTotalLvs(){return getPackTotalLevels(ChallengeExpertIdx);}
    public int getChallengeMasterTotalLvs(){return getPackTotalLevels(ChallengeMasterIdx);}

    public boolean isChallengeExpertFinish(){return isPackFinish(ChallengeExpertIdx);}
    public boolean isChallengeMasterFinish(){return isPackFinish(ChallengeMasterIdx);}

    public int getExpertStars(){return getTotalLevelStars(getPackID(ChallengeExpertIdx));}
    public int getMasterStars(){return getTotalLevelStars(getPackID(ChallengeMasterIdx));}
    public int getMemoryStars(){return getTotalLevelStars(getPackID(ChallengeMemoryIdx));}
    public int getPracticeStars(){return getMemoryStars();}

    public int getStudyTotalScore(){//學習:2x~9x 的關卡包在挑戰包之前
        int stars = 0;
        // Covers packs 0 through 7, every index below ChallengeExpertIdx; the result is a star
        // total.
        for(int i=0;i<ChallengeExpertIdx;i++)stars+=getTotalLevelStars(getPackID(i));
        return stars;
    }

    // 等級: 0:訓練中 1:專家(完成專家挑戰) 2:大師(完成大師挑戰)
    public int getUserLevel(){
        // Master is checked first, so finishing it gives 2 even if expert is unfinished.
        if(isChallengeMasterFinish())return 2;
        if(isChallengeExpertFinish())return 1;
        return 0;
    }

    public String getUserLevelStatus(){
        int[] aryNameResIds = {R.string.LevelStatus_0, R.string.LevelStatus_1, R.string.LevelStatus_2};
        // getUserLevel returns only 0, 1 or 2, matching the three entries.
        return ctx.getString(aryNameResIds[getUserLevel()]);
    }

    public int getLevelBackgroundResId(){
        int[] aryResIds = {R.drawable.traning_0, R.drawable.m_expert, R.drawable.m_master};
        return aryResIds[getUserLevel()];
    }

    // 累計每個題目(例如 3x4)配對錯誤的次數
    public void AddMatchFailCount(String cardName){
        SharedPreferences sp = ctx.getSharedPreferences(PREF_SP_MATCH_FAIL, Context.MODE_PRIVATE);
        // A missing name starts at 0, so the first failure stores 1; commit writes synchronously.
        sp.edit().putInt(cardName, sp.getInt(cardName, 0)+1).commit();
    }
}
