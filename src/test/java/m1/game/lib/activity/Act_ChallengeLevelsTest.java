/*
 * Checks the level-list screen of a challenge pack. It seeds the shared level records first, then
 * starts the screen once for the Expert pack and once for the Memory pack. For Expert it checks
 * the title, its colour and the star total, and the medal cell after the last level. It also
 * checks which play screen each level click starts and with which extras. For Memory it checks the
 * title colour and that no medal cell follows the last level.
 */
package m1.game.lib.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import g0.game.lib.ui.LevelItem_final;

import m1.game.lib.R;
import m1.game.lib.app.GlobalVariable;
import m1.game.lib.app.MyAppData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Act_ChallengeLevelsTest {

    @Test
    public void ChallengeLevelsShowPackAndOpenPlayScreens() {
        GlobalVariable gv = (GlobalVariable) RuntimeEnvironment.getApplication();
        MyAppData d = gv.myAppData;
        d.ResetAllLevelState();//the records of earlier tests stay in MyStorage
        // Marks a pass index in the Expert pack so the levels used below are open to click.
        d.setCurPassLevelIdx(d.ChallengeExpertIdx, 1);
        // Stores 2 stars on Expert level 0 of a freshly reset state, so the star total asserted
        // below is exactly "2".
        d.SetPackLevelRec(d.getPackID(d.ChallengeExpertIdx), 0, "2");

        Act_ChallengeLevels act = Start(d.ChallengeExpertIdx);
        TextView tvTitleInfo = (TextView) act.findViewById(R.id.tvTitleInfo);
        // The title joins the pack name to the challenge string with a single space.
        assertEquals("Expert " + act.getString(R.string.ChallengeText), tvTitleInfo.getText().toString());
        assertEquals(act.getColor(R.color.cyan), tvTitleInfo.getCurrentTextColor());
        assertEquals("2", ((TextView) act.findViewById(R.id.tvTotalStars)).getText().toString());

        // the medal cell follows the last level and tells how to win it
        GridView grid = act.gvLevels;
        ListAdapter adapter = grid.getAdapter();
        int total = d.getChallengeExpertTotalLvs();
        // Levels fill positions 0..total-1, so position total is the one extra cell after them.
        View cell = adapter.getView(total, null, grid);
        assertTrue(cell instanceof LevelItem_final);
        assertEquals(R.drawable.m_expert, ((LevelItem_final) cell).FinalLogoResId);
        // performItemClick takes the view, its position and its id, and the position is what the
        // grid's listener reads.
        grid.performItemClick(cell, total, total);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        // The latest alert dialog is the one the medal click opened, and its message is the pass
        // rule for Expert.
        assertEquals(act.getString(R.string.ExpertPassAlertText), shadowOf(alert).getMessage().toString());

        // level 1 has a preview: the memory game; level 3 has none: the match game
        grid.performItemClick(adapter.getView(0, null, grid), 0, 0);
        // getNextStartedActivity removes the intent it returns, so the next click's intent is read
        // fresh below.
        Intent it = shadowOf(act).getNextStartedActivity();
        assertEquals(Act_PlayPuzzle2.class.getName(), it.getComponent().getClassName());
        // LevelPos is the 0-based grid position, so the first level is sent as 0.
        assertEquals(0, it.getIntExtra("LevelPos", -1));
        grid.performItemClick(adapter.getView(2, null, grid), 2, 2);
        it = shadowOf(act).getNextStartedActivity();
        assertEquals(Act_PlayPuzzle.class.getName(), it.getComponent().getClassName());
        assertEquals(2, it.getIntExtra("LevelPos", -1));
        assertEquals(d.ChallengeExpertIdx, it.getIntExtra("PackIdx", -1));

        // the memory pack: its own colour, no medal cell
        act = Start(d.ChallengeMemoryIdx);
        assertEquals(act.getColor(R.color.yellow), ((TextView) act.findViewById(R.id.tvTitleInfo)).getCurrentTextColor());
        // The position after the Memory pack's last level is checked to be a different view type
        // from the medal cell.
        assertTrue(!(act.gvLevels.getAdapter().getView(d.getPackTotalLevels(d.ChallengeMemoryIdx), null, act.gvLevels) instanceof LevelItem_final));
    }

    /**
     * Each call builds a new screen for the given pack. The one-second idle runs posted work and
     * delayed tasks, such as animations, before the assertions.
     */
    static Act_ChallengeLevels Start(int packIdx) {
        Intent it = new Intent(RuntimeEnvironment.getApplication(), Act_ChallengeLevels.class).putExtra("PackIdx", packIdx);
        Act_ChallengeLevels act = Robolectric.buildActivity(Act_ChallengeLevels.class, it).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return act;
    }
}
