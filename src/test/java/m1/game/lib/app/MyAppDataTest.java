/*
 * Checks, under Robolectric, the game data the application object holds: after all level states
 * are reset the player has the first rank's name and background and no expert challenge level
 * passed, and match failures are counted per question name in their own preferences file.
 */
package m1.game.lib.app;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import m1.game.lib.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class MyAppDataTest {

    /**
     * Robolectric's application is the app's GlobalVariable, so each test reaches the same shared
     * game data through it.
     */
    GlobalVariable App() {
        return (GlobalVariable) RuntimeEnvironment.getApplication();
    }

    @Test
    public void NoChallengeFinishedGivesTheTrainingRank() {
        GlobalVariable gv = App();
        MyAppData d = gv.myAppData;
        d.ResetAllLevelState();//the records of earlier tests stay in MyStorage
        assertSame(d, gv.objAppData);
        assertEquals(gv.getString(R.string.LevelStatus_0), d.getUserLevelStatus());
        assertEquals(R.drawable.traning_0, d.getLevelBackgroundResId());
        assertEquals(-1, d.getChallengeExpertCurPassLvIdx());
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
