/*
 * Checks the main menu end to end. It seeds challenge progress and star records into the shared
 * app data, reaches the menu through the Play button of the main screen, and reads the rank,
 * scores and medal progress it shows. Then it opens the medal alert and the rank dialog, changes
 * the Master progress while that dialog is open, and checks that closing it refreshes the menu.
 * Last, each menu row is clicked and the intent it starts is checked for class and pack index. The
 * helpers share one rule: after a click the main looper is idled so posted work and fragment
 * transactions run before reading views.
 */
package m1.game.lib.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import g0.game.lib.activity.Act_Main2;
import g0.game.lib.activity.Act_SelectPacks;

import m1.game.lib.R;
import m1.game.lib.app.GlobalVariable;
import m1.game.lib.app.MyAppData;
import m1.game.lib.dialog.LevelInfoDialog2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Act_MenuTest {

    @Test
    public void MenuShowsRankProgressAndRoutes() {
        GlobalVariable gv = (GlobalVariable) RuntimeEnvironment.getApplication();
        MyAppData d = gv.myAppData;
        d.ResetAllLevelState();//the records of earlier tests stay in MyStorage
        // A pass index of total-1 shows as total/total below, so the stored index is one less than
        // the count of passed levels.
        d.setCurPassLevelIdx(d.ChallengeExpertIdx, d.getChallengeExpertTotalLvs() - 1);
        // With pass index 0 the Master progress reads "1/" and the Master medal stays filtered,
        // since not all levels are passed.
        d.setCurPassLevelIdx(d.ChallengeMasterIdx, 0);
        // The study score expected below is 5 = 3 stars here + 2 stars on pack 7.
        d.SetPackLevelRec(d.getPackID(0), 0, "3");
        d.SetPackLevelRec(d.getPackID(7), 1, "2");
        // One star in the Memory pack is what the Practice row shows as "1".
        d.SetPackLevelRec(d.getPackID(d.ChallengeMemoryIdx), 0, "1");

        // Play on the main screen opens the menu
        Act_Main2 main = Robolectric.buildActivity(Act_Main2.class).setup().get();
        main.findViewById(R.id.btnPlay).performClick();
        Intent it = shadowOf(main).getNextStartedActivity();
        assertEquals(Act_Menu.class.getName(), it.getComponent().getClassName());
        // Robolectric only records the started intent, so the menu is built from that intent by
        // hand.
        Act_Menu menu = Robolectric.buildActivity(Act_Menu.class, it).setup().get();

        int total = d.getChallengeExpertTotalLvs();
        assertEquals("Expert", Text(menu, R.id.tvLevelInfo));
        // getCreatedFromResId tells which drawable resource the icon was inflated from.
        assertEquals(R.drawable.m_expert, shadowOf(((ImageView) menu.findViewById(R.id.ivLvIcon)).getDrawable()).getCreatedFromResId());
        assertEquals("5", Text(menu, R.id.tvStudyScore));
        assertEquals("1", Text(menu, R.id.tvPracticeStars));
        assertEquals(total + "/" + total, Text(menu, R.id.tvChallengeExpertInfo));
        assertEquals("1/" + d.getChallengeMasterTotalLvs(), Text(menu, R.id.tvChallengeMasterInfo));
        ImageView ivMaster = (ImageView) menu.findViewById(R.id.ivLvChallengeMaster);
        // A completed medal has no colour filter, and an incomplete one has some filter.
        assertNull(((ImageView) menu.findViewById(R.id.ivLvChallengeExpert)).getColorFilter());
        assertNotNull(ivMaster.getColorFilter());

        // a medal tells how to win it
        ivMaster.performClick();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(menu.getString(R.string.MasterPassAlertText), shadowOf(alert).getMessage().toString());
        // Dismissed so this alert is not left over the menu while the rank dialog is opened next.
        alert.dismiss();

        // the rank icon opens the rank dialog; the menu refreshes when it closes
        menu.findViewById(R.id.ivLvIcon).performClick();
        // The dialog is a fragment, and its transaction only commits when the looper runs.
        Idle();
        // "df" is the tag under which the menu adds the rank dialog fragment.
        LevelInfoDialog2 dlg = (LevelInfoDialog2) menu.getFragmentManager().findFragmentByTag("df");
        assertEquals("Expert", ((TextView) dlg.getView().findViewById(R.id.tvLevelStatus)).getText().toString());
        // NextLevelInfo_1 is formatted with the next rank number 2 and the Master level count.
        assertEquals(menu.getString(R.string.NextLevelInfo_1, 2, d.getChallengeMasterTotalLvs()),
                ((TextView) dlg.getView().findViewById(R.id.tvNextLevelInfo)).getText().toString());
        // The data changes while the dialog is still open, so the Master text and the missing
        // filter below can only come from a refresh when the dialog closes.
        d.setCurPassLevelIdx(d.ChallengeMasterIdx, d.getChallengeMasterTotalLvs() - 1);
        dlg.getView().findViewById(R.id.btnLevelInfoOK).performClick();
        Idle();
        assertEquals("Master", Text(menu, R.id.tvLevelInfo));
        assertNull(ivMaster.getColorFilter());

        // Study, Practice, Expert and Master
        assertEquals(Act_SelectPacks.class.getName(), Route(menu, R.id.llStudy).getComponent().getClassName());
        Intent practice = Route(menu, R.id.llPractice);
        assertEquals(Act_ChallengeLevels.class.getName(), practice.getComponent().getClassName());
        assertEquals(d.ChallengeMemoryIdx, practice.getIntExtra("PackIdx", -1));
        Intent expert = Route(menu, R.id.llChallengeExpert);
        assertEquals(Act_ChallengeLevels.class.getName(), expert.getComponent().getClassName());
        assertEquals(d.ChallengeExpertIdx, expert.getIntExtra("PackIdx", -1));
        Intent master = Route(menu, R.id.llChallengeMaster);
        assertEquals(Act_ChallengeLevels.class.getName(), master.getComponent().getClassName());
        assertEquals(d.ChallengeMasterIdx, master.getIntExtra("PackIdx", -1));
    }

    static String Text(Act_Menu act, int id) {
        return ((TextView) act.findViewById(id)).getText().toString();
    }

    /**
     * One second of looper time is enough for the click handlers and dialog transactions used
     * here.
     */
    static void Idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Because getNextStartedActivity removes what it returns, each Route returns only the intent
     * of its own click, or null if the click started nothing.
     */
    static Intent Route(Act_Menu act, int id) {
        act.findViewById(id).performClick();
        Idle();
        return shadowOf(act).getNextStartedActivity();
    }
}
