/*
 * Loads level data through the application's app data object and checks it. The first test reads
 * the parsed fields of a few chosen levels: a time level, a bomb level, a level with an empty box
 * and a fall-down level. The second walks every level of every pack. For each level it checks the
 * counts in the card layout grid and the rules that tie levels to their game mode and to the
 * previews of earlier levels.
 */
package m1.game.lib.app;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LevelDataTest {

    /**
     * Levels are read through the application instance the runner creates.
     */
    MyAppData Data() {
        return ((GlobalVariable) RuntimeEnvironment.getApplication()).myAppData;
    }

    @Test
    public void ItemFieldsAreParsed() {
        MyAppData d = Data();

        // Pack 0, level index 2, is the time level also played in the play screen tests.
        LevelData time = d.getMyLevelData(0, 2);
        assertEquals("2x", time.getThemeID());
        assertEquals("2x", d.getThemeID(time.ThemeIdx));
        assertEquals(LevelData.GameMode.Time, time.gameMode);
        // Three score bounds, the last being 99.
        assertArrayEquals(new Integer[]{10, 20, 99}, time.aryScoreRanger);
        assertEquals(45, time.LimitSec);
        assertEquals(2, time.AddSecs);
        assertEquals(0, time.PreviewSec);
        assertEquals(3, time.Rows);
        assertEquals(4, time.Columns);
        // Both counts are 12 = 3 rows x 4 columns, since this level has no empty box.
        assertEquals(12, time.TotalBoxs);
        assertEquals(12, time.TotalCards);
        assertEquals(2, time.Matchs);

        LevelData bomb = d.getMyLevelData(d.ChallengeExpertIdx, 1);
        assertEquals("mix", bomb.ThemeID);
        assertEquals(LevelData.GameMode.Life, bomb.gameMode);
        assertEquals(6, bomb.TotalLifes);
        assertEquals(5, bomb.PreviewSec);
        assertEquals(1, bomb.BombMatchs);
        // The layout grid marks the two bomb cards as "M0" and "M1" in the cells shown.
        assertEquals("M0", bomb.CardTypeXY[1][1]);
        assertEquals("M1", bomb.CardTypeXY[2][2]);

        LevelData empty = d.getMyLevelData(d.ChallengeMasterIdx, 1);
        // A 5x5 grid gives 25 boxes, but one box holds EmptyCardFlag, so 24 cards are dealt.
        assertEquals(25, empty.TotalBoxs);
        assertEquals(24, empty.TotalCards);
        assertEquals(empty.EmptyCardFlag, empty.CardTypeXY[2][2]);

        LevelData fall = d.getMyLevelData(d.ChallengeMemoryIdx, 2);
        assertTrue(fall.isFallDown);
        assertEquals(4, fall.Rows);
        // Four rows exist but only 3 are visible at first, as fits a fall-down level.
        assertEquals(3, fall.VisibleRows);
    }

    @Test
    public void EveryShippedLevelDealsWhole() {
        MyAppData d = Data();
        // Runs over every pack in aryPackIDs and every level that getPackTotalLevels reports for
        // it.
        for (int p = 0; p < d.aryPackIDs.length; p++) {
            for (int l = 0; l < d.getPackTotalLevels(p); l++) {
                LevelData ld = d.getMyLevelData(p, l);
                // The pack id and level index are the assertion message, so a failure names the
                // level.
                String at = ld.PackID + " " + l;
                // Packs before the Expert pack use the theme (p+2)+"x", so pack 0 is "2x" and pack
                // 1 is "3x". The challenge packs use "mix".
                assertEquals(at, p < d.ChallengeExpertIdx ? (p + 2) + "x" : "mix", ld.ThemeID);
                int q = 0, a = 0, m0 = 0, m1 = 0;
                for (String[] row : ld.CardTypeXY) {
                    // Every row of the card grid must be as long as Columns.
                    assertEquals(at, ld.Columns, row.length);
                    for (String c : row) {
                        if (c.equals("Q")) q++;
                        if (c.equals("A")) a++;
                        if (c.equals("M0")) m0++;
                        if (c.equals("M1")) m1++;
                    }
                }
                // Each question needs exactly one answer, so the counts of "Q" and "A" must be
                // equal.
                assertEquals(at, q, a);
                // Each bomb pair has one "M1" cell, so the M1 count equals BombMatchs.
                assertEquals(at, ld.BombMatchs, m1);
                // Empty-box cells are not counted, so TotalCards can be less than Rows x Columns.
                assertEquals(at, q + a + m0 + m1, ld.TotalCards);
                assertTrue(at, ld.VisibleRows <= ld.Rows);
                // the next level opens in the same play screen: no level without a preview before one with a preview
                assertTrue(at, ld.PreviewSec == 0 || l == 0 || d.getMyLevelData(p, l - 1).PreviewSec > 0);
                // A level that is not a life level must have a positive time limit.
                assertTrue(at, ld.gameMode == LevelData.GameMode.Life || ld.LimitSec > 0);
                // the tables 2x..9x hold 9 facts each
                assertTrue(at, ld.ThemeID.equals("mix") || q <= 9);
            }
        }
    }
}
