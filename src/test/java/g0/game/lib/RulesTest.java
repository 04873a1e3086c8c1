/*
 * Robolectric tests of the rules the screens use: level lock states and the trial limit, pass
 * progress and records kept across a restart, the language index read from saved preferences, and
 * countdown pause and resume.
 */
package g0.game.lib;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import g0.game.lib.activity.Act_SelectPacks;
import g0.game.lib.app.AppData;
import g0.game.lib.app.Constants;
import g0.game.lib.app.LevelDataBase.LevelState;
import g0.game.lib.common.LangLib;
import g0.game.lib.ui.CountDownAnimation;
import g0.game.lib.ui.CountDownProgressBar;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

// The rules the screens rest on.
@RunWith(RobolectricTestRunner.class)
public class RulesTest extends AppTest {

    @Test
    public void LevelStateAndTrialLock() {
        AppData d = gv.objAppData;
        // Level 3 of this pack lies past the 3 trial levels, so it shows LOCK2 while levels 1 and
        // 2 show plain LOCK.
        int pack = 3;//4 levels, 3 before the purchase
        assertEquals(3, d.getPackTryLevels(pack));
        LevelState[] fresh = {LevelState.PLAY, LevelState.LOCK, LevelState.LOCK, LevelState.LOCK2};
        for (int i = 0; i < 4; i++) assertEquals(fresh[i], d.getLevelState(pack, i));
        // Pass index 1 means levels 0 and 1 are passed and level 2 is next to play; the level past
        // the trial stays LOCK2.
        d.setCurPassLevelIdx(pack, 1);
        LevelState[] played = {LevelState.PASS, LevelState.PASS, LevelState.PLAY, LevelState.LOCK2};
        for (int i = 0; i < 4; i++) assertEquals(played[i], d.getLevelState(pack, i));
        assertEquals(LevelState.LOCK, d.getLevelState(0, 3));//no trial lock where all levels are free

        // remove-ads lifts the trial lock
        gv.getSharedPreferences(gv.AppID, Context.MODE_PRIVATE).edit().putBoolean(Constants.PREF_SP_REMOVEADS, true).commit();
        // commit writes synchronously, so isRemoveAds sees the flag straight away.
        assertTrue(d.isRemoveAds());
        assertEquals(LevelState.PLAY, d.getLevelState(pack, 2));
        // With remove-ads on, the last level drops from LOCK2 to the ordinary LOCK.
        assertEquals(LevelState.LOCK, d.getLevelState(pack, 3));
    }

    @Test
    public void PassProgressAndRecordsAreKept() {
        AppData d = gv.objAppData;
        String id = d.getPackID(2);
        d.setLevelPass(d.getLevelDataBase(2, 1));
        assertEquals(1, d.getCurPassLevelIdx(2));
        // Passing level 0 after level 1 keeps pass index 1, yet the pass count is 2.
        d.setLevelPass(d.getLevelDataBase(2, 0));//an earlier level does not take progress back
        assertEquals(2, d.getPackPassCount(2));
        assertFalse(d.isPackFinish(2));
        d.getLevelDataBase(2, 0).setBestRec("3");
        d.SetPackLevelRec(id, 1, "2");
        assertEquals("3", d.getLevelDataBase(2, 0).getBestRec());
        // The expected 5 is the two records just stored, 3 and 2, added together.
        assertEquals(5, d.getTotalLevelStars(id));

        // a new start reads them back
        gv.onCreate();
        assertEquals(1, gv.objAppData.getCurPassLevelIdx(2));
        assertEquals(5, gv.objAppData.getTotalLevelStars(id));
        // Setting the pass index to the last level's index is enough for isPackFinish.
        gv.objAppData.setCurPassLevelIdx(2, gv.objAppData.getPackTotalLevels(2) - 1);
        assertTrue(gv.objAppData.isPackFinish(2));
    }

    @Test
    public void LangLibIndexFollowsTheSavedLanguage() {
        String[] codes = gv.getResources().getStringArray(R.array.LanguageCodes);
        Act_SelectPacks act = Robolectric.buildActivity(Act_SelectPacks.class).setup().get();
        // With no saved AppLangCode the index is 0, the first code of LanguageCodes.
        assertEquals(0, LangLib.GetLangIdx(act));
        assertEquals(codes[0], LangLib.GetResLangCode(act));

        gv.getSharedPreferences(gv.AppID, Context.MODE_PRIVATE).edit().putString("AppLangCode", codes[1]).commit();
        act = Robolectric.buildActivity(Act_SelectPacks.class).setup().get();
        assertEquals(1, LangLib.GetLangIdx(act));
        assertEquals(codes[1], LangLib.GetResLangCode(act));

        gv.getSharedPreferences(gv.AppID, Context.MODE_PRIVATE).edit().putString("AppLangCode", "fr").commit();
        act = Robolectric.buildActivity(Act_SelectPacks.class).setup().get();
        // A saved code missing from LanguageCodes gives index -1, while GetResLangCode still
        // returns the code as saved.
        assertEquals(-1, LangLib.GetLangIdx(act));
        assertEquals("fr", LangLib.GetResLangCode(act));
    }

    @Test
    public void CountdownPausesAndContinuesFromTheBar() {
        Act_SelectPacks act = Robolectric.buildActivity(Act_SelectPacks.class).setup().get();
        CountDownProgressBar bar = new CountDownProgressBar(act);
        final ArrayList<Integer> ticks = new ArrayList<Integer>();
        final int[] finished = {0};
        bar.setOnCountDownListener(new CountDownProgressBar.OnCountDownListener() {
            public void onTick(int RemainTime) { ticks.add(RemainTime); }

            public void onFinish() { finished[0]++; }
        });
        // Conutine before Start must not run anything, so no tick arrives in 2 s.
        bar.Conutine();//not started: nothing runs
        Idle(2000);
        assertTrue(ticks.isEmpty());

        bar.Start(5000, 1000);
        Idle(2000);
        // Start(5000, 1000) ticks at once and then each second, reporting 5000, 4000 and 3000 at
        // 0, 1000 and 2000 ms.
        assertEquals(Arrays.asList(5000, 4000, 3000), ticks);
        bar.Pause();
        Idle(3000);
        // Pausing holds the bar at 3000 through 3 s of idle time.
        assertEquals(3000, bar.mProgressBar.getProgress());
        bar.mProgressBar.setProgress(4500);//the play screens add seconds while paused
        bar.Conutine();
        Idle(1000);
        // Continuing counts down from the bar's value, not from the time at the pause: 4500 less
        // 1000 gives 3500.
        assertEquals(3500, bar.mProgressBar.getProgress());
        Idle(5000);
        assertEquals(0, bar.mProgressBar.getProgress());
        // The remaining 3500 runs out within the 5 s; onFinish fires once and the last tick is 0.
        assertEquals(1, finished[0]);
        assertEquals(Integer.valueOf(0), ticks.get(ticks.size() - 1));

        // the preview countdown shows 3, 2, 1 and then hides
        TextView tv = new TextView(act);
        tv.setVisibility(View.INVISIBLE);
        // CountDownAnimation(tv, 3, 1) shows 3 at once, then 2 and 1 a second apart, and makes the
        // view visible. A second after 1 it sets the view to GONE.
        new CountDownAnimation(tv, 3, 1).start();
        Idle(0);
        assertEquals("3", tv.getText().toString());
        Idle(1000);
        assertEquals("2", tv.getText().toString());
        Idle(1000);
        assertEquals("1", tv.getText().toString());
        assertEquals(View.VISIBLE, tv.getVisibility());
        Idle(1000);
        assertEquals(View.GONE, tv.getVisibility());
    }
}
