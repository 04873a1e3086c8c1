/*
 * Opens the level grid for pack 3 with level 1 recorded as passed with two stars, then checks each
 * cell's state, border lines and stars, and which screen a tap starts. Start writes progress into
 * the shared app data before the activity is built, since the grid reads it while binding. Cell
 * asks the adapter for a fresh view per position, and Lines and Stars reduce a cell to values that
 * are easy to compare. Two tests rebind the grid with three columns to check the snake layout,
 * where the second row runs backward and the connecting lines follow that path.
 */
package g0.game.lib.activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import g0.game.lib.AppTest;
import g0.game.lib.R;
import g0.game.lib.app.LevelDataBase.LevelState;
import g0.game.lib.ui.LevelItem_Base;
import g0.game.lib.ui.LevelItem_final;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// The level grid of a pack with a trial lock (Pack_Try_TotalLevels 3 of 4): level 1 passed with 2 stars.
@RunWith(RobolectricTestRunner.class)
public class Act_SelectLevelsTest extends AppTest {
    /**
     * Used both in the app data calls and in the "PackIdx" extra, so the two always agree.
     */
    final int Pack = 3;

    Act_SelectLevels Start() {
        // A pass index of 0 marks level 1 as passed, which makes level 2 the one to play.
        gv.objAppData.setCurPassLevelIdx(Pack, 0);
        // Records "2" for level index 0, which the cell shows as two visible stars.
        gv.objAppData.SetPackLevelRec(gv.objAppData.getPackID(Pack), 0, "2");
        Intent it = new Intent(gv, Act_SelectLevels.class).putExtra("PackIdx", Pack);
        Act_SelectLevels act = Robolectric.buildActivity(Act_SelectLevels.class, it).setup().get();
        Idle(0);
        return act;
    }

    LevelItem_Base Cell(Act_SelectLevels act, int position) {
        return (LevelItem_Base) act.gvLevels.getAdapter().getView(position, null, act.gvLevels);
    }

    /**
     * Encodes the top, bottom, left and right line views as a four-character string, 1 for visible
     * and 0 otherwise; for example "0011" means only left and right are shown.
     */
    String Lines(View cell) {
        String s = "";
        for (int id : new int[]{R.id.vLineTop, R.id.vLineBottom, R.id.vLineLeft, R.id.vLineRight})
            s += cell.findViewById(id).getVisibility() == View.VISIBLE ? "1" : "0";
        return s;
    }

    int Stars(View cell) {
        int n = 0;
        for (int id : new int[]{R.id.ivLevelStar1, R.id.ivLevelStar2, R.id.ivLevelStar3})
            if (cell.findViewById(id).getVisibility() == View.VISIBLE) n++;
        return n;
    }

    @Test
    public void GridShowsStatesAndOpensWhatEachAllows() {
        Act_SelectLevels act = Start();
        int total = gv.objAppData.getPackTotalLevels(Pack);
        assertEquals(gv.objAppData.getPackName(act, Pack), ((TextView) act.findViewById(R.id.tvTitleInfo)).getText().toString());
        assertEquals("1/" + total, ((TextView) act.findViewById(R.id.tvTitleInfo2)).getText().toString());

        LevelState[] states = {LevelState.PASS, LevelState.PLAY, LevelState.LOCK, LevelState.LOCK2};
        // In one row, lines join neighbours: level 1 shows only its right line "0001", levels 2
        // and 3 show both sides "0011", and level 4 shows only its left line "0010".
        String[] lines = {"0001", "0011", "0011", "0010"};
        for (int i = 0; i < total; i++) {
            LevelItem_Base cell = Cell(act, i);
            assertEquals(i + 1, cell.ItemData.LevelNo);
            assertEquals("" + (i + 1), ((TextView) cell.findViewById(R.id.tvLevelNo)).getText().toString());
            assertEquals(states[i], cell.ItemData.getLevelState());
            assertEquals(lines[i], Lines(cell));
            assertEquals(i == 0 ? 2 : 0, Stars(cell));
            // The lock icon shows only on LOCK2, the state that leads to the store.
            assertEquals(states[i] == LevelState.LOCK2 ? View.VISIBLE : View.GONE, cell.findViewById(R.id.ivLevelLock).getVisibility());
        }
        // The position just past the last level still gets a cell, made invisible so the row is
        // filled.
        assertEquals(View.INVISIBLE, Cell(act, total).getVisibility());//the rest of the row

        // PASS and PLAY open the play screen, LOCK does nothing, LOCK2 opens the store (store_mode 1)
        String[] opens = {m1.game.lib.activity.Act_PlayPuzzle.class.getName(), m1.game.lib.activity.Act_PlayPuzzle.class.getName(),
                null, Act_MyStore.class.getName()};
        // Each tap passes the cell, its position and the position as id, then reads the next
        // started activity, where null means nothing was started.
        for (int i = 0; i < opens.length; i++) {
            act.gvLevels.performItemClick(Cell(act, i), i, i);
            Intent it = shadowOf(act).getNextStartedActivity();
            assertEquals(opens[i], it == null ? null : it.getComponent().getClassName());
            // Only the two playable levels start the play screen, and those intents carry the pack
            // and the zero-based level position.
            if (i < 2) {
                assertEquals(Pack, it.getIntExtra("PackIdx", -1));
                assertEquals(i, it.getIntExtra("LevelPos", -1));
            }
        }
    }

    @Test
    public void NarrowGridRunsInSnakeOrder() {
        Act_SelectLevels act = Start();
        act.LevelGridViewNumCols = 3;//as a LevelGridViewNumCols of 3 would set it
        act.gvLevels.setNumColumns(3);
        // BindData must run again after both the field and setNumColumns change, or the adapter
        // keeps the earlier layout.
        act.BindData();
        Idle(0);
        // Four levels in three columns take two rows, so the adapter has six cells.
        assertEquals(6, act.gvLevels.getAdapter().getCount());
        // row 1 runs right to left: level 4 sits under level 3, the cells left of it stay empty
        assertEquals("0011", Lines(Cell(act, 1)));
        // Level 3 at the end of the first row shows its left line and its bottom line, which joins
        // it to level 4 below.
        assertEquals("0110", Lines(Cell(act, 2)));
        assertEquals(3, Cell(act, 2).ItemData.LevelNo);
        assertEquals(4, Cell(act, 5).ItemData.LevelNo);
        // Level 4 at position 5 shows only its top line, back up to level 3, while positions 3 and
        // 4 hold no level.
        assertEquals("1000", Lines(Cell(act, 5)));
        assertEquals(View.INVISIBLE, Cell(act, 3).getVisibility());
        assertEquals(View.INVISIBLE, Cell(act, 4).getVisibility());
    }

    @Test
    public void FinalCellInASnakeRowLeavesTheLevelBesideItOpen() {
        Act_SelectLevels act = Start();
        act.show_final_level = true;//as Act_ChallengeLevels sets it
        act.LevelGridViewNumCols = 3;
        act.gvLevels.setNumColumns(3);
        act.BindData();
        Idle(0);
        // row 1 runs right to left: the final cell, then level 4 (LOCK2, opens the store)
        assertTrue(Cell(act, 4) instanceof LevelItem_final);
        assertEquals(4, Cell(act, 5).ItemData.LevelNo);
        // Level 4 is LOCK2, so the tap still opens the store even with the final cell beside it.
        act.gvLevels.performItemClick(Cell(act, 5), 5, 5);
        assertEquals(Act_MyStore.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void OfflineOnlyTheFirstLevelsOpen() {
        Act_SelectLevels act = Start();
        shadowOf((ConnectivityManager) act.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // With no active network and OfflineCards at 1, a tap on the second level is refused with
        // the no-internet message, while the first level still opens.
        gv.objAD_Manager.OfflineCards = 1;
        act.gvLevels.performItemClick(Cell(act, 1), 1, 1);
        assertNull(shadowOf(act).getNextStartedActivity());
        assertEquals(act.getString(R.string.NoInternetConnected),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        act.gvLevels.performItemClick(Cell(act, 0), 0, 0);
        assertEquals(0, shadowOf(act).getNextStartedActivity().getIntExtra("LevelPos", -1));
    }
}
