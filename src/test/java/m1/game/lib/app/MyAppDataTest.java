package m1.game.lib.app;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import g0.game.lib.app.LevelDataBase.LevelState;

import m1.game.lib.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MyAppDataTest {

    GlobalVariable App() {
        return (GlobalVariable) RuntimeEnvironment.getApplication();
    }

    @Test
    public void ChallengeProgressGivesTheRank() {
        GlobalVariable gv = App();
        MyAppData d = gv.myAppData;
        assertSame(d, gv.objAppData);
        assertEquals(gv.getString(R.string.LevelStatus_0), d.getUserLevelStatus());
        assertEquals(R.drawable.traning_0, d.getLevelBackgroundResId());
        assertEquals(-1, d.getChallengeExpertCurPassLvIdx());

        int total = d.getChallengeExpertTotalLvs();
        d.setCurPassLevelIdx(d.ChallengeExpertIdx, total - 2);
        assertFalse(d.isChallengeExpertFinish());
        assertEquals(LevelState.PASS, d.getMyLevelData(d.ChallengeExpertIdx, total - 2).getLevelState());
        assertEquals(LevelState.PLAY, d.getMyLevelData(d.ChallengeExpertIdx, total - 1).getLevelState());
        assertEquals(R.drawable.traning_0, d.getLevelBackgroundResId());

        d.setCurPassLevelIdx(d.ChallengeExpertIdx, total - 1);
        assertTrue(d.isChallengeExpertFinish());
        assertEquals(gv.getString(R.string.LevelStatus_1), d.getUserLevelStatus());
        assertEquals(R.drawable.m_expert, d.getLevelBackgroundResId());

        d.setCurPassLevelIdx(d.ChallengeMasterIdx, d.getChallengeMasterTotalLvs() - 1);
        assertTrue(d.isChallengeMasterFinish());
        assertEquals(gv.getString(R.string.LevelStatus_2), d.getUserLevelStatus());
        assertEquals(R.drawable.m_master, d.getLevelBackgroundResId());
    }

    @Test
    public void StarsAreCountedPerMenuPart() {
        MyAppData d = App().myAppData;
        d.ResetAllLevelState();//the records of earlier tests stay in MyStorage
        d.SetPackLevelRec(d.getPackID(0), 0, "3");
        d.SetPackLevelRec(d.getPackID(7), 3, "2");
        d.SetPackLevelRec(d.getPackID(d.ChallengeExpertIdx), 0, "1");
        d.SetPackLevelRec(d.getPackID(d.ChallengeMasterIdx), 1, "2");
        d.SetPackLevelRec(d.getPackID(d.ChallengeMemoryIdx), 2, "3");

        assertEquals(5, d.getStudyTotalScore());
        assertEquals(1, d.getExpertStars());
        assertEquals(2, d.getMasterStars());
        assertEquals(3, d.getMemoryStars());
        assertEquals(3, d.getPracticeStars());
    }

    @Test
    public void MatchFailsAreKeptPerQuestion() {
        MyAppData d = App().myAppData;
        d.AddMatchFailCount("3x4");
        d.AddMatchFailCount("3x4");
        d.AddMatchFailCount("5x6");

        android.content.SharedPreferences sp = App().getSharedPreferences(MyAppData.PREF_SP_MATCH_FAIL, Context.MODE_PRIVATE);
        assertEquals(2, sp.getInt("3x4", 0));
        assertEquals(1, sp.getInt("5x6", 0));
    }
}
