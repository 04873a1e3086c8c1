/*
 * Marks level index 2 of pack 1 as passed, builds the pack list and checks that the name and
 * passed/total text of the first two rows match the app data. It then checks the screens started
 * by a tap on a row and by the theme button.
 */
package g0.game.lib.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import g0.game.lib.AppTest;
import g0.game.lib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Act_SelectPacksTest extends AppTest {

    @Test
    public void PacksShowProgressAndOpenTheirLevels() {
        // Index 2 means three levels passed, so row 1 shows "3/total" while pack 0, with no
        // record, shows "0/total".
        gv.objAppData.setCurPassLevelIdx(1, 2);
        Act_SelectPacks act = Robolectric.buildActivity(Act_SelectPacks.class).setup().get();
        ListView lv = act.lvPacks;
        // One row for each entry in aryPackIDs.
        assertEquals(gv.objAppData.aryPackIDs.length, lv.getAdapter().getCount());
        for (int i = 0; i < 2; i++) {
            View row = lv.getAdapter().getView(i, null, lv);
            assertEquals(gv.objAppData.getPackName(act, i), ((TextView) row.findViewById(R.id.tvPackName)).getText().toString());
            assertEquals((i == 1 ? 3 : 0) + "/" + gv.objAppData.getPackTotalLevels(i),
                    ((TextView) row.findViewById(R.id.tvPackInfo)).getText().toString());
        }
        // A click on the row view itself starts Act_SelectLevels with the row index as "PackIdx".
        lv.getAdapter().getView(1, null, lv).performClick();
        Intent it = shadowOf(act).getNextStartedActivity();
        assertEquals(Act_SelectLevels.class.getName(), it.getComponent().getClassName());
        assertEquals(1, it.getIntExtra("PackIdx", -1));

        act.findViewById(R.id.ibThemeList).performClick();
        assertEquals(Dlg_ExpandThemes.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
    }
}
